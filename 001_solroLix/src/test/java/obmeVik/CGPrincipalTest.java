/*
 * Tests the course generator CGPrincipal against one shared window. The window is started once
 * after defecto.edu, the installer template folder and small fixtures under r/ are written into
 * the working directory. Each test loads a .edu file from a temporary folder and drives the grade
 * buttons and the three lists of axes, experiences and resources through pruebas.Ventanas. It then
 * checks the saved text, the status icons or the exported installer tree. Window and directory are
 * shared, so a test that changes a setting restores it.
 */
package obmeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pruebas.Ventanas;

/** El generador con su carpeta de trabajo: defecto.edu y la plantilla del instalador. */
class CGPrincipalTest
{
	static CGPrincipal p;

	@BeforeAll
	static void iniciar() throws Exception
	{
		// defecto.edu is copied from the generator folder under the basedir system property.
		Path generador = Paths.get(System.getProperty("basedir"), "generador");
		Files.copy(generador.resolve("defecto.edu"), Paths.get("defecto.edu"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.createDirectories(Paths.get("recursos/instalador/sw/server"));
		Files.createDirectories(Paths.get("r/act"));
		Files.write(Paths.get("r/act/index.html"), "<h1>Actividad</h1>".getBytes());
		// Each fixture holds its own name as content, so a copied file can be identified by
		// reading it back.
		for (String f : List.of("hoja.pdf", "ruta.pista", "rutina.robix", "tuto.l2c", "video.mp4")) Files.write(Paths.get("r", f), f.getBytes());
		// Both images are 250x200: uno.png red and dos.png the color (10,20,30), which the
		// thumbnail test reads back.
		imagen("r/uno.png", Color.RED);
		imagen("r/dos.png", new Color(10, 20, 30));

		// main runs on its own thread; after the frame shows, a half-second pause lets any
		// start-up dialog appear before asserting none did.
		Ventanas.enHilo(() -> CGPrincipal.main(new String[0]));
		Ventanas.ventana(JFrame.class);
		p = CGPrincipal.principal;
		Thread.sleep(500);
		for (java.awt.Window w : java.awt.Window.getWindows()) assertTrue(!(w instanceof JDialog) || !w.isShowing(), "sin mensajes al iniciar");
	}

	static void imagen(String ruta, Color c) throws Exception
	{
		imagen(ruta, c, 250, 200);
	}

	static void imagen(String ruta, Color c, int ancho, int alto) throws Exception
	{
		BufferedImage bi = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_ARGB);
		Graphics g = bi.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, ancho, alto);
		ImageIO.write(bi, "png", new File(ruta));
	}

	static void escribir(Path archivo, String... lineas) throws Exception
	{
		// Lines are joined and ended with CRLF, the layout the round-trip test expects byte for
		// byte.
		Files.write(archivo, (String.join("\r\n", lineas) + "\r\n").getBytes());
	}

	static void cargar(Path archivo)
	{
		Ventanas.enEDT(() -> p.Cargar(archivo.toString()));
	}

	static void guardar()
	{
		Ventanas.pulsar(Ventanas.boton(p, "Guardar"));
		// Every save shows an "Archivo guardado" message that must be closed before going on.
		assertEquals("Archivo guardado", Ventanas.cerrarMensaje());
	}

	/** Las filas de una de las tres listas: 0 ejes, 1 experiencias, 2 recursos. */
	static List<AbstractButton> filas(int lista)
	{
		// The scroll panes come in order, axes, experiences, resources, and each view is a JPanel
		// of row buttons.
		JPanel panel = (JPanel) Ventanas.componentes(p, JScrollPane.class).get(lista).getViewport().getView();
		return Ventanas.componentes(panel, AbstractButton.class);
	}

	static AbstractButton agregar(int lista)
	{
		return botonDe("Agregar", lista);
	}

	/**
	 * Takes the lista-th button with that text, so botonDe("Editar", 2) is the resource list's
	 * Editar, assuming the button groups follow the list order.
	 */
	static AbstractButton botonDe(String texto, int lista)
	{
		List<AbstractButton> botones = new ArrayList<AbstractButton>();
		for (AbstractButton b : Ventanas.componentes(p, AbstractButton.class)) if (b.getText().equals(texto)) botones.add(b);
		return botones.get(lista);
	}

	static String icono(AbstractButton b)
	{
		// Keeps the text after the last slash: ".../RojoSel.png" gives "RojoSel.png".
		return ((ImageIcon) b.getIcon()).getDescription().replaceAll(".*/", "");
	}

