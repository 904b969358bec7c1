/*
 * Edits a four-level tree of grades, thematic axes, experiences and resources, held in a fixed
 * array of 11 grades and shown as three scrolling button lists beside the grade buttons. Every
 * change follows the same cycle: actionPerformed updates the data or the selection indices graAct,
 * ejeAct, expAct and recAct, then calls Actualizar, which recomputes status icons and rebuilds the
 * lists from scratch. Cargar parses a tab-indented text file into the tree and Guardar writes the
 * same format back. Export passes the tree and the checkbox choices to a dialog. The constructor
 * loads a default file, so grades, panels and dialogs must exist before that call.
 */
package obmeVik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Acts as the listener for every button made by AgregarBoton. Selection indices use -1 for none,
 * and a lower level is only selected when the level above is, because each selection resets the
 * levels below it.
 */
public class CGPrincipal extends JPanel implements ActionListener {

	/**
	 * Assigned once in main; the constructor does not set it.
	 */
	public static CGPrincipal principal;
	/**
	 * Used by Guardar and as the starting location of every file chooser. The constructor first
	 * sets it to the default file through Cargar, and Cargar or GuardarComo change it later.
	 */
	private String nombreArchivo;	// Nombre del archivo guardado
	/**
	 * When true, the experience list shows thumbnails instead of status icons; botonCambiarVista
	 * toggles it.
	 */
	private boolean mostrarIconos;
	
	// Componentes:
	private JButton botonCargar;
	private JButton botonGuardar;
	private JButton botonGuardarComo;
	private JButton botonExportar;
	private JCheckBox checkExportarLibros;
	private JCheckBox checkExportarSoloConfig;
	/**
	 * Index i stands for grade i+1. Rows sit 30 pixels apart from y = 45, so the last grade row is
	 * at 45 + 10*30 = 345.
	 */
	private JButton[] botonGrado;			//[0..nG-1]
	/**
	 * Read only in the export branch; every grade starts checked.
	 */
	private JCheckBox[] checkExportarGrado; //[0..nG-1]
	private JButton botonAgregarEje;
	private JButton botonEditarEje;
	private JButton botonEliminarEje;
	private JButton botonAgregarExperiencia;
	private JButton botonEditarExperiencia;
	private JButton botonEliminarExperiencia;
	private JButton botonAgregarRecurso;
	private JButton botonEditarRecurso;
	private JButton botonEliminarRecurso;
	private JButton botonCambiarVista;
	private JPanel panelListaEjes;
	private JPanel panelListaExperiencias;
	private JPanel panelListaRecursos;
	
	// Iconos:
	private ImageIcon iconoGris;
	/**
	 * Each status has a plain and a selected variant, and Actualizar shows the Sel variant on the
	 * highlighted row. ActualizarIconos chooses gray, green or red.
	 */
	private ImageIcon iconoGrisSel;
	private ImageIcon iconoVerde;
	private ImageIcon iconoVerdeSel;
	private ImageIcon iconoRojo;
	private ImageIcon iconoRojoSel;
	/**
	 * Serves as the thumbnail when an experience image can't be read, and as the view button's
	 * icon while thumbnails are hidden.
	 */
	private ImageIcon iconoNoMiniatura;
	
	// Datos:
	public static final int nG = 11; // Cantidad de grados
	private CGGrado[] grados;	// Datos del programa por grados [0..nG-1]
	/**
	 * Any of the last three may be -1 for no selection; graAct is reset to a valid grade index
	 * after every load.
	 */
	private int graAct, ejeAct, expAct, recAct; // Grado, eje, experiencia y recurso actuales
	
	// Diálogos:
	private CGDialogoEje dialogoEje;
	private CGDialogoExperiencia dialogoExperiencia;
	private CGDialogoRecurso dialogoRecurso;
	private CGDialogoExportar dialogoExportar;
	
