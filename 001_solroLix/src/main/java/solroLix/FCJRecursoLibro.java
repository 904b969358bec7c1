/*
 * Shows a book resource with the book image and opens the PDF exported for its axis, the current
 * grade and its experience: axis CN, grade 2 and experience 6 open
 * recursos/libros/Experiencia_CN26.pdf.
 */
package solroLix;

import java.awt.Graphics;
import java.io.File;

final class FCJRecursoLibro extends CJRecurso
{
	private String eje;
	
	public FCJRecursoLibro(String eje)
	{
		this.eje = eje;
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		Pintar(g, imgLibro, "Libro");
	}
	
	@Override
	protected void Comprobar()
	{
	}

	@Override
	protected void Abrir()
	{
		// Mismo nombre que le da el exportador: Experiencia_<eje><grado><experiencia>.pdf
		AbrirArchivo(carpetaRaiz + "recursos" + File.separator + "libros" + File.separator
				+ String.format("Experiencia_%s%d%d.pdf", eje, CJPanelPrincipal.Grado, experiencia));
	}
}
