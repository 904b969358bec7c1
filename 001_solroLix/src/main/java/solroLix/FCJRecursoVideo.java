/*
 * Resource tile for videos: it paints with imgVideo, and on Abrir it passes codigo.mp4 from
 * carpetaRecursos to the player unchanged.
 */
package solroLix;

import java.awt.Graphics;
import java.io.File;

final class FCJRecursoVideo extends CJRecurso
{
	@Override
	public void paintComponent(Graphics g)
	{
		Pintar(g, imgVideo, "Video");
	}
	
	@Override
	protected void Comprobar()
	{
	}

	@Override
	protected void Abrir()
	{
		CJPanelPrincipal.principal.ReproducirVideo(carpetaRecursos + File.separator + codigo + ".mp4");
	}
}