	@Test
	void cargaYGuardaSinCambios(@TempDir Path carpeta) throws Exception
	{
		Path edu = carpeta.resolve("curso.edu");
		List<String> lineas = new ArrayList<String>();
		// All 11 grades are written, with content only in 2 and 5, so empty grades must round-trip
		// too.
		for (int g = 1; g <= 11; g++)
		{
			lineas.add("Grado " + g);
			if (g == 2 || g == 5)
			{
				lineas.addAll(List.of("\tEje CN|-|Ciencias", "\t\tExperiencia 1|-|La planta|-|r/uno.png",
						"\t\t\tRecurso 0|-|Actividad|-|r/act/index.html", "\t\t\tRecurso 5|-|Video|-|r/video.mp4",
						"\t\tExperiencia 2|-|El agua|-|r/dos.png", "\t\t\tRecurso 2|-|Pista|-|r/ruta.pista",
						"\tEje MA|-|Matemáticas", "\t\tExperiencia 3|-|Sumas|-|r/dos.png"));
			}
		}
		escribir(edu, lineas.toArray(new String[0]));
		byte[] original = Files.readAllBytes(edu);

		cargar(edu);
		// The axis list starts empty until "2°" is clicked.
		assertEquals(0, filas(0).size());
		Ventanas.enEDT(() -> Ventanas.boton(p, "2°").doClick());
		assertEquals("CN. Ciencias", filas(0).get(0).getText());
		assertEquals("MA. Matemáticas", filas(0).get(1).getText());
		guardar();
		// Saving an untouched file must reproduce it byte for byte.
		assertArrayEquals(original, Files.readAllBytes(edu));
	}

	@Test
	void agregaUnEjeUnaExperienciaYUnRecurso(@TempDir Path carpeta) throws Exception
	{
		Path edu = carpeta.resolve("nuevo.edu");
		Files.copy(Paths.get("defecto.edu"), edu);
		cargar(edu);
		Ventanas.enEDT(() -> Ventanas.boton(p, "3°").doClick());

		Ventanas.pulsar(agregar(0));
		CGDialogoEje eje = Ventanas.ventana(CGDialogoEje.class);
		Ventanas.enEDT(() -> { eje.campoTextoNombre.setText("Tecnología"); eje.campoTextoLetras.setText("TE"); });
		Ventanas.pulsar(Ventanas.boton(eje, "Aceptar"));
		Ventanas.esperar(() -> filas(0).size() == 1, "el eje");

		Ventanas.pulsar(agregar(1));
		CGDialogoExperiencia exp = Ventanas.ventana(CGDialogoExperiencia.class);
		Ventanas.enEDT(() -> {
			exp.campoTextoNombre.setText("Robots");
			exp.campoTextoNumero.setText("7");
			exp.ArchivoImagen = "r/uno.png";
			// Sets the image directly instead of through a chooser, then Actualizar refreshes the
			// dialog.
			exp.imagen.setImageArch(exp.ArchivoImagen);
			exp.Actualizar();
		});
		Ventanas.pulsar(Ventanas.boton(exp, "Aceptar"));
		Ventanas.esperar(() -> filas(1).size() == 1, "la experiencia");

		Ventanas.pulsar(agregar(2));
		CGDialogoRecurso rec = Ventanas.ventana(CGDialogoRecurso.class);
		// Type index 3 is the routine type, as the row text and the written "Recurso 3" show.
		Ventanas.enEDT(() -> { rec.comboTipo.setSelectedIndex(3); rec.campoTextoTexto.setText("Rutina uno"); rec.campoTextoArchivo.setText("r/rutina.robix"); });
		Ventanas.pulsar(Ventanas.boton(rec, "Aceptar"));
		Ventanas.esperar(() -> filas(2).size() == 1, "el recurso");
		assertEquals("Rutina: Rutina uno", filas(2).get(0).getText());

		guardar();
		String texto = Files.readString(edu);
		// The new axis lands inside Grado 3, before Grado 4, with tabs for depth and "|-|" between
		// fields.
		assertTrue(texto.contains("Grado 3\r\n\tEje TE|-|Tecnología\r\n\t\tExperiencia 7|-|Robots|-|r/uno.png\r\n\t\t\tRecurso 3|-|Rutina uno|-|r/rutina.robix\r\nGrado 4\r\n"), texto);
	}

