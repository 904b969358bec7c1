/*
 * Starts a Swing client window only after two checks pass: isAdmin must succeed, and CargarConfig
 * must read a valid IP and port from config_recursos.txt into the static IP and puerto fields. The
 * panel is then built and Cliente.Abrir is called, and the frame is shown only if that call
 * returns true. The constructor publishes its label and progress bar through static fields, so
 * other code can update them without a reference to the panel. Closing the window calls
 * Cliente.Cerrar.
 */
package prileTix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CRCliente extends JPanel implements WindowListener
{
	private static final long serialVersionUID = -8768969603200471943L;

	public static String IP;
	public static int puerto;
	
	public static JProgressBar barra;
	public static JLabel texto;
	
	public static void main (String args[])
	{
		if (!isAdmin())
		{
			JOptionPane.showMessageDialog (null, "Esta herramienta se debe ejecutar como administrador");
			return;
		}
		
		if (!CargarConfig())
		{
			return;
		}
		
		// Built before Cliente.Abrir, so the static texto and barra are already assigned when that
		// call runs.
		CRCliente ventanaCliente = new CRCliente();
		
		if (!Cliente.Abrir())
		{
			return;
		}

		JFrame frame = new JFrame ("Cliente");
		frame.add (ventanaCliente);
		frame.setResizable (false);
		frame.pack();
		frame.setLocationRelativeTo (null);
		frame.addWindowListener (ventanaCliente);
		frame.setVisible (true);
	}
	
	//Constructor
	public CRCliente()
	{
		setPreferredSize (new Dimension (500, 50));
		// With a null layout the fixed bounds decide placement. The label and the bar share the
		// same 500x50 rectangle, and the label, added first, sits above the bar in z-order.
		setLayout (null);
		
		texto = new JLabel();
		texto.setForeground (Color.BLUE);
		texto.setBounds (0, 0, 500, 50);
		add (texto);
		
		barra = new JProgressBar();
		barra.setBounds (0, 0, 500, 50);
		// Progress values run from the default minimum 0 up to 500.
		barra.setMaximum (500);
		add (barra);
	}
	
	/**
	 * Tests for administrator rights by writing, removing and flushing a key under the system
	 * preferences root, which needs elevated rights. Any exception counts as not admin. System.err
	 * is swapped for a stream that discards everything while the test runs, so backend warnings
	 * stay off the console. The finally block restores it on every path.
	 */
	private static boolean isAdmin()
	{
		Preferences preferences = Preferences.systemRoot();
		synchronized (System.err)
		{
			PrintStream errOriginal = System.err;
			System.setErr (new PrintStream (new OutputStream()
			{
				@Override public void write (int b)
				{
				}
			}));
			
			try
			{
				preferences.put ("foo", "bar");
				preferences.remove ("foo");
				preferences.flush();
				return true;
			}
			catch (Exception exception)
			{
				return false;
			}
			finally
			{
				System.setErr (errOriginal);
			}
		}
	}
	
	/**
	 * Reads lines of the form key:value and accepts only IP and PUERTO, with keys matched
	 * case-insensitively. For a repeated key the last value wins, and blank lines are skipped. Any
	 * other non-blank line, including one whose value itself contains ':', gets an "unknown data"
	 * dialog. A missing file is caught, which leaves IP null, so the IP check fails.
	 */
	public static boolean CargarConfig()
	{
		String LineaIn;
		FileReader fr = null;
		BufferedReader br = null;
		
		// Reset first so values from an earlier call cannot let a bad file pass.
		IP = null;
		puerto = 0;
		
		//Cargar datos
		try
		{
			fr = new FileReader(new File("config_recursos.txt"));
			br = new BufferedReader (fr);
			while ((LineaIn = br.readLine()) != null)
			{
				LineaIn = LineaIn.trim();
				String datos[] = LineaIn.split (":");
				if (datos.length == 2)
				{
					if (datos[0].equalsIgnoreCase ("IP"))
					{
						IP = datos[1];
					}
					else if (datos[0].equalsIgnoreCase ("PUERTO"))
					{
						try
						{
							// Only the whole line is trimmed, so "PUERTO: 80" keeps the leading
							// space, fails to parse and leaves puerto at its earlier value.
							puerto = Integer.parseUnsignedInt (datos[1]);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
					}
					else
					{
						JOptionPane.showMessageDialog (null, "Dato desconocido:\r\n" + LineaIn);
					}
				}
				else
				{
					if (LineaIn.length() > 0)
					{
						JOptionPane.showMessageDialog (null, "Dato desconocido:\r\n" + LineaIn);
					}
				}
			}
			
			fr.close();
			br.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (IP == null)
		{
			JOptionPane.showMessageDialog (null, "La direcci\u00f3n IP no es v\u00e1lida");			
			return false;
		}
		
		// Accepts ports from 1 to 50000. For example, 8080 passes, while 0 (never set) or 60000
		// fails.
		if (puerto <= 0 || puerto > 50000)
		{
			JOptionPane.showMessageDialog (null, "El puerto no es v\u00e1lido");
			return false;
		}
		return true;
	}

	@Override public void windowActivated (WindowEvent evento) {}

	@Override public void windowClosed (WindowEvent evento) {}

	//Cerrar
	@Override public void windowClosing (WindowEvent evento)
	{
		Cliente.Cerrar();
	}

	@Override public void windowDeactivated (WindowEvent evento) {}

	@Override public void windowDeiconified (WindowEvent evento) {}

	@Override public void windowIconified (WindowEvent evento) {}

	@Override public void windowOpened (WindowEvent evento) {}
}