	/**
	 * Builds the single window around one panel and shows it centred on screen.
	 */
	public static void main(String[] args) {
		try {
			// If the Windows look and feel is not available, the exception is printed and Swing
			// keeps its default.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}

		principal = new CGPrincipal();
		JFrame frame = new JFrame("EducaTek");
			frame.setIconImage(new ImageIcon(CGPrincipal.class.getResource("/recursos/icono.png")).getImage());
			frame.add(principal);
			frame.pack();
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setLocationRelativeTo(null);
			// Not resizable because the panel places children at fixed pixel positions sized to
			// its preferred 1065x405.
			frame.setResizable(false);
			frame.setVisible(true);
			frame.repaint();
	}

	
	public CGPrincipal() {
		this.setPreferredSize(new Dimension( 1065, 405 ));
		// With a null layout, every child below is positioned with setBounds in absolute pixels.
		this.setLayout( null );
		this.setBackground(Color.WHITE);
		
		// Cargar iconos:
		iconoGris = new ImageIcon( CGPrincipal.class.getResource( "/recursos/Gris.png" ) );
		iconoGrisSel = new ImageIcon( CGPrincipal.class.getResource( "/recursos/GrisSel.png" ) );
		iconoVerde = new ImageIcon( CGPrincipal.class.getResource( "/recursos/Verde.png" ) );
		iconoVerdeSel = new ImageIcon( CGPrincipal.class.getResource( "/recursos/VerdeSel.png" ) );
		iconoRojo = new ImageIcon( CGPrincipal.class.getResource( "/recursos/Rojo.png" ) );
		iconoRojoSel = new ImageIcon( CGPrincipal.class.getResource( "/recursos/RojoSel.png" ) );
		iconoNoMiniatura = new ImageIcon( CGPrincipal.class.getResource( "/recursos/noMiniatura.png" ) );
		
		// Crear botones y checks:
		botonCargar = AgregarBoton( this, "Cargar", 10, 10, 100, 25 );
		botonGuardar = AgregarBoton( this, "Guardar", 120, 10, 100, 25 );
		botonGuardarComo = AgregarBoton( this, "Guardar como", 230, 10, 100, 25 );
		botonExportar = AgregarBoton( this, "Exportar", 340, 10, 100, 25 );
		// Icon-only toggle for the thumbnail view, at the right edge (1025 + 30 = 1055 of 1065).
		botonCambiarVista = AgregarBoton( this, "", 1025, 10, 30, 25 );
			botonCambiarVista.setIcon( iconoNoMiniatura );
		// Check boxes get no listener, so clicking them changes nothing until an export reads
		// their state.
		checkExportarLibros = AgregarCheck( this, "Exportar libros", 450, 10, 100, 25, false );
		checkExportarSoloConfig = AgregarCheck( this, "Exportar solo config", 560, 10, 150, 25, false );
		botonGrado = new JButton[nG];
		checkExportarGrado = new JCheckBox[nG];
		grados = new CGGrado[nG];
		for(int i = 0; i < nG; i++) {
			// The label is the 1-based grade number, e.g. index 0 shows 1°.
			botonGrado[i] = AgregarBoton( this, Integer.toString( i + 1 ) + "°", 45, 45 + i * 30, 80, 25 );
			checkExportarGrado[i] = AgregarCheck( this, "", 10, 45 + i * 30, 25, 25, true );
			grados[i] = new CGGrado(); // Inicializar grado i
		}
		
		// The three lists sit side by side, 300 wide and 10 apart, at x = 135, 445 and 755. Each
		// has its Agregar, Editar and Eliminar buttons at y = 380, spaced 90 pixels apart.
		int posPanel = 135;
		JScrollPane JSP;
		
		// Panel lista de ejes:
		panelListaEjes = new JPanel();
			panelListaEjes.setLayout( null );
			panelListaEjes.setDoubleBuffered(false);
			// Actualizar later resets this height to 25 pixels per row so the scroll pane can
			// scroll.
			panelListaEjes.setPreferredSize( new Dimension( 280, 25 ) );
		JSP = new JScrollPane( panelListaEjes );
			JSP.setBounds(posPanel, 45, 300, 325);
			add(JSP);
		botonAgregarEje = AgregarBoton( this, "Agregar", posPanel, 380, 80, 25);
		botonEditarEje = AgregarBoton( this, "Editar", posPanel + 90, 380, 80, 25);
		botonEliminarEje = AgregarBoton( this, "Eliminar", posPanel + 180, 380, 80, 25);
		posPanel += 310;
		// Panel lista de experiencias:
		panelListaExperiencias = new JPanel();
			panelListaExperiencias.setLayout(null);
			panelListaExperiencias.setDoubleBuffered(false);
			panelListaExperiencias.setPreferredSize( new Dimension( 280, 25 ) );
		JSP = new JScrollPane( panelListaExperiencias );
			JSP.setBounds(posPanel, 45, 300, 325);
			add(JSP);
		botonAgregarExperiencia = AgregarBoton( this, "Agregar", posPanel, 380, 80, 25);
		botonEditarExperiencia = AgregarBoton( this, "Editar", posPanel + 90, 380, 80, 25);
		botonEliminarExperiencia = AgregarBoton( this, "Eliminar", posPanel + 180, 380, 80, 25);
		posPanel += 310;
		// Panel lista de recursos:
		panelListaRecursos = new JPanel();
			panelListaRecursos.setLayout(null);
			panelListaRecursos.setDoubleBuffered(false);
			panelListaRecursos.setPreferredSize( new Dimension( 280, 25 ) );
		JSP = new JScrollPane( panelListaRecursos );
			JSP.setBounds(posPanel, 45, 300, 325);
			add(JSP);
		botonAgregarRecurso = AgregarBoton( this, "Agregar", posPanel, 380, 80, 25);
		botonEditarRecurso = AgregarBoton( this, "Editar", posPanel + 90, 380, 80, 25);
		botonEliminarRecurso = AgregarBoton( this, "Eliminar", posPanel + 180, 380, 80, 25);
		posPanel += 310;
		
		// Each dialog is built once and reused; actionPerformed refills its fields before every
		// showing.
		dialogoEje = new CGDialogoEje();
		dialogoExperiencia = new CGDialogoExperiencia();
		dialogoRecurso = new CGDialogoRecurso();
		dialogoExportar = new CGDialogoExportar();
		
		graAct = 0;
		ejeAct = -1;
		expAct = -1;
		recAct = -1;
		
		// This call must come after grados, the buttons, the panels and the dialogs exist, because
		// Cargar ends with Actualizar, which touches all of them. A missing or unreadable default
		// file shows an error and leaves the grades empty.
		Cargar( "defecto.edu" ); // Cargar archivo por defecto
		
		mostrarIconos = false;
		
		Actualizar(); 
	}

	/**
	 * Creates a positioned button in the given panel with this object as listener. Actualizar also
	 * uses it for list rows, whose clicks actionPerformed then matches by component index.
	 */
	public JButton AgregarBoton( JPanel panel, String texto, int x, int y, int w, int h ) {
		JButton boton = new JButton( texto );
		boton.setBounds(x, y, w, h);
		boton.addActionListener( this );
		panel.add( boton );
		return boton;
	}
	/**
	 * Like AgregarBoton, but registers no listener, so the box only changes its own state.
	 */
	public JCheckBox AgregarCheck( JPanel panel, String texto, int x, int y, int w, int h, boolean sel ) {
		JCheckBox check = new JCheckBox( texto );
		check.setBounds(x, y, w, h);
		check.setSelected( sel );
		panel.add( check );
		return check;
	}
	
	/**
	 * Walks the whole tree and assigns status icons: gray for empty, green for filled, red when
	 * any image or resource file below is missing on disk. Red spreads to the parents and is never
	 * undone: a grade only moves from gray to green, and an axis or experience gets its own icon
	 * before its children are checked. Example: an axis whose only experience has an existing
	 * image and one missing resource ends red at the resource, experience, axis and grade.
	 */
	public void ActualizarIconos() {
		CGGrado gra;
		CGEjeTematico eje;
		CGExperiencia exp;
		CGRecurso rec;
		
		for(int i = 0; i < nG; i++) { // Para todos los grados
			gra = grados[i];
			gra.icono = iconoGris; // Predeterminadamente gris
			gra.iconoSel = iconoGrisSel;
			for(Iterator<CGEjeTematico> ejes = gra.ejesTematicos.iterator(); ejes.hasNext();) { // Para todos los ejes
				eje = ejes.next();
				if( eje.experiencias.size() == 0 ) {
					eje.icono = iconoGris; // Si no hay experiencias, el eje tiene icono gris
					eje.iconoSel = iconoGrisSel;
				} else {
					eje.icono = iconoVerde; // De lo contrario, su icono es verde
					eje.iconoSel = iconoVerdeSel;
					if(gra.icono == iconoGris) { // Si el grado era gris, ahora se pone verde
						gra.icono = iconoVerde;
						gra.iconoSel = iconoVerdeSel;
					}
				}
				for(Iterator<CGExperiencia> experiencias = eje.experiencias.iterator(); experiencias.hasNext();) { // Para todas las experiencias
					exp = experiencias.next(); // Experiencia actual
					// A missing image makes the experience red at once, whatever its resources,
					// and replaces its thumbnail with the no-miniature icon.
					if( !new File( exp.imagen ).exists() ) { // Si el archivo de imagen no existe
						exp.icono = iconoRojo;
						exp.iconoSel = iconoRojoSel;
						eje.icono = iconoRojo;
						eje.iconoSel = iconoRojoSel;
						gra.icono = iconoRojo;
						gra.iconoSel = iconoRojoSel;
						exp.miniatura = iconoNoMiniatura;
					} else if( exp.recursos.size() == 0 ) {
						exp.icono = iconoGris; // Si no hay recursos, la experiencia tiene icono gris
						exp.iconoSel = iconoGrisSel;
						// Thumbnails are loaded only for experiences of the selected grade and
						// axis, the only ones the experience list can show, so other experiences'
						// images are not read here.
						if( i == graAct && gra.ejesTematicos.indexOf(eje) == ejeAct ) {
							try {
								// Scaled to 20x16 to fit the 25-pixel row buttons. ImageIO.read
								// returns null for an unrecognised format, which then throws
								// NullPointerException; either failure shows no thumbnail.
								exp.miniaturaArch.setImage( ImageIO.read(new File(exp.imagen)).getScaledInstance( 20, 16, Image.SCALE_SMOOTH) );
								exp.miniatura = exp.miniaturaArch;
							} catch (IOException | NullPointerException e) { exp.miniatura = iconoNoMiniatura; e.printStackTrace(); }
						}
					} else {
						exp.icono = iconoVerde; // De lo contrario, su icono es verde
						exp.iconoSel = iconoVerdeSel;
						if( i == graAct && gra.ejesTematicos.indexOf(eje) == ejeAct ) {
							try {
								exp.miniaturaArch.setImage( ImageIO.read(new File(exp.imagen)).getScaledInstance( 20, 16, Image.SCALE_SMOOTH) );
								exp.miniatura = exp.miniaturaArch;
							} catch (IOException | NullPointerException e) { exp.miniatura = iconoNoMiniatura; e.printStackTrace(); }
						}
					}
					// Checked for every experience, so a missing resource turns the experience red
					// even after the branches above set it gray or green.
					for(Iterator<CGRecurso> recursos = exp.recursos.iterator(); recursos.hasNext();) { // Para todos los recursos
						rec = recursos.next(); // Recurso actual
						if( new File( rec.archivo ).exists() ) { // Si el archivo existe, el recurso tendrá icono verde
							rec.icono = iconoVerde;
							rec.iconoSel = iconoVerdeSel;
						} else {
							rec.icono = iconoRojo;
							rec.iconoSel = iconoRojoSel;
							exp.icono = iconoRojo;
							exp.iconoSel = iconoRojoSel;
							eje.icono = iconoRojo;
							eje.iconoSel = iconoRojoSel;
							gra.icono = iconoRojo;
							gra.iconoSel = iconoRojoSel;
						}
					}
				}
			}
		}
	}
	/**
	 * Rebuilds the view from the data and the selection indices. It must be called after any
	 * change to either, because list rows are recreated rather than updated.
	 */
	public void Actualizar() { // Actualizar componentes:

		int i;
		
		ActualizarIconos(); // Primero actualizar los iconos de cada elemento
		
		// Botones de grados:
		for(i = 0; i < nG; i++) {
			if( i == graAct ) {
				botonGrado[i].setIcon( grados[i].iconoSel ); // Resaltar si está seleccionado
			} else {
				botonGrado[i].setIcon( grados[i].icono );
			}
		}
		
		// Actualizar panelListaEjes:
		panelListaEjes.removeAll(); // Eliminar anteriores botones
		List<CGEjeTematico> ejes = grados[graAct].ejesTematicos;
		// Height grows 25 pixels per row; e.g. 14 axes give 350, more than the 325-pixel scroll
		// pane, so a scrollbar appears.
		panelListaEjes.setPreferredSize( new Dimension( 280, 25 * ejes.size() ) );
		for(i = 0; i < ejes.size(); i++) {
			// Rows are added in list order, so component i is axis i; the getComponent(i) calls
			// below and the click matching in actionPerformed rely on this. The tooltip repeats
			// the label, which may be cut off at 280 pixels.
			AgregarBoton( panelListaEjes, ejes.get(i).letras + ". " + ejes.get(i).nombre, 0, 25 * i, 280, 25 );
			((JButton)panelListaEjes.getComponent(i)).setToolTipText( ((JButton)panelListaEjes.getComponent(i)).getText() );
			if( i == ejeAct ) { // Resaltar si está seleccionado
				((JButton)panelListaEjes.getComponent(i)).setIcon( ejes.get(i).iconoSel );
			} else {
				((JButton)panelListaEjes.getComponent(i)).setIcon( ejes.get(i).icono );
			}
		}
		
		panelListaEjes.repaint();
		
		// Actualizar panelListaExperiencias:
		panelListaExperiencias.removeAll(); // Eliminar anteriores botones
		// A list stays empty while nothing is selected at the level above it.
		if( ejeAct >= 0 ) {
			List<CGExperiencia> experiencias = grados[graAct].ejesTematicos.get( ejeAct ).experiencias;
			panelListaExperiencias.setPreferredSize( new Dimension( 280, 25 * experiencias.size() ) );
			for(i = 0; i < experiencias.size(); i++) {
				AgregarBoton( panelListaExperiencias, experiencias.get(i).numero + ". " + experiencias.get(i).nombre, 0, 25 * i, 280, 25 );
				((JButton)panelListaExperiencias.getComponent(i)).setToolTipText( ((JButton)panelListaExperiencias.getComponent(i)).getText() );
				// In thumbnail view the selected experience gets no highlight, because the
				// miniature replaces the status icon. ActualizarIconos has set miniatura for every
				// experience shown here, since they all belong to the selected grade and axis.
				if( mostrarIconos ) {
					((JButton)panelListaExperiencias.getComponent(i)).setIcon( experiencias.get(i).miniatura );
				} else if( i == expAct ) { // Resaltar si está seleccionado
					((JButton)panelListaExperiencias.getComponent(i)).setIcon( experiencias.get(i).iconoSel );
				} else {
					((JButton)panelListaExperiencias.getComponent(i)).setIcon( experiencias.get(i).icono );
				}
			}
		}
		panelListaExperiencias.repaint();
		
		// Actualizar panelListaRecursos:
		panelListaRecursos.removeAll(); // Eliminar anteriores botones
		if( expAct >= 0 ) {
			List<CGRecurso> recursos = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ).recursos;
			panelListaRecursos.setPreferredSize( new Dimension( 280, 25 * recursos.size() ) );
			for(i = 0; i < recursos.size(); i++) {
				String texto = "";
				// Type codes 0 to 5 give a label prefix; any other code shows the name alone.
				switch ( recursos.get(i).tipo ) {
					case 0: texto = "Actividad: "; break;
					case 1: texto = "Archivo: "; break;
					case 2: texto = "Pista: "; break;
					case 3: texto = "Rutina: "; break;
					case 4: texto = "Tutorial: "; break;
					case 5: texto = "Video: "; break;
				}
				AgregarBoton( panelListaRecursos, texto + recursos.get(i).nombre, 0, 25 * i, 280, 25 );
				((JButton)panelListaRecursos.getComponent(i)).setToolTipText( ((JButton)panelListaRecursos.getComponent(i)).getText() );
				if(i == recAct) { // Resaltar si está seleccionado
					((JButton)panelListaRecursos.getComponent(i)).setIcon( recursos.get(i).iconoSel );
				} else {
					((JButton)panelListaRecursos.getComponent(i)).setIcon( recursos.get(i).icono );
				}
			}
		}
		panelListaRecursos.repaint();
		
		// Habilitar/Deshabilitar botones de edición:
		botonEditarEje.setEnabled(ejeAct >= 0);
		// The edit and delete handlers index the lists with these values, so their buttons are
		// only enabled while the matching index is not -1. The same holds for the add buttons,
		// which need a selected parent.
		botonEliminarEje.setEnabled(ejeAct >= 0);
		botonAgregarExperiencia.setEnabled(ejeAct >= 0);
		botonEditarExperiencia.setEnabled(expAct >= 0);
		botonEliminarExperiencia.setEnabled(expAct >= 0);
		botonAgregarRecurso.setEnabled(expAct >= 0);
		botonEditarRecurso.setEnabled(recAct >= 0);
		botonEliminarRecurso.setEnabled(recAct >= 0);
		
	}
	
