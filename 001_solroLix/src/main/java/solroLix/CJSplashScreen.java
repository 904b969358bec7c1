package solroLix;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Window without borders, centred, showing the logo while the player starts. main hides and
 * disposes it once the main window is visible.
 */
@SuppressWarnings("serial")
final class CJSplashScreen extends JWindow
{
  CJSplashScreen()
  {
    add(new JLabel(new ImageIcon(CJSplashScreen.class.getResource("/recursos/logo.png"))));
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
  }
}
