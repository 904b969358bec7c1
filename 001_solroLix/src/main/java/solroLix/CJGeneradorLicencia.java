package solroLix;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CJGeneradorLicencia extends JDialog implements ActionListener {
	
	public static void main(String[] args) {
		new CJGeneradorLicencia();
		System.exit(0);
	}
	
	private JPanel panel;
	private JTextField tf_ss;
	private JTextField tf_cv;
	private JTextField tf_fv;
	private JTextField tf_cl;
	private JButton b_ss;
	private JButton b_fv;
	
	// Todo ordenado de arriba a abajo.

	public CJGeneradorLicencia() {
		setModal( true );
		setResizable( false );
		setTitle( "Licenciador" );

		// ESpecificar la propiedades del panel interno
		panel = new JPanel();
		panel.setPreferredSize( new Dimension( 600, 255 ) );
		panel.setLayout( null );

		// La etiqueta de campo serial
		JLabel label_ss = new JLabel( "Ingrese o genere el serial" );
		label_ss.setBounds( 10, 10, 470, 20 );
		panel.add( label_ss );

		// Agregar el campo de texto donde se leerá el serial
		tf_ss = new JTextField();
		tf_ss.setBounds( 10, 35, 470, 25 );
		panel.add( tf_ss );

		// Agregar boton de crear serial
		b_ss = new JButton( "Generar" );
		b_ss.setBounds( 490, 35, 100, 25 );
		b_ss.addActionListener( this );
		panel.add( b_ss );

		// La etiqueta de campo código de verificación
		JLabel label_cv = new JLabel( "Ingrese el código de verificación" );
		label_cv.setBounds( 10, 70, 470, 20 );
		panel.add( label_cv );

		// Agregar el campo de texto donde se leerá el código de verificación
		tf_cv = new JTextField();
		tf_cv.setBounds( 10, 95, 470, 25 );
		panel.add( tf_cv );

		// La etiqueta de campo fecha de vencimiento
		JLabel label_fv = new JLabel( "Ingrese la fecha de vencimiento (AAAA/MM/DD)" );
		label_fv.setBounds( 10, 130, 470, 20 );
		panel.add( label_fv );

		// Agregar el campo de texto donde se leerá la fecha de vencimiento
		tf_fv = new JTextField();
		tf_fv.setBounds( 10, 155, 470, 25 );
		Calendar ahora = Calendar.getInstance();
		tf_fv.setText(String.format( "%04d/%02d/%02d",
				ahora.get(Calendar.YEAR),
				ahora.get(Calendar.MONTH)+1,
				ahora.get(Calendar.DATE)));
		panel.add( tf_fv );

		// Agregar boton de crear código de licencia
		b_fv = new JButton( "Licencia" );
		b_fv.setBounds( 490, 155, 100, 25 );
		b_fv.addActionListener( this );
		panel.add( b_fv );

		// Por último, el campo del código de licencia
		JLabel label_cl = new JLabel( "Código de licencia" );
		label_cl.setBounds( 10, 190, 470, 20 );
		panel.add( label_cl );

		tf_cl = new JTextField();
		tf_cl.setBounds( 10, 215, 470, 25 );
		panel.add( tf_cl );

		// ¡El final!
		add( panel );
		pack();
		setLocationRelativeTo(null);
		setVisible( true );
		repaint();
	}

	/**
	 *
	 * Convierte {@code this.tf_ss} hacia un string.
	 *
	 * @return El código serial.
	 */
	private String get_ss_TextField() {
		return CJSerial.get_Codigo(tf_ss, 16);
	}

	/**
	 * Convierte {@code this.tf_cv} hacia un string.
	 *
	 * @return El código de verificación.
	 */
	private String get_cv_TextField() {
		return CJSerial.get_Codigo(tf_cv, 32);
	}

	/**
	 * Convierte {@code this.tf_fv} hacia un string.
	 *
	 * @return La fecha de vencimiento.
	 */
	private String get_fv_TextField() {
		return CJSerial.get_Codigo(tf_fv, 8);
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		if ( e.getSource() == b_ss ) {
			try {
				tf_ss.setText(
						CJSerial.set_Codigo(
								CJSerial.generarStringSerial(), 4));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else if ( e.getSource() == b_fv ) {
			try {
				tf_cl.setText(
						CJSerial.set_Codigo(
								CJSerial.generarStringLicenciaAlter(
										get_ss_TextField(),
										get_cv_TextField(),
										get_fv_TextField() ), 4));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

}
