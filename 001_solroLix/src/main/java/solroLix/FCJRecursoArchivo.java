package solroLix;

import java.awt.Graphics;
import java.io.File;

final class FCJRecursoArchivo extends CJRecurso
{
	@Override
	public void paintComponent(Graphics g)
	{
		Pintar(g, imgArchivo, "Archivo");
	}
	
	@Override
	protected void Comprobar()
	{
	}

	@Override
	protected void Abrir()
	{
		// El exportador copia el archivo con su nombre en root/recursos/
		AbrirArchivo(carpetaRaiz + "recursos" + File.separator + archivo);
	}
}
