/*
 * Starts the resource server window. It calls CRConexion.PesarArchivos first, then wraps the
 * shared CRConexion.panel in a scroll pane inside a frame. It opens Servidor last and reports if
 * port 9876 cannot be used. Closing the window calls Servidor.Cerrar before the frame exits the
 * program.
 */
package prileTix;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// Arranque del servidor de recursos: una fila de estado por cliente, en CRConexion.panel
public class CRServidor
{
	public static void main (String args[])
	{
		CRConexion.PesarArchivos();
		
		CRConexion.panel = new JPanel (null);
		JScrollPane scroll = new JScrollPane (CRConexion.panel);
		scroll.addComponentListener (new ComponentAdapter()
		{
			// Las filas ocupan el ancho de la ventana
			@Override public void componentResized (ComponentEvent evento)
			{
				// Only the width follows the viewport; the panel keeps its own preferred height so
				// vertical scrolling still works, and revalidate lays it out again after
				// Servidor.ActualizarAncho.
				CRConexion.panel.setPreferredSize (new Dimension (scroll.getViewport().getWidth(), CRConexion.panel.getPreferredSize().height));
				Servidor.ActualizarAncho();
				CRConexion.panel.revalidate();
			}
		});
		
		JFrame frame = new JFrame ("Servidor");
		frame.add (scroll);
		frame.setSize (600, 400);
		frame.setLocationRelativeTo (null);
		frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener (new WindowAdapter()
		{
			@Override public void windowClosing (WindowEvent evento)
			{
				Servidor.Cerrar();
			}
		});
		frame.setVisible (true);
		
		if (!Servidor.Abrir())
		{
			JOptionPane.showMessageDialog (frame, "No se pudo abrir el servidor en el puerto 9876");
		}
	}
}
