package pruebas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Ayudas de las pruebas: esperar ventanas de los diálogos modales, buscar sus componentes, cerrar
 * los mensajes de JOptionPane, y ejecutar un programa en su propio proceso y carpeta.
 */
public class Ventanas
{
	public static void esperar(BooleanSupplier condicion, String que)
	{
		long fin = System.currentTimeMillis() + 30000;
		while (!condicion.getAsBoolean())
		{
			if (System.currentTimeMillis() > fin) throw new AssertionError("No ocurrió: " + que);
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** La ventana visible de ese tipo, cuando aparezca. */
	public static <T extends Window> T ventana(Class<T> tipo)
	{
		List<T> encontrada = new ArrayList<T>();
		esperar(() -> {
			for (Window w : Window.getWindows()) if (tipo.isInstance(w) && w.isShowing()) { encontrada.add(tipo.cast(w)); return true; }
			return false;
		}, "ventana " + tipo.getSimpleName());
		return encontrada.get(0);
	}

	/** Los componentes de ese tipo dentro de c, en orden. */
	public static <T extends Component> List<T> componentes(Container c, Class<T> tipo)
	{
		List<T> lista = new ArrayList<T>();
		for (Component hijo : c.getComponents())
		{
			if (tipo.isInstance(hijo)) lista.add(tipo.cast(hijo));
			if (hijo instanceof Container) lista.addAll(componentes((Container) hijo, tipo));
		}
		return lista;
	}

	public static AbstractButton boton(Container c, String texto)
	{
		for (AbstractButton b : componentes(c, AbstractButton.class)) if (texto.equals(b.getText())) return b;
		throw new AssertionError("Sin botón " + texto);
	}

	/** Pulsa el botón en el hilo de eventos sin esperar, pues puede abrir un diálogo modal. */
	public static void pulsar(AbstractButton b)
	{
		SwingUtilities.invokeLater(b::doClick);
	}

	public static void enEDT(Runnable r)
	{
		try { SwingUtilities.invokeAndWait(r); } catch (Exception e) { throw new AssertionError(e); }
	}

	/** Un constructor modal corre en su propio hilo, como lo haría en main. */
	public static Thread enHilo(Runnable r)
	{
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	public static JOptionPane mensajeVisible()
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !componentes(w, JOptionPane.class).isEmpty()) return componentes(w, JOptionPane.class).get(0);
		return null;
	}

	/** Espera un mensaje de JOptionPane, lo cierra y devuelve su texto. */
	public static String cerrarMensaje()
	{
		esperar(() -> mensajeVisible() != null, "un mensaje");
		JOptionPane op = mensajeVisible();
		enEDT(() -> SwingUtilities.getWindowAncestor(op).dispose());
		return String.valueOf(op.getMessage());
	}

	/** Ejecuta el main de una clase cerrando sus mensajes, que imprime: "Mensaje: texto". */
	public static void main(String[] args) throws Exception
	{
		Thread cerrador = new Thread(() -> {
			while (true) System.out.println("Mensaje: " + cerrarMensaje());
		});
		cerrador.setDaemon(true);
		cerrador.start();
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	/** Corre una clase con main en su propio proceso, en la carpeta dada; devuelve lo que imprimió. */
	public static String ejecutar(File carpeta, String clase, String... args) throws IOException, InterruptedException
	{
		List<String> comando = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"), Ventanas.class.getName(), clase));
		comando.addAll(Arrays.asList(args));
		File salida = new File(carpeta, "salida.txt");
		Process p = new ProcessBuilder(comando).directory(carpeta).redirectErrorStream(true).redirectOutput(salida).start();
		if (!p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS))
		{
			p.destroyForcibly();
			throw new AssertionError(clase + " no terminó: " + Files.readString(salida.toPath(), StandardCharsets.UTF_8));
		}
		String texto = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.UTF_8);
		salida.delete();
		return texto;
	}
}
