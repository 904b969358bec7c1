/*
 * Wraps a VLC embedded media player with its own control row: play/pause button, position bar,
 * time indicator, volume bar and fullscreen button. These controls are added as siblings in the
 * same parent container, not as children of the player. setParent places everything, and
 * componentResized lines the controls up just below the player's bounds on each resize. A 200 ms
 * Swing timer polls the player while it plays, moving the position bar and clock, and stops
 * playback once the player stays idle past a short load grace period. Mouse releases on the two
 * buttons toggle pause and fullscreen.
 */
package solroLix;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Timer;

import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;

@SuppressWarnings("serial")
public class CJPanelVideo extends EmbeddedMediaPlayerComponent implements ComponentListener,MouseListener,ActionListener
{
	//Componentes
	private CJBotonImagen		botonReproducir;
	private CJBotonImagen		botonPantalla;
	private BarraVolumen		barraVolumen;
	private BarraPosicion		barraPosicion;
	private IndicadorTiempo		indicadorTiempo;
	
	//Variables
	private boolean				PantallaCompleta	=false;
	private boolean				Pausado				=true;
	/**
	 * Bounds saved on entering fullscreen and put back on leaving it.
	 */
	private Rectangle			boundsVentana;
	/**
	 * Calls actionPerformed every 200 ms, and runs only while playback is not paused.
	 */
	private Timer				timerDespl;
	/**
	 * Timer ticks left to wait for media to start after Reproducir: 10 ticks of 200 ms gives about
	 * two seconds before an idle player is stopped.
	 */
	private int					esperaCarga;
	
	public CJPanelVideo()
	{
		botonReproducir	=new CJBotonImagen		(					"/recursos/botonReproducir.png"			,0,0);
		botonReproducir	.addMouseListener		(this);
		
		botonPantalla	=new CJBotonImagen		(					"/recursos/botonPantallaCompleta.png"	,0,0);
		botonPantalla	.addMouseListener		(this);
			
		barraVolumen	=new BarraVolumen		(this,0,0);
		// Must come after barraVolumen is created, because setVolume pushes the value to the bar.
		setVolume		(100);
		
		barraPosicion	=new BarraPosicion		(this,0,0);
		indicadorTiempo	=new IndicadorTiempo	(50,25);
				
		timerDespl		=new Timer				(200,this);
		
		addComponentListener(this);
	}
	
	public void setParent(Container parent)
	{
		parent.add			(this);
		parent.add			(botonReproducir);
		parent.add			(botonPantalla);
		parent.add			(barraVolumen);
		parent.add			(barraPosicion);
		parent.add			(indicadorTiempo);
		
		botonReproducir		.repaint();
		botonPantalla		.repaint();
		barraVolumen		.repaint();
		barraPosicion		.repaint();
		indicadorTiempo		.repaint();
	}
	
	public void removeParent()
	{
		Container parent=getParent();
		if(parent!=null)
		{
			parent.remove	(this);
			parent.remove	(botonReproducir);
			parent.remove	(botonPantalla);
			parent.remove	(barraVolumen);
			parent.remove	(barraPosicion);
			parent.remove	(indicadorTiempo);
		}
	}
	
	/**
	 * Reserves a bottom strip for the control row: with h=600 and a 50-pixel button, the video
	 * gets 550 and componentResized puts the controls at y+550.
	 */
	public void setBordes(int x,int y,int w,int h)
	{
		// Preparar bordes
		setBounds(x,y,w,h-botonReproducir.getHeight());
	}
	
	/**
	 * Clamps first, so 150 becomes 100 and -5 becomes 0; the player and bar change only when the
	 * clamped value differs from the player's current volume.
	 */
	public void setVolume(int volume)
	{
		// Limitar el volumen a un número entre 0 y 100
		if(volume>100)	volume=100;
		if(volume<0)	volume=0;
		// Comprobar si hace falta actualizar el volumen
		if(getMediaPlayer().getVolume()!=volume)
		{
			getMediaPlayer().setVolume	(volume);
			barraVolumen.	setVolumen	(volume);
		}
	}
	
	public void setPosicion(float posicion)
	{
		// Limitar la posicion a un número entre 0.0 y 1.0
		if(posicion>1.0f)		posicion=1.0f;
		if(posicion<0.0f)		posicion=0.0f;
		
		getMediaPlayer()	.setPosition	(posicion);
		barraPosicion		.setPosicion	(posicion);
		indicadorTiempo		.setTiempo		(getMediaPlayer().getTime());
	}
	
