package garmeBex;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class ModeloTabla extends AbstractTableModel {

	private static final long serialVersionUID = 8783873181473439303L;
	
	public static final String[] columnas = new String[] {"Nombre de la institución", "Código de seguridad", "Fecha de vencimiento (AAAA/MM/DD)", "Número de licencias autorizadas", "Persona encargada"};
	private List<Autorizacion> contenido = new ArrayList<Autorizacion>();

	public ModeloTabla() {
		
	}
	
	// Función para agregar una nueva fila
	public void Agregar(String Institucion, String Codigo, int Ano, int Mes, int Dia, int Numero, String Encargada) {
		Autorizacion tmp = new Autorizacion();
		tmp.Institucion = Institucion;
		tmp.Codigo = Codigo;
		tmp.Ano = Ano;
		tmp.Mes = Mes;
		tmp.Dia = Dia;
		tmp.Numero = Numero;
		tmp.Autorizadas = 0;
		tmp.Encargada = Encargada;
		tmp.Activa = true;
		contenido.add(tmp);
		fireTableDataChanged();
	}
	
	// Agregar una autorización existente
	public void Agregar(Autorizacion autorizacion) {
		if (autorizacion == null) return;
		contenido.add(autorizacion);
		fireTableDataChanged();
	}

	// Suma otra ya autorizada. Devuelve falso si no puede (por ej ya están todas autorizadas)
	public boolean Autorizar1(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			Autorizacion tmp = contenido.get(indice);
			// Está desactivado o ya autorizó todas las licencias
			if ((!tmp.Activa) || (tmp.Autorizadas >= tmp.Numero)) return false;
			tmp.Autorizadas++;
			fireTableCellUpdated(indice, 3);
			return true;
		} else return false;
	}
	
	// Suma otra ya autorizada por el código. Devuelve el INDICE de la fila que se autorizó a 1, en caso de ser exitosa.
	// Devuelve -1 si no se encontró el código o si no se pudo autorizar
	public int Autorizar1(String Codigo) {
		for (Autorizacion tmp : contenido) if ((tmp.Codigo.equals(Codigo)) && (tmp.Activa) && (tmp.Autorizadas < tmp.Numero)) {
			tmp.Autorizadas++;
			fireTableCellUpdated(contenido.indexOf(tmp), 3);
			return contenido.indexOf(tmp);
		}
		return -1;
	}

	// Resta una ya autorizada. Devuelve falso si no puede (por ej todas las licencias están sin usar)
	public boolean Desautorizar1(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			Autorizacion tmp = contenido.get(indice);
			// Está desactivado o no autorizó ninguna
			if ((!tmp.Activa) || (tmp.Autorizadas <= 0)) return false;
			tmp.Autorizadas--;
			fireTableCellUpdated(indice, 3);
			return true;
		} else return false;
	}
	
	// Resta una ya autorizada. Devuelve el INDICE de la fila donde se desautorizó a 1 una licencia, en caso de ser exitosa.
	// Devuelve -1 si no se encontró el código o si no se pudo desautorizar
	public int Desautorizar1(String Codigo) {
		for (Autorizacion tmp : contenido) if ((tmp.Codigo.equals(Codigo)) && (tmp.Activa) && (tmp.Autorizadas > 0)) {
			tmp.Autorizadas--;
			fireTableCellUpdated(contenido.indexOf(tmp), 3);
			return contenido.indexOf(tmp);
		}
		return -1;
	}
	
	// Devuelve la fecha de vencimiento para una fila, o NULL si no anduvo
	public String VerFecha(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			Autorizacion tmp = contenido.get(indice);
			return String.format("%04d%02d%02d", tmp.Ano, tmp.Mes, tmp.Dia);
		} else return null;
	}

	// Borra una fila por completo, devuelve falso si no anduvo
	public boolean Borrar(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			contenido.remove(indice);
			fireTableDataChanged();
			return true;
		} else return false;
	}
	
	// Devuelve una de las filas de la tabla
	public Autorizacion get(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			return contenido.get(indice);
		} else return null;
	}

	// Activa una fila
	public boolean Activar(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			contenido.get(indice).Activa = true;
			fireTableRowsUpdated(indice, indice);
			return true;
		} else return false;
	}
	
	// Desactiva una fila
	public boolean Desactivar(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			contenido.get(indice).Activa = false;
			fireTableRowsUpdated(indice, indice);
			return true;
		} else return false;
	}
	
	// Devuelve false si la fila está desactivada o si hubo algún error
	public boolean Activada(int indice) {
		if ((indice >= 0) && (indice < contenido.size())) {
			return contenido.get(indice).Activa;
		} else return false;
	}
	
	// Métodos heredados
	
	@Override
	public int getColumnCount() {
		return columnas.length;
	}

	@Override
	public int getRowCount() {
		return contenido.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Autorizacion tmp = contenido.get(rowIndex);
		switch (columnIndex) {
		case 0: return tmp.Institucion;
		case 1: return tmp.Codigo;
		case 2:
			return String.format("%04d/%02d/%02d", tmp.Ano, tmp.Mes, tmp.Dia);
		case 3:
			return String.format("%d de %d", tmp.Autorizadas, tmp.Numero);
		case 4: return tmp.Encargada;
		}
		return null;
	}
	
	@Override
	public String getColumnName(int column) {
		return columnas[column];
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
}
