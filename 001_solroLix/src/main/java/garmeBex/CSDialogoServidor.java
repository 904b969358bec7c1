/*
 * Runs the license server's control dialog. It keeps a table of per-institution authorizations and
 * saves it to a serialized file after every accepted change. A button starts or stops the license
 * socket server. The constructor loads the saved rows into one static ModeloTabla before the table
 * is built, so the static methods below and the visible table read and change the same rows.
 * Cargar and Guardar share one file layout: a row count, then one Autorizacion object per row.
 * main blocks in the modal constructor and exits when the dialog closes.
 */
package garmeBex;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import solroLix.CJSerial;

// El servidor de licencias: la tabla de autorizaciones y el botón que abre o cierra CSServidor
public class CSDialogoServidor extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * setModal(true) makes setVisible block inside the constructor, so System.exit runs only after
	 * the dialog is closed, and it also ends any server threads still alive.
	 */
	public static void main(String[] args) {
		new CSDialogoServidor();
		System.exit(0);
	}
	
	// La tabla y el registro de las licencias emitidas, en la carpeta de trabajo
	private static final String archivoTabla = "autorizaciones.dat";
	/**
	 * Opened in append mode by GuardarRegistro, so it grows by one line per issued license and is
	 * never rewritten.
	 */
	private static final String archivoRegistro = "registro.txt";
	
	/**
	 * Static so the static methods can reach it; each new dialog replaces it with a fresh model
	 * and reloads the file, so reopening the dialog does not duplicate rows.
	 */
	private static ModeloTabla modelo;
	
	private JTable tabla;
	private JTextField tf_in;
	private JTextField tf_cs;
	private JTextField tf_fv;
	private JTextField tf_nl;
	private JTextField tf_pe;
	private JButton b_agregar;
	private JButton b_borrar;
	private JButton b_activar;
	private JButton b_servidor;
	
	public CSDialogoServidor() {
		setModal(true);
		setResizable(false);
		setTitle("Servidor de licencias");
		
		modelo = new ModeloTabla();
		Cargar();
		
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(900, 400));
		// With a null layout every component is placed by absolute bounds, so the preferred size
		// is what pack uses to size the dialog.
		panel.setLayout(null);
		
		tabla = new JTable(modelo);
		tabla.setDefaultRenderer(Object.class, new Renderizador());
		JScrollPane jsp = new JScrollPane(tabla);
		jsp.setBounds(10, 10, 880, 230);
		panel.add(jsp);
		
		// Campos de una autorización nueva, con los títulos de las columnas
		JTextField[] campos = new JTextField[5];
		// Field i sits at x = 10 + 176*i, so the fifth starts at 714 and ends at 884, inside the
		// 900-pixel panel; the tf_ assignments below follow the order of ModeloTabla.columnas.
		for (int i = 0; i < 5; i++) {
			JLabel label = new JLabel(ModeloTabla.columnas[i]);
			label.setBounds(10 + 176 * i, 250, 170, 20);
			label.setToolTipText(ModeloTabla.columnas[i]);
			panel.add(label);
			campos[i] = new JTextField();
			campos[i].setBounds(10 + 176 * i, 275, 170, 25);
			panel.add(campos[i]);
		}
		tf_in = campos[0];
		tf_cs = campos[1];
		tf_fv = campos[2];
		tf_nl = campos[3];
		tf_pe = campos[4];
		
		b_agregar = AgregarBoton(panel, "Agregar", 10);
		b_borrar = AgregarBoton(panel, "Borrar", 220);
		b_activar = AgregarBoton(panel, "Activar/Desactivar", 430);
		b_servidor = AgregarBoton(panel, "Abrir servidor", 690);
		
		add(panel);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	private JButton AgregarBoton(JPanel panel, String texto, int x) {
		JButton boton = new JButton(texto);
		boton.setBounds(x, 320, 200, 25);
		boton.addActionListener(this);
		panel.add(boton);
		return boton;
	}
	
	// Carga las autorizaciones guardadas, si las hay
	private static void Cargar() {
		// Reads the count with readInt and then that many objects, the same order Guardar writes;
		// a missing file on first run only prints a message, and rows read before a failure stay
		// in the model.
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(archivoTabla))) {
			int n = ois.readInt();
			for (int i = 0; i < n; i++) modelo.Agregar((Autorizacion) ois.readObject());
		} catch (Exception e) {
			System.out.println("Sin autorizaciones guardadas: " + e.getMessage());
		}
	}
	
	// Guarda la tabla entera después de cada cambio
	private static void Guardar() {
		// Rewrites the whole file from row 0; a failed write is only printed and the model is not
		// rolled back.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(archivoTabla))) {
			oos.writeInt(modelo.getRowCount());
			for (int i = 0; i < modelo.getRowCount(); i++) oos.writeObject(modelo.get(i));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Miembros que usa CSServidor
	
	public static int Autorizar1(String codigo) {
		// A result of -1 means the model matched no usable row, and the file is written only when
		// a row was updated.
		int pos = modelo.Autorizar1(codigo);
		if (pos != -1) Guardar();
		return pos;
	}
	
	public static void Desautorizar1(int pos) {
		// The file is saved only when the model reports that it changed the row.
		if (modelo.Desautorizar1(pos)) Guardar();
	}
	
	public static String VerFecha(int pos) {
		return modelo.VerFecha(pos);
	}
	
	// Una línea por licencia emitida
	public static void GuardarRegistro(int pos, String serial, String verificacion, String licencia, String nombre) {
		// Appends one tab-separated line ended by CRLF: timestamp, the row's institution, the
		// client's name, serial, verification and license; pos must be a valid row index because
		// modelo.get(pos) is read.
		try (FileWriter fw = new FileWriter(archivoRegistro, true)) {
			fw.write(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + "\t" + modelo.get(pos).Institucion + "\t"
					+ nombre + "\t" + serial + "\t" + verificacion + "\t" + licencia + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The selected row is read before dispatch; with no selection it is -1, and Borrar or the
	 * toggle then return false and skip Guardar.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		int fila = tabla.getSelectedRow();
		if (e.getSource() == b_agregar) {
			// get_Codigo removes '-', '/' and spaces and uppercases, so "ab12cd" becomes "AB12CD"
			// and "2099/12/31" becomes "20991231"; a result of the wrong length is null.
			String codigo = CJSerial.get_Codigo(tf_cs, 6);
			String fecha = CJSerial.get_Codigo(tf_fv, 8);
			int numero;
			try {
				numero = Integer.parseInt(tf_nl.getText().trim());
				// Parses the date only to check that it is numeric; a null or non-digit date
				// throws, numero falls to 0, and the check below rejects the form.
				Integer.parseInt(fecha);
			} catch (Exception e1) {
				numero = 0;
			}
			if (tf_in.getText().trim().isEmpty() || codigo == null || numero <= 0) {
				JOptionPane.showMessageDialog(this, "Complete la institución, un código de seguridad de 6 caracteres, la fecha AAAA/MM/DD y el número de licencias");
				return;
			}
			// The 8-character date is split as year, month and day: "20991231" gives 2099, 12 and
			// 31.
			modelo.Agregar(tf_in.getText().trim(), codigo, Integer.parseInt(fecha.substring(0, 4)), Integer.parseInt(fecha.substring(4, 6)),
					Integer.parseInt(fecha.substring(6)), numero, tf_pe.getText().trim());
		} else if (e.getSource() == b_borrar) {
			if (!modelo.Borrar(fila)) return;
		} else if (e.getSource() == b_activar) {
			// Toggles the selected row; a false result means nothing changed, so the method
			// returns before saving.
			if (!(modelo.Activada(fila) ? modelo.Desactivar(fila) : modelo.Activar(fila))) return;
		} else if (e.getSource() == b_servidor) {
			// The server button changes no table data, so this branch returns without Guardar.
			if (CSServidor.Abierto()) {
				CSServidor.Cerrar();
			} else if (!CSServidor.Abrir()) {
				JOptionPane.showMessageDialog(this, "No se pudo abrir el servidor en el puerto 6789");
			}
			// The label follows the server's real state after the attempt, so a failed Abrir
			// leaves it as "Abrir servidor".
			b_servidor.setText(CSServidor.Abierto() ? "Cerrar servidor" : "Abrir servidor");
			return;
		}
		// Reached only after a valid Agregar or a successful Borrar or toggle.
		Guardar();
	}
	
}
