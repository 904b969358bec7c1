/*
 * A seek bar for a CJPanelVideo that holds a position from 0 to 1 and draws it as a left fill
 * image up to a dial, a right fill image after it, two end borders and the dial on top. Pressing
 * the mouse pauses the video and seeks to the pointer. Dragging keeps sending the pointer's
 * fraction to panelVideo.setPosicion, and releasing unpauses. The bar never changes its own
 * position from mouse input; only setPosicion does that.
 */
package solroLix;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;

final class BarraPosicion extends CJImagen implements MouseMotionListener,MouseListener{
  private Image imagenDial=new ImageIcon(CJImagen.class.getResource("/recursos/dialPosicion.png")).getImage();
  private Image imagenD;
  private Image imagenBordeI;
  private Image imagenBordeD;
  private float Posicion;
  /**
   * Field initializers run before the constructor body, so this uses EscalaX as it stands when
   * CJImagen's constructor finishes, rounded to the nearest pixel.
   */
  private int anchoDial=(int)(imagenDial.getWidth(null)*EscalaX+.5);
  private int anchoBordes;
  private CJPanelVideo panelVideo;
  public BarraPosicion(CJPanelVideo panelVideo,int x,int y){
    super("/recursos/barraPosicionI.png",x,y);

    imagenBordeI=new ImageIcon(CJImagen.class.getResource("/recursos/bordePosicionI.png")).getImage();
    imagenBordeD=new ImageIcon(CJImagen.class.getResource("/recursos/bordePosicionD.png")).getImage();
    anchoBordes=(int)(imagenBordeI.getWidth(null)*EscalaX+.5);
    
    imagenD=new ImageIcon(CJImagen.class.getResource("/recursos/barraPosicionD.png")).getImage();
    
    this.panelVideo=panelVideo;
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setPosicion(0f);
    addMouseMotionListener(this);
    addMouseListener(this);
  }
  
  public float getPosicion(){
    return Posicion;
  }
  
  /**
   * Clamps to 0–1 so the dial can never be drawn outside the bar.
   */
  public void setPosicion(float Posicion){
    if(Posicion>1f){
      Posicion=1f;
    }
    if(Posicion<0f){
      Posicion=0f;
    }
    this.Posicion=Posicion;
    repaint();
  }
  
  public void setWidth(int w){
    setSize(w,getHeight());
  }
  
  @Override
  public void paintComponent(Graphics g){
    Graphics2D g2d=(Graphics2D)g;
    
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    
    // The dial's left x travels over width minus dial width; for example, a width of 400, a dial
    // width of 20 and a position of .5 give p=190.
    int p=(int)(Posicion*(getWidth()-anchoDial));
    g2d.drawImage(imagen,anchoBordes,0,p,getHeight(),null);
    g2d.drawImage(imagenD,p+anchoBordes,0,getWidth()-2*anchoBordes-p,getHeight(),null);
    // The borders are drawn after both fills so they cover the fills' ends, and the dial is drawn
    // last so it sits on top.
    g2d.drawImage(imagenBordeD,getWidth()-anchoBordes,0,anchoBordes,getHeight(),null);
    g2d.drawImage(imagenBordeI,0,0,anchoBordes,getHeight(),null);
    g2d.drawImage(imagenDial,p,0,anchoDial,getHeight(),null);
  }

  public void mouseDragged(MouseEvent e){
    // This is the inverse of the paint mapping, with the pointer taken as the dial's center; for
    // example, x=200, a width of 400 and a dial width of 20 give (200-10)/380=.5. It can fall
    // outside 0–1 when the pointer goes past the ends.
    panelVideo.setPosicion((float)(e.getX()-anchoDial/2)/(getWidth()-anchoDial));
  }
  public void mouseMoved(MouseEvent e){}

  public void mouseClicked(MouseEvent e){}
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  /**
   * The video is paused before seeking so playback does not move the position while the user
   * drags.
   */
  public void mousePressed(MouseEvent e){
    panelVideo.setPausado(true);
    mouseDragged(e);
  }
  public void mouseReleased(MouseEvent e){
    panelVideo.setPausado(false);
  }
}
