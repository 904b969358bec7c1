/*
 * Checks the license round trip. CJGeneradorLicencia turns a serial, this computer's verification
 * code and an expiry date into a 39-character license, which the CJSerial1 dialog accepts and
 * CJSerial1.verificarLicencia then reads back from EducaTek.lic. The second test writes that file
 * directly with CJSerial.generarStringLicenciaAlter, changing one input at a time. Both tests
 * share EducaTek.lic in the working directory, and the second test leaves it deleted.
 */
package solroLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pruebas.Ventanas;

class CJSerial1Test
{
	/**
	 * Writes the serial on the first line and the license on the second, which is the layout
	 * verificarLicencia reads back in these tests.
	 */
	static void escribir(String serial, String licencia) throws Exception
	{
		Files.write(Paths.get("EducaTek.lic"), List.of(serial, licencia));
	}

	@Test
	void laLicenciaDelGeneradorActivaElReproductor() throws Exception
	{
		Files.deleteIfExists(Paths.get("EducaTek.lic"));
		assertFalse(CJSerial1.verificarLicencia());

		Thread generador = Ventanas.enHilo(CJGeneradorLicencia::new);
		CJGeneradorLicencia g = Ventanas.ventana(CJGeneradorLicencia.class);
		List<JTextField> campos = Ventanas.componentes(g, JTextField.class);
		Ventanas.pulsar(Ventanas.boton(g, "Generar"));
		// Waits for a serial made of four groups of four capitals or digits joined by hyphens, 19
		// characters in all.
		Ventanas.esperar(() -> campos.get(0).getText().matches("[A-Z0-9]{4}(-[A-Z0-9]{4}){3}"), "el serial");
		// The verification code is typed in lowercase, so the license only comes out if the
		// generator takes the code in either case.
		Ventanas.enEDT(() -> { campos.get(1).setText(CJSerial1.codigoVerificacion().toLowerCase()); campos.get(2).setText("2099/12/31"); });
		Ventanas.pulsar(Ventanas.boton(g, "Licencia"));
		Ventanas.esperar(() -> campos.get(3).getText().length() == 39, "la licencia");
		String serial = campos.get(0).getText(), licencia = campos.get(3).getText();
		Ventanas.enEDT(g::dispose);
		generador.join(10000);

		Thread activacion = Ventanas.enHilo(CJSerial1::new);
		CJSerial1 d = Ventanas.ventana(CJSerial1.class);
		List<JTextField> c = Ventanas.componentes(d, JTextField.class);
		assertEquals(CJSerial.set_Codigo(CJSerial1.codigoVerificacion(), 4), c.get(1).getText());
		// Swapping hyphens for spaces, dropping the first character and adding a 0 keeps the
		// length at 39, so the rejection comes from the content and not the length.
		Ventanas.enEDT(() -> { c.get(0).setText(serial); c.get(2).setText(licencia.replace('-', ' ').substring(1) + "0"); });
		Ventanas.pulsar(Ventanas.boton(d, "Activar"));
		assertTrue(Ventanas.cerrarMensaje().startsWith("La licencia no es v"));
		assertFalse(CJSerial1.LicenciaActivada);

		Ventanas.enEDT(() -> c.get(2).setText(licencia));
		Ventanas.pulsar(Ventanas.boton(d, "Activar"));
		// A valid license closes the dialog and ends its thread. Because verificarLicencia then
		// succeeds, the activation must have written EducaTek.lic.
		activacion.join(10000);
		assertFalse(activacion.isAlive());
		assertTrue(CJSerial1.LicenciaActivada);
		assertTrue(CJSerial1.verificarLicencia());
	}

	@Test
	void laLicenciaSoloValeParaSuSerialSuComputadorYHastaSuFecha() throws Exception
	{
		String s = CJSerial.generarStringSerial(), otro = CJSerial.generarStringSerial(), v = CJSerial1.codigoVerificacion();
		// Today's date in the yyyyMMdd form the license takes; the first check shows that a
		// license ending today still counts.
		String hoy = new SimpleDateFormat("yyyyMMdd").format(new Date());

		escribir(s, CJSerial.generarStringLicenciaAlter(s, v, hoy));
		assertTrue(CJSerial1.verificarLicencia());
		// Same serial and a far-off date, but another computer's verification code.
		escribir(s, CJSerial.generarStringLicenciaAlter(s, "0123456789ABCDEF0123456789ABCDEF", "20991231"));
		assertFalse(CJSerial1.verificarLicencia());
		// The serial in the file is not the one the license was made for.
		escribir(otro, CJSerial.generarStringLicenciaAlter(s, v, "20991231"));
		assertFalse(CJSerial1.verificarLicencia());
		escribir(s, CJSerial.generarStringLicenciaAlter(s, v, "20200101"));
		assertFalse(CJSerial1.verificarLicencia());
		Files.delete(Paths.get("EducaTek.lic"));
		assertFalse(CJSerial1.verificarLicencia());
	}
}
