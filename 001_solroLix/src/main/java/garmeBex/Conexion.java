package garmeBex;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

final class Conexion {
	
	private Socket socket;
	private BufferedReader inFromClient;
	private DataOutputStream outToClient;
	private int Contador = 0;
	private String Nombre;
	
	public Conexion(Socket socket) {
		this.socket = socket;
		inFromClient = null;
		outToClient = null;
		try {
			socket.setSoTimeout(100);
			inFromClient = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			outToClient = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Devuelve un dato si es que hubo uno esperando. Cuenta fallas y éxitos
	public String RecibirDato() {
		try {
			String s = inFromClient.readLine(); 
			if (s != null) Contador = 0; else Contador++;
			return s;
		} catch (Exception e) {
			Contador++;
			return null;
		}
	}
	
	// Devuelve 'true' si la comunicación se perdió
	public boolean ComunicacionPerdida() {
		if (Contador >= 50) return true; else return false;
	}
	
	// Intenta enviar datos al receptor, devuelve 'true' si se logró, 'false' si no
	public boolean EnviarDato(String s) {
		try {
			outToClient.writeBytes(s + '\n');
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// Cierra la conexión
	public void Cerrar() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getNombre() {
		return Nombre;
	}

	public void setNombre(String nombre) {
		Nombre = nombre;
	}
	
}
