package solroLix;

import java.awt.Graphics;
import java.io.File;

final class FCJRecursoPista extends CJRecurso
{
	@Override
	public void paintComponent(Graphics g)
	{
		Pintar(g, imgPista, "Pista");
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
