package solroLix;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** Un eje temático del grado elegido. Muestra sus experiencias como hijas dentro del recuadro
 * blanco derecho del panel principal, bajo la cabecera del eje. Es transparente y sin layout; no
 * usa doble buffer, que CJPanelPrincipal.paint no prepara para sus hijos */
@SuppressWarnings("serial")
public class EjeTematico extends JComponent {
	
	public String texto;
	public String letras;
	public List<CJExperiencia> experiencias;
	
	public EjeTematico() {
		experiencias = new ArrayList<CJExperiencia>();
		// El recuadro está en 760,180 y mide 1100x745; la cabecera y el pie del eje ocupan 100 cada uno
		setBounds(CJPanelPrincipal.w(760), CJPanelPrincipal.h(280), CJPanelPrincipal.w(1100), CJPanelPrincipal.h(545));
	}
	
	public void add_E(String linea) {
		CJExperiencia ex = new CJExperiencia(linea, letras, experiencias.size());
		experiencias.add(ex);
		add(ex);
	}
	
	/** El recurso pertenece a la última Experiencia leída */
	public void add_R(int tipo, String eje, String nombre) {
		experiencias.get(experiencias.size() - 1).add_R(tipo, eje, nombre);
	}
}
