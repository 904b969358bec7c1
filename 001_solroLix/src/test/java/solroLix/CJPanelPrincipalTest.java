/*
 * Builds the main panel for grade 3 in a maximized frame, from a written config, a miniature file
 * and two video files, and runs HiloCargar to the end. The tests then drive the panel by sending
 * mouse releases to its components. All tests share the one panel p and its statics, so
 * alContenido returns to the axes view before each test. They check the axis buttons, the
 * experience lists and their miniatures, the resources with previous/next moves across axes, video
 * playback and its controls, and that the XOR-coded tutorial is decoded to a file before it plays.
 */
package solroLix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pruebas.Ventanas;

/** El panel principal y HiloCargar, como los arma main después de la licencia, en el grado 3. */
class CJPanelPrincipalTest
{
	static byte[] video;
	static CJPanelPrincipal p;

	@BeforeAll
	static void cargar() throws Exception
	{
		// Grade 3 has two axes: CN with La planta (a video and a tutorial) and El agua (an
		// activity), and MA with Sumas (a file); grade 1's entries must not appear. The middle
		// field of each E line selects the miniature, as the colour checks show: Sumas has 3 and
		// its image has red 180 = 60*3.
		Files.write(Paths.get("config.cfgcon"), List.of(
				"G 1", "T AA|-|Primer grado", "E Otra|-|0|-|1", "v Otro video",
				"G 3", "T CN|-|Ciencias", "E La planta|-|1|-|1", "v Video de la planta", "t Tutorial de la planta",
				"E El agua|-|2|-|2", "a Actividad del agua",
				"T MA|-|Matemáticas", "E Sumas|-|3|-|5", "f hoja.txt|-|Hoja de sumas"));
		// Miniatura i: A=255, R=60*i, G=0, B=0
		try (FileOutputStream f = new FileOutputStream("mini.imgmini"))
		{
			// Four miniatures of 200000 bytes, at 4 bytes per pixel, so 50000 pixels each; index i
			// has red 60*i, which is 0x3C for 1 and 0xB4 for 3.
			for (int i = 0; i < 4; i++)
			{
				byte[] b = new byte[200000];
				for (int q = 0; q < b.length; q += 4) { b[q] = (byte) 255; b[q + 1] = (byte) (60 * i); }
				f.write(b);
			}
		}
		video = CJPanelPrincipalTest.class.getResourceAsStream("/prueba.mp4").readAllBytes();
		byte[] l2c = video.clone();
		// The tutorial copy is XORed with 0x3F; the same XOR applied again restores it, which the
		// tutorial test checks byte for byte.
		for (int i = 0; i < l2c.length; i++) l2c[i] ^= 0x3F;
		Files.createDirectories(Paths.get("videos"));
		Files.write(Paths.get("videos/CN3-01-01.mp4"), video);
		Files.write(Paths.get("videos/CN3-01-02.l2c"), l2c);

		CJPanelPrincipal.screenRes = Toolkit.getDefaultToolkit().getScreenSize();
		CJPanelPrincipal.Grado = 3;
		Ventanas.enEDT(() -> {
			// Built on the EDT and kept both in p and in the static principal.
			p = CJPanelPrincipal.principal = new CJPanelPrincipal();
			JFrame frame = new JFrame("EducaTek");
			frame.add(p);
			frame.pack();
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			frame.setVisible(true);
		});
		HiloCargar hilo = new HiloCargar();
		hilo.start();
		// Joined so that all loading is done before any test runs.
		hilo.join();
	}

