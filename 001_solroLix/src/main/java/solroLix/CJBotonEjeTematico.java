/*
 * A rounded, colored button that shows "Eje temático N° num" above a line of text, with a gray
 * shadow offset down and to the right. setColor derives darker, shadow and lighter variants from
 * the base color. The mouse handlers track hover and press for painting. The selected state, set
 * only through setSeleccionado, swaps in the shadow color, a bold title font and yellow title
 * text.
 */
package solroLix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class CJBotonEjeTematico extends JComponent implements MouseListener{
  /**
   * These fonts are static and shared by all buttons, and the first constructor call creates them.
   */
  private static Font fDefecto;
  private static Font fNegrita;
  private static Font fTexto;
  private boolean Resaltado;
  private boolean Presionado;
  private boolean Seleccionado;
  private Color color,colorOscuro,colorClaro,colorSombra;
  private String texto;
  private int num;

  public CJBotonEjeTematico(int num,String texto,Color c,int x,int y){
    this.num=num;
    this.texto=texto;
    setColor(c);
    
    // Position and the 580x100 size are design units scaled through CJPanelPrincipal.
    setBounds(w(x),h(y),w(580),h(100));
    
    addMouseListener(this);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    
    if(fDefecto==null){
      fDefecto=CJPanelPrincipal.CrearFuente("Comfortaa",Font.PLAIN,24);
    }
    if(fNegrita==null){
      fNegrita=CJPanelPrincipal.CrearFuente("Comfortaa",Font.BOLD,28);
    }
    if(fTexto==null){
      fTexto=CJPanelPrincipal.CrearFuente("Comfortaa",Font.PLAIN,18);
    }
  }
  
  // Escalar coordenadas y dimensiones
  public static int w(int wa){
    return CJPanelPrincipal.w(wa);
  }
  public static int h(int ha){
    return CJPanelPrincipal.h(ha);
  }
  
  public boolean isSeleccionado(){
    return Seleccionado;
  }
  
  public void setSeleccionado(boolean Seleccionado){
    this.Seleccionado=Seleccionado;
    repaint();
  }
  
  public Color getColor(){
    return color;
  }
  
  /**
   * Keeps hue and saturation and scales only brightness. For example, a brightness of .8 gives .4
   * for colorOscuro, .2 for colorSombra and 1.6 for colorClaro, capped to 1. This method does not
   * repaint.
   */
  public void setColor(Color color){
    this.color=color;
    
    float[] hsbvals=new float[3];
    Color.RGBtoHSB(color.getRed(),color.getGreen(),color.getBlue(),hsbvals);
    
    hsbvals[2]*=.5;
    colorOscuro=new Color(Color.HSBtoRGB(hsbvals[0],hsbvals[1],hsbvals[2]));
    
    hsbvals[2]*=.5;
    colorSombra=new Color(Color.HSBtoRGB(hsbvals[0],hsbvals[1],hsbvals[2]));
    
    hsbvals[2]*=8;
    if(hsbvals[2]>1){
      hsbvals[2]=1;
    }
    colorClaro=new Color(Color.HSBtoRGB(hsbvals[0],hsbvals[1],hsbvals[2]));
  }
  
  public String getTexto(){
    return texto;
  }
  
  public void setTexto(String texto){
    this.texto=texto;
    repaint();
  }
  
  @Override
  protected void paintComponent(Graphics g){
    Graphics2D g2d=(Graphics2D)g;
    
    // Suavizar gráficos
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    
    // Color de la sombra y fuente del título
    if(Seleccionado){
      g2d.setColor(colorSombra);
      g2d.setFont(fNegrita);
    }
    else{
      g2d.setColor(Color.GRAY);
      g2d.setFont(fDefecto);
    }
    // The shadow is offset by w(10). The extra square makes its bottom-right corner square while
    // the other corners stay round.
    g2d.fillRoundRect(w(10),w(10),getWidth()-w(10),getHeight()-w(10),w(50),w(50));
    g2d.fillRect(getWidth()-w(25),getHeight()-w(25),w(25),w(25));
    
    // Color del fondo
    if(Presionado==true||Seleccionado==true){
      g2d.setColor(colorOscuro);
    }
    else if(Resaltado==true){
      g2d.setColor(colorClaro);
    }
    else{
      g2d.setColor(color);
    }
    
    // Fondo
    g2d.fillRoundRect(0,0,getWidth()-w(10),getHeight()-w(10),w(50),w(50));
    // These squares cut off the rounding at the top-left and bottom-right corners, which gives the
    // background its leaf shape.
    g2d.fillRect(0,0,w(25),w(25));
    g2d.fillRect(getWidth()-w(35),getHeight()-w(35),w(25),w(25));
    
    // Texto del "título"
    if(Seleccionado==true){
      g2d.setColor(Color.YELLOW);
    }
    else{
      g2d.setColor(Color.WHITE);
    }
    
    // A baseline offset of the full line height minus half the ascent, so the title sits just
    // below h(20).
    int ty=g2d.getFontMetrics(g2d.getFont()).getHeight()-g2d.getFontMetrics(g2d.getFont()).getAscent()/2;
    g2d.drawString("Eje temático N° "+num,w(30),h(20)+ty);
    
    g2d.setFont(fTexto);
    
    // The text's baseline is placed near the bottom edge of the background, not measured from the
    // title.
    g2d.drawString(texto,w(30),getHeight()-w(10)-h(10));
  }

  public void mouseClicked(MouseEvent e){}
  public void mouseEntered(MouseEvent e){
    Resaltado=true;
    repaint();
  }
  /**
   * Leaving also clears the pressed state, so dragging out while held does not leave the button
   * dark.
   */
  public void mouseExited(MouseEvent e){
    Presionado=false;
    Resaltado=false;
    repaint();
  }
  public void mousePressed(MouseEvent e){
    Presionado=true;
    repaint();
  }
  public void mouseReleased(MouseEvent e){
    Presionado=false;
    repaint();
  }
}
