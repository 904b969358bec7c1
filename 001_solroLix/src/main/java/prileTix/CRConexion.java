/*
 * Each instance draws one connection as a row inside the shared static panel, which must be
 * assigned before any instance is created. The constructor places the row by its index, starts a
 * HiloConexion thread on the socket, and starts a one-second Swing timer. Each tick updates the
 * elapsed time and shifts the percentage history graph. setEstado, setPorcentaje and setNombre
 * change what is drawn. Separately, PesarArchivos totals the size and number of files under two
 * folders into static counters.
 */
package prileTix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.Socket;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

public class CRConexion extends JComponent implements ActionListener
{
	private static final long serialVersionUID = 5822438341365733978L;
	/**
	 * Row height in pixels. Rows are stacked with 4-pixel gaps.
	 */
	public static final int tamComponente = 104;
	
	public static long TamArchivos;
	public static int NumArchivos;
	
	public static JPanel panel;
	
	public static final int ERROR = -1;
	public static final int TRANSMITIENDO = 0;
	public static final int ESPERANDO = 1;
	public static final int TERMINADO = 2;
	
	private String Nombre = "";
	private int Estado;
	private HiloConexion Hilo;
	private String Texto;
	
	private byte[] Historial;
	private byte Porcentaje;
	
	private Timer timer;
	
	private long tiempoInicial;
	private long tiempoTranscurrido;
		
	//Constructor
	public CRConexion (Socket socket, int pos)
	{		
		// Runs before timer is created. ESPERANDO does not reach the timer.stop branch, so the
		// null timer is not touched.
		setEstado (ESPERANDO, "Estableciendo comunicaci\u00f3n");
		
		// Grows the panel to fit this row. For pos 2 the height becomes 108*3+4 = 328 and the
		// row's top is at 108*2+4 = 220.
		panel.setPreferredSize (new Dimension (panel.getPreferredSize().width, (tamComponente + 4) * (pos + 1) + 4));
		panel.add (this);
		setBounds (0, (tamComponente + 4) * pos + 4, panel.getPreferredSize().width, tamComponente);
		
		// Holds one sample per pixel column, newest at index 0, so up to 3000 columns of graph can
		// be drawn.
		Historial = new byte[3000];
		for (int i = 0; i < Historial.length; i++)
		{
			Historial[i] = 0;
		}
		Porcentaje = 0;
		tiempoInicial = System.currentTimeMillis();
		timer = new Timer (1000, this);
		timer.start();
		
		Hilo = new HiloConexion (this, socket);
		Hilo.start();
	}	
	
	/**
	 * Adds every file's length and a count of one into the static totals, recursing into
	 * subfolders. It never resets the totals, so callers must zero them first, as PesarArchivos
	 * does. A missing folder adds nothing.
	 */
	public static void TamDirectorio (File dirS)
	{
		if (!dirS.exists())
		{
			return;
		}
		for (File fi : dirS.listFiles())
		{
			if (fi.isDirectory())
			{
				TamDirectorio (fi);
			}
			else
			{
				TamArchivos += fi.length();
				NumArchivos++;
			}
		}
	}
	
	public static void PesarArchivos()
	{
		TamArchivos = 0;
		NumArchivos = 0;
		TamDirectorio (new File ("videos"));
		TamDirectorio (new File ("server\\root"));
	}
	
	public void Detener()
	{
		Hilo.interrupt();
	}
	
	public void ActualizarAncho()
	{
		setSize (panel.getPreferredSize().width, tamComponente);
	}
	
	public String getNombre()
	{
		return Nombre;
	}
	
	public void setNombre (String nombre)
	{
		Nombre = nombre;
		repaint();
	}
	
	public int getEstado()
	{
		return Estado;
	}
	
	/**
	 * ERROR and TERMINADO stop the timer, which freezes the elapsed time and the graph.
	 */
	public void setEstado (int estado, String texto)
	{
		Estado = estado;
		Texto = texto;
		
		if (Estado == ERROR || Estado == TERMINADO)
		{
			timer.stop();
		}
		
		repaint();
	}
	
	public byte getPorcentaje()
	{
		return Porcentaje;
	}
	
