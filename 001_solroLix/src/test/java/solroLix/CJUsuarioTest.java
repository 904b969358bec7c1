/*
 * Logs in through the CJUsuario dialog with a user encoded by CUPrincipal.CodificarUsuarios. The
 * test encodes usuarios/profes.txt and copies the resulting codificados/default.bdu into the
 * working directory. The dialog must then reject a wrong password and accept the right one.
 */
package solroLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pruebas.Ventanas;
import zenviRix.CUPrincipal;

class CJUsuarioTest
{
	@Test
	void entraConUnUsuarioDeDefaultBdu() throws Exception
	{
		Files.createDirectories(Paths.get("usuarios"));
		// Each line joins user and password in 14 characters: profesecreto12 is user profe with
		// password secreto12, as they are typed below.
		Files.write(Paths.get("usuarios/profes.txt"), List.of("ana123456789ab", "profesecreto12"));
		Ventanas.enHilo(CUPrincipal::CodificarUsuarios);
		assertEquals("Listo", Ventanas.cerrarMensaje());
		Files.copy(Paths.get("codificados/default.bdu"), Paths.get("default.bdu"), StandardCopyOption.REPLACE_EXISTING);

		CJPanelPrincipal.screenRes = Toolkit.getDefaultToolkit().getScreenSize();
		Thread hilo = Ventanas.enHilo(CJUsuario::new);
		CJUsuario dialogo = Ventanas.ventana(CJUsuario.class);
		JTextField usuario = Ventanas.componentes(dialogo, JTextField.class).get(0);
		JPasswordField clave = Ventanas.componentes(dialogo, JPasswordField.class).get(0);

		// The password is one digit off from the encoded one, so a Mensaje window appears and the
		// dialog stays open.
		Ventanas.enEDT(() -> { usuario.setText("profe"); clave.setText("secreto13"); });
		Ventanas.pulsar(Ventanas.boton(dialogo, "Aceptar"));
		Mensaje mensaje = Ventanas.ventana(Mensaje.class);
		Ventanas.enEDT(mensaje::dispose);
		assertTrue(dialogo.isShowing());

		Ventanas.enEDT(() -> clave.setText("secreto12"));
		Ventanas.pulsar(Ventanas.boton(dialogo, "Aceptar"));
		// The right password closes the dialog and lets its thread end within the ten-second wait.
		hilo.join(10000);
		assertFalse(hilo.isAlive());
	}
}
