/*
 * Downloads a set of files from the server over one TCP connection and saves them under the
 * working folder, using a single background thread. Abrir connects and starts the thread. run then
 * sends the machine name and reads the total size and file count. For each index it asks for the
 * file's header and, only if the local copy is missing or has a different length, its content,
 * then sends the closing line. All state is static and shared by the one instance. Every failure
 * shows a dialog and ends the process through CerrarTodo.
 */
package prileTix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

final class Cliente extends Thread
{
    /**
     * Set before connecting, so a second Abrir call returns false while a connection is open or
     * being opened; cleared again on a failed connect and by Cerrar.
     */
    private static Cliente cliente;
    private static Socket socket;
    private static DataOutputStream salida;
    private static DataInputStream entrada;
    /**
     * One 64 KB buffer shared by the header reads and the content reads; LeerInt and LeerLong
     * decode from it, so they must run before the next read overwrites it.
     */
    private static byte[] datos;
    /**
     * Filled from the 13-byte reply to the name line: the total bytes of all files come from
     * offset 1 and the file count from offset 9.
     */
    public static long TamArchivos;
    public static int NumArchivos;
    public static boolean Abrir()
    {
        if(cliente!=null) return false;
        cliente=new Cliente();
        try
        {
            socket=new Socket(CRCliente.IP,CRCliente.puerto);
            // Any read that blocks longer than 3 seconds throws a timeout, which run handles like
            // any other communication error.
            socket.setSoTimeout(3000);
            salida=new DataOutputStream(socket.getOutputStream());
            entrada=new DataInputStream(socket.getInputStream());
        } 
        catch (IOException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "No se pudo establecer la conexión");
            cliente=null;
            return false;
        }
        datos=new byte[65536];
        cliente.start();
        return true;
    }
    private static void CerrarTodo()
    {
        try
        {
            socket.close();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        // Ends the whole JVM, not just this thread, so every path through run that reaches this
        // finishes the program.
        System.exit(0);
    }
    public static void Cerrar()
    {
        if(cliente!=null) 
        {
            // Only raises the flag; run checks it at the start of each file, and the content loop
            // for the current file does not check it.
            cliente.interrupt();
            cliente=null;
        }
    }
    private static int LeerInt(int pos)
    {
        // Decodes four bytes as a big-endian int, mapping each signed byte to 0..255 first; for
        // example, bytes 0,0,1,44 give 1<<8|44 = 300.
        int l=0,val;
        for(int i=pos;i<4+pos;i++)
        {
            if(datos[i]>=0) val=datos[i];
            else val=256+datos[i];
            l=(l<<8)|val;
        }
        return l;
    }
    private static long LeerLong(int pos)
    {
        // Same big-endian decoding over eight bytes, matching the order in which the server writes
        // its long fields.
        long l=0,val;
        for(int i=pos;i<8+pos;i++)
        {
            if(datos[i]>=0) val=datos[i];
            else val=256+datos[i];
            l=(l<<8)|val;
        }
        return l;
    }
    public void run()
    {
        String nombreEquipo;
        try
        {
            nombreEquipo=InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            nombreEquipo="Computador desconocido";
        }
        int leidos=0;
        try
        {
            // The name line goes first; the server answers it with the size and count header, a
            // type byte followed by a long and an int.
            salida.writeBytes("N:"+nombreEquipo+"\n");
            // La respuesta puede llegar en varios trozos: se esperan sus 13 bytes
            entrada.readFully(datos,0,13);
            leidos=13;
        } 
        catch (IOException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,"Error de comunicación");
            CerrarTodo();
            return;
        }
        if(leidos!=13||datos[0]!=HiloConexion.DATO_TAM)//No se ha recibido la información de los archivos
        {
            JOptionPane.showMessageDialog(null,"Error de comunicación");
            CerrarTodo();
            return;
        }
        TamArchivos=LeerLong(1);
        NumArchivos=LeerInt(9);
        long totalLeido=0,tam,leidoArchivo;
        String nombreArchivo;
        File archivo;
        FileOutputStream fos;
        for(int na=0;na<NumArchivos;na++)
        {
            if(interrupted())
            {
                CerrarTodo();
                return;
            }
            try
            {
                // Asks for the header of file na; the server finds files by this zero-based index,
                // so both sides must walk the same list.
                salida.writeBytes("I:"+na+"\n");
                // Tipo, tamaño y CRC completos (17 bytes); el nombre, en lo que siga
                entrada.readFully(datos,0,17);
                // The name is whatever a single read returns after the header; if the stream has
                // ended, read gives -1, so leidos becomes 16 and the check below fails.
                leidos=17+entrada.read(datos,17,datos.length-17);
            } 
            catch (IOException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null,"Error de comunicación");
                CerrarTodo();
                return;
            }
            // At least one name byte past the 17-byte header is required.
            if(leidos<18||datos[0]!=HiloConexion.DATO_INFORMACION)//No se ha recibido la información del archivo
            {
                JOptionPane.showMessageDialog(null,"Error de comunicación");
                CerrarTodo();
                return;
            }
            tam=LeerLong(1);
            // El servidor envía el nombre codificado en UTF-8
            nombreArchivo=new String(datos,17,leidos-17,StandardCharsets.UTF_8);
            CRCliente.texto.setText(nombreArchivo);
            archivo=new File(nombreArchivo);
            // Solo se guarda dentro de la carpeta de trabajo
            if(!archivo.getAbsoluteFile().toPath().normalize().startsWith(new File("").getAbsoluteFile().toPath()))
            {
                JOptionPane.showMessageDialog(null,"No se pudo guardar: "+nombreArchivo);
                CerrarTodo();
                return;
            }
            // A file kept as it is still counts its full size toward progress, so the bar also
            // advances past skipped files.
            leidoArchivo=tam;
            // Only the length is compared; a local file of the right length is not downloaded
            // again.
            if(!archivo.exists()||archivo.length()!=tam)
            {
                try
                {
                    // Content request; the server answers with raw file bytes and no type byte, so
                    // the loop below counts bytes until exactly tam have arrived.
                    salida.writeBytes("A:"+na+"\n");
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null,"Error de comunicación");
                    CerrarTodo();
                    return;
                }
                archivo.getParentFile().mkdirs();
                leidoArchivo=0;
                try
                {
                    fos=new FileOutputStream(archivo);
                } 
                catch (FileNotFoundException e1)
                {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null,"No se pudo guardar: "+nombreArchivo);
                    CerrarTodo();
                    return;
                }
                // Reads until the byte count equals tam; each read fills at most the 64 KB buffer
                // and is written straight to the file.
                while(leidoArchivo!=tam)
                {
                    try
                    {
                        leidos=entrada.read(datos);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null,"Error de comunicación");
                        try
                        {
                            fos.close();
                        } 
                        catch (IOException e1)
                        {
                            e1.printStackTrace();
                        }
                        CerrarTodo();
                        return;
                    }
                    if(leidos<0)//El servidor ha cerrado la conexión
                    {
                        JOptionPane.showMessageDialog(null,"Error de comunicación");
                        try
                        {
                            fos.close();
                        } 
                        catch (IOException e1)
                        {
                            e1.printStackTrace();
                        }
                        CerrarTodo();
                        return;
                    }
                    try
                    {
                        fos.write(datos, 0, leidos);
                        leidoArchivo+=leidos;
                    } 
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null,"Error de escritura: "+nombreArchivo);
                        try
                        {
                            fos.close();
                        } 
                        catch (IOException e1)
                        {
                            e1.printStackTrace();
                        }
                        CerrarTodo();
                        return;
                    }
                }
                try
                {
                    fos.close();
                } 
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            totalLeido+=leidoArchivo;
            // Scales the running total to 500; for example, 30 MB read out of 120 MB gives
            // 30*500/120 = 125. The product is computed as a long before the division.
            CRCliente.barra.setValue((int)(totalLeido*500/TamArchivos));
        }
        CRCliente.texto.setText("Completado");
        try
        {
            // The closing line lets the server mark this connection finished and close its socket.
            salida.writeBytes("C:\n");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        JOptionPane.showMessageDialog(null,"Proceso completado");
        CerrarTodo();
    }
}
