/*
 * Draws each cell of the license table as a label with a selection-dependent background, text
 * greyed out when the row's authorization is inactive, and "-" for non-text values; it casts the
 * table's model to ModeloTabla to read that flag.
 */
package garmeBex;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class Renderizador extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 7912482207830653977L;

	public Renderizador() {
		// A JLabel is transparent by default, so without this the background colors would not be
		// painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Selección
		if (isSelected) {
			setBackground(new Color(184, 207, 229));
		} else {
			setBackground(Color.WHITE);
		}
		
		// Consulto el modelo de tabla para averiguar si la fila está activa 
		if (((ModeloTabla) table.getModel()).get(row).Activa) {
			setForeground(Color.BLACK);
		} else {
			setForeground(new Color(200, 200, 200));
		}
				
		if (value instanceof String) {
			setText((String) value);
		} else {
			setText("-");
		}
		
		// The same label is reused for every cell, so colors and text are set again on each call.
		return this;
	}

}
