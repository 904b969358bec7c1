/*
 * Holds the data for one grade: its thematic axes and optional normal and selected icons, which
 * start null.
 */
package obmeVik;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class CGGrado
{
    List<CGEjeTematico> ejesTematicos;

    public ImageIcon icono;     // icono normal
    public ImageIcon iconoSel;  // icono seleccionado

    public CGGrado()
    {
        ejesTematicos = new ArrayList<CGEjeTematico>();
    }
}