	/**
	 * Overwrites nombreArchivo with all 11 grades in the format Cargar reads. Each item gets one
	 * CRLF-ended line, with tab depth for its level and |-| between fields; e.g. an experience
	 * line is two tabs then Experiencia 3|-|Plantas|-|foto-3.png. Grades with no axes still get
	 * their Grado line.
	 */
	public void Guardar() {
		FileWriter fw = null;
		try {
			fw = new FileWriter(nombreArchivo, false);
			for(int i_gra = 0; i_gra < nG; i_gra++) { // Para todos los grados:
				fw.write("Grado " + Integer.toString( i_gra + 1 ) + "\r\n");
				for(CGEjeTematico eje : grados[i_gra].ejesTematicos) { // Ejes:
					fw.write("\tEje " + eje.letras + "|-|" + eje.nombre + "\r\n");
					for(CGExperiencia exp : eje.experiencias) { // Experiencias:
						fw.write("\t\tExperiencia " + Integer.toString(exp.numero) + "|-|" + exp.nombre + "|-|" + exp.imagen + "\r\n");
						for(CGRecurso rec : exp.recursos) { // Recursos:
							fw.write("\t\t\tRecurso " + Integer.toString( rec.tipo ) + "|-|" + rec.nombre + "|-|" + rec.archivo + "\r\n");
						}
					}
				}
			}
			
			// Reached only when every write succeeded, so the success message appears only then.
			fw.close();
			
			JOptionPane.showMessageDialog( this, "Archivo guardado" );
			
		} catch (IOException e) {
			JOptionPane.showMessageDialog( this, "Error: No se ha guardado el archivo" );
		}
	}
	/**
	 * Opens a chooser limited to .edu files. A cancel changes nothing; otherwise the path is used
	 * exactly as picked and becomes nombreArchivo for this and later saves.
	 */
	public void GuardarComo() {
		JFileChooser dialogoGuardar = new JFileChooser( nombreArchivo );
		dialogoGuardar.setFileFilter( new CGFiltro( "Archivos de EducaTek", "edu" ) );
		dialogoGuardar.setAcceptAllFileFilterUsed( false );
		if ( dialogoGuardar.showDialog( getParent(),  "Guardar" ) != JFileChooser.APPROVE_OPTION )  return;
		nombreArchivo = dialogoGuardar.getSelectedFile().getAbsolutePath();
		Guardar();
	}
	/**
	 * Replaces each listed two-character sequence with the accented letter or sign paired with it.
	 * Cargar applies this to names read from file, but not to file paths. replaceAll reads its
	 * first argument as a regular expression, and none of these characters is special in one.
	 */
	public static String CorregirTildes( String texto ) {
		String s = texto;
		s = s.replaceAll( "Ã¡", "á" );
		s = s.replaceAll( "Ã©", "é" );
		s = s.replaceAll( "Ã\u00ad", "í" );
		s = s.replaceAll( "Ã³", "ó" );
		s = s.replaceAll( "Ãº", "ú" );
		s = s.replaceAll( "Â¿", "¿" );
		s = s.replaceAll( "Ã±", "ñ" );
		return s;
	}
	/**
	 * A null name asks for a file through a chooser, and a cancel returns before anything is
	 * cleared. All existing data is emptied before reading, so a failed read leaves only the items
	 * parsed before the error.
	 */
	public void Cargar( String nombre ) {
		
		if( nombre == null ) { // Elegir nombre desde JFileChooser
			JFileChooser dialogoAbrir = new JFileChooser( nombreArchivo );
			dialogoAbrir.setFileFilter( new CGFiltro( "Archivos de EducaTek", "edu" ) );
			dialogoAbrir.setAcceptAllFileFilterUsed( false );
			if ( dialogoAbrir.showDialog( getParent(), "Abrir" ) != JFileChooser.APPROVE_OPTION )  return;
			nombreArchivo = dialogoAbrir.getSelectedFile().getAbsolutePath();
		} else {
			nombreArchivo = nombre;
		}
		
		// Vaciar datos:
		for(int i_gra = 0; i_gra < nG; i_gra++) {
			// The grade objects are kept and only their contents are emptied, from the resources
			// upward.
			for(CGEjeTematico eje : grados[i_gra].ejesTematicos) {
				for(CGExperiencia exp : eje.experiencias) {
					exp.recursos.clear();
				}
				eje.experiencias.clear();
				eje.nombre = "";
				eje.letras = "..";
			}
			grados[i_gra].ejesTematicos.clear();
		}
		
		// Cargar datos:
		FileReader fr = null;
		BufferedReader br = null;
		int p;
		String LineaIn;
		CGEjeTematico eje = null;
		CGExperiencia experiencia = null;
		
		try {
			fr = new FileReader(nombreArchivo);
			br = new BufferedReader( fr );
			// Each line is matched by its prefix, and lines matching none are ignored. Items
			// attach to the most recent parent: axes to the grade of the last Grado line,
			// experiences to the last axis, and resources to the last experience. A child with no
			// parent read yet throws on the null parent, and the catch below stops loading.
			while ( ( LineaIn = br.readLine() ) != null  ) {
				if( LineaIn.indexOf( "Grado " ) == 0 ) { // Comienza con "Grado "
					// Grado 4 sets graAct to 3. A non-number throws here; a number outside 1 to 11
					// throws once an axis is added to it.
					graAct = Integer.parseInt( LineaIn.substring( 6 ) ) - 1; // El resto es ese grado
				} else if( LineaIn.indexOf( "\tEje " ) == 0 ) { // Comienza con "	Eje "
					// After the 5-character prefix is dropped, AB|-|Numeros gives letters AB from
					// the first two characters and name Numeros after the separator found at p =
					// 2.
					LineaIn = LineaIn.substring( 5 );
					eje = new CGEjeTematico();
					p = LineaIn.indexOf("|-|");
					eje.letras = LineaIn.substring(0, 2);
					LineaIn = LineaIn.substring( p + 3 );
					eje.nombre = CorregirTildes( LineaIn );
					grados[ graAct ].ejesTematicos.add( eje );
				} else if( LineaIn.indexOf( "\t\tExperiencia " ) == 0 ) { // Comienza con "		Experiencia "
					// Strips the 14-character prefix; 3|-|Plantas|-|foto-3.png gives number 3,
					// name Plantas and image path foto-3.png. The path is the rest of the line
					// after the second separator.
					LineaIn = LineaIn.substring( 14 );
					experiencia = new CGExperiencia();
					p = LineaIn.indexOf("|-|");
					experiencia.numero = Integer.parseInt( LineaIn.substring(0,p) );
					LineaIn = LineaIn.substring( p + 3 );
					p = LineaIn.indexOf("|-|");
					experiencia.nombre = CorregirTildes( LineaIn.substring(0,p) );
					LineaIn = LineaIn.substring( p + 3 );
					experiencia.imagen = LineaIn;
					eje.experiencias.add( experiencia );
				} else if( LineaIn.indexOf( "\t\t\tRecurso " ) == 0 ) { // Comienza con "			Recurso "
					// Same split after the 11-character prefix: type code, then name, then the
					// file path as the rest of the line.
					LineaIn = LineaIn.substring( 11 );
					CGRecurso recurso = new CGRecurso();
					p = LineaIn.indexOf("|-|");
					recurso.tipo = Integer.parseInt( LineaIn.substring( 0, p ) );
					LineaIn = LineaIn.substring( p + 3 );
					p = LineaIn.indexOf("|-|");
					recurso.nombre = CorregirTildes( LineaIn.substring( 0, p ) );
					LineaIn = LineaIn.substring( p + 3 );
					recurso.archivo = LineaIn;
					experiencia.recursos.add(recurso);
				}
			}
			fr.close();
			br.close();
		} catch(Exception e) {
			// Reached for parse and null-reference errors as well as I/O errors, so any malformed
			// line ends loading with this message.
			JOptionPane.showMessageDialog( this, "Error: No se ha cargado el archivo" );
			e.printStackTrace();
			// Closing the BufferedReader also closes the FileReader it wraps.
			try { if( br != null ) br.close(); } catch(IOException e1) { e1.printStackTrace(); }
		}
		// Loading moved graAct through the grades, so the selection is reset to grade 1 with
		// nothing selected before the refresh, also after an error, which leaves the data cleared
		// or only partly loaded.
		graAct = 0;
		ejeAct = -1;
		expAct = -1;
		recAct = -1;
		Actualizar();
	}
	
