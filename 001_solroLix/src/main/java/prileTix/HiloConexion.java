package prileTix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.zip.CRC32;

final class HiloConexion extends Thread 
{
    private CRConexion conexion;
    private Socket socket;
    private BufferedReader inFromClient;
    private OutputStream outToClient;
    /**
     * Reply buffer: byte 0 holds the type set by EnviarDato and the payload starts at 1, while raw
     * file content reuses it from byte 0.
     */
    private byte[] bytes;
    /**
     * Working state for the index walk: the number of files still to skip, and the summed size of
     * the files skipped so far.
     */
    private int contArchivos;
    private long tamArchivos;
    /**
     * Reply type codes placed in byte 0; the client compares DATO_TAM and DATO_INFORMACION against
     * the first byte it receives.
     */
    public static final byte DATO_TAM=1;
    public static final byte DATO_INFORMACION=2;
    public static final byte DATO_CONTENIDO=3;
    public HiloConexion(CRConexion c, Socket so)
    {
        conexion=c;
        socket=so;
        inFromClient=null;
        outToClient=null;
        bytes=new byte[65536];//Packet Size de 64 KB
        try
        {
            // The short timeout makes readLine throw often, which lets RecibirDato check the
            // interrupt flag between attempts.
            socket.setSoTimeout(100);//Un máximo de 0'1 sg de bloqueo
            inFromClient=new BufferedReader(new InputStreamReader(socket.getInputStream()));
            outToClient=socket.getOutputStream();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            try
            {
                socket.close();
            } 
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Returns the next line, or null after an interrupt or 50 failed attempts, which with the 100
     * ms timeout is about 5 seconds of silence; at end of stream, readLine itself returns null.
     */
    private String RecibirDato()
    {
        int i=0;
        while(i<50)
        {
            if(isInterrupted()) return null;
            try
            {
                return inFromClient.readLine();
            } 
            catch (Exception e)
            {
                i++;
            }
        }
        return null;
    }
    /**
     * Sends the type byte plus n payload bytes, n+1 in all, retrying up to 10 times with a 100 ms
     * pause; an interrupt during the pause gives up at once.
     */
    private boolean EnviarDato(byte dato, int n)
    {
        bytes[0]=dato;
        int i=0;
        while(i<10)
        {
            try
            {
                outToClient.write(bytes, 0, n+1);
                return true;
            } 
            catch (IOException e)
            {
                try
                {
                    sleep(100);
                } 
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                    return false;
                }
                i++;
            }
        }
        return false;
    }
    /**
     * Same retry rule as EnviarDato, but sends bytes 0..n-1 as they are, for raw file content.
     */
    private boolean EnviarDatoCompleto(int n)
    {
        int i=0;
        while(i<10)
        {
            try
            {
                outToClient.write(bytes, 0, n);
                return true;
            } 
            catch (IOException e)
            {
                try
                {
                    sleep(100);
                } 
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                    return false;
                }
                i++;
            }
        }
        return false;
    }
    private boolean EnviarArchivo(File file)
    {
        if(file==null) return false;
        conexion.setEstado(CRConexion.TRANSMITIENDO, file.getPath());
        InputStream in=null;
        int count;
        try
        {
            in=new FileInputStream(file);
            // Sends the file in reads of up to 64 KB with no header; the client already knows the
            // length from the info reply and stops after that many bytes.
            while((count=in.read(bytes, 0, bytes.length))>0) if(!EnviarDatoCompleto(count))
            {
                in.close();
                return false;
            }
            in.close();
        } 
        catch (IOException e)
        {
            e.printStackTrace();
            if(in!=null)
            {
                try
                {
                    in.close();
                } 
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }
    public static long CalcularChecksum(String filepath) throws IOException
    {
        CRC32 crc=new CRC32();
        byte[] buffer=new byte[65536];
        try(InputStream in=new FileInputStream(filepath))
        {
            for(int n=in.read(buffer);n!=-1;n=in.read(buffer)) crc.update(buffer, 0, n);
        }
        return crc.getValue();
    }
    private boolean EnviarInformacion(File fi)
    {
        if(fi==null) return false;
        long t=fi.length();
        // The size is stored big-endian at 1..8: i=0 puts the lowest byte at 8, and i=7 puts the
        // highest at 1.
        for(int i=0;i<8;i++) bytes[8-i]=(byte)((t>>(i*8))&255);
        int cont=0;
        // The checksum is tried up to 10 times; only if every try fails does cont reach 10, in
        // which case nothing is sent.
        while(cont<10)
        {
            try
            {
                long cs=CalcularChecksum(fi.getPath());
                // The CRC32 goes big-endian into 9..16, so the name starts at 17.
                for(int i=0;i<8;i++) bytes[16-i]=(byte)((cs>>(i*8))&255);
            } 
            catch (IOException e)
            {
                e.printStackTrace();
                cont++;
                continue;//sigue probando a calcular el checksum
            }
            break;//lo ha conseguido calcular
        }
        if(cont==10) return false;//fallo al calcular el checksum
        byte [] bytesnombre=fi.getPath().getBytes(Charset.forName("UTF-8"));
        System.arraycopy(bytesnombre, 0, bytes, 17, bytesnombre.length);
        // The payload is 16 bytes of size and CRC plus the name, so 17 plus the name length bytes
        // are sent.
        if(!EnviarDato(DATO_INFORMACION,16+bytesnombre.length)) return false;
        return true;
    }
    /**
     * Depth-first walk in listFiles order that counts contArchivos down and adds each skipped
     * file's length to tamArchivos; it returns the file reached when the count is zero, or null.
     */
    private File ObtenerArchivo(File dirS)
    {
        if(!dirS.exists()) return null;
        for(File fi:dirS.listFiles())
        {
            if(fi.isDirectory())
            {
                File f=ObtenerArchivo(fi);
                if(f!=null) return f;
            }
            else
            {
                if(contArchivos==0) return fi;
                contArchivos--;
                tamArchivos+=fi.length();
            }
        }
        return null;
    }
    /**
     * The index runs across both folders, since the count left after videos carries into the root
     * walk. For example, with 2 files in videos, index 3 is the second file under the root, and
     * tamArchivos ends as the size of the three files before it.
     */
    private File ObtenerArchivo(int posArchivo)
    {
        tamArchivos=0;
        contArchivos=posArchivo;
        File f=ObtenerArchivo(new File("videos"));
        if(f!=null) return f;
        return ObtenerArchivo(new File("server\\root"));
    }
    private boolean EnviarDatosServidor()
    {
        // Example: a total of 258 puts 1 in bytes[7] and 2 in bytes[8].
        for(int i=0;i<8;i++) bytes[8-i]=(byte)((CRConexion.TamArchivos>>(i*8))&255);
        for(int i=0;i<4;i++) bytes[12-i]=(byte)((CRConexion.NumArchivos>>(i*8))&255);
        //Almacenado un long y un int en orden BigEndian
        if(!EnviarDato(DATO_TAM,12))
        {
            if(!isInterrupted()) conexion.setEstado(CRConexion.ESPERANDO, "No se han podido enviar datos");
            return false;
        }
        return true;
    }
    private void CerrarSocket()
    {
        try
        {
            socket.close();
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    public void run()
    {
        // Counts consecutive null reads; ten in a row, about 50 seconds of silence, drops the
        // connection.
        int tiempoRestante=10;
        while(true)
        {
            if(interrupted())
            {
                CerrarSocket();
                return;
            }
            String respuesta=RecibirDato();
            if(respuesta==null)
            {
                conexion.setEstado(CRConexion.ESPERANDO,"El cliente no responde");
                tiempoRestante--;
                if(tiempoRestante==0)
                {
                    conexion.setEstado(CRConexion.ERROR,"Conexión perdida");
                    CerrarSocket();
                    return;
                }
                continue;
            }
            // Any non-null line restarts the count, even one that matches no command.
            tiempoRestante=10;
            if(respuesta.startsWith("N:")&&respuesta.length()>=3)//Este caso solo habría de darse una vez al inicio de la conexión del cliente
            {
                conexion.setNombre(respuesta.substring(2));
                EnviarDatosServidor();
            }
            else if(respuesta.startsWith("I:"))
            {
                int posArchivo=Integer.parseInt(respuesta.substring(2));
                EnviarInformacion(ObtenerArchivo(posArchivo));
                // The percentage of all bytes held by the files before the requested one, as left
                // in tamArchivos by ObtenerArchivo.
                conexion.setPorcentaje((byte)(100f*tamArchivos/CRConexion.TamArchivos));
            }
            else if(respuesta.startsWith("A:"))
            {
                int posArchivo=Integer.parseInt(respuesta.substring(2));
                // Walks the folders again for the same index, so the content matches the earlier
                // info reply only while the folders stay unchanged.
                EnviarArchivo(ObtenerArchivo(posArchivo));
            }
            else if(respuesta.startsWith("C:"))
            {
                conexion.setPorcentaje((byte)100);
                conexion.setEstado(CRConexion.TERMINADO, "Terminado");
                CerrarSocket();
                return;
            }
        }
    }
}
