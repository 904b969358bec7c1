/*
 * Shows a modal, undecorated dialog where the user picks one of eleven grades and blocks the
 * caller until a choice is made. The dialog listens to the mouse events of all its buttons.
 * Hovering a grade button swaps the preview thumbnail. Releasing on a grade button stores its
 * number in CJPanelPrincipal.Grado and hides the dialog, which lets the constructing code
 * continue. Two other buttons open a web page or end the program.
 */
package solroLix;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CJPanelGrado extends JDialog implements MouseListener
{
  private CJBotonImagen[] imgBotonGrado;
  private CJBotonImagen imgBotonWww;
  private CJBotonImagen imgBotonSalir;
  private CJImagen vistaPrevia;

  private JPanel panel;
  
  CJPanelGrado()
  {
    // Because the dialog is modal, the setVisible(true) call at the end of the constructor blocks
    // its caller until a grade button hides the dialog.
    setModal(true);
    setResizable(false);
    setTitle("EducaTek");

    panel = new JPanel();
    panel.setPreferredSize(new Dimension(CJPanelPrincipal.w(874), CJPanelPrincipal.h(480))); 
    panel.setLayout(null);

    setUndecorated(true);
    
    // Slots 0 to 8 form two columns of five and four, and slots 9 and 10 sit side by side under
    // the right column; slot i stands for grade i+1.
    imgBotonGrado=new CJBotonImagen[11];
    imgBotonGrado[0]  = agregarBoton("b1", 72, 116);
    imgBotonGrado[1]  = agregarBoton("b2", 72, 186);
    imgBotonGrado[2]  = agregarBoton("b3", 72, 256);
    imgBotonGrado[3]  = agregarBoton("b4", 72, 326);
    imgBotonGrado[4]  = agregarBoton("b5", 72, 396);
    imgBotonGrado[5]  = agregarBoton("b6", 741, 116);
    imgBotonGrado[6]  = agregarBoton("b7", 741, 186);
    imgBotonGrado[7]  = agregarBoton("b8", 741, 256);
    imgBotonGrado[8]  = agregarBoton("b9", 741, 326);
    imgBotonGrado[9] = agregarBoton("b10", 713, 396);
    imgBotonGrado[10] = agregarBoton("b11", 787, 396);    
    CJContenido.actualizarBotonesGrado(imgBotonGrado);
    
    imgBotonWww  = agregarBoton("www", 265, 15);
    imgBotonSalir  = agregarBoton("salir_es", 516, 15);
    
    vistaPrevia  = new CJImagen("/recursos/botones_grado/miniatura_0.png", 258, 173);
    panel.add(vistaPrevia);    
    
    // Added last because, with a null layout, Swing paints later children beneath earlier ones,
    // which keeps the background behind the buttons and the preview.
    CJImagen img  = new CJImagen("/recursos/botones_grado/fondo_es.png", 0, 0);
    panel.add(img);

    add(panel);

    pack();
    setLocationRelativeTo(null);
    setVisible(true);
    repaint();    
  }

  /**
   * Each button registers the dialog as its listener, so the handlers below can identify it by
   * reference.
   */
  private CJBotonImagen agregarBoton(String rec, int x, int y)
  {
    CJBotonImagen boton = new CJBotonImagen("/recursos/botones_grado/"+rec+".png", x, y);
    boton.addMouseListener(this);
    panel.add(boton);    
    return boton;
  }	  
  
  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    
    // A release on a disabled button is ignored, so a disabled grade cannot be chosen.
    if (e.getSource() instanceof CJBotonImagen && !((CJBotonImagen) e.getSource()).isEnabled())
      return;

    if(e.getSource()==imgBotonSalir)
    {
      System.exit(0);
    }
    else if(e.getSource()==imgBotonWww)
    {
      Desktop d = Desktop.getDesktop();
      try
      {
        // Failures from browse are swallowed and the dialog stays open.
        d.browse(new URI("http://www.fabricante.example"));
      }
      catch (Exception e1)
      {
      }
    }
    else
    {
      for(int i=0; i<11; i++)
      {
        if(e.getSource() == imgBotonGrado[i])
        {
          // Slot i maps to grade i+1, so the stored value runs from 1 to 11. Hiding the modal
          // dialog lets the constructor's setVisible call return.
          CJPanelPrincipal.Grado = i+1;
          setVisible(false);
          return;
        }
      }
    }
  }

  @Override
  public void mouseEntered(MouseEvent e)
  {
    for(int i=0; i<11; i++)
    {
      if(e.getSource() == imgBotonGrado[i])
      {
        // For example, hovering slot 4 loads miniatura_5.png.
        vistaPrevia.setImage("/recursos/botones_grado/miniatura_"+Integer.toString(i+1)+".png");
        return;
      }
    }    
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
    // This fires when the pointer leaves any button, including the web and exit buttons, and it
    // restores the neutral thumbnail.
    vistaPrevia.setImage("/recursos/botones_grado/miniatura_0.png");      
  }
}
