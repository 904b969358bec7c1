/*
 * Builds the grade dialog from a config.cfgcon in which grade 2 has an axis and an experience but
 * no resource. It checks that only grades with resources can be chosen: clicking grade 2 leaves
 * the dialog open, and clicking grade 3 closes it and sets CJPanelPrincipal.Grado.
 */
package solroLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import pruebas.Ventanas;

class CJPanelGradoTest
{
	@Test
	void soloSeEligenLosGradosConRecursos() throws Exception
	{
		// El grado 2 tiene ejes y experiencias, pero ningún recurso
		Files.write(Paths.get("config.cfgcon"), List.of("G 1", "T CN|-|Eje", "E Uno|-|0|-|1", "a Actividad",
				"G 2", "T CN|-|Eje", "E Dos|-|1|-|1", "G 3", "- comentario", "T MA|-|Eje", "E Tres|-|2|-|1", "l libro"));
		CJPanelPrincipal.screenRes = Toolkit.getDefaultToolkit().getScreenSize();
		// The constructor blocks while the modal dialog is open, so it runs on its own thread;
		// that thread ending after the grade 3 click shows the dialog closed.
		Thread hilo = Ventanas.enHilo(CJPanelGrado::new);
		CJPanelGrado dialogo = Ventanas.ventana(CJPanelGrado.class);

		// The first 11 image buttons are grades 1 to 11; only grades 1 and 3 have resources.
		List<CJBotonImagen> botones = Ventanas.componentes(dialogo, CJBotonImagen.class).subList(0, 11);
		for (int i = 0; i < 11; i++) assertEquals(i == 0 || i == 2, botones.get(i).isEnabled(), "grado " + (i + 1));

		CJBotonImagen grado2 = botones.get(1), grado3 = botones.get(2);
		Ventanas.enEDT(() -> grado2.dispatchEvent(new MouseEvent(grado2, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		assertEquals(true, dialogo.isShowing());
		Ventanas.enEDT(() -> grado3.dispatchEvent(new MouseEvent(grado3, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		hilo.join(10000);
		assertFalse(hilo.isAlive());
		assertEquals(3, CJPanelPrincipal.Grado);
	}
}
