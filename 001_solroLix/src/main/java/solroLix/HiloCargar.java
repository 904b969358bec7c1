/*
 * Background thread that prepares the main screen in a fixed order. It builds the content axes,
 * creates five hidden theme buttons, starts a local server process, loads the libVLC native
 * library, builds the video panel, and finally loads the content and repaints. crearEjes runs
 * first because the button labels come from CJContenido.get_EjeTematico_texto.
 */
package solroLix;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import uk.co.caprica.vlcj.binding.LibVlc;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

final class HiloCargar extends Thread
{	
	public void run()
	{
		//Cargar los recursos
		
		CJContenido.crearEjes();
				
        // One colour per button, matched by index. Button i gets number i+1 and top 340+i*120, so
        // the third button sits at 580.
        Color col[] = {	new Color(163, 189,  49),
        				new Color(  0, 155, 219),
        				new Color(219, 150,   0),
        				new Color(197,  69,  11),
        				new Color(135,  24,  62)};
        CJPanelPrincipal.botonesEjeTematico = new CJBotonEjeTematico[5];        
        for (int i = 0; i < 5; i++)
        {
        	CJPanelPrincipal.botonesEjeTematico[i] = new CJBotonEjeTematico(i + 1, CJContenido.get_EjeTematico_texto(i), col[i], 90, 340 +i * 120);
	        CJPanelPrincipal.botonesEjeTematico[i].addMouseListener(CJPanelPrincipal.principal);
	        CJPanelPrincipal.principal.add(CJPanelPrincipal.botonesEjeTematico[i]);
	        CJPanelPrincipal.botonesEjeTematico[i].setVisible(false);
			CJPanelPrincipal.botonesEjeTematico[i].repaint();
        }                
        
        try
		{
			// Runs from the RutaApache folder, so that path must end with a separator for the
			// executable name to append correctly. Passed as a one-element array, so a path with
			// spaces stays whole.
			CJPanelPrincipal.proceso = Runtime.getRuntime().exec(new String[] {CJPanelPrincipal.RutaApache + "httpd_usbwv8.exe"}, null, new File(CJPanelPrincipal.RutaApache));
		}
		catch (IOException e1)
		{
			// A failure to start the server is only printed, and loading continues.
			e1.printStackTrace();
		}
        
        // Adds ../vlc, relative to the working directory, to the search path before the library is
        // loaded.
        NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), ".." + File.separator + "vlc");
        Native.loadLibrary(RuntimeUtil.getLibVlcLibraryName(), LibVlc.class);
        
        //Crear el panel de vídeo
        CJPanelPrincipal.panelVideo = new CJPanelVideo();
        // Places the video panel inside the 1100x745 area at 760,180, inset by a scaled 25 on each
        // edge.
        CJPanelPrincipal.panelVideo.setBordes(CJPanelPrincipal.w(760) + CJPanelPrincipal.w(25), CJPanelPrincipal.h(180) + CJPanelPrincipal.w(25), CJPanelPrincipal.w(1100) - CJPanelPrincipal.w(50), CJPanelPrincipal.h(745) - CJPanelPrincipal.w(50));
        
        CJContenido.cargar();
        
		CJPanelPrincipal.principal.repaint();
	}
}