	public void setPorcentaje (byte porcentaje)
	{
		Porcentaje = porcentaje;
	}

	/**
	 * Shifts every sample one slot toward the end, dropping the oldest, and stores the current
	 * percentage at slot 0.
	 */
	public void AvanzarHistorial()
	{
		for (int i = Historial.length - 1; i > 0; i--)
		{
			Historial[i] = Historial[i - 1];
		}
		Historial[0] = Porcentaje;
		repaint();
	}
	
	@Override
	public void paint (Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		
		//Borrar
		g2d.setColor (Color.WHITE);
		g2d.fillRect (2, 2, getWidth() - 4, getHeight() - 4);
		
		//Historial, relleno
		if (Estado == ERROR)
		{
			g2d.setColor (new Color (255, 220, 220));
		}
		else if (Estado == TRANSMITIENDO)
		{
			g2d.setColor (new Color (220, 255, 220));
		}
		else if (Estado == ESPERANDO)
		{
			g2d.setColor (new Color (255, 255, 220));
		}
		else
		{
			g2d.setColor (new Color (220, 220, 255));
		}
		
		g2d.setStroke (new BasicStroke (1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		
		int i;
		// Column x = width-i-2 is filled upward by Historial[i] pixels. A 0-100 percentage
		// therefore fits inside the 104-pixel row, and a 500-wide row draws 498 columns.
		for (i = 0; i < Historial.length && getWidth() - i - 2 >= 1; i++)
		{
			g2d.drawLine (getWidth() - i - 2, getHeight() - 2, getWidth() - i - 2, getHeight() - Historial[i] - 2);
		}
		
		//Historial, borde
		if (Estado == ERROR)
		{
			g2d.setColor (new Color (128, 0, 0));
		}
		else if (Estado == TRANSMITIENDO)
		{
			g2d.setColor (new Color (0, 128, 0));
		}
		else if (Estado == ESPERANDO)
		{
			g2d.setColor (new Color (128, 128, 0));
		}
		else
		{
			g2d.setColor (new Color (0, 0, 128));
		}
		
		g2d.setStroke (new BasicStroke (2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		
		// Joins each sample to the next older one, one pixel to the left, to form the outline.
		for (i = 0; i < Historial.length - 1 && getWidth() - i - 2 >= 2; i++)
		{
			g2d.drawLine (getWidth() - i - 2, getHeight() - Historial[i] - 2, getWidth() - i - 3, getHeight() - Historial[i + 1] - 2);
		}
		
		//Nombre
		g2d.setColor (Color.GRAY);
		g2d.setFont (new Font ("Courier New", Font.BOLD, 20));
		g2d.drawString (Nombre, 10, 25);
		
		//Tiempo
		int s = (int)(tiempoTranscurrido / 1000);
		int h = s / 3600;
		s %= 3600;
		int m = s / 60;
		s %= 60;
		g2d.drawString ("Tiempo: " + String.format ("%02d:%02d:%02d", h, m, s), 10, 80);
		
		//Porcentaje
		g2d.setFont (new Font ("Courier New", Font.BOLD, 30));
		g2d.drawString (Byte.toString (Porcentaje) + "%", 10, 55);
		
		//Estado
		g2d.setFont (new Font ("Courier New", Font.BOLD, 15));
		g2d.drawString (Texto, 10, 95);
		
		//Borde
		if (Estado == ERROR)
		{
			g2d.setColor (Color.RED);
		}
		else if (Estado == TRANSMITIENDO)
		{
			g2d.setColor (Color.GREEN);
		}
		else if (Estado == ESPERANDO)
		{
			g2d.setColor (Color.YELLOW);
		}		
		else
		{
			g2d.setColor (Color.BLUE);
		}
		
		g2d.setStroke (new BasicStroke (4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		
		g2d.drawRect (2, 2, getWidth() - 4, getHeight() - 4);
	}

	@Override
	public void actionPerformed (ActionEvent evento)
	{
		// Elapsed time is measured from construction.
		tiempoTranscurrido = System.currentTimeMillis() - tiempoInicial;
		AvanzarHistorial();
	}
}
