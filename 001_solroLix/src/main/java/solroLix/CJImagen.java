/*
 * Swing component that paints one image stretched to fill its bounds, mirrored horizontally when
 * Invertida is set. Positions are given against 1920x1080 and scaled through CJPanelPrincipal.w/h.
 * With Autosize on, the size tracks the image size times the screen scale factors.
 */
package solroLix;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class CJImagen extends JComponent {
	
	protected ImageIcon ImagenAux;
	protected Image imagen;
	protected boolean Autosize;
	protected boolean Invertida;
	
	protected float EscalaX;
	protected float EscalaY;
	
	private static int w(int wa) {
		return CJPanelPrincipal.w(wa);
	}
	
	private static int h(int ha) {
		return CJPanelPrincipal.h(ha);
	}
	
	/** El x,y respecto a 1920x1080 píxeles */
	public CJImagen(Image image, int x, int y) {
		EscalaX = CJPanelPrincipal.screenRes.width/1920f;
		EscalaY = CJPanelPrincipal.screenRes.height/1080f;
		ImagenAux = new ImageIcon();
		// The 2x2 size is temporary, because setImage resizes right after when Autosize is on.
		setBounds(w(x),h(y),2,2);
		// Must be set before setImage, since the field defaults to false and the constructor would
		// otherwise keep the 2x2 size.
		Autosize = true;
		Invertida = false;
		setImage(image);
	}
	
	public CJImagen(String Imagen, int x, int y) {
		this(new ImageIcon(CJImagen.class.getResource(Imagen)).getImage(), x, y);
	}
	
	public void setImage(Image image) {
		ImagenAux.setImage(image);
		if (Autosize) {
			// Rounds to the nearest pixel. At a width of 1280, EscalaX is 0.667, so a 300 px icon
			// becomes (int)(200.5) = 200.
			setSize((int)(getIconWidth()*EscalaX+.5),(int)(getIconHeight()*EscalaY+.5));
		}
		imagen = image;
		repaint();
	}
	
	public void setImage(String image) {
		setImage(new ImageIcon(CJImagen.class.getResource(image)).getImage());
	}
	
	public void setAutosize(boolean autosize) {
		Autosize = autosize;
		if (Autosize) {
			setSize((int)(getIconWidth()*EscalaX+.5),(int)(getIconHeight()*EscalaY+.5));
		}
	}
	
	public boolean isInvertida() {
		return Invertida;
	}
	
	public void setInvertida(boolean invertida) {
		Invertida = invertida;
		repaint();
	}
	
	public int getIconWidth() {
		return ImagenAux.getIconWidth();
	}
	
	public int getIconHeight() {
		return ImagenAux.getIconHeight();
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		
		// Activar antialiasing en el componente.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		if (Invertida) {
			// Drawing from x = width with a negative width flips the image left to right.
			g2d.drawImage(imagen, getWidth(), 0, -getWidth(), getHeight(), null);
		} else {
			g2d.drawImage(imagen, 0, 0, getWidth(), getHeight(), null);
		}
	}
	
}
