/*
 * Undecorated, always-on-top progress bar: a 500×30 panel paints a pale background, fills a blue
 * share proportional to porcentaje, then draws the label over it.
 */
package mellaLio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class Info extends JDialog {

	private static final long serialVersionUID = -480417300346186158L;

	private JPanel panel;
	private JLabel label;
	/**
	 * Fraction from 0 to 1 written by the download thread and read while painting, hence volatile.
	 */
	private volatile float porcentaje;

	public Info() {

		setModal(false);
		setUndecorated(true);
		setAlwaysOnTop(true);
		this.panel = new JPanel() {

			private static final long serialVersionUID = 1404165681144573478L;

			@Override
			public void paint(final Graphics g) {
				g.setColor(new Color(255, 255, 200));
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(new Color(150, 200, 255));
				// Width scales with the fraction: 0.25 on a 500-pixel panel fills 125 pixels.
				g.fillRect(0, 0, (int) (getWidth() * Info.this.porcentaje), getHeight());

				paintComponents(g);
			}
		};
		this.panel.setPreferredSize(new Dimension(500, 30));
		// No layout manager, so the label depends on its fixed bounds matching the panel size.
		this.panel.setLayout(null);

		this.label = new JLabel();
		this.label.setForeground(Color.BLACK);
		this.label.setBounds(0, 0, 500, 30);
		this.panel.add(this.label);

		add(this.panel);

		pack();

	}

	public void setText(final String s) {
		this.label.setText("Descargando: " + s);
	}

	public void setPorcentaje(final float f) {
		this.porcentaje = f;
		this.panel.repaint();
	}

}