	@Test
	void loNuevoSeAgregaSinSeleccionHeredada(@TempDir Path carpeta) throws Exception
	{
		Path edu = carpeta.resolve("seleccion.edu");
		escribir(edu, "Grado 1", "\tEje CN|-|Ciencias", "\t\tExperiencia 1|-|La planta|-|r/uno.png", "\t\t\tRecurso 1|-|Hoja|-|r/hoja.pdf");
		cargar(edu);
		// Selects the first axis, experience and resource, so each addition can be checked not to
		// keep that selection.
		Runnable seleccionar = () -> { filas(0).get(0).doClick(); filas(1).get(0).doClick(); filas(2).get(0).doClick(); };
		Ventanas.enEDT(seleccionar);
		Ventanas.pulsar(agregar(1));
		CGDialogoExperiencia exp = Ventanas.ventana(CGDialogoExperiencia.class);
		Ventanas.enEDT(() -> {
			exp.campoTextoNombre.setText("Otra");
			exp.ArchivoImagen = "r/dos.png";
			exp.imagen.setImageArch(exp.ArchivoImagen);
			exp.Actualizar();
		});
		Ventanas.pulsar(Ventanas.boton(exp, "Aceptar"));
		Ventanas.esperar(() -> filas(1).size() == 2, "la experiencia");
		// After an experience is added no resource is selected, so resource Editar stays off.
		assertFalse(botonDe("Editar", 2).isEnabled());

		Ventanas.enEDT(seleccionar);
		Ventanas.pulsar(agregar(0));
		CGDialogoEje eje = Ventanas.ventana(CGDialogoEje.class);
		Ventanas.enEDT(() -> { eje.campoTextoNombre.setText("Arte"); eje.campoTextoLetras.setText("AR"); });
		Ventanas.pulsar(Ventanas.boton(eje, "Aceptar"));
		Ventanas.esperar(() -> filas(0).size() == 2, "el eje");
		assertFalse(botonDe("Editar", 1).isEnabled());
		assertFalse(botonDe("Editar", 2).isEnabled());

		// A CGImagen built from a 250x200 image must keep width 250.
		CGImagen imagen = new CGImagen(ImageIO.read(new File("r/uno.png")), 0, 0);
		assertEquals(250, imagen.getWidth());
	}

	@Test
	void unArchivoQueNoSeCargaYUnaImagenIlegibleNoDejanLaVistaRota(@TempDir Path carpeta) throws Exception
	{
		// A .png holding text cannot be decoded, yet its experience must still be listed.
		Files.write(Paths.get("r/texto.png"), "no es una imagen".getBytes());
		Path edu = carpeta.resolve("ilegible.edu");
		escribir(edu, "Grado 1", "\tEje CN|-|Ciencias", "\t\tExperiencia 1|-|Texto|-|r/texto.png");
		cargar(edu);
		Ventanas.enEDT(() -> filas(0).get(0).doClick());
		assertEquals(1, filas(1).size());

		// Uses invokeLater so the test thread can close the modal error that a missing file makes
		// Cargar show.
		SwingUtilities.invokeLater(() -> p.Cargar(carpeta.resolve("falta.edu").toString()));
		assertEquals("Error: No se ha cargado el archivo", Ventanas.cerrarMensaje());
		// Actualizar vacía la lista antes de desactivar los botones: se esperan ambas cosas
		Ventanas.esperar(() -> filas(0).isEmpty() && !botonDe("Editar", 0).isEnabled(), "la vista vacía");
	}

