/*
 * An image button that, from one source image, builds three variants at once: a disabled one
 * (gray, half alpha), a highlighted one (+50 on each channel) and a pressed one (inset 2 px and
 * darkened by 50). ActualizarImagen copies one variant into the inherited imagen field according
 * to enabled, pressed and hover state. setEnabled and every mouse event call ActualizarImagen, so
 * setImage must have built the variants before the button is enabled, disabled or hovered.
 */
package solroLix;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class CJBotonImagen extends CJImagen implements MouseListener{
  /**
   * These are the disabled, highlighted and pressed variants, rebuilt on every setImage.
   */
  protected BufferedImage ImagenDes;
  protected BufferedImage ImagenRes;
  protected BufferedImage ImagenPres;
  protected boolean Resaltado;
  protected boolean Presionado;

  public CJBotonImagen(Image image,int x,int y,boolean Habilitado){
    super(image,x,y);
    
    // This goes through the override below, so the shown image follows the enabled state from the
    // start.
    setEnabled(Habilitado);
    
    addMouseListener(this);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
  
  public CJBotonImagen(Image image,int x,int y){
    this(image,x,y,true);
  }
  
  public CJBotonImagen(String Imagen,int x,int y,boolean Habilitado){
    this(new ImageIcon(CJBotonImagen.class.getResource(Imagen)).getImage(),x,y,Habilitado);
  }
  
  public CJBotonImagen(String Imagen,int x,int y){
    this(Imagen,x,y,true);
  }
  
  @Override
  public void setEnabled(boolean Enable){
    super.setEnabled(Enable);
    ActualizarImagen();
  }
  
  public static BufferedImage CrearImagen(int ancho,int alto){
    // Crear un imagen compatible con el sistema
    GraphicsEnvironment env=GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device=env.getDefaultScreenDevice();
    GraphicsConfiguration config=device.getDefaultConfiguration();
    return config.createCompatibleImage(ancho,alto,Transparency.TRANSLUCENT);
  }
  
  @Override
  public void setImage(Image image){
    ImagenDes=null;
    ImagenRes=null;
    ImagenPres=null;
    ImagenAux.setImage(image);
    // If the size is still unknown (negative) after the first set, the image is set once more
    // before its size is used for the buffers.
    if(ImagenAux.getIconWidth()<0||ImagenAux.getIconHeight()<0){
      ImagenAux.setImage(image);
    }
    if(Autosize){
      // Sizes the component to the image scaled by EscalaX and EscalaY, rounded to the nearest
      // pixel.
      setSize((int)(getIconWidth()*EscalaX+.5),(int)(getIconHeight()*EscalaY+.5));
    }
    
    // Crear versión Deshabilitada
    ImagenDes=CrearImagen(ImagenAux.getIconWidth(),ImagenAux.getIconHeight());
    
    Graphics2D g2d=(Graphics2D)ImagenDes.getGraphics();
    
    // Suavizar gráficos
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    
    g2d.drawImage(ImagenAux.getImage(),0,0,null);
    
    int i,j;
    int color,cb;
    for(i=0;i<ImagenAux.getIconWidth();i++){
      for(j=0;j<ImagenAux.getIconHeight();j++){
        color=ImagenDes.getRGB(i,j);
        
        // Dividing the channel sum by 4 instead of 3 gives a darker gray; for example,
        // (200,100,60) becomes 90.
        cb=((color>>16&255)+(color>>8&255)+(color&255))/4;
        // The shift and the 0x7f000000 mask halve alpha, so 255 becomes 127, and all three
        // channels become the gray value.
        color=(color>>1)&0x7f000000|cb<<16|cb<<8|cb;
        
        ImagenDes.setRGB(i,j,color);
      }
    }
    
    // Crear versión Resaltada
    ImagenRes=CrearImagen(ImagenAux.getIconWidth(),ImagenAux.getIconHeight());
    
    g2d=(Graphics2D)ImagenRes.getGraphics();
    
    // Suavizar gráficos
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    
    g2d.drawImage(ImagenAux.getImage(),0,0,null);
    
    int cr,cg;
    for(i=0;i<ImagenAux.getIconWidth();i++){
      for(j=0;j<ImagenAux.getIconHeight();j++){
        color=ImagenRes.getRGB(i,j);
        
        cr=color>>16&255;
        cg=color>>8&255;
        cb=color&255;
        
        cr+=50;
        cg+=50;
        cb+=50;
        if(cr>255){
          cr=255;
        }
        if(cg>255){
          cg=255;
        }
        if(cb>255){
          cb=255;
        }
        
        // The original alpha is kept, so transparent areas stay transparent; for example, a red of
        // 230 becomes 280, clamped to 255.
        color=color&0xff000000|cr<<16|cg<<8|cb;
        
        ImagenRes.setRGB(i,j,color);
      }
    }
    
    // Imagen presionada
    ImagenPres=CrearImagen(ImagenAux.getIconWidth(),ImagenAux.getIconHeight());
    
    g2d=(Graphics2D)ImagenPres.getGraphics();
    
    // Suavizar gráficos
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    
    // The image is drawn 4 px smaller and inset by 2, leaving a transparent margin that makes the
    // button look pushed in.
    g2d.drawImage(ImagenAux.getImage(),2,2,ImagenAux.getIconWidth()-4,ImagenAux.getIconHeight()-4,null);
    
    for(i=0;i<ImagenAux.getIconWidth();i++){
      for(j=0;j<ImagenAux.getIconHeight();j++){
        color=ImagenPres.getRGB(i,j);
        
        cr=color>>16&255;
        cg=color>>8&255;
        cb=color&255;
        
        cr-=50;
        cg-=50;
        cb-=50;
        if(cr<0){
          cr=0;
        }
        if(cg<0){
          cg=0;
        }
        if(cb<0){
          cb=0;
        }
        
        // Each channel is darkened by 50 and clamped at 0, with alpha kept as drawn.
        color=color&0xff000000|cr<<16|cg<<8|cb;
        
        ImagenPres.setRGB(i,j,color);
      }
    }
    
    // Actualizar la imagen
    ActualizarImagen();
  }
  
  /**
   * Priority is disabled, then pressed, then hover, then the plain image, so a disabled button
   * ignores mouse state while still tracking it.
   */
  protected void ActualizarImagen(){
    if(isEnabled()){
      if(Presionado==true){
        // Presionado
        imagen=ImagenPres;
      }
      else if(Resaltado==true){
        imagen=ImagenRes;
      }
      else{
        imagen=ImagenAux.getImage();
      }
    }
    else{
      imagen=ImagenDes;
    }
    repaint();
  }
  
  @Override
  public void setImage(String image){
    // The path is resolved as a class resource, the same way as in the String constructors.
    setImage(new ImageIcon(CJBotonImagen.class.getResource(image)).getImage());
  }
  
  @Override
  public int getIconWidth(){
    // Reports the unscaled size of the source image, which setImage uses with EscalaX and EscalaY
    // for autosizing.
    return ImagenAux.getIconWidth();
  }
  @Override
  public int getIconHeight(){
    return ImagenAux.getIconHeight();
  }

  public void mouseClicked(MouseEvent e){}
  public void mousePressed(MouseEvent e){
    Presionado=true;
    ActualizarImagen();
  }
  public void mouseReleased(MouseEvent e){
    Presionado=false;
    ActualizarImagen();
  }
  public void mouseEntered(MouseEvent e){
    Resaltado=true;
    ActualizarImagen();
  }
  public void mouseExited(MouseEvent e){
    // Leaving clears the pressed state too, so releasing outside the button does not leave the
    // pressed image showing.
    Presionado=false;
    Resaltado=false;
    ActualizarImagen();
  }
}
