package solroLix;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Activación de la licencia del reproductor. El diálogo es modal: el constructor vuelve cuando se
 * activó una licencia válida o cuando el usuario lo cierra.
 */
public class CJSerial1 extends JDialog implements ActionListener {
	
	public static boolean LicenciaActivada = false;
	
	// Serial y licencia, una línea cada uno, en la carpeta de trabajo del reproductor
	private static final String archivoLicencia = "EducaTek.lic";
	
	private JPanel panel;
	private JTextField tf_ss;
	private JTextField tf_cv;
	private JTextField tf_cl;
	private JTextField tf_sv;
	private JTextField tf_cs;
	private JButton b_cl;
	private JButton b_sv;
	
	public CJSerial1() {
		setModal( true );
		setResizable( false );
		setTitle( "Activar licencia" );

		panel = new JPanel();
		panel.setPreferredSize( new Dimension( 600, 325 ) );
		panel.setLayout( null );

		tf_ss = AgregarCampo( "Serial (vacío para pedirlo al servidor)", 10 );
		tf_cv = AgregarCampo( "Código de verificación de este computador", 70 );
		tf_cv.setText( CJSerial.set_Codigo( codigoVerificacion(), 4 ) );
		tf_cv.setEditable( false );
		tf_cl = AgregarCampo( "Código de licencia", 130 );
		b_cl = AgregarBoton( "Activar", 155 );

		// O bien se pide la licencia al servidor de licencias de la institución
		tf_sv = AgregarCampo( "Servidor de licencias y código de seguridad de la institución", 200 );
		tf_sv.setText( "localhost" );
		tf_cs = new JTextField();
		tf_cs.setBounds( 10, 260, 470, 25 );
		panel.add( tf_cs );
		b_sv = AgregarBoton( "Solicitar", 260 );

		add( panel );
		pack();
		setLocationRelativeTo(null);
		setVisible( true );
		repaint();
	}
	
	// Una etiqueta y, debajo, su campo de texto
	private JTextField AgregarCampo( String etiqueta, int y ) {
		JLabel label = new JLabel( etiqueta );
		label.setBounds( 10, y, 470, 20 );
		panel.add( label );
		JTextField campo = new JTextField();
		campo.setBounds( 10, y + 25, 470, 25 );
		panel.add( campo );
		return campo;
	}
	
	private JButton AgregarBoton( String texto, int y ) {
		JButton boton = new JButton( texto );
		boton.setBounds( 490, y, 100, 25 );
		boton.addActionListener( this );
		panel.add( boton );
		return boton;
	}
	
	/**
	 * El código de verificación de este computador: el MD5 de su nombre.
	 *
	 * @return 32 dígitos hexadecimales.
	 */
	public static String codigoVerificacion() {
		try {
			byte[] md5 = MessageDigest.getInstance( "MD5" ).digest( nombreEquipo().getBytes( StandardCharsets.UTF_8 ) );
			StringBuilder sb = new StringBuilder();
			for ( byte b : md5 ) sb.append( String.format( "%02X", b ) );
			return sb.toString();
		} catch ( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String nombreEquipo() throws Exception {
		return InetAddress.getLocalHost().getHostName();
	}
	
	/**
	 * Una licencia es válida para este computador si su fecha, leída de ella, es hoy o después, y
	 * generarStringLicenciaAlter la da de nuevo con el serial, la verificación y esa fecha.
	 */
	private static boolean licenciaValida( String serial, String licencia ) {
		try {
			String fecha = CJSerial.leerFecha( licencia, serial, codigoVerificacion() );
			return fecha.compareTo( new SimpleDateFormat( "yyyyMMdd" ).format( new Date() ) ) >= 0
					&& CJSerial.generarStringLicenciaAlter( serial, codigoVerificacion(), fecha ).equals( licencia );
		} catch ( Exception e ) {
			return false;
		}
	}
	
	public static boolean verificarLicencia() {
		try ( BufferedReader br = new BufferedReader( new FileReader( archivoLicencia ) ) ) {
			return licenciaValida( br.readLine(), br.readLine() );
		} catch ( Exception e ) {
			return false;
		}
	}
	
	/**
	 * Pide la licencia al servidor de licencias (CSServidor, puerto 6789), y antes el serial si
	 * el campo está vacío.
	 *
	 * @return La licencia, "ANV" si no la autorizó, o null si no respondió.
	 */
	private String pedirLicencia( String servidor, String codigo ) throws Exception {
		try ( Socket socket = new Socket( servidor, 6789 ) ) {
			socket.setSoTimeout( 10000 );
			DataOutputStream salida = new DataOutputStream( socket.getOutputStream() );
			BufferedReader entrada = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
			salida.writeBytes( "NE" + nombreEquipo() + "\n" );
			if ( tf_ss.getText().trim().isEmpty() ) {
				salida.writeBytes( "PS\n" );
				tf_ss.setText( CJSerial.set_Codigo( entrada.readLine(), 4 ) );
			}
			String serial = CJSerial.get_Codigo( tf_ss, 16 );
			if ( serial == null ) return null;
			salida.writeBytes( "CV" + codigo + serial + codigoVerificacion() + "\n" );
			return entrada.readLine();
		}
	}
	
	private void activar( String licencia ) {
		String serial = CJSerial.get_Codigo( tf_ss, 16 );
		if ( serial == null || licencia == null || !licenciaValida( serial, licencia ) ) {
			JOptionPane.showMessageDialog( this, "La licencia no es válida para este serial y este computador, o ya venció" );
			return;
		}
		try ( FileWriter fw = new FileWriter( archivoLicencia, false ) ) {
			fw.write( serial + "\r\n" + licencia + "\r\n" );
		} catch ( Exception e ) {
			e.printStackTrace();
			JOptionPane.showMessageDialog( this, "No se pudo guardar la licencia: " + archivoLicencia );
			return;
		}
		LicenciaActivada = true;
		setVisible( false );
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		if ( e.getSource() == b_cl ) {
			activar( CJSerial.get_Codigo( tf_cl, 32 ) );
		} else if ( e.getSource() == b_sv ) {
			String codigo = CJSerial.get_Codigo( tf_cs, 6 );
			if ( codigo == null ) {
				JOptionPane.showMessageDialog( this, "El código de seguridad tiene 6 caracteres" );
				return;
			}
			String licencia;
			try {
				licencia = pedirLicencia( tf_sv.getText().trim(), codigo );
			} catch ( Exception e1 ) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog( this, "No se pudo comunicar con el servidor de licencias" );
				return;
			}
			if ( "ANV".equals( licencia ) ) {
				JOptionPane.showMessageDialog( this, "El servidor no autorizó una licencia para ese código de seguridad" );
				return;
			}
			tf_cl.setText( licencia == null ? "" : CJSerial.set_Codigo( licencia, 4 ) );
			activar( licencia );
		}
	}
}