	/** Suelta el ratón sobre el componente, como al hacer clic. */
	static void soltar(Component c)
	{
		Ventanas.enEDT(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	/** El hijo del panel de ese tipo en la posición de diseño x,y, o null. */
	static <T extends Component> T en(Class<T> tipo, int x, int y)
	{
		// Only direct children of p count, matched against the design x,y passed through
		// CJPanelPrincipal.w and h; the neighbour buttons at 50,980 and 1765,980 are looked up
		// this way and give null when missing.
		for (T c : Ventanas.componentes(p, tipo)) if (c.getParent() == p && c.getX() == CJPanelPrincipal.w(x) && c.getY() == CJPanelPrincipal.h(y)) return c;
		return null;
	}

	static List<CJRecurso> recursos()
	{
		return Ventanas.componentes(p, CJRecurso.class);
	}

	@BeforeEach
	void alContenido()
	{
		// The button at design 1400,0 returns to the axes view, as the end of
		// unaExperienciaMuestraSusRecursosYSusVecinas shows: no resources and EjeTematicoActual
		// -1.
		CJBotonImagen contenido = en(CJBotonImagen.class, 1400, 0);
		if (contenido != null) soltar(contenido);
	}

	@Test
	void losEjesDelGradoSonBotones()
	{
		assertEquals("Ciencias", CJPanelPrincipal.botonesEjeTematico[0].getTexto());
		assertEquals("Matemáticas", CJPanelPrincipal.botonesEjeTematico[1].getTexto());
		assertTrue(CJPanelPrincipal.botonesEjeTematico[1].isVisible());
		assertFalse(CJPanelPrincipal.botonesEjeTematico[2].isVisible());
		// CN has two experiences and MA has one.
		assertEquals(2, CJContenido.get_EjeTematico_numExp(0));
		assertEquals(1, CJContenido.get_EjeTematico_numExp(1));
	}

	@Test
	void unEjeMuestraSusExperienciasConMiniatura()
	{
		soltar(CJPanelPrincipal.botonesEjeTematico[1]);
		List<EjeTematico> ejes = Ventanas.componentes(p, EjeTematico.class);
		assertEquals(1, ejes.size());
		List<CJExperiencia> experiencias = Ventanas.componentes(ejes.get(0), CJExperiencia.class);
		assertEquals(1, experiencias.size());
		assertEquals("MA 3-05", experiencias.get(0).codigo);
		// Pixel 125,100 of the MA miniature has red 180, miniature 3; the first CN experience
		// below shows miniature 1, red 60.
		assertEquals(0xFFB40000, experiencias.get(0).imagen.getRGB(125, 100));

		soltar(CJPanelPrincipal.botonesEjeTematico[0]);
		ejes = Ventanas.componentes(p, EjeTematico.class);
		assertEquals(1, ejes.size());
		assertEquals(2, Ventanas.componentes(ejes.get(0), CJExperiencia.class).size());
		assertEquals(0xFF3C0000, Ventanas.componentes(ejes.get(0), CJExperiencia.class).get(0).imagen.getRGB(0, 0));
	}

	@Test
	void unaExperienciaMuestraSusRecursosYSusVecinas()
	{
		soltar(CJPanelPrincipal.botonesEjeTematico[0]);
		// Index 1 is El agua, whose only resource is the activity coded CN3-02-01.
		soltar(Ventanas.componentes(p, CJExperiencia.class).get(1));
		assertTrue(Ventanas.componentes(p, EjeTematico.class).isEmpty());
		assertEquals(1, recursos().size());
		assertTrue(recursos().get(0) instanceof FCJRecursoActividad);
		assertEquals("CN3-02-01", recursos().get(0).codigo);
		assertNotNull(en(CJBotonImagen.class, 50, 980));
		assertNotNull(en(CJBotonImagen.class, 1765, 980));

		// La siguiente está en el otro eje; la anterior es la primera, sin anterior
		soltar(en(CJBotonImagen.class, 1765, 980));
		assertTrue(recursos().get(0) instanceof FCJRecursoArchivo);
		assertEquals("hoja.txt", recursos().get(0).archivo);
		assertTrue(recursos().get(0).nombre.startsWith("Hoja de sumas - C"));
		assertNull(en(CJBotonImagen.class, 1765, 980));
		// Two steps back: first to El agua, then to La planta with its video and tutorial; La
		// planta is the first experience, so no previous button remains.
		soltar(en(CJBotonImagen.class, 50, 980));
		soltar(en(CJBotonImagen.class, 50, 980));
		assertEquals(2, recursos().size());
		assertNull(en(CJBotonImagen.class, 50, 980));

		soltar(en(CJBotonImagen.class, 1400, 0));
		assertTrue(recursos().isEmpty());
		assertSame(p, CJPanelPrincipal.botonesEjeTematico[0].getParent());
		assertEquals(-1, p.EjeTematicoActual);
	}

	void reproduce(int recurso)
	{
		soltar(CJPanelPrincipal.botonesEjeTematico[0]);
		soltar(Ventanas.componentes(p, CJExperiencia.class).get(0));
		// Resource 0 of La planta is the .mp4 video and resource 1 is the .l2c tutorial.
		soltar(recursos().get(recurso));
		assertSame(p, CJPanelPrincipal.panelVideo.getParent());
		// Polled for up to 30 seconds until the player reports that it is playing.
		Ventanas.esperar(() -> CJPanelPrincipal.panelVideo.getMediaPlayer().isPlaying(), "la reproducción");
	}

	@Test
	void unVideoSeReproduceEnElPanel()
	{
		reproduce(0);
		assertTrue(CJPanelPrincipal.panelVideo.getMediaPlayer().mrl().endsWith("CN3-01-01.mp4"));
	}

	static void pulsarEn(Component c, int id, int x)
	{
		Ventanas.enEDT(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void losControlesDelVideo()
	{
		reproduce(0);
		CJPanelVideo v = CJPanelPrincipal.panelVideo;
		CJBotonImagen reproducir = null, pantalla = null;
		for (CJBotonImagen b : Ventanas.componentes(p, CJBotonImagen.class))
		{
			// The two control buttons sit just below the video panel; the one at its left edge is
			// play/pause, and the other toggles full screen.
			if (b.getY() != v.getY() + v.getHeight()) continue;
			if (b.getX() == v.getX()) reproducir = b; else pantalla = b;
		}
		soltar(reproducir);
		assertTrue(v.isPausado());
		soltar(reproducir);
		Ventanas.esperar(() -> v.getMediaPlayer().isPlaying(), "la reproducción de nuevo");
		// Tras detenerse, como al terminar, un clic vuelve a reproducir
		Ventanas.enEDT(v::Detener);
		soltar(reproducir);
		Ventanas.esperar(() -> v.getMediaPlayer().isPlaying(), "la reproducción tras detenerse");
		assertFalse(v.isPausado());

		java.awt.Rectangle antes = v.getBounds();
		soltar(pantalla);
		// Full screen stretches the video to the panel's width; a second click restores the exact
		// earlier bounds.
		assertEquals(p.getWidth(), v.getWidth());
		soltar(pantalla);
		assertEquals(antes, v.getBounds());

		BarraVolumen volumen = Ventanas.componentes(p, BarraVolumen.class).get(0);
		pulsarEn(volumen, MouseEvent.MOUSE_PRESSED, 0);
		// A press at x = 0 sets the volume to 0.
		assertEquals(0, volumen.getVolumen());

		BarraPosicion posicion = Ventanas.componentes(p, BarraPosicion.class).get(0);
		// Pressing mid-bar pauses playback while seeking and puts the position near 0.5, within
		// 0.05; releasing resumes it.
		pulsarEn(posicion, MouseEvent.MOUSE_PRESSED, posicion.getWidth() / 2);
		assertTrue(v.isPausado());
		assertEquals(0.5f, posicion.getPosicion(), 0.05f);
		pulsarEn(posicion, MouseEvent.MOUSE_RELEASED, posicion.getWidth() / 2);
		assertFalse(v.isPausado());
	}

	@Test
	void unTutorialSeDecodificaAntesDeReproducirse() throws Exception
	{
		reproduce(1);
		// The first value in archivosCreados is the path of the decoded copy; its bytes must equal
		// the original video, and the player must have that file open.
		String decodificado = CJRecurso.archivosCreados.values().iterator().next();
		assertArrayEquals(video, Files.readAllBytes(Paths.get(decodificado)));
		assertTrue(CJPanelPrincipal.panelVideo.getMediaPlayer().mrl().endsWith(Paths.get(decodificado).getFileName().toString()));
	}
}
