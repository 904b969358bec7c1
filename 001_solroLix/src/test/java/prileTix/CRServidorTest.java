/*
 * Runs the resource server inside this JVM through its main, serving a videos folder that is built
 * once. It then checks the server from several sides: CRCliente run as its own process in a temp
 * folder, raw sockets that speak the line protocol directly, a fake server on another port that
 * sends its replies in pieces, and the client's config and connection errors shown as JOptionPane
 * messages. All tests share the server and CRConexion.panel, so rows pile up and ultimaFila reads
 * the newest one.
 */
package prileTix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pruebas.Ventanas;

/** El servidor de recursos arrancado por su main, y CRCliente en su propio proceso y carpeta. */
class CRServidorTest
{
	/**
	 * uno is 300000 bytes, filled in abrir; dos lives in a subfolder, so a nested path gets copied
	 * too.
	 */
	static byte[] uno = new byte[300000], dos = "dos".getBytes();

	@BeforeAll
	static void abrir() throws Exception
	{
		// Seed 1 gives the same content on every run.
		new Random(1).nextBytes(uno);
		Path videos = Paths.get("videos");
		// Removes any videos tree left by an earlier run; reverse order reaches files before their
		// folders, since a folder must be empty to be deleted.
		if (Files.exists(videos)) try (var s = Files.walk(videos)) { s.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
		Files.createDirectories(videos.resolve("sub"));
		Files.write(videos.resolve("uno.bin"), uno);
		Files.write(videos.resolve("sub/dos.bin"), dos);
		// Starts the server in this JVM; the tests below reach it on port 9876.
		CRServidor.main(new String[0]);
	}

	static String copiar(Path cliente) throws Exception
	{
		// The client process runs with the temp folder as its working folder, so it reads this
		// config there and its copies land under cliente/videos.
		Files.write(cliente.resolve("config_recursos.txt"), List.of("IP:127.0.0.1", "PUERTO:9876"));
		return Ventanas.ejecutar(cliente.toFile(), CRCliente.class.getName());
	}

	static CRConexion ultimaFila()
	{
		return (CRConexion) CRConexion.panel.getComponent(CRConexion.panel.getComponentCount() - 1);
	}

	@Test
	void copiaLosVideosDelServidor(@TempDir Path cliente) throws Exception
	{
		String salida = copiar(cliente);
		assertTrue(salida.contains("Mensaje: Proceso completado"), salida);
		assertArrayEquals(uno, Files.readAllBytes(cliente.resolve("videos/uno.bin")));
		assertArrayEquals(dos, Files.readAllBytes(cliente.resolve("videos/sub/dos.bin")));
		// Polled for up to 30 seconds by esperar instead of read once.
		Ventanas.esperar(() -> ultimaFila().getEstado() == CRConexion.TERMINADO, "el estado terminado");
		assertEquals(100, ultimaFila().getPorcentaje());
	}

	@Test
	void noReenviaUnArchivoDelMismoTamano(@TempDir Path cliente) throws Exception
	{
		Files.createDirectories(cliente.resolve("videos"));
		// A zero-filled file of the same length; if it were resent it would hold uno's random
		// bytes, so the zeros that remain show that an equal size means the file is skipped.
		Files.write(cliente.resolve("videos/uno.bin"), new byte[uno.length]);
		copiar(cliente);
		assertArrayEquals(new byte[uno.length], Files.readAllBytes(cliente.resolve("videos/uno.bin")));
		assertArrayEquals(dos, Files.readAllBytes(cliente.resolve("videos/sub/dos.bin")));
	}

	@Test
	void laInformacionDeCadaArchivoLlevaSuCrc32() throws Exception
	{
		try (Socket s = new Socket("127.0.0.1", 9876))
		{
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			// Sends the name and request lines, then skips the 13-byte first reply.
			s.getOutputStream().write("N:prueba\nI:0\n".getBytes());
			in.readFully(new byte[13]);
			byte[] info = new byte[1000];
			int n = in.read(info);
			// The info reply is a type byte, an 8-byte size and an 8-byte CRC32, so the name
			// starts at 1 + 8 + 8 = 17 and runs to the end of what was read.
			String nombre = new String(info, 17, n - 17);
			// The name is relative to the working folder where abrir built videos, so the file can
			// be read here to compute the expected CRC.
			byte[] archivo = Files.readAllBytes(Paths.get(nombre));
			ByteBuffer b = ByteBuffer.wrap(info);
			CRC32 crc = new CRC32();
			crc.update(archivo);
			assertEquals(2, b.get());
			assertEquals(archivo.length, b.getLong());
			assertEquals(crc.getValue(), b.getLong());
			s.getOutputStream().write("C:\n".getBytes());
		}
	}

	@Test
	void unaFilaSinNombreSePintaYDetenerlaCierraLaConexion() throws Exception
	{
		// Counted first, because earlier tests left rows, so the new row shows up as a higher
		// count.
		int filas = CRConexion.panel.getComponentCount();
		try (Socket s = new Socket("127.0.0.1", 9876))
		{
			s.setSoTimeout(5000);
			Ventanas.esperar(() -> CRConexion.panel.getComponentCount() > filas, "la fila del cliente");
			CRConexion fila = ultimaFila();
			// A row that never got a name must still paint without error; this is done on the EDT
			// into a 600-pixel-wide offscreen image.
			Ventanas.enEDT(() -> fila.paint(new BufferedImage(600, CRConexion.tamComponente, BufferedImage.TYPE_INT_RGB).getGraphics()));
			fila.Detener();
			// -1 means end of stream: Detener closed the server side.
			assertEquals(-1, s.getInputStream().read());
		}
	}

	@Test
	void unaRespuestaEnTrozosSeLeeEntera(@TempDir Path cliente) throws Exception
	{
		try (ServerSocket servidor = new ServerSocket(9877))
		{
			Thread hilo = Ventanas.enHilo(() -> {
				try (Socket s = servidor.accept())
				{
					DataInputStream in = new DataInputStream(s.getInputStream());
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					in.readLine();
					// 13 bytes: type 1, long 3, int 1, cut after 5 bytes, in the middle of the
					// long.
					enTrozos(out, ByteBuffer.allocate(13).put((byte) 1).putLong(3).putInt(1).array(), 5);
					in.readLine();
					// 29 bytes: type 2, size 3, CRC 0 and the 12-byte name, cut after 9 bytes,
					// inside the size; the 3 bytes "abc" that follow match that size.
					enTrozos(out, ByteBuffer.allocate(29).put((byte) 2).putLong(3).putLong(0).put("videos/x.bin".getBytes()).array(), 9);
					in.readLine();
					out.write("abc".getBytes());
					in.readLine();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			});
			Files.write(cliente.resolve("config_recursos.txt"), List.of("IP:127.0.0.1", "PUERTO:9877"));
			String salida = Ventanas.ejecutar(cliente.toFile(), CRCliente.class.getName());
			hilo.join(10000);
			assertTrue(salida.contains("Mensaje: Proceso completado"), salida);
			assertEquals("abc", Files.readString(cliente.resolve("videos/x.bin")));
		}
	}

	static void enTrozos(DataOutputStream out, byte[] b, int corte) throws Exception
	{
		out.write(b, 0, corte);
		out.flush();
		// The pause lets the first piece arrive alone, so the client gets a short read.
		Thread.sleep(300);
		out.write(b, corte, b.length - corte);
	}

	@Test
	void trasUnaConexionFallidaSePuedeVolverAIntentar() throws Exception
	{
		// Sets the client's statics directly; no test here opens port 9878, so Abrir fails.
		CRCliente.IP = "127.0.0.1";
		CRCliente.puerto = 9878;
		// Two rounds: the second checks that a retry after a failure still shows the message and
		// returns false.
		for (int i = 0; i < 2; i++)
		{
			AtomicBoolean abierto = new AtomicBoolean(true);
			// Abrir shows a modal message, so it runs on a daemon thread while this thread closes
			// the message.
			Thread hilo = Ventanas.enHilo(() -> abierto.set(Cliente.Abrir()));
			assertEquals("No se pudo establecer la conexi\u00f3n", Ventanas.cerrarMensaje());
			hilo.join(10000);
			assertFalse(abierto.get());
		}
	}

	static String cargarConfig(String... lineas) throws Exception
	{
		// Written in the working folder under the same file name that copiar writes for the client
		// process.
		Files.write(Paths.get("config_recursos.txt"), List.of(lineas));
		AtomicBoolean valida = new AtomicBoolean(true);
		Thread hilo = Ventanas.enHilo(() -> valida.set(CRCliente.CargarConfig()));
		String mensaje = Ventanas.cerrarMensaje();
		hilo.join(10000);
		assertFalse(valida.get());
		return mensaje;
	}

	@Test
	void laConfiguracionPideIPYUnPuertoDe1a50000() throws Exception
	{
		assertEquals("La direcci\u00f3n IP no es v\u00e1lida", cargarConfig("PUERTO:9876"));
		// The first case has no IP line; in the second the IP is valid and 50001 is one past the
		// upper bound 50000.
		assertEquals("El puerto no es v\u00e1lido", cargarConfig("IP:127.0.0.1", "PUERTO:50001"));
	}
}
