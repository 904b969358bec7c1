/*
 * Runs CUPrincipal in a temporary working directory and checks codificados/default.bdu. Only the
 * 14-character lines of usuarios/grupo.txt are encoded, each into 12 characters. The index list
 * below skips 8 and 9, so those two characters of each line are dropped.
 */
package zenviRix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pruebas.Ventanas;

class CUPrincipalTest
{
	@Test
	void codificaLasLineasDe14Caracteres(@TempDir Path carpeta) throws Exception
	{
		Files.createDirectories(carpeta.resolve("usuarios"));
		List<String> lineas = new ArrayList<String>();
		for (int i = 0; i < 33; i++) lineas.add(String.format("usuario%02dclave", i));
		lineas.add("corta");
		lineas.add("una linea demasiado larga");
		Files.write(carpeta.resolve("usuarios/grupo.txt"), lineas);
		// This 14-character line sits in a file that does not end in .txt, and the record count
		// below shows it is left out.
		Files.write(carpeta.resolve("usuarios/otro.dat"), List.of("abcdefghijklmn"));

		String salida = Ventanas.ejecutar(carpeta.toFile(), CUPrincipal.class.getName());

		assertTrue(salida.contains("Mensaje: Listo"), salida);
		String bdu = Files.readString(carpeta.resolve("codificados/default.bdu"));
		String[] filas = bdu.split("\r\n");
		// The 33 valid lines, at 32 records per row, give a full first row of 384 characters and a
		// second row holding one record.
		assertEquals(2, filas.length);
		assertEquals(32 * 12, filas[0].length());
		assertEquals(12, filas[1].length());
		// "usuario00clave": las letras 5, 10, 7, 11, 1, 3, 0, 13, 4, 12, 2 y 6
		assertEquals("il0asauervuo", filas[0].substring(0, 12));
	}
}
