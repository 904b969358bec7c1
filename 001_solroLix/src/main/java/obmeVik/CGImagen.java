/*
 * Displays a picture as a Swing component, stretched to the component's bounds and optionally
 * mirrored left to right; with no picture it paints a white box crossed by both diagonals.
 * Pictures come from a class resource path, a file path or an Image, and every route ends in
 * setImage(Image), which stores the picture and, while Autosize is on, resizes the component to
 * the picture's natural size.
 */
package obmeVik;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/*-----------------------------------------------------------------------------
 Objeto Imagen
 -----------------------------------------------------------------------------*/
public class CGImagen extends JComponent {
    /**
     * Keeps the last non-null picture for its width and height; after a clear it still holds the
     * old one, so the size getters check imagen first.
     */
    protected ImageIcon ImagenAux = new ImageIcon();
    protected Image     imagen;
    protected boolean   Autosize;
    protected boolean   Invertida;

    public CGImagen(Image image, int x, int y) {
        // A component made with no picture keeps this 2x2 size, since setImage skips resizing for
        // null.
        setBounds(x, y, 2, 2);
        Autosize = true;
        Invertida = false;
        setImage(image);
    }

    public CGImagen(String Imagen, int x, int y) {
        this(new ImageIcon(CGImagen.class.getResource(Imagen)).getImage(), x, y);
    }

    public CGImagen(int x, int y) {
        this((Image) null, x, y);
    }

    public void setImage(Image image) {
        if (image != null) {
            ImagenAux.setImage(image);
            if (Autosize) {
                // Autosize must be true before this call, so the constructor sets it before
                // calling setImage. The size comes from ImagenAux, since imagen still holds the
                // previous picture here.
                setSize(ImagenAux.getIconWidth(), ImagenAux.getIconHeight());
            }
        }
        // Null is stored too, which switches paintComponent to the crossed box without changing
        // the size.
        imagen = image;
        repaint();
    }

    public void setImage(String image) {
        setImage(new ImageIcon(CGImagen.class.getResource(image)).getImage());
    }

    public void setImageArch(String image) {
        try {
            // ImageIO.read yields null for a format it cannot decode, which ends the same as
            // clearImage.
            setImage(ImageIO.read(new File(image)));
        } catch (IOException e) {
            clearImage();
        }
    }


    public void clearImage() {
        setImage((Image) null);
    }

    public Image getImage() {
        return imagen;
    }

    public void setAutosize(boolean autosize) {
        Autosize = autosize;
        if (Autosize) {
            // With no picture both getters give 0, so turning Autosize on then shrinks the
            // component to 0x0.
            setSize(getIconWidth(), getIconHeight());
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
        if (imagen != null) {
            return ImagenAux.getIconWidth();
        } else {
            return 0;
        }
    }

    public int getIconHeight() {
        if (imagen != null) {
            return ImagenAux.getIconHeight();
        } else {
            return 0;
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        if (imagen == null) { // Sin imagen: recuadro blanco tachado
            g2d.setColor(Color.WHITE);
            // The fill stops one pixel short of the right and bottom edges; drawRect then paints
            // those edge pixels.
            g2d.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            g2d.setColor(Color.BLACK);
            g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g2d.drawLine(0, 0, getWidth() - 1, getHeight() - 1);
            g2d.drawLine(0, getHeight() - 1, getWidth() - 1, 0);
        } else {
            if (Invertida) {
                // A negative width with x at the right edge mirrors the picture: at width 100 its
                // left column lands at x 100 and its right column at x 0.
                g2d.drawImage(imagen, getWidth(), 0, -getWidth(), getHeight(), null);
            } else {
                g2d.drawImage(imagen, 0, 0, getWidth(), getHeight(), null);
            }
        }
    }
}
