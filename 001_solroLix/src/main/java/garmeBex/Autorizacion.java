package garmeBex;

import java.io.Serializable;

// Una fila de ModeloTabla: lo que se autorizó a una institución. Se guarda entre ejecuciones
final class Autorizacion implements Serializable {

	private static final long serialVersionUID = 1L;
	
	String Institucion;
	String Codigo;		// Código de seguridad de 6 caracteres
	int Ano;
	int Mes;
	int Dia;
	int Numero;			// Licencias autorizadas
	int Autorizadas;	// Licencias ya emitidas
	String Encargada;
	boolean Activa;
	
}
