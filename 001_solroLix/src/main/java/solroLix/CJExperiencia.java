package solroLix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CJExperiencia extends JComponent implements MouseListener{
	
	private static int sExperienciasValidas = 0;
	private static float Escala;
	
	public static int getExperienciasValidas() {return sExperienciasValidas;}
	
	/** Indica si la Experiencia es valida; actualmente siempre lo es */
	public static boolean Valida(int experiencia) {
		return true;
	}
	
	// Los atributos de la instancia
	protected BufferedImage imagen;
	protected String titulo;
	protected String codigo;
	protected List<CJRecurso> recursos;
	protected int NumeroExp;
	protected int indiceImg;
	protected boolean Resaltado;
	protected boolean Presionado;
	
	/**
	 * La fuente para el texto inferior de la experiencia.
	 */
	private static Font fPequena;
	
	/**
	 * La fuente para dibujar el código en la experiencia resaltada.
	 */
	private static Font fGrande;
	
	public CJExperiencia(String texto, String letras, int pos) {
		
		if (fPequena == null)
			fPequena = CJPanelPrincipal.CrearFuente("Comfortaa", Font.PLAIN, 24);
		
		if (fGrande == null)
			fGrande = CJPanelPrincipal.CrearFuente("Comfortaa", Font.BOLD, 60);
		
		Escala = CJPanelPrincipal.screenRes.width/1920f;
		
		String s = texto.substring(texto.indexOf("|-|") + 3);
		//¿Numero de la imagen para esta Experiencia?
		indiceImg = Integer.parseInt(s.substring(0, s.indexOf("|-|")));
		NumeroExp = Integer.parseInt(s.substring( s.indexOf("|-|") + 3));
		codigo = String.format("%s %d-%02d",letras,CJPanelPrincipal.Grado,NumeroExp);
		this.addMouseListener(this);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		sExperienciasValidas++;
		
		// Coordenada x de izquierda a derecha, 4 columnas
		// Coordenada y de arriba a abajo
		int x = 20 + 270*(pos%4), y = 20 + 220*(pos/4);
		setBounds((int)(x*Escala),(int)(y*Escala),(int)(250*Escala),(int)(200*Escala));
		titulo = texto.substring(0,texto.indexOf("|-|"));
		recursos = new ArrayList<CJRecurso>();
	}
	
	/** Carga la miniatura desde dInputImg; no hace nada si ya fue cargada */
	public void cargarImagen() {
		if (indiceImg == -1) {
			return;
		}
		try {
			imagen = new BufferedImage(250,200, BufferedImage.TYPE_INT_ARGB);
			CJContenido.dInputImg.seek(indiceImg * 250 * 200 * 4);
			byte[] buf = new byte[200000];
			CJContenido.dInputImg.read(buf);
			int r, c, p;
			for (int x = 0; x < 250; x++) {
				for (int y = 0; y < 200; y++) {
					p = (x*200+y)*4;
					c = 0;
					for (int i = 0; i < 4; i++) {
						r = buf[p+i];
						if (r < 0) {
							r += 256;
						}
						c = (c << 8) | r;
						
					}
					imagen.setRGB(x, y, c);
				}
			}
			indiceImg = -1;
		} catch (Exception e) {
			imagen = null;
			e.printStackTrace();
		}
		repaint();
	}
	
	public String getTitulo() {
		return titulo;
	}
	
	public void add_R(int tipo, String eje, String nombre) {
		recursos.add(CJRecurso.Crear(tipo, eje, NumeroExp, recursos.size()+1, nombre));
	}
	
	/**
	 * Escribe el texto {@code texto} sobre el componente gráfico
	 * con la fuente actual y color rojo en varias coordenadas
	 * diferentes, para alcanzar el efecto de contorno y finalmente lo dibuja en
	 * blanco encima de todos.
	 * 
	 * @param g2d
	 * @param texto
	 */
	private void Escribir(Graphics2D g2d, String texto) {
		// Dibujar sombra
		g2d.setColor(Color.RED);
		for (int i = -3; i <= 3; i+=3)
			for (int j = -3; j <= 3; j+=3)
				CJPanelPrincipal.CentrarTexto(g2d, texto,
						getWidth()/2+i, getHeight()/2+j);
		// Dibujar finalmente en blanco
		g2d.setColor(Color.WHITE);
		CJPanelPrincipal.CentrarTexto(g2d, texto, getWidth()/2, getHeight()/2);
	}
	
	public void mostrarRecursos(JPanel panel) {
		ocultarRecursos(panel);
		for (int i = 0; i<recursos.size(); i++) {
			panel.add(recursos.get(i));
		}
	}
	
	public static void ocultarRecursos(JPanel panel) {
		for (int i = 0; i<panel.getComponentCount(); i++) {
			Component Co = panel.getComponents()[i];
			if (Co instanceof CJRecurso) {
				panel.remove(Co);
				i--;
			}
		}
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
		
		// Si no tenemos imagen, "ponernos" un color gris.
		if (imagen == null) {
			g2d.setColor( Color.GRAY );
			g2d.fillRect(0, 0, getWidth(), getHeight());
		} else {
			g2d.drawImage(imagen, 0, 0, getWidth(), getHeight(), null);
			g2d.setFont(fPequena);
			g2d.setColor(Color.DARK_GRAY);
			String texto = "Experiencia  " + codigo;
			CJPanelPrincipal.CentrarTexto(g2d, texto, getWidth()/2, (float)(getHeight()*0.90));
			if (Presionado) {
				g2d.setFont(fGrande);
				g2d.setColor( new Color( 0, 0, 0, 50) );
				g2d.fillRect(0, 0, getWidth(), getHeight());
				Escribir(g2d, codigo);
			} else if (Resaltado) {
				g2d.setFont(fGrande);
				g2d.setColor( new Color( 255, 255, 255, 50) );
				g2d.fillRect(0, 0, getWidth(), getHeight());
				Escribir(g2d, codigo);
			}
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {
		Resaltado = true;
		CJPanelPrincipal.principal.setTextoExperiencia(titulo);
		repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		Resaltado = false;
		CJPanelPrincipal.principal.setTextoExperiencia("");
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Presionado = true;
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Presionado = false;
		Resaltado = false;
		CJPanelPrincipal.principal.setTextoExperiencia("");
		repaint();
		CJPanelPrincipal.principal.ExperienciaSeleccionada(this);
	}
	
}
