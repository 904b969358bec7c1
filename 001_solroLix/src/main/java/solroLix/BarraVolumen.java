/*
 * A volume slider for a CJPanelVideo that draws the inherited bar image and places a dial by an
 * integer volume from 0 to 100. Pressing or dragging sends the pointer's volume to
 * panelVideo.setVolume, and only setVolumen changes the drawn dial.
 */
package solroLix;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;

final class BarraVolumen extends CJImagen implements MouseMotionListener,MouseListener{
  private Image imagenDial=new ImageIcon(CJImagen.class.getResource("/recursos/dialVolumen.png")).getImage();
  private int Volumen;
  private int anchoDial=(int)(imagenDial.getWidth(null)*EscalaX+.5);
  private CJPanelVideo panelVideo;
  public BarraVolumen(CJPanelVideo panelVideo,int x,int y){
    super("/recursos/barraVolumen.png",x,y);
    this.panelVideo=panelVideo;
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setVolumen(100);
    addMouseMotionListener(this);
    addMouseListener(this);
  }
  
  public int getVolumen(){
    return Volumen;
  }
  
  /**
   * Stores the value without clamping, so the dial's range depends on callers keeping 0–100.
   */
  public void setVolumen(int Volumen){
    this.Volumen=Volumen;
    repaint();
  }
  
  @Override
  public void paintComponent(Graphics g){
    super.paintComponent(g);
    // For example, a volume of 50, a width of 220 and a dial width of 20 put the dial at
    // 50*200/100=100.
    g.drawImage(imagenDial,Volumen*(getWidth()-anchoDial)/100,0,anchoDial,getHeight(),null);
  }
  
  public void mouseDragged(MouseEvent e){
    // This is integer math with the pointer at the dial's center; for example, x=110 on that bar
    // gives (110-10)*100/200=50, and the value can go below 0 or above 100 past the ends.
    panelVideo.setVolume((e.getX()-anchoDial/2)*100/(getWidth()-anchoDial));
  }
  public void mouseMoved(MouseEvent e){}

  public void mouseClicked(MouseEvent e){}
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  public void mousePressed(MouseEvent e){
    mouseDragged(e);
  }
  public void mouseReleased(MouseEvent e){}
}
