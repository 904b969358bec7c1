/*
 * Accepts client connections on port 9876 in one background thread and wraps each one in a
 * CRConexion. Abrir creates the single instance and starts it. Cerrar interrupts it, and run then
 * stops every connection and closes the listener.
 */
package prileTix;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class Servidor extends Thread
{
    private static Servidor servidor;
    private ServerSocket socketServidor;
    private List<CRConexion> conexiones;
    public static boolean Abrir()//static
    {
        if(servidor!=null) return false;
        servidor=new Servidor();
        try
        {
            servidor.socketServidor=new ServerSocket(9876);
            // The 100 ms accept timeout lets run check the interrupt flag about ten times a
            // second.
            servidor.socketServidor.setSoTimeout(100);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            servidor=null;
            return false;
        }
        servidor.conexiones=new CopyOnWriteArrayList<CRConexion>();//Las conexiones dadas de alta, también leídas desde la ventana
        servidor.start();
        return true;
    }
    public static void Cerrar()//static
    {
        if(servidor!=null) 
        {
            servidor.interrupt();
            servidor=null;
        }
    }
    public static void ActualizarAncho()
    {
        if(servidor==null) return;
        if(servidor.conexiones==null) return;
        for(CRConexion crc:servidor.conexiones) crc.ActualizarAncho();
    }
    private void CerrarTodo()
    {
        for(CRConexion c:conexiones) c.Detener();
        conexiones.clear();
        try
        {
            socketServidor.close();
        }
        catch(IOException e1)
        {
            e1.printStackTrace();
        }
    }
    public void run()
    {
        while(true)
        {
            if(interrupted())
            {
                CerrarTodo();
                return;
            }
            try
            {
                Socket nuevoSocket=socketServidor.accept();
                // Each connection gets the list size at the moment it is added as its index.
                conexiones.add(new CRConexion(nuevoSocket, conexiones.size()));
            }
            catch(IOException e)
            {
                //Se agota el tiempo de espera de accept; se vuelve a comprobar la interrupción
            }
        }
    }
}