	@Test
	void losIconosMarcanEnRojoLoQueFalta(@TempDir Path carpeta) throws Exception
	{
		Path edu = carpeta.resolve("iconos.edu");
		escribir(edu, "Grado 1", "\tEje CN|-|Completo", "\t\tExperiencia 1|-|Bien|-|r/uno.png", "\t\t\tRecurso 1|-|Hoja|-|r/hoja.pdf",
				"Grado 2", "\tEje CN|-|Sin imagen", "\t\tExperiencia 1|-|Mal|-|r/no.png",
				"Grado 3", "\tEje CN|-|Sin recurso", "\t\tExperiencia 1|-|Bien|-|r/uno.png", "\t\t\tRecurso 1|-|Hoja|-|r/no.pdf",
				"Grado 4", "\tEje CN|-|Vacío");
		cargar(edu);
		// Grade 1 is complete, grades 2 and 3 each miss a file, and grades 4 and 5 have no
		// experiences; the Sel variants mark the selected grade.
		assertEquals("VerdeSel.png", icono(Ventanas.boton(p, "1°")));
		assertEquals("Rojo.png", icono(Ventanas.boton(p, "2°")));
		assertEquals("Rojo.png", icono(Ventanas.boton(p, "3°")));
		assertEquals("Gris.png", icono(Ventanas.boton(p, "4°")));
		assertEquals("Gris.png", icono(Ventanas.boton(p, "5°")));

		Ventanas.enEDT(() -> { Ventanas.boton(p, "3°").doClick(); filas(0).get(0).doClick(); filas(1).get(0).doClick(); });
		// A missing resource in grade 3 also turns its experience and axis red.
		assertEquals("RojoSel.png", icono(filas(0).get(0)));
		assertEquals("RojoSel.png", icono(filas(1).get(0)));
		assertEquals("Rojo.png", icono(filas(2).get(0)));

		// La vista de miniaturas muestra la imagen de cada experiencia
		Ventanas.enEDT(() -> { Ventanas.boton(p, "1°").doClick(); filas(0).get(0).doClick(); Ventanas.boton(p, "").doClick(); });
		// The empty-text button switches to thumbnails; the 20-pixel icon's middle pixel at (10,8)
		// must be uno.png's red, and a second click brings back the status icons.
		assertEquals(20, filas(1).get(0).getIcon().getIconWidth());
		BufferedImage miniatura = new BufferedImage(20, 16, BufferedImage.TYPE_INT_ARGB);
		filas(1).get(0).getIcon().paintIcon(null, miniatura.getGraphics(), 0, 0);
		assertEquals(0xFFFF0000, miniatura.getRGB(10, 8));
		Ventanas.enEDT(() -> Ventanas.boton(p, "").doClick());
		assertEquals("Verde.png", icono(filas(1).get(0)));
	}

	/** Exporta a la carpeta; cierra el aviso de un escritorio que no puede abrir log.txt. */
	static Path exportar(Path carpeta, boolean libros, String... lineas) throws Exception
	{
		// Checkbox 0 turns book copying on or off.
		Ventanas.enEDT(() -> Ventanas.componentes(p, JCheckBox.class).get(0).setSelected(libros));
		Path edu = carpeta.resolve("exportar.edu");
		escribir(edu, lineas);
		cargar(edu);
		AtomicBoolean hecho = new AtomicBoolean();
		AbstractButton b = Ventanas.boton(p, "Exportar");
		// The click runs via invokeLater because the file chooser blocks; hecho turns true when
		// doClick returns.
		SwingUtilities.invokeLater(() -> { b.doClick(); hecho.set(true); });
		Ventanas.esperar(() -> !Ventanas.componentes(Ventanas.ventana(JDialog.class), JFileChooser.class).isEmpty(), "el selector");
		JFileChooser fc = Ventanas.componentes(Ventanas.ventana(JDialog.class), JFileChooser.class).get(0);
		Ventanas.enEDT(() -> { fc.setSelectedFile(carpeta.toFile()); fc.approveSelection(); });
		// If a message appears instead of the export finishing, it is closed and the wait goes on.
		Ventanas.esperar(() -> hecho.get() || Ventanas.mensajeVisible() != null, "el fin de la exportación");
		if (!hecho.get()) Ventanas.cerrarMensaje();
		Ventanas.esperar(hecho::get, "el fin de la exportación");
		return carpeta.resolve("Instalador Educatek");
	}

