/*
 * Holds the data for one thematic axis: its name, its two-character letter code (".." until set),
 * the experiences it contains, and optional icons.
 */
package obmeVik;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class CGEjeTematico
{
    List<CGExperiencia> experiencias;
    String nombre;
    String letras;

    public ImageIcon icono;     // icono normal
    public ImageIcon iconoSel;  // icono seleccionado

    public CGEjeTematico()
    {
        experiencias = new ArrayList<CGExperiencia>();
        nombre = "";
        letras = "..";
    }
}