	/**
	 * Dispatches by event source in a fixed order: the top-row buttons, then the grade buttons,
	 * then rows of the three lists matched by position, then the add, edit and delete buttons. The
	 * list searches return as soon as they match, because Actualizar has just replaced the
	 * components being scanned.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Botones:
		if(e.getSource() == botonCargar) {
			
			Cargar( null );
		
		} else if(e.getSource() == botonGuardar) {
			
			Guardar();
		
		} else if(e.getSource() == botonGuardarComo) {
			
			GuardarComo();
		
		} else if(e.getSource() == botonExportar) {
			
			JFileChooser chooserExportar = new JFileChooser( nombreArchivo );
			chooserExportar.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
			if ( chooserExportar.showDialog( getParent(), "Exportar" ) != JFileChooser.APPROVE_OPTION )  return;
			// Exports into a folder named Instalador Educatek inside the chosen directory, with a
			// trailing separator so file names can be appended directly.
			String Directorio = chooserExportar.getSelectedFile().getAbsolutePath() + File.separator + "Instalador Educatek" + File.separator;
			boolean[] bExpGrado = new boolean[nG];
			// Copies the per-grade check boxes, index i for grade i+1.
			for(int i = 0; i < nG; i++) bExpGrado[i] = checkExportarGrado[i].isSelected();
			
			dialogoExportar.Exportar(
					Directorio,				// Ruta
					grados, 				// Datos
					checkExportarLibros.isSelected(), // Exportar libros
					checkExportarSoloConfig.isSelected(), // Solo config?
					bExpGrado); // Grados

		
		} else if(e.getSource() == botonCambiarVista) {

			// Only the display changes, so Actualizar is enough; the selection is kept.
			mostrarIconos = !mostrarIconos;
			if(mostrarIconos) {
				botonCambiarVista.setIcon( iconoVerdeSel );
			} else {
				botonCambiarVista.setIcon( iconoNoMiniatura );
			}
			
			Actualizar();
		
		// Grados:
		} else {
		for(int i = 0; i < nG; i++) {
			if(e.getSource() == botonGrado[i]) {
				// Choosing a grade clears every lower selection, so no index points into another
				// grade's lists.
				graAct = i;
				ejeAct = -1;
				expAct = -1;
				recAct = -1;
				Actualizar();
				return;
			}
		}
		// panelListaEjes:
		for(int i = 0; i < panelListaEjes.getComponentCount(); i++) {
			// Component index equals list index because Actualizar adds rows in list order.
			if(e.getSource() == panelListaEjes.getComponent(i)) {
				ejeAct = i;
				expAct = -1;
				recAct = -1;
				Actualizar();
				return;
			}
		}
		// panelListaExperiencias:
		for(int i = 0; i < panelListaExperiencias.getComponentCount(); i++) {
			if(e.getSource() == panelListaExperiencias.getComponent(i)) {
				// Selecting an experience keeps the axis and clears only the resource selection.
				expAct = i;
				recAct = -1;
				Actualizar();
				return;
			}
		}
		// panelListaRecursos:
		for(int i = 0; i < panelListaRecursos.getComponentCount(); i++) {
			if(e.getSource() == panelListaRecursos.getComponent(i)) {
				recAct = i;
				Actualizar();
				return;
			}
		}
		// Botones de dialogos:
		
		if(e.getSource() == botonAgregarEje) {
			
			// Fields are cleared so the dialog opens blank; the axis is created only when Mostrar
			// returns true.
			dialogoEje.campoTextoNombre.setText("");
			dialogoEje.campoTextoLetras.setText("");
			
			if( dialogoEje.Mostrar() ) {
				CGEjeTematico eje = new CGEjeTematico();
				
				eje.nombre = dialogoEje.campoTextoNombre.getText();
				eje.letras = dialogoEje.campoTextoLetras.getText();
				
				// Agregar eje y sus datos:
				grados[graAct].ejesTematicos.add( eje );
				// The new axis becomes the selection, with no experience or resource selected.
				ejeAct = grados[graAct].ejesTematicos.size() - 1; // Seleccionar eje.
				expAct = -1;
				recAct = -1;
				
				Actualizar();
			}
			
		} else if(e.getSource() == botonEditarEje) {
			
			// Reachable only with ejeAct >= 0, since Actualizar disables this button otherwise.
			// Changes are written straight into the stored axis.
			CGEjeTematico eje = grados[graAct].ejesTematicos.get( ejeAct ); // Eje seleccionado
			
			dialogoEje.campoTextoNombre.setText( eje.nombre );
			dialogoEje.campoTextoLetras.setText( eje.letras );
			
			if( dialogoEje.Mostrar() ) {
				
				eje.nombre = dialogoEje.campoTextoNombre.getText();
				eje.letras = dialogoEje.campoTextoLetras.getText();
				
				Actualizar();
			}
			
		} else if(e.getSource() == botonEliminarEje) {
			
			// Removing by index drops that axis together with all its experiences and resources.
			grados[graAct].ejesTematicos.remove( ejeAct ); // Eliminar eje.
			ejeAct = -1;
			expAct = -1;
			recAct = -1;
			
			Actualizar();
			
		} else if(e.getSource() == botonAgregarExperiencia) {
			
			dialogoExperiencia.campoTextoNombre.setText("");
			// Suggests the number after the last experience in the list, with a matching image
			// path. E.g. grade index 2 with last number 7 gives 8 and
			// recursos\contenido\grado3\foto-8.png. With no experiences, number and image start
			// blank.
			int tam = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.size();
			
			if(tam > 0) { // Si hay al menos una experiencia:
				int exp = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( tam - 1 ).numero + 1;
				dialogoExperiencia.campoTextoNumero.setText( Integer.toString( exp ) );
				dialogoExperiencia.ArchivoImagen = "recursos\\contenido\\grado" + (graAct+1) + "\\foto-" + exp + ".png";
				dialogoExperiencia.imagen.setImageArch( dialogoExperiencia.ArchivoImagen );
			} else {
				dialogoExperiencia.campoTextoNumero.setText("");
				dialogoExperiencia.imagen.clearImage();
				dialogoExperiencia.ArchivoImagen = "";
			}
			
			if( dialogoExperiencia.Mostrar() ) {
				CGExperiencia experiencia = new CGExperiencia();
				
				// Agregar experiencia y sus datos:
				experiencia.imagen = dialogoExperiencia.ArchivoImagen;
				experiencia.nombre = dialogoExperiencia.campoTextoNombre.getText();
				// The number field must hold an integer here, or parseInt throws.
				experiencia.numero = Integer.parseInt( dialogoExperiencia.campoTextoNumero.getText() );
				
				// Agregar experiencia.
				grados[graAct].ejesTematicos.get( ejeAct ).experiencias.add( experiencia );
				// Selects the new experience, with no resource selected.
				expAct = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.size() - 1;
				recAct = -1;
				// Actualizar
				Actualizar();
			}
		
		} else if(e.getSource() == botonEditarExperiencia) {
			
			// Edits the selected experience in place, keeping its resources and position in the
			// list.
			CGExperiencia experiencia = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ); // Experiencia seleccionada
			
			dialogoExperiencia.campoTextoNombre.setText( experiencia.nombre );
			dialogoExperiencia.campoTextoNumero.setText( Integer.toString( experiencia.numero ) );
			dialogoExperiencia.ArchivoImagen = experiencia.imagen;
			dialogoExperiencia.imagen.setImageArch( experiencia.imagen );
			
			if( dialogoExperiencia.Mostrar() ) {
				experiencia.imagen = dialogoExperiencia.ArchivoImagen;
				experiencia.nombre = dialogoExperiencia.campoTextoNombre.getText();
				experiencia.numero = Integer.parseInt( dialogoExperiencia.campoTextoNumero.getText() );
					
				Actualizar();
			}
			
		} else if(e.getSource() == botonEliminarExperiencia) {
			
			// Removes the experience and its resources; the axis selection stays.
			grados[graAct].ejesTematicos.get( ejeAct ).experiencias.remove( expAct ); // Eliminar experiencia.
			expAct = -1;
			recAct = -1;
			
			Actualizar();
			
		} else if(e.getSource() == botonAgregarRecurso) {
			
			dialogoRecurso.n_gra = (graAct +1);
			// The dialog receives the 1-based grade number, the experience's number, the next
			// resource position (count + 1) and the axis letters. Autocompletar then runs with
			// these values in place.
			dialogoRecurso.n_exp = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ).numero;
			dialogoRecurso.n_rec = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ).recursos.size() + 1;
			dialogoRecurso.l_eje = grados[graAct].ejesTematicos.get( ejeAct ).letras;
			dialogoRecurso.comboTipo.setSelectedIndex(0);
			dialogoRecurso.campoTextoTexto.setText("");
			dialogoRecurso.Autocompletar();
			
			if( dialogoRecurso.Mostrar() ) {
				CGRecurso recurso = new CGRecurso();
				
				// Agregar recurso y sus datos:
				recurso.tipo = dialogoRecurso.comboTipo.getSelectedIndex();
				recurso.nombre = dialogoRecurso.campoTextoTexto.getText();
				recurso.archivo = dialogoRecurso.campoTextoArchivo.getText();
				
				// Agregar recurso.
				grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ).recursos.add( recurso );
				// Actualizar
				Actualizar();
			}
		
		} else if(e.getSource() == botonEditarRecurso) {
			
			CGRecurso recurso = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ).recursos.get( recAct ); // Recurso seleccionado
			
			// Mandar los datos al dialogo:
			dialogoRecurso.n_gra = (graAct +1);
			dialogoRecurso.n_exp = grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ).numero;
			// When editing, the position is the resource's own 1-based index instead of count + 1.
			dialogoRecurso.n_rec = (recAct +1);
			dialogoRecurso.l_eje = grados[graAct].ejesTematicos.get( ejeAct ).letras;
			dialogoRecurso.comboTipo.setSelectedIndex(recurso.tipo);
			dialogoRecurso.campoTextoTexto.setText(recurso.nombre);
			dialogoRecurso.campoTextoArchivo.setText(recurso.archivo);
			
			if( dialogoRecurso.Mostrar() ) { // Si el usuario hace click en aceptar:
				// Leer los datos:
				recurso.tipo = dialogoRecurso.comboTipo.getSelectedIndex();
				recurso.nombre = dialogoRecurso.campoTextoTexto.getText();
				recurso.archivo = dialogoRecurso.campoTextoArchivo.getText();
				
				Actualizar();
			}
			
		} else if(e.getSource() == botonEliminarRecurso) {
			
			// Removes the selected resource; the experience and axis selections stay.
			grados[graAct].ejesTematicos.get( ejeAct ).experiencias.get( expAct ).recursos.remove( recAct ); // Eliminar recurso
			recAct = -1;
			
			Actualizar();
			
		} } // Fin del else de los botones principales
	}

}
