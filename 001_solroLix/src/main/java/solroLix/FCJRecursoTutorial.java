/*
 * Resource tile for tutorials: it paints with imgTutorial, and on Abrir it turns codigo.l2c in
 * carpetaRecursos into a temporary file and passes that path to the video player. Decoded paths
 * are cached in archivosCreados keyed by source path, so opening the same tutorial again reuses
 * the earlier temp file.
 */
package solroLix;

import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

final class FCJRecursoTutorial extends CJRecurso
{
	/**
	 * XORs each byte with 0x3F, in 50000-byte chunks, into a new temp file. On an IOException it
	 * returns "" and caches nothing, so the next call tries again.
	 */
	private String Decodificar(String archivoFuente)
	{
		if (archivosCreados == null)
		{
			archivosCreados = new HashMap<String, String>();
		}
		String nombre = archivosCreados.get(archivoFuente);
		if (nombre != null)
		{
			return nombre;
		}
		
		FileInputStream		inputStream;
		FileOutputStream	outputStream;
		try
		{
			File fo = File.createTempFile("tmp", ".tmp");
			outputStream = new FileOutputStream(fo.getAbsolutePath());
			
			byte[] Buffer = new byte[50000];
			int leidos;
			inputStream = new FileInputStream(archivoFuente);
			leidos = inputStream.read(Buffer);
			while (leidos > 0)
			{				
				for (int i = 0; i < leidos; i++)
				{
					Buffer[i] = (byte) (Buffer[i] ^ 0x3F);
				}
				
				outputStream.write(Buffer, 0, leidos);
				leidos = inputStream.read(Buffer);
			}
			
			inputStream.close();
			outputStream.close();

			System.out.println("Creado: " + fo.getAbsolutePath());
			
			archivosCreados.put(archivoFuente, fo.getAbsolutePath());
			
			return fo.getAbsolutePath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}		
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Pintar(g, imgTutorial, "Tutorial");
	}
	
	@Override
	protected void Comprobar()
	{
	}

	@Override
	protected void Abrir()
	{
		CJPanelPrincipal.principal.ReproducirVideo(Decodificar(carpetaRecursos + File.separator + codigo + ".l2c"));
	}
}
