/*
 * Runs CAPrincipal in a separate JVM with a temporary folder as its argument and checks the
 * httpd.conf it writes there. No {path}, {port}, {rootdir} or {logs} placeholder may remain, and
 * the paths must point under that folder. The port must be 8090, and the error log must sit under
 * ProgramData.
 */
package telriTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CAPrincipalTest
{
	@Test
	void escribeLaConfiguracionDelServidorWeb(@TempDir Path carpeta) throws Exception
	{
		// Only the folder is created here; the file inside it has to come from CAPrincipal.
		Files.createDirectories(carpeta.resolve("apache2/conf"));
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CAPrincipal.class.getName(), carpeta.toString()).redirectErrorStream(true).redirectOutput(carpeta.resolve("salida.txt").toFile());
		// ProgramData points into the temporary folder, which is why the ErrorLog path asserted
		// below ends under datos.
		pb.environment().put("ProgramData", carpeta.resolve("datos").toString());
		Process p = pb.start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));

		String conf = Files.readString(carpeta.resolve("apache2/conf/httpd.conf"));
		assertFalse(conf.matches("(?s).*\\{(path|port|rootdir|logs)\\}.*"), conf);
		// Lines must end in CRLF. Each assertion passes the whole file as its message, so a
		// failure shows what was written.
		assertTrue(conf.contains("ServerRoot \"" + carpeta + "/apache2\"\r\n"), conf);
		assertTrue(conf.contains("Listen 8090\r\n"), conf);
		assertTrue(conf.contains("LoadModule mime_module modules/mod_mime.so\r\n") && conf.contains("TypesConfig /etc/mime.types\r\n"), conf);
		assertTrue(conf.contains("DocumentRoot \"" + carpeta + "/root\"\r\n"), conf);
		assertTrue(conf.contains("ErrorLog \"" + carpeta + "/datos/estudiolumen/educatek 2/logs/error.log\""), conf);
		assertEquals(0, p.exitValue());
	}
}
