/*
 * Tests the license server end to end. It drives the server dialog and the player's activation
 * dialog on separate threads through pruebas.Ventanas, talks the line protocol on port 6789, and
 * checks the issued count, the log and the saved table after a reopen. It works in the current
 * directory, so it first deletes autorizaciones.dat, registro.txt and EducaTek.lic.
 */
package garmeBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pruebas.Ventanas;
import solroLix.CJSerial1;

class CSDialogoServidorTest
{
	/** Un cliente del servidor de licencias: pide un serial y una licencia para este computador. */
	static String pedir(String codigo) throws Exception
	{
		// Follows the client protocol: NE with a machine name, PS to get a serial, then CV with
		// security code, serial and verification; a reply other than ANV is written as
		// EducaTek.lic so verificarLicencia can check it.
		try (Socket s = new Socket("127.0.0.1", 6789))
		{
			s.setSoTimeout(10000);
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			out.print("NEequipo de prueba\nPS\n");
			out.flush();
			String serial = in.readLine();
			assertEquals(16, serial.length());
			out.print("CV" + codigo + serial + CJSerial1.codigoVerificacion() + "\n");
			out.flush();
			String respuesta = in.readLine();
			if (!respuesta.equals("ANV")) Files.write(Paths.get("EducaTek.lic"), List.of(serial, respuesta));
			return respuesta;
		}
	}

	/**
	 * Always selects row 0, since the table holds a single authorization in this test.
	 */
	static void seleccionarYPulsar(CSDialogoServidor d, String boton)
	{
		JTable tabla = Ventanas.componentes(d, JTable.class).get(0);
		Ventanas.enEDT(() -> tabla.setRowSelectionInterval(0, 0));
		Ventanas.pulsar(Ventanas.boton(d, boton));
	}

	@Test
	void emiteLasLicenciasAutorizadasYGuardaLaTabla() throws Exception
	{
		for (String f : List.of("autorizaciones.dat", "registro.txt", "EducaTek.lic")) Files.deleteIfExists(Paths.get(f));
		// The modal constructor blocks, so it runs on its own thread and the dialog is fetched
		// once it shows.
		Thread hilo = Ventanas.enHilo(CSDialogoServidor::new);
		CSDialogoServidor d = Ventanas.ventana(CSDialogoServidor.class);
		JTable tabla = Ventanas.componentes(d, JTable.class).get(0);
		List<JTextField> campos = Ventanas.componentes(d, JTextField.class);
		Ventanas.enEDT(() -> {
			// The lowercase code and the slashed date check the normalization; 2 licenses are
			// allowed.
			String[] datos = {"Escuela Norte", "ab12cd", "2099/12/31", "2", "Ana"};
			for (int i = 0; i < 5; i++) campos.get(i).setText(datos[i]);
		});
		Ventanas.pulsar(Ventanas.boton(d, "Agregar"));
		Ventanas.esperar(() -> tabla.getRowCount() == 1, "la fila");
		assertEquals("AB12CD", tabla.getValueAt(0, 1));
		Ventanas.pulsar(Ventanas.boton(d, "Abrir servidor"));
		Ventanas.esperar(CSServidor::Abierto, "el servidor abierto");

		// La primera la pide la activación del reproductor
		Thread activacion = Ventanas.enHilo(CJSerial1::new);
		CJSerial1 a = Ventanas.ventana(CJSerial1.class);
		// Field 4 in creation order is the security code; the dash is removed before sending, and
		// the empty serial field makes the dialog ask the server for one.
		Ventanas.enEDT(() -> Ventanas.componentes(a, JTextField.class).get(4).setText("AB12-CD"));
		Ventanas.pulsar(Ventanas.boton(a, "Solicitar"));
		activacion.join(20000);
		assertTrue(CJSerial1.LicenciaActivada);
		assertTrue(CJSerial1.verificarLicencia());
		assertEquals("1 de 2", tabla.getValueAt(0, 3));

		seleccionarYPulsar(d, "Activar/Desactivar");
		Ventanas.esperar(() -> !((ModeloTabla) tabla.getModel()).Activada(0), "la fila desactivada");
		// A deactivated row answers ANV even though a license remains.
		assertEquals("ANV", pedir("AB12CD"));
		seleccionarYPulsar(d, "Activar/Desactivar");
		Ventanas.esperar(() -> ((ModeloTabla) tabla.getModel()).Activada(0), "la fila activada");

		// Deleted so the next check proves the second license was saved and verifies.
		Files.delete(Paths.get("EducaTek.lic"));
		assertFalse(pedir("AB12CD").equals("ANV"));
		assertTrue(CJSerial1.verificarLicencia());
		// The third request is refused because both allowed licenses are issued, and an unknown
		// code is refused too.
		assertEquals("ANV", pedir("AB12CD"));
		assertEquals("ANV", pedir("ZZ12CD"));
		List<String> registro = Files.readAllLines(Paths.get("registro.txt"));
		// Only the two issued licenses are logged; refusals add no line.
		assertEquals(2, registro.size());
		assertTrue(registro.get(1).contains("\tEscuela Norte\tequipo de prueba\t"));

		// Tras cerrar y volver a abrir, la tabla sigue con sus cuentas
		Ventanas.pulsar(Ventanas.boton(d, "Cerrar servidor"));
		Ventanas.esperar(() -> !CSServidor.Abierto(), "el servidor cerrado");
		Ventanas.enEDT(d::dispose);
		hilo.join(10000);
		// A new dialog reloads autorizaciones.dat, so the count and the date must survive.
		Ventanas.enHilo(CSDialogoServidor::new);
		Ventanas.esperar(() -> Ventanas.ventana(CSDialogoServidor.class) != d, "el servidor de nuevo");
		JTable otra = Ventanas.componentes(Ventanas.ventana(CSDialogoServidor.class), JTable.class).get(0);
		assertEquals(1, otra.getRowCount());
		assertEquals("2 de 2", otra.getValueAt(0, 3));
		assertEquals("2099/12/31", otra.getValueAt(0, 2));
	}
}