	public boolean isPausado()
	{
		return Pausado;
	}
	
	/**
	 * Player and timer switch together: pausing stops the timer, so the idle check in
	 * actionPerformed cannot stop a paused video.
	 */
	public void setPausado(boolean pausado)
	{
		Pausado=pausado;
		if(Pausado)
		{
			getMediaPlayer()	.pause			();
			botonReproducir		.setImage		("/recursos/botonReproducir.png");
			timerDespl			.stop			();
		}
		else
		{
			getMediaPlayer()	.play			();
			botonReproducir		.setImage		("/recursos/botonPausa.png");
			timerDespl			.start			();
		}
	}
	
	public boolean isPantallaCompleta()
	{
		return PantallaCompleta;
	}
	
	public void setPantallaCompleta(boolean pantallaCompleta)
	{
		PantallaCompleta=pantallaCompleta;
		if(PantallaCompleta)
		{
			// Z-order 0 draws the player in front of its sibling controls while it fills the
			// parent.
			getParent()			.setComponentZOrder	(this,0);
			
			boundsVentana		=getBounds			();
			// Leaves a bottom strip the height of the play button for the controls, as setBordes
			// does.
			setBounds			(0,0,getParent().getWidth(),getParent().getHeight()-botonReproducir.getHeight());
			
			botonPantalla		.setImage			("/recursos/botonPantallaVentana.png");
		}
		else
		{
			setBounds			(boundsVentana);
			
			botonPantalla		.setImage			("/recursos/botonPantallaCompleta.png");
		}
	}
	
	public void Reproducir(String nombre)
	{
		// Stopping first resets the pause state, timer and position bar before the new media
		// starts.
		Detener();
		
		Pausado=false;
		
		botonReproducir	.setImage		("/recursos/botonPausa.png");
		timerDespl		.start			();
		
		// Grace ticks for loading, so the timer does not stop media that is not yet playing right
		// after playMedia.
		esperaCarga=10;
		getMediaPlayer().playMedia(nombre);
		revalidate();
	}
	
	public void Detener()
	{
		// Detenido cuenta como en pausa: el botón de reproducir vuelve a reproducir
		Pausado=true;
		botonReproducir		.setImage		("/recursos/botonReproducir.png");
		timerDespl			.stop			();
		
		getMediaPlayer()	.stop			();
		barraPosicion		.setPosicion	(getMediaPlayer().getPosition());
	}
	
	protected void errorReproduccion(String mensaje)
	{
		System.err.println(mensaje);
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		//tamaño variable
		botonReproducir	.setLocation(		0			+getX(),getHeight()	+getY());
		botonPantalla	.setLocation(getWidth()-botonPantalla.getWidth()+getX(),getHeight()	+getY());
		barraVolumen	.setLocation(botonPantalla.getX()-barraVolumen.getWidth(),getHeight()+getY());
		indicadorTiempo	.setLocation(barraVolumen.getX()-indicadorTiempo.getWidth(),getHeight()+getY());
		barraPosicion	.setLocation(	   botonReproducir.getX()+botonReproducir.getWidth(),getHeight()+getY());
		barraPosicion	.setWidth(indicadorTiempo	.getX()-barraPosicion.getX());
		
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Clicks are handled on release, and the event source tells which button was used.
		if(e.getSource()==botonPantalla)
		{
			setPantallaCompleta	(!isPantallaCompleta());
		}
		else if(e.getSource()==botonReproducir)
		{
			setPausado			(!isPausado());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		//Timer
		if(getMediaPlayer().isPlaying())
		{
			barraPosicion	.setPosicion	(getMediaPlayer().getPosition());
			// Once playback is seen, the grace count is zeroed, so the first idle tick afterwards,
			// such as at the end of the media, calls Detener.
			esperaCarga=0;
		}
		else
		{
			// While loading, idle ticks count down from 10, and at 0 the player is stopped.
			if(esperaCarga>0)
			{
				esperaCarga--;
			}
			else
			{
				Detener();
			}
		}
		// The clock refreshes on every tick, playing or not.
		indicadorTiempo	.setTiempo		(getMediaPlayer().getTime());	
	}
}
