package garmeBex;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import solroLix.CJSerial;

public class CSServidor extends Thread {

	private static CSServidor servidor;
	private ServerSocket socketServidor;
	private List<Conexion> conexiones;
	
	// Abre el servidor en el puerto 6789. Devuelve 'false' si ya está abierto 
	// o si no hubo forma de abrirlo
	public static boolean Abrir() {
		if (servidor != null) return false;
		servidor = new CSServidor();
		// Intento abrirlo
		try {
			servidor.socketServidor = new ServerSocket(6789);
			servidor.socketServidor.setSoTimeout(100);
		} catch (IOException e) {
			e.printStackTrace();
			servidor = null;
			return false;
		}
		servidor.conexiones = new ArrayList<Conexion>();
		servidor.start();
		return true;
	}
	
	public static void Cerrar() {
		if (servidor != null) {
			servidor.interrupt();
			servidor = null;
		}
	}
	
	// Devuelve 'true' si el servidor está abierto
	public static boolean Abierto() {
		if (servidor != null) return true;
		else return false;
	}
	
	// Cierra el socket del servidor y todas las conexiones
	private void CerrarTodo() {
		for (Conexion c : conexiones) c.Cerrar();
		conexiones.clear();
		try {
			socketServidor.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public void run() {
		while (true) {
			
			// Cierro y salgo si me interrumpieron
			if (interrupted()) {
				CerrarTodo();
				return;
			}
			
			// Si se pudo aceptar una conexión, la añado
			try {
				Socket nuevoSocket = socketServidor.accept();
				conexiones.add(new Conexion(nuevoSocket));
			} catch (IOException e) { }
			
			// Me fijo cada conexion por si me mandó algo
			for (int i=0; i < conexiones.size(); i++) {
				Conexion c = conexiones.get(i);
				String datoRecibido = c.RecibirDato();
				if (datoRecibido != null) {
					// Antes de procesar los datos, me fijo si me enviaron el nombre, en cuyo caso lo guardo
					if (datoRecibido.startsWith("NE")) {
						c.setNombre(datoRecibido.substring(2));
					} else
					// Me pidieron un Serial
					if (datoRecibido.equals("PS")) {
						try {
							c.EnviarDato(CJSerial.generarStringSerial());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
					// Me pidieron una Licencia
					if ((datoRecibido.startsWith("CV")) && (datoRecibido.length() == 56)) {
						// Como me pidieron una licencia, debo verificar si todavía me quedan disponibles
						int pos = CSDialogoServidor.Autorizar1(datoRecibido.substring(2, 8)); 
						if (pos != -1) {
							// Me quedan: Yo autorizo y emito la licencia. Extraigo los datos importantes
							String serial = datoRecibido.substring(8, 24);
							String verificacion = datoRecibido.substring(24, 56);
							// Obtengo la clave de licencia alterada según el método Alter
							String licencia;
							try {
								licencia = CJSerial.generarStringLicenciaAlter(serial, verificacion, CSDialogoServidor.VerFecha(pos));
							} catch (Exception e) {
								e.printStackTrace();
								// Desautorizo porque ocurrió un error
								CSDialogoServidor.Desautorizar1(pos);
								continue;
							}
							// Intento enviarla
							if (!c.EnviarDato(licencia)) {
								// El envío falló: desautorizo
								CSDialogoServidor.Desautorizar1(pos);
							} else {
								// El envío funcionó: emito la licencia
								CSDialogoServidor.GuardarRegistro(pos, serial, verificacion, licencia, c.getNombre());
							}
						} else {
							// No me quedan: le aviso que no pude autorizar
							c.EnviarDato("ANV");
						}
					}
						
				} else {
					// No recibí datos. Pero puede ser que se haya cortado la comunicación
					if (c.ComunicacionPerdida()) {
						// Cierro entonces la conexión y la quito de la lista
						c.Cerrar();
						conexiones.remove(c);
						i--;
					}
				}
			}
		}
	}
	
	
}
