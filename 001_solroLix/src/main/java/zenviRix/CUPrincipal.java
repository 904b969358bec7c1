package zenviRix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

// Clase ejecutable para codificar los usuarios

public class CUPrincipal {

	public static void main(String[] args) {
		CUPrincipal.CodificarUsuarios();
	}

	// creo una línea codificada de 12 letras, intercambiando las letras de una de 14 (usuario y contraseña).
	public static String Codificar(String LineaIn) {
		return String.format("%c%c%c%c%c%c%c%c%c%c%c%c", 
				LineaIn.charAt(5), LineaIn.charAt(10),
				LineaIn.charAt(7), LineaIn.charAt(11),
				LineaIn.charAt(1), LineaIn.charAt(3),
				LineaIn.charAt(0), LineaIn.charAt(13),
				LineaIn.charAt(4), LineaIn.charAt(12),
				LineaIn.charAt(2), LineaIn.charAt(6));
	}

	public static void CodificarUsuarios() {
		// Intento abrir el directorio origen
		File dirS = new File("usuarios");
		// Intento abrir el directorio destino, o lo creo
		File dirD = new File("codificados");
		if (!dirS.exists()) { JOptionPane.showMessageDialog(null, "La carpeta 'usuarios' no existe"); return; }
		dirD.mkdir();
		// Creo el archivo
		FileWriter fw = null;
		try {
			fw = new FileWriter(dirD.getAbsolutePath() + File.separator + "default.bdu", false);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "No se pudo crear el archivo: '" + dirD.getAbsolutePath() + File.separator + "default.bdu" + "'");
			return;
		}
		
		FileReader fr = null;
		BufferedReader br = null;
		int pos = 0;
		
		// Leo archivo por archivo
		for (File fi : dirS.listFiles()) {
			if ((!fi.isDirectory()) && (fi.getName().toLowerCase().endsWith(".txt"))) {
				try {
					fr = new FileReader(fi);
					br = new BufferedReader(fr);
					// Leo línea por línea
					String LineaIn, LineaOut;
					while ((LineaIn = br.readLine()) != null) {
						if (LineaIn.length() == 14) {
							LineaOut = Codificar(LineaIn);
							// Tengo en cuenta que entran 32 por línea
							if (++pos == 32) {
								pos = 0;
								LineaOut += "\r\n";
							}
							// Escribo
							fw.write(LineaOut);
						}
					}
					fr.close();
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "No se pudo leer el archivo: '" + fi.getName() + "'");
				}
			}
		}
		// Listo el pollo
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "No se pudo cerrar el archivo: '" + dirD.getAbsolutePath() + File.separator + "default.bdu" + "'");
		}
		JOptionPane.showMessageDialog(null, "Listo"); 
	}
}
