/*
 * Modal dialog with fixed text reporting a wrong user or password. It is sized through
 * CJPanelPrincipal.w and h and centred on screen. Being modal, it blocks the caller of
 * setVisible(true) until it is closed.
 */
package solroLix;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class Mensaje extends JDialog
{
	public Mensaje()
	{
		setModal (true);
		setResizable (false);
		setTitle ("Mensaje");

		JPanel panel = new JPanel();
		panel.setPreferredSize (new Dimension (CJPanelPrincipal.w(400), CJPanelPrincipal.h(150)));
		panel.setLayout (null);
		panel.setBackground (new Color (131, 190, 233));

		JLabel l = CJPanelPrincipal.CrearLabel ("Usuario/Contrase\u00f1a incorrectos", 0, 65, 400, 20, JLabel.CENTER, 20);
		l.setForeground (Color.WHITE);
		panel.add (l);

		add (panel);
		pack();
		setLocationRelativeTo (null);
	}
}
