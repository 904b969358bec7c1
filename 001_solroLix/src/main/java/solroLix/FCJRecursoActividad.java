package solroLix;

import java.awt.Desktop;
import java.awt.Graphics;
import java.net.URI;

final class FCJRecursoActividad extends CJRecurso
{
	@Override
	public void paintComponent(Graphics g)
	{
		Pintar(g, imgActividad, "Actividad");
	}
	
	@Override
	protected void Comprobar()
	{
	}

	@Override
	protected void Abrir()
	{
		// El exportador copia la actividad en root/<codigo>/, que sirve el servidor web del puerto 8090
		try
		{
			Desktop.getDesktop().browse(new URI("http://localhost:8090/" + codigo + "/index.html"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
