/*
 * Runs CCCodificador as a separate process in a temporary folder and checks its output. Each file
 * in originales ending in .mp4, in either case, must become a .l2c in recursos with every byte
 * XORed with 63, and other files are skipped. Without originales only a message is printed.
 */
package garveBex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pruebas.Ventanas;

class CCCodificadorTest
{
	@Test
	void codificaCadaMp4DeOriginales(@TempDir Path carpeta) throws Exception
	{
		Files.createDirectories(carpeta.resolve("originales"));
		// a contains 63, which encodes to 0; b is large and cycles through all 256 byte values.
		byte[] a = {0, 1, 63, (byte) 200}, b = new byte[120000];
		for (int i = 0; i < b.length; i++) b[i] = (byte) i;
		Files.write(carpeta.resolve("originales/a.mp4"), a);
		Files.write(carpeta.resolve("originales/b.MP4"), b);
		Files.write(carpeta.resolve("originales/c.txt"), a);

		String salida = Ventanas.ejecutar(carpeta.toFile(), CCCodificador.class.getName());

		assertTrue(salida.contains("Mensaje: Listo"), salida);
		// Exactly two outputs: the .txt file produced nothing.
		assertEquals(2, new File(carpeta.toFile(), "recursos").list().length);
		byte[] ca = Files.readAllBytes(carpeta.resolve("recursos/a.l2c")), cb = Files.readAllBytes(carpeta.resolve("recursos/b.l2c"));
		for (int i = 0; i < a.length; i++) a[i] ^= 63;
		for (int i = 0; i < b.length; i++) b[i] ^= 63;
		assertArrayEquals(a, ca);
		assertArrayEquals(b, cb);
	}

	@Test
	void sinOriginalesAvisaYNoEscribe(@TempDir Path carpeta) throws Exception
	{
		String salida = Ventanas.ejecutar(carpeta.toFile(), CCCodificador.class.getName());

		assertTrue(salida.contains("Mensaje: La carpeta 'originales' no existe"), salida);
		// No recursos folder may be created when there is nothing to encode.
		assertFalse(new File(carpeta.toFile(), "recursos").exists());
	}
}
