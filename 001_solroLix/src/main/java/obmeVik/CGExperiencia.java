/*
 * Holds the data for one experience: name, number, image path and its list of resources. Its icons
 * start null except miniaturaArch, which begins as an empty ImageIcon.
 */
package obmeVik;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class CGExperiencia
{
    List<CGRecurso> recursos;
    String nombre;
    String imagen;
    int numero;

    public ImageIcon icono;      // icono normal
    public ImageIcon iconoSel;   // icono seleccionado
    public ImageIcon miniatura;
    public ImageIcon miniaturaArch = new ImageIcon();

    public CGExperiencia()
    {
        recursos = new ArrayList<CGRecurso>();
        nombre = "";
        imagen = "";
        numero = 0;
    }
}
