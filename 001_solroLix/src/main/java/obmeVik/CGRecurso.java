package obmeVik;

import javax.swing.ImageIcon;

/*-----------------------------------------------------------------------------
 Tipo Recurso
 -----------------------------------------------------------------------------*/
public class CGRecurso {

    public     CGRecurso() {
    }

    /**
     * The export thread uses this value to pick both the copy target and the letter written to the
     * config file; values outside 0 to 5 are neither copied nor listed.
     */
    int     tipo = 0;	    // tipo de recurso (0 a 5)
    String  nombre = "";    // El nombre que discribe al recurso
    String  archivo = "";   // La ruta completa del recurso
    public  ImageIcon icono;
    public  ImageIcon iconoSel;
}
