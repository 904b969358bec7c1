/*
 * Abstract base for the clickable resource rows: activity, file, track, routine, tutorial, video
 * and book. The static factory Crear loads the shared icons and font on first use, picks the
 * subclass by type constant, builds the resource code, splits and stores the name, places the row
 * and runs the subclass's Comprobar. Subclasses supply Abrir and Comprobar and draw themselves
 * through Pintar, which paints an icon and word-wrapped text. Hover and press drive the highlight,
 * and a release calls Abrir; these listeners are attached only for valid experiences. A static map
 * of created files lets borrarArchivos delete them later.
 */
package solroLix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

@SuppressWarnings("serial")
//Clase que contiene cualquier recurso (actividad, pista, video, etc)
public abstract class CJRecurso extends JComponent implements MouseListener
{
	//Constantes
	public static final int		tActividad=0;
	public static final int		tArchivo=1;
	public static final int		tPista=2;
	public static final int		tRutina=3;
	public static final int		tTutorial=4;
	public static final int		tVideo=5;
	public static final int		tLibro=6;
		
	//Atributos
	public static String				carpetaRecursos;
	// La raíz del servidor web del reproductor, donde el exportador deja actividades, archivos y libros
	public static final String			carpetaRaiz=".."+File.separator+"server"+File.separator+"root"+File.separator;
	protected static Image				imgActividad;
	protected static Image				imgArchivo;
	protected static Image				imgPista;
	protected static Image				imgRutina;
	protected static Image				imgTutorial;
	protected static Image				imgVideo;
	protected static Image				imgLibro;
	private static Font					fuente;
	/**
	 * Values are paths of files created by resources, and borrarArchivos deletes them; nothing
	 * here creates the map, so it stays null until it is assigned elsewhere.
	 */
	protected static Map<String,String>	archivosCreados;
	protected int						experiencia;
	protected int						numero;
	protected String					nombre;
	protected String					archivo;
	protected String					codigo;
	/**
	 * Hover and press flags read by Pintar; the pressed highlight takes precedence over hover.
	 */
	protected boolean					Resaltado;
	protected boolean					Presionado;
	
