/*
 * Builds the full-screen main window and switches it between a view of thematic axes and a view of
 * a single experience. main first takes a file lock and records the screen size. It then runs the
 * modal grade dialog, user setup and the licence check. After that it puts this panel into a
 * maximized, undecorated frame and starts a loader thread. Layout is written in 1920x1080 design
 * units and scaled by w and h, which need screenRes to be set first. The panel handles its own
 * button releases, and paint draws the whole background before the child components, choosing its
 * content by whether an experience is open.
 */
package solroLix;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CJPanelPrincipal extends JPanel implements MouseListener
{
  //*******************************************************************************************************************
  //VARIABLES
  public static final boolean Demo = false;
  //*******************************************************************************************************************
  //IDIOMA
  public static final int i_es = 0;
  public static final int i_en = 1;
  /**
   * Resource paths in this class choose their _es or _en suffix from this constant.
   */
  public static final int idioma = i_es;
  //*******************************************************************************************************************
  //ESTADOS
  public static int Grado = 1;  
  
  private JFrame frame;  
  
  /**
   * This is the single shared instance, assigned in main before the frame is shown.
   */
  public static CJPanelPrincipal principal;
  public static Dimension screenRes;

  public static Process proceso;  

  private static HiloCargar hiloCargar;

  public static String RutaApache = ".."+File.separator+"server"+File.separator+"apache2"+File.separator+"bin"+File.separator;
  //*******************************************************************************************************************
  //FUNCION main, PRINCIPAL
  public static void main(String[] args)
  { 
    // A second launch cannot get the lock and returns here, before any window opens.
    if (!lockInstance(".."+File.separator+"EducaTek.lck"))
      return;
    
    // This must come before anything that calls w, h or CrearFuente, because they scale by this
    // value; the grade dialog created next already uses them.
    screenRes = Toolkit.getDefaultToolkit().getScreenSize();         

    Grado = 1;
    // The modal grade dialog makes this call return only after a grade is picked, so Grado is
    // final before the panel builds its logo path from it.
    new CJPanelGrado();
    new CJUsuario();
    CJSplashScreen splash=new CJSplashScreen();
    
    //Comprueba la licencia y pide activarla si hace falta
    if(!CJSerial1.verificarLicencia())
    {
      // When the licence check fails, an activation window is shown and the program ends unless
      // activation succeeds. The check is then repeated.
      new CJSerial1();
      if(!CJSerial1.LicenciaActivada)
        System.exit(0);
    }

    //Verifica de nuevo la licencia
    if(!CJSerial1.verificarLicencia())
      System.exit(0);

    
    principal = new CJPanelPrincipal();

    final JFrame frame = new JFrame("EducaTek");
    // The frame is kept so that the minimize button can change its state.
    principal.frame = frame;
    frame.setUndecorated(true);
    frame.setIconImage(new ImageIcon(CJPanelPrincipal.class.getResource("/recursos/icono.png")).getImage());        
    frame.add(principal);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setLocationRelativeTo(null);
    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    frame.setVisible(true);
  	frame.repaint();
    
    // The splash screen stays up until the main frame is visible, and only then is it disposed.
    splash.setVisible(false);
    splash.dispose();
    splash = null;
    
    hiloCargar = new HiloCargar();
    hiloCargar.start();
  }
  //*******************************************************************************************************************
//Bloquea la instancia para no permitir que se ejecute de nuevo el programa hasta que se cierre una ejecución
  private static boolean lockInstance(final String lockFile)
  {
    try
    {
      final File file = new File(lockFile);
      final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
      // tryLock returns null when another process holds the lock, which makes the method return
      // false. An exception, such as an overlapping lock inside this JVM or an unwritable path,
      // also ends in false.
      final FileLock fileLock = randomAccessFile.getChannel().tryLock();
      if(fileLock != null)
      {
        // On shutdown the hook releases the lock, closes the file and deletes it, so the next
        // launch can lock it again.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
          @Override
          public void run()
          {
            try
            {
              fileLock.release();
              randomAccessFile.close();
              file.delete();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
        });
        return true;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  
  //*******************************************************************************************************************
  public int EjeTematicoActual = -1;
  
  /**
   * This is null in the axis view and non-null while an experience is shown. Together with
   * EjeTematicoActual (-1 when no axis is chosen, otherwise 0 to 4) it decides what paint draws.
   */
  private CJExperiencia ExpActual;

  private CJImagen imagenLogo;
  private CJImagen imagenBombillo;  
  
  private CJBotonImagen botonSalir;
  private CJBotonImagen botonMinimizar;
  private CJBotonImagen botonContenido;
  private CJBotonImagen botonAnterior;
  private CJBotonImagen botonSiguiente;
  /**
   * There are five axis buttons, indexed 0 to 4. This class reads them but never assigns them, so
   * they must exist before the panel paints an experience or handles clicks.
   */
  static CJBotonEjeTematico[] botonesEjeTematico;
  /**
   * This may be null, in which case the video methods do nothing.
   */
  public static CJPanelVideo panelVideo;

  private Font fContenido;
  private Font fTextoEjeTematico;

  private JLabel labelTituloExperiencia;
  private Image imgRobot;
  private Image imgLogo;
  private Image imgBarras;
  
  /**
   * These are scratch vertex arrays for the pennant polygons in paint; each polygon overwrites all
   * five entries.
   */
  public int[] penX = new int[5];
  public int[] penY = new int[5];
  private String textoExperiencia="";
  
  //FUNCION CJPanelPrincipal
  //Constructor de la clase
  public CJPanelPrincipal()
  {
    
    setPreferredSize(new Dimension(800, 600));
    setLayout(null);

    fTextoEjeTematico = CrearFuente("Comfortaa", Font.PLAIN, 30);
    fContenido = CrearFuente("Comfortaa", Font.PLAIN, 30);

    imgRobot = new ImageIcon(getClass().getResource("/recursos/robot.png")).getImage();
    imgLogo = new ImageIcon(getClass().getResource("/recursos/logo.png")).getImage();
    imgBarras = new ImageIcon(getClass().getResource("/recursos/barras.png")).getImage();
    
    // For grade 3 in Spanish this loads Logo3_es.png.
    imagenLogo = new CJImagen("/recursos/contenido/Logo"+Grado+"_"+(idioma==i_es?"es":"en")+".png", 60, 40);
    add(imagenLogo);
    
    imagenBombillo  = new CJImagen("/recursos/bombillo.png", 100, 220);
    add(imagenBombillo);
    
    botonSalir  = new CJBotonImagen("/recursos/botonSalir.png", 1800, 0);
    botonSalir.addMouseListener(this);
    add(botonSalir);
    
    botonMinimizar  = new CJBotonImagen("/recursos/botonMinimizar.png", 1700, 0);
    botonMinimizar.addMouseListener(this);
    add(botonMinimizar);
    
    botonContenido  = new CJBotonImagen("/recursos/botonContenido_"+(idioma==i_es?"es":"en")+".png", 1400, 0);
    // The content button, both arrows and the title label are built here, but they join the panel
    // only when an experience is selected.
    botonContenido.addMouseListener(this);
    
    botonAnterior  = new CJBotonImagen("/recursos/botonFlecha.png", 50, 980);
    botonAnterior.addMouseListener(this);

    botonSiguiente  = new CJBotonImagen("/recursos/botonFlecha.png", 1765, 980);
    botonSiguiente.setInvertida(true);
    botonSiguiente.addMouseListener(this);
        
    labelTituloExperiencia = CrearLabel("", 240, 280, 400, 100, JLabel.LEFT, 22);
    labelTituloExperiencia.setVerticalAlignment(JLabel.TOP);    
  }
    
  public static int w(int wa)
  {
    // Scales an x position or width from the 1920-pixel design to the screen, rounding to the
    // nearest pixel. On a 1280-wide screen, w(874) = round(582.67) = 583.
    return (int)Math.round(screenRes.width*wa/1920.0);
  }

  public static int h(int ha)
  {
    // Scales vertically against 1080 in the same way. On a 720-high screen, h(480) = 320.
    return (int)Math.round(screenRes.height*ha/1080.0);
  }

  public static Font CrearFuente(String nombre, int estilo, int tam)
  {
    Font f=null;
    // createFont does not close the stream, so the try closes it
    try(InputStream fuente=CJPanelPrincipal.class.getResourceAsStream("/recursos/fuentes/"+nombre+".ttf"))
    {
      f = Font.createFont(Font.TRUETYPE_FONT, fuente);
      f = f.deriveFont(estilo);
      // The size scales with screen width only, so tam 30 gives 30 points at 1920 wide and 20 at
      // 1280. On a format or I/O error the trace is printed and null is returned.
      f = f.deriveFont((float)(screenRes.width*tam/1920.0));
    }
    catch(FontFormatException | IOException e)
    {
      e.printStackTrace();
    }
    return f;
  }

  public static JLabel CrearLabel(String texto, int x, int y, int width, int height, int formato, int tam)
  {
    JLabel label = new JLabel(texto, formato);
    // Bounds are given in design units and scaled here. setTextoLabel depends on the resulting
    // width to wrap the text.
    label.setBounds(w(x), h(y), w(width), h(height));
    label.setFont(CrearFuente("Comfortaa", Font.BOLD, tam));
    return label;
  }

  
  public static void setTextoLabel(JLabel label, String texto)
  {
    // Wraps the words greedily, inserting a br tag whenever the next word would make the current
    // line wider than the label. For example, if "Luz y " fits but "Luz y sombra" does not, the
    // result is the html text "Luz y " followed by a break and "sombra ". A single word wider than
    // the label is never split.
    String[] n = texto.split(" ");
    String l = "";
    String t = "<html>";
    for(int i=0; i<n.length; i++)
    {
      l += n[i]+" ";
      if(i < n.length-1)
      {
        if(label.getFontMetrics(label.getFont()).stringWidth(l+n[i+1]) > label.getWidth())
        {
          t += l+"<br>";
          l="";
        }
      }
      else
        t += l+"</html>";
    }
    label.setText(t);
  }
  
  public static void CentrarTexto(Graphics2D g2d, String texto, float x, float y)
  {
    // Subtracting tx/2 centers the text on x. ty is the font height minus half the ascent, and
    // adding half of it lowers the baseline so the text sits roughly centered on y.
    int tx = g2d.getFontMetrics(g2d.getFont()).stringWidth(texto);
    int ty = g2d.getFontMetrics(g2d.getFont()).getHeight()-g2d.getFontMetrics(g2d.getFont()).getAscent()/2;
    g2d.drawString(texto, x-tx/2, y+ty/2);
  }
  
  public void setTextoExperiencia(String textoExperiencia)
  {
    // This text appears in the footer bar only while an axis is selected and no experience is
    // open.
    this.textoExperiencia = textoExperiencia;
    repaint();    
  }
  
  /**
   * Leaves the axis view: the axis buttons and the bulb are removed, and the content button and
   * title label are added. Each arrow is added only if the neighbouring experience exists, so the
   * arrow handlers never pass null here. Finally the experience adds its own resources to this
   * panel.
   */
  public void ExperienciaSeleccionada(CJExperiencia experiencia)
  {
    ExpActual = experiencia;
    // This must be set before the repaint, because paint indexes botonesEjeTematico with it while
    // an experience is open.
    EjeTematicoActual = CJContenido.get_EjeTematico_Experiencia(ExpActual);
    CJContenido.ocultar_EjeTematico();

    for(int i=0; i<5; i++)
      remove(botonesEjeTematico[i]);        
    
    remove(imagenBombillo);  
    
    add(botonContenido);
    add(labelTituloExperiencia);

    if(CJContenido.ExpAnterior(ExpActual) != null)
      add(botonAnterior);
    else
      remove(botonAnterior);

    if(CJContenido.ExpSiguiente(ExpActual) != null)
      add(botonSiguiente);
    else
      remove(botonSiguiente);
    
    add(botonContenido);

    setTextoLabel(labelTituloExperiencia, ExpActual.getTitulo());
    
    experiencia.mostrarRecursos(this);
    repaint();        
  }  
  
  //FUNCION ReproducirVideo
  //Reproduce un video en pantalla
  public void ReproducirVideo(String nombre)
  {
    if(panelVideo != null)
    {
      panelVideo.setParent(this);
      panelVideo.Reproducir(nombre);
    }
  }
//------------------------------------------------------------------------------------------------------------------------------------------------------    
  
  public void DetenerVideo()
  {
    if(panelVideo != null)
    {
      // libVLC is stopped before its video surface leaves the window; drawing on a removed
      // surface crashes the JVM.
      panelVideo.Detener();
      panelVideo.removeParent();
    }
  }
    
  
  @Override
  public void paint(Graphics g)
  {
    Graphics2D g2d=(Graphics2D)g;   
    // hr is the height of the cyan bands at the top and bottom; the yellow area fills everything
    // between them.
    int hr = h(127);

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    //Fondo
    g2d.setColor(new Color(0,201,255));
    g2d.fillRect(0,0,screenRes.width, hr);
    g2d.fillRect(0,screenRes.height-hr,screenRes.width, hr);
    
    g2d.setColor(new Color(253,236,0));
    g2d.fillRect(0,hr,screenRes.width, screenRes.height-2*hr);    

    g2d.setColor(Color.WHITE);
    g2d.fillRoundRect(w(60),h(180), w(640), h(745), h(50), h(50));
    g2d.fillRoundRect(w(760),h(180), w(1100), h(745), h(50), h(50));  
    
    g2d.setFont(CrearFuente("Comfortaa", Font.PLAIN, 20));
    g2d.setColor(Color.WHITE);

    // Both dimensions are scaled with h, which keeps the aspect ratio and centers the image on the
    // design point (960, 980).
    g2d.drawImage(imgLogo, w(960)-h(imgLogo.getWidth(null))/2, h(980)-h(imgLogo.getHeight(null))/2, h(imgLogo.getWidth(null)), h(imgLogo.getHeight(null)), null);
    
    CentrarTexto(g2d, "www.fabricante.example", w(960), h(1015));
    CentrarTexto(g2d, "contacto@fabricante.example", w(960), h(1040));
//Contenido

    if(ExpActual == null)
    {
      g2d.setColor(Color.LIGHT_GRAY);
      g2d.fillRect(w(90),h(300), w(580), h(5));

      g2d.setColor(new Color(55,113,128));
      g2d.setFont(fContenido);
      CentrarTexto(g2d, "Contenido "+Grado+"°", w(380), h(270));
      
      // With an axis selected, the header and footer bars take its colour. Each rounded rectangle
      // is paired with a plain one that squares off the corners facing the card's middle. With no
      // axis selected, the robot is drawn instead.
      if((EjeTematicoActual >= 0) && (EjeTematicoActual < 5))
      {
        g2d.setColor(botonesEjeTematico[EjeTematicoActual].getColor());
        g2d.fillRoundRect(w(760),h(180), w(1100), h(100), h(50), h(50));    
        g2d.fillRect(w(760),h(180)+h(50), w(1100), h(50));
    
        g2d.fillRoundRect(w(760),h(825), w(1100), h(100), h(50), h(50));    
        g2d.fillRect(w(760),h(825), w(1100), h(50));
    
        g2d.setColor(Color.WHITE);
        g2d.setFont(fTextoEjeTematico);
        g2d.drawString(CJContenido.get_EjeTematico_texto(EjeTematicoActual), w(800), h(240));
        g2d.drawString(textoExperiencia, w(800), h(885));  
      }
      else
        g2d.drawImage(imgRobot, w(1800)-h(imgRobot.getWidth(null)), h(925)-h(imgRobot.getHeight(null)), h(imgRobot.getWidth(null)), h(imgRobot.getHeight(null)), null);
    }
    else
    {
      Composite comp = g2d.getComposite();
      // The robot is drawn at 30% opacity, and the saved composite is then restored so that later
      // drawing is opaque.
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));      
      g2d.drawImage(imgRobot, w(680)-h(imgRobot.getWidth(null)), h(925)-h(imgRobot.getHeight(null)), h(imgRobot.getWidth(null)), h(imgRobot.getHeight(null)), null);
      g2d.setComposite(comp);
      
      // This expects EjeTematicoActual to be between 0 and 4, as set by ExperienciaSeleccionada.
      g2d.setColor(botonesEjeTematico[EjeTematicoActual].getColor());
      g2d.fillRoundRect(w(90),h(210), w(580), h(50), h(50), h(50));
    
      // Three pentagons are stacked with tips at 380, 360 and 340 in axis colour, white and axis
      // colour again. The result is a coloured pennant with a white border stripe that holds the
      // experience code.
      penX[0]=w(90);    penY[0]=h(235);
      penX[1]=w(90);    penY[1]=h(350);
      penX[2]=w(155);   penY[2]=h(380);
      penX[3]=w(220);   penY[3]=h(350);
      penX[4]=w(220);   penY[4]=h(235);
      g2d.fillPolygon(penX, penY, 5);    
    
      g2d.setColor(Color.WHITE);
    
      penX[0]=w(90);    penY[0]=h(235);
      penX[1]=w(90);    penY[1]=h(330);
      penX[2]=w(155);   penY[2]=h(360);
      penX[3]=w(220);   penY[3]=h(330);
      penX[4]=w(220);   penY[4]=h(235);
      g2d.fillPolygon(penX, penY, 5);
    
      g2d.setColor(botonesEjeTematico[EjeTematicoActual].getColor());
    
      penX[0]=w(90);    penY[0]=h(235);
      penX[1]=w(90);    penY[1]=h(310);
      penX[2]=w(155);   penY[2]=h(340);
      penX[3]=w(220);   penY[3]=h(310);
      penX[4]=w(220);   penY[4]=h(235);
      g2d.fillPolygon(penX, penY, 5);
    
      g2d.setFont(fContenido);
      g2d.setColor(Color.WHITE);
      CentrarTexto(g2d, ExpActual.codigo, w(155), h(290));      
      
      // Every inset, including the vertical ones, uses w, which gives a 25-unit margin inside the
      // right card.
      g2d.drawImage(imgBarras, w(760)+w(25), h(180)+w(25), w(1100)-w(50), h(745)-w(50), null);    
    }
    // The children are painted after the background so they appear on top of it.
    super.paintComponents(g2d);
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
    // Clicking the axis that is already selected does nothing. Otherwise the previous button is
    // deselected and the new axis is shown.
    for(int i=0; i<5; i++)
    {
      if((e.getSource() == botonesEjeTematico[i]) && (EjeTematicoActual != i))
      {
        if((EjeTematicoActual >= 0) && (EjeTematicoActual < 5))
          botonesEjeTematico[EjeTematicoActual].setSeleccionado(false);
        EjeTematicoActual=i;
        CJContenido.mostrar_EjeTematico(EjeTematicoActual);
        botonesEjeTematico[EjeTematicoActual].setSeleccionado(true);
        repaint();
        return;
      }
    }

    if(e.getSource() == botonSalir)
    {
      // The video is stopped and the temporary files are removed before the helper process is
      // killed. A javaw -jar command is then launched, with failures only printed, and the JVM
      // exits.
      DetenerVideo();      
      CJRecurso.borrarArchivos();
      if(proceso != null)
        proceso.destroy();
      
      try{Runtime.getRuntime().exec("java"+File.separator+"bin"+File.separator+"javaw.exe -jar EducaTek.jar");}
      catch(IOException e1){e1.printStackTrace();}

      System.exit(0);
    }
    else if(e.getSource() == botonMinimizar)
    {
      // Combining ICONIFIED with MAXIMIZED_BOTH makes the frame come back maximized when it is
      // restored.
      frame.setExtendedState(JFrame.ICONIFIED | JFrame.MAXIMIZED_BOTH);
    }
    else if(e.getSource() == botonContenido)
    {
      // Returns to the axis view by removing the experience's resources and controls and stopping
      // any video. Resetting both selection fields makes paint draw the robot instead of the axis
      // bars.
      CJExperiencia.ocultarRecursos(this);
      
      remove(botonContenido);
      remove(labelTituloExperiencia);
      remove(botonAnterior);
      remove(botonSiguiente);

      DetenerVideo();
      
      ExpActual = null;        
      EjeTematicoActual = -1;
      for(int i=0; i<5; i++)
      {
        botonesEjeTematico[i].setSeleccionado(false);
        add(botonesEjeTematico[i]);
      }
      
      add(imagenBombillo);
      repaint();       
    }
    else if(e.getSource() == botonAnterior)
    {
      // The arrow is on the panel only when the neighbour exists, so the argument is non-null. The
      // running video is stopped after the switch.
      ExperienciaSeleccionada(CJContenido.ExpAnterior(ExpActual));
      DetenerVideo();
    }
    else if(e.getSource() == botonSiguiente)
    {
      ExperienciaSeleccionada(CJContenido.ExpSiguiente(ExpActual));
      DetenerVideo();
    }
  }
}
