/*
 * Shows an mm:ss clock on a vertical gradient. setTiempo takes milliseconds, keeps whole seconds,
 * and repaints only when the second changes.
 */
package solroLix;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

final class IndicadorTiempo extends JComponent
{
	private long tiempo;
	private Font fuente;

	public IndicadorTiempo(int w, int h)
	{
		setBounds(0, 0, CJPanelPrincipal.w(w), CJPanelPrincipal.h(h));
		// Starts at -1 so the following setTiempo(0) counts as a change and repaints.
		tiempo = -1;
		setTiempo(0);
		fuente = CJPanelPrincipal.CrearFuente("Roboto", Font.PLAIN, 16);
	}
	
	public void setTiempo(long tiempo)
	{
		tiempo /= 1000;
		if (this.tiempo != tiempo)
		{
			this.tiempo = tiempo;
			repaint();
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		GradientPaint fondo = new GradientPaint(0, 0, new Color(58, 82, 102), 0, getHeight(), new Color(39, 62, 76));
		g2d.setPaint(fondo);		
		g2d.fillRect(0, 0, getWidth(), getHeight());
		
		g2d.setColor(Color.YELLOW);
		g2d.setFont(fuente);
		
		// Minutes are not wrapped into hours, so 3725 s shows as 62:05.
		CJPanelPrincipal.CentrarTexto(g2d, String.format("%02d:%02d", tiempo / 60, tiempo % 60), getWidth() / 2, getHeight() / 2);
	}
}