	@Test
	void exportaElPaqueteDelInstalador(@TempDir Path carpeta) throws Exception
	{
		Files.createDirectories(Paths.get("recursos/root/recursos/libros"));
		// Book sources exist only for CN grade 2, experiences 5 and 6.
		Files.write(Paths.get("recursos/root/recursos/libros/Experiencia_CN25.pdf"), "libro 5".getBytes());
		Files.write(Paths.get("recursos/root/recursos/libros/Experiencia_CN26.pdf"), "libro 6".getBytes());
		Path inst = exportar(carpeta, true, "Grado 1", "Grado 2", "\tEje CN|-|Ciencias", "\t\tExperiencia 5|-|La planta|-|r/uno.png",
				"\t\t\tRecurso 0|-|Actividad|-|r/act/index.html", "\t\t\tRecurso 1|-|Hoja|-|r/hoja.pdf",
				"\t\t\tRecurso 2|-|Pista|-|r/ruta.pista", "\t\t\tRecurso 3|-|Rutina|-|r/rutina.robix",
				"\t\t\tRecurso 4|-|Tutorial|-|r/tuto.l2c", "\t\t\tRecurso 5|-|Video|-|r/video.mp4",
				"\t\tExperiencia 6|-|El agua|-|r/dos.png");

		// An empty log means every file was found and copied.
		assertEquals(0, new File("log.txt").length());
		// The config lists "G n" per grade, "T" per axis, "E name|-|position|-|number" per
		// experience, a letter line per resource and an "l" line per experience when books are on.
		assertEquals(List.of("G 1", "G 2", "T CN|-|Ciencias", "E La planta|-|0|-|5", "a Actividad", "f hoja.pdf|-|Hoja",
				"p ruta.pista|-|Pista", "r rutina.robix|-|Rutina", "t Tutorial", "v Video", "l libro", "E El agua|-|1|-|6", "l libro", "G 3", "G 4", "G 5", "G 6",
				"G 7", "G 8", "G 9", "G 10", "G 11"), Files.readAllLines(inst.resolve("config/config.cfgcon")));
		byte[] mini = Files.readAllBytes(inst.resolve("config/mini.imgmini"));
		// Two thumbnails of 200000 bytes, four per pixel with alpha first: the first ends with red
		// (255,255,0,0) and the second begins with (255,10,20,30).
		assertEquals(400000, mini.length);
		assertArrayEquals(new byte[] {(byte) 255, (byte) 255, 0, 0}, java.util.Arrays.copyOfRange(mini, 199996, 200000));
		assertArrayEquals(new byte[] {(byte) 255, 10, 20, 30}, java.util.Arrays.copyOfRange(mini, 200000, 200004));
		Path root = inst.resolve("sw/server/root");
		// Activities go to folders under sw/server/root, files to root/recursos, and tutorial and
		// video to videos, renamed with axis, grade and two-digit numbers.
		assertEquals("<h1>Actividad</h1>", Files.readString(root.resolve("CN2-05-01/index.html")));
		for (String f : List.of("hoja.pdf", "ruta.pista", "rutina.robix")) assertEquals(f, Files.readString(root.resolve("recursos/" + f)));
		assertEquals("tuto.l2c", Files.readString(inst.resolve("videos/CN2-05-05.l2c")));
		assertEquals("video.mp4", Files.readString(inst.resolve("videos/CN2-05-06.mp4")));
		assertEquals("libro 6", Files.readString(root.resolve("recursos/libros/Experiencia_CN26.pdf")));
	}

	@Test
	void exportarSoloConfigSinContenidoCierraElDialogo(@TempDir Path carpeta) throws Exception
	{
		// Checkbox 1 limits export to the config; the finally block clears it so later exports are
		// full.
		JCheckBox soloConfig = Ventanas.componentes(p, JCheckBox.class).get(1);
		Ventanas.enEDT(() -> soloConfig.setSelected(true));
		try
		{
			// Tan rápida, la exportación terminaba antes de mostrarse el diálogo, que no se cerraba
			for (int i = 0; i < 5; i++) assertTrue(Files.exists(exportar(carpeta, false, "Grado 1").resolve("config/config.cfgcon")));
		}
		finally
		{
			Ventanas.enEDT(() -> soloConfig.setSelected(false));
		}
	}

	@Test
	void unRecursoQueFaltaQuedaEnElLog(@TempDir Path carpeta) throws Exception
	{
		// A 10x10 image, below 250x200.
		imagen("r/chica.png", Color.GREEN, 10, 10);
		Path inst = exportar(carpeta, false, "Grado 1", "\tEje CN|-|Ciencias", "\t\tExperiencia 1|-|La planta|-|r/uno.png",
				"\t\t\tRecurso 5|-|Video|-|r/falta.mp4", "\t\tExperiencia 2|-|Chica|-|r/chica.png");
		String log = Files.readString(Paths.get("log.txt"));
		assertTrue(log.contains("No se ha copiado el archivo: r/falta.mp4"));
		// Una imagen menor de 250x200 queda en el log como una que falta
		assertTrue(log.contains("Hubo un problema con el archivo: r/chica.png"), log);
		// The experience with the small image still gets its config line despite the logged
		// problem.
		assertTrue(Files.readAllLines(inst.resolve("config/config.cfgcon")).contains("E Chica|-|1|-|2"));
	}
}
