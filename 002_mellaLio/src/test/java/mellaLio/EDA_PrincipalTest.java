/*
 * Runs EDA_Principal in its own JVM against ServidorActualizaciones, which is started from its
 * source file on port 25007 and serves a temporary folder. Before the run, the client folder
 * already holds an older a.txt and actualizador.ext under contenido. Afterwards, a.txt must be
 * untouched and actualizador.ext replaced. The missing files, one in a subfolder and one with
 * accented characters in its name, must be copied byte for byte.
 */
package mellaLio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** El actualizador en su propio proceso, contra el sustituto del servidor de actualizaciones. */
class EDA_PrincipalTest
{
	/**
	 * The java launcher of the running JDK, used to start both processes.
	 */
	static String java = new File(System.getProperty("java.home"), "bin/java").getPath();

	@Test
	void descargaLoQueFaltaYSiempreElActualizador(@TempDir Path servidor, @TempDir Path cliente) throws Exception
	{
		byte[] grande = new byte[200000];
		// The fixed seed makes the 200000 bytes the same on every run.
		new Random(7).nextBytes(grande);
		Files.createDirectories(servidor.resolve("sub"));
		Files.write(servidor.resolve("a.txt"), "nuevo".getBytes());
		Files.write(servidor.resolve("sub/b.bin"), grande);
		Files.write(servidor.resolve("actualizador.ext"), "actualizador nuevo".getBytes());
		Files.write(servidor.resolve("lección ñ.txt"), "acentos".getBytes());
		Files.createDirectories(cliente.resolve("contenido"));
		Files.write(cliente.resolve("contenido/a.txt"), "viejo".getBytes());
		Files.write(cliente.resolve("contenido/actualizador.ext"), "actualizador viejo".getBytes());

		// Needs the basedir system property; without it, Paths.get throws.
		Path stub = Paths.get(System.getProperty("basedir"), "..", "stubs", "ServidorActualizaciones.java");
		Process s = new ProcessBuilder(java, stub.toString(), servidor.toString(), "25007").redirectErrorStream(true).start();
		try
		{
			// readLine blocks until the server prints its first line, which it does only after its
			// socket is listening, so the updater never connects too early.
			assertTrue(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().startsWith("Sirviendo"));
			// No port is passed here, so the server has to listen on the port the updater uses by
			// itself.
			Process p = new ProcessBuilder(java, "-Dactualizador.servidores=localhost", "-cp", System.getProperty("java.class.path"),
					EDA_Principal.class.getName()).directory(cliente.toFile()).redirectErrorStream(true)
					.redirectOutput(cliente.resolve("salida.txt").toFile()).start();
			assertTrue(p.waitFor(120, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue(), Files.readString(cliente.resolve("salida.txt")));
		}
		finally
		{
			// The server accepts connections forever, so it is killed here even when an assertion
			// fails.
			s.destroy();
		}
		assertEquals("viejo", Files.readString(cliente.resolve("contenido/a.txt")));
		assertArrayEquals(grande, Files.readAllBytes(cliente.resolve("contenido/sub/b.bin")));
		assertEquals("actualizador nuevo", Files.readString(cliente.resolve("contenido/actualizador.ext")));
		assertEquals("acentos", Files.readString(cliente.resolve("contenido/lección ñ.txt")));
	}
}