	public static CJRecurso Crear(int tipo,String eje,int experiencia,int numero,String nombre)
	{
		CJRecurso rec;

		// Cargar datos si no se han cargado aún
		if(carpetaRecursos==null)
		{
			carpetaRecursos="videos"+File.separator;
		}
		// Cargar imágenes si no se han cargado aún
		if(imgActividad==null)
		{
			imgActividad=new ImageIcon(CJRecurso.class.getResource("/recursos/tActividad.png")).getImage();
		}
		if(imgArchivo==null)
		{
			imgArchivo=new ImageIcon(CJRecurso.class.getResource("/recursos/tArchivo.png")).getImage();
		}
		if(imgPista==null)
		{
			imgPista=new ImageIcon(CJRecurso.class.getResource("/recursos/tPista.png")).getImage();
		}
		if(imgRutina==null)
		{
			imgRutina=new ImageIcon(CJRecurso.class.getResource("/recursos/tRutina.png")).getImage();
		}
		if(imgTutorial==null)
		{
			imgTutorial=new ImageIcon(CJRecurso.class.getResource("/recursos/tTutorial.png")).getImage();
		}
		if(imgVideo==null)
		{
			imgVideo=new ImageIcon(CJRecurso.class.getResource("/recursos/tVideo.png")).getImage();
		}
		if(imgLibro==null)
		{
			imgLibro=new ImageIcon(CJRecurso.class.getResource("/recursos/tLibro.png")).getImage();
		}
		
		//Cargar fuente si no se ha cargado aun
		if(fuente==null)
		{
			fuente=CJPanelPrincipal.CrearFuente("Roboto",Font.PLAIN,22);
		}
		
		// Crear y asignar recurso
		rec=null;
		switch(tipo)
		{
		case CJRecurso.tActividad:
			rec=new FCJRecursoActividad	();
			break;
		case CJRecurso.tArchivo:
			rec=new FCJRecursoArchivo	();
			break;			
		case CJRecurso.tPista:
			rec=new FCJRecursoPista		();
			break;
		case CJRecurso.tRutina:
			rec=new FCJRecursoRutina	();
			break;
		case CJRecurso.tTutorial:
			rec=new FCJRecursoTutorial	();
			break;
		case CJRecurso.tVideo:
			rec=new FCJRecursoVideo		();
			break;
		case CJRecurso.tLibro:
			rec=new FCJRecursoLibro		(eje);
			break;
		}
		
		// Añadir información al nombre del recurso
		rec	.codigo=String.format("%s%d-%02d-%02d",eje,CJPanelPrincipal.Grado,experiencia,numero);
		nombre	+=" - Código: "+String.format("%s %d-%02d-%02d",eje,CJPanelPrincipal.Grado,experiencia,numero);
		
		// Guardar experiencia y número del recurso
		rec.experiencia=experiencia;
		rec.numero=numero;
		
		// Añadir decoración
		rec.setNombre	(nombre);
		// Rows stack 90 units apart by numero, so numero 2 puts the row at h(530).
		rec.setBounds	(w(100),h(350+numero*90),w(560),h(70));

		// Comprobar recurso
		rec.Comprobar	();
		
		// Si la experiencia es válida, añadir listeners
		if(CJExperiencia.Valida(experiencia))
		{
			// Without this, rows of invalid experiences get no hover, no press and no Abrir.
			rec.addMouseListener(rec);
			rec.setCursor		(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
			
		return rec;
	}
	
	public static void borrarArchivos()
	{
		if(archivosCreados==null)		return;
		File f;
		for(String key:archivosCreados.keySet())
		{
			// Borrar archivos
			f=new File(archivosCreados.get(key));
			// A failed delete is only logged; the map is cleared anyway, so that path is not tried
			// again.
			if(!f.delete())
			{
				System.err.println("No se pudo borrar el archivo: "+f.getAbsolutePath());
			}
			else
			{
				System.out.println("Se borr\u00F3 el archivo: "+f.getAbsolutePath());
			}
		}
		
		// Limpiar mapa
		archivosCreados.clear();
	}
	
	/**
	 * Both helpers forward to CJPanelPrincipal.w and CJPanelPrincipal.h for use from static code.
	 */
	private static int w(int wa)	{	return CJPanelPrincipal.w(wa);	}
	
	private static int h(int ha)	{	return CJPanelPrincipal.h(ha);	}
	
	/**
	 * Archivo, pista y rutina llegan como "<archivo>|-|<texto>": se guarda el archivo y se muestra
	 * solo el texto.
	 */
	protected void setNombre(String nombre)
	{
		// Example: "guia.pdf|-|Guía" gives archivo "guia.pdf" and nombre "Guía"; without the
		// separator, archivo keeps its previous value.
		int p=nombre.indexOf("|-|");
		if(p>=0)
		{
			archivo=nombre.substring(0,p);
			nombre=nombre.substring(p+3);
		}
		this.nombre=nombre;
	}
	
	/**
	 * Abre un archivo con la aplicación del escritorio; un fallo solo se imprime.
	 */
	protected static void AbrirArchivo(String ruta)
	{
		try
		{
			Desktop.getDesktop().open(new File(ruta));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected abstract void Abrir		();
	
	protected abstract void Comprobar	();
	
	protected void Pintar(Graphics g,Image imagen,String texto)
	{
		Graphics2D g2d=(Graphics2D)g;
		
		// Activar antialiasing
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		// Pintar resaltado si el mouse está encima
		if(Presionado)
		{
			g2d.setColor(new Color(255,100,80,130));
			// Corner arcs are a third of the row height.
			g2d.fillRoundRect(0,0,getWidth(),getHeight(),getHeight()/3,getHeight()/3);
		}
		else if(Resaltado)
		{
			g2d.setColor(new Color(50,220,220,50));
			g2d.fillRoundRect(0,0,getWidth(),getHeight(),getHeight()/3,getHeight()/3);
		}
		
		//Pintar Imagen
		g2d.drawImage(imagen,0,0,getHeight(),getHeight(),null);
		
		//Pintar Texto
		g2d.setFont(fuente);
		
		// Añadir el nombre al texto
		texto+=": "+nombre;
		
		// Repartir el texto en hasta tres líneas
		String[] n=texto.split(" ");
		String l="";
		String l1=null;
		String l2=null;
		String l3=null;
		// Greedy wrap: each word is appended with a trailing space, and a line closes when the
		// next word would pass the width left after the icon and an h(10) margin. The loop breaks
		// on the third closed line, so any remaining words are not drawn; the last word always
		// closes the current line.
		n:for(int i=0;i<n.length;i++)
		{	
			l+=n[i]+" ";
			if(i<n.length-1)
			{
				if(g2d.getFontMetrics(g2d.getFont()).stringWidth(l+n[i+1])>getWidth()-getHeight()-h(10))
				{
					if(l1==null)
					{
						l1=l;
						l="";
					}
					else if(l2==null)
					{
						l2=l;
						l="";
					}
					else
					{
						l3=l;
						break n;
					}
				}
			}
			else
			{
				if(l1==null)
				{
					l1=l;
				}
				else if(l2==null)
				{
					l2=l;
				}
				else
				{
					l3=l;
				}
			}
		}
		
		// Escribir línea(s) de texto
		g2d.setColor(Color.BLACK);
		// Font height minus half the ascent, used to shift each baseline so the text sits centred
		// on its slot.
		int ty	=
				g2d.getFontMetrics(g2d.getFont()).getHeight()-
				g2d.getFontMetrics(g2d.getFont()).getAscent()/2;
		// A single line is centred vertically; two lines sit at 1/3 and 2/3 of the height, three
		// at 1/6, 1/2 and 5/6.
		if(l2==null)
		{
			g2d.drawString(l1,getHeight()+h(10),(ty+getHeight())/2);
		}
		else if(l3==null)
		{
			g2d.drawString(l1,getHeight()+h(10),	getHeight()/3		+ty/2);
			g2d.drawString(l2,getHeight()+h(10),2*	getHeight()/3		+ty/2);
		}
		else
		{
			g2d.drawString(l1,getHeight()+h(10),	getHeight()/6		+ty/2);
			g2d.drawString(l2,getHeight()+h(10),3*	getHeight()/6		+ty/2);
			g2d.drawString(l3,getHeight()+h(10),5*	getHeight()/6		+ty/2);
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
		Resaltado=true;
		repaint();
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Leaving also clears the pressed state, so dragging out removes the red highlight.
		Presionado=false;
		Resaltado=false;
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		Presionado=true;
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		Presionado=false;
		repaint();
		// Abrir runs on every release, after the press state is reset and a repaint is requested.
		Abrir();
	}
}
