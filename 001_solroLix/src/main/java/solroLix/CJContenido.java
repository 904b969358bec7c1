/*
 * Builds and holds the static list of thematic axes (EjeTematico) for the current grade by reading
 * config.cfgcon, where each non-empty line is a one-character command followed by a space. cargar
 * only acts on lines that follow a "G" line whose number equals CJPanelPrincipal.Grado. For those
 * lines it creates axes, experiences and resources, then reads every experience thumbnail from
 * mini.imgmini while that file is open. crearEjes must run before cargar, and the other methods
 * walk the list afterward, axis by axis and then experience by experience.
 */
package solroLix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class CJContenido {
	
	/**
	 * Axes in load order; index i is the same index cargar uses for
	 * CJPanelPrincipal.botonesEjeTematico[i]. It is null until crearEjes runs.
	 */
	private static List<EjeTematico> ejes;
	/**
	 * Stays open only during cargar, where each experience's cargarImagen seeks into it; it is
	 * closed once every thumbnail has been read.
	 */
	public static RandomAccessFile dInputImg;
	
	public static String get_EjeTematico_texto(int et) {
		// An index out of range, or a list that was never created, yields an empty string instead
		// of an exception.
		try {
			return ejes.get(et).texto;
		} catch(Exception e) {
			return "";
		}
	}
	
	public static int get_EjeTematico_numExp(int et) {
		// Unlike the text getter, a bad index is not caught here and the exception propagates.
		return ejes.get(et).experiencias.size();
	}
	
	/** Retorna el indice del EjeTematico al cuál pertenece una Experiencia ex */
	public static int get_EjeTematico_Experiencia(CJExperiencia ex) {
		for (int i = 0; i < ejes.size(); i++) {
			for (int j = 0; j < ejes.get(i).experiencias.size(); j++) {
				// Matches by identity, not equals, so ex must be the very instance stored in the
				// list.
				if (ejes.get(i).experiencias.get(j) == ex) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/** Retorna siguiente Experiencia desde la actual,
	 * se debe saber implicita o explicitamente que ex está en ejes ...
	 * Retorna null cuando encuentra la ultima Experiencia */
	public static CJExperiencia ExpSiguiente (CJExperiencia ex) {
		boolean retornar = false;
		// Treats all axes as one sequence. With axis 0 = [A, B] and axis 1 = [C], passing B
		// returns C and passing C returns null.
		for (int i = 0; i < ejes.size(); i++) {
			for (int j = 0; j < ejes.get(i).experiencias.size(); j++) {
				if (ejes.get(i).experiencias.get(j) == ex) {
					retornar = true;
				} else if (retornar) {
					return ejes.get(i).experiencias.get(j);
				}
			}
		}
		return null;
	}
	
	/** Retorna la anterior Experiencia desde la actual, se debe sabel implicita o explicitamente que ex
	 * está en ejes ... Retorna null cuando ex sea la Experiencia inicial.
	 * Notar que el indice de las Experiencias se debe mantener respecto a su EjeTematico,
	 * entonces basta con buscar retroactivamente en cada EjeTematico de cada vez. */
	public static CJExperiencia ExpAnterior (CJExperiencia ex) {
		// Tracks the last experience seen across axes. With the same [A, B], [C] layout, passing C
		// returns B and passing A returns null.
		CJExperiencia retorno = null;
		for (int i = 0; i < ejes.size(); i++) {
			for (int j = 0; j < ejes.get(i).experiencias.size(); j++) {
				if (ejes.get(i).experiencias.get(j) == ex) {
					return retorno;
				}
				retorno = ejes.get(i).experiencias.get(j);
			}
		}
		return null;
	}
	
	public static void mostrar_EjeTematico(int et) {
		// An et outside the list leaves no axis on the panel, because every one is removed.
		for (int i = 0; i < ejes.size(); i++) {
			if (i == et) {
				CJPanelPrincipal.principal.add(ejes.get(i));
			} else {
				CJPanelPrincipal.principal.remove(ejes.get(i));
			}
		}
	}
	
	public static void ocultar_EjeTematico() {
		for (int i = 0; i < ejes.size(); i++) {
			CJPanelPrincipal.principal.remove(ejes.get(i));
		}
	}
	
	public static void crearEjes() {
		ejes = new ArrayList<EjeTematico>();
	}
	
	public static void cargar() {
		// et stays -1 until the first axis is created. Because gr starts at 0, lines before any G
		// line are used only when Grado is 0.
		int et = -1, gr = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("config.cfgcon");
			br = new BufferedReader(fr);
			dInputImg = new RandomAccessFile("mini.imgmini", "r");
			String Linea;
			while ((Linea = br.readLine()) != null) {
				// Empty lines are skipped, but a line of length 1 falls to the unknown-command
				// error.
				if (Linea.length() >= 2) {
					if (Linea.charAt(0) == 'G' && Linea.charAt(1) == ' ') {
						gr = Integer.parseInt(Linea.substring(2));
					} else if (gr == CJPanelPrincipal.Grado) {
						if (Linea.charAt(0) == 'T' && Linea.charAt(1) == ' ') {
							boolean iguales;
							try {
								// While et is -1, get throws and the first title always starts a
								// new axis. A repeated identical title reuses the current axis and
								// only replaces letras.
								iguales = ejes.get(et).texto.equals(Linea.substring(7));
							} catch (Exception ei) {
								iguales = false;
							}
							if (!iguales) {
								et++;
								ejes.add(new EjeTematico());
								ejes.get(et).texto = Linea.substring(7);
								CJPanelPrincipal.botonesEjeTematico[et].setTexto(ejes.get(et).texto);
								CJPanelPrincipal.botonesEjeTematico[et].setVisible(true);
							}
							// Stores the two characters at indices 2 and 3, which are passed to
							// every resource added afterward.
							ejes.get(et).letras = Linea.substring(2,4);
						} else if (Linea.charAt(0) == 'E' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_E(Linea.substring(2));
						} else if (Linea.charAt(0) == 'a' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_R(CJRecurso.tActividad, ejes.get(et).letras, Linea.substring(2));
						} else if (Linea.charAt(0) == 'f' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_R(CJRecurso.tArchivo, ejes.get(et).letras, Linea.substring(2));
						} else if (Linea.charAt(0) == 'p' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_R(CJRecurso.tPista, ejes.get(et).letras, Linea.substring(2));
						} else if (Linea.charAt(0) == 'r' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_R(CJRecurso.tRutina, ejes.get(et).letras, Linea.substring(2));
						} else if (Linea.charAt(0) == 't' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_R(CJRecurso.tTutorial, ejes.get(et).letras, Linea.substring(2));
						} else if (Linea.charAt(0) == 'v' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_R(CJRecurso.tVideo, ejes.get(et).letras, Linea.substring(2));
						} else if (Linea.charAt(0) == 'l' && Linea.charAt(1) == ' ') {
							ejes.get(et).add_R(CJRecurso.tLibro, ejes.get(et).letras, Linea.substring(2));
						} else if (Linea.charAt(0) == '-' && Linea.charAt(1) == ' ') {
							// Ignorar comentarios
						} else {
							// Both readers are closed before throwing, and the catch below then
							// ends the program.
							fr.close();
							br.close();
							throw new Exception("Comando desconocido: " + Linea);
						}
					}
				} else if (Linea.length() > 0) {
					fr.close();
					br.close();
					throw new Exception("Comando desconocido: " + Linea);
				}
			}
			// Loads thumbnails in list order. If the displayed axis (EjeTematicoActual) lies ahead
			// of i and has not been handled yet, its images are loaded first. Images that are
			// already loaded return at once, so nothing is read twice.
			int ejeAct = -1;
			for (int i = 0; i < ejes.size(); i++) {
				for (int j = 0; j < ejes.get(i).experiencias.size(); j++) {
					ejes.get(i).experiencias.get(j).cargarImagen();
					if (CJPanelPrincipal.principal.EjeTematicoActual != ejeAct && CJPanelPrincipal.principal.EjeTematicoActual > i) {
						ejeAct = CJPanelPrincipal.principal.EjeTematicoActual;
						for (int k = 0; k < ejes.get(ejeAct).experiencias.size(); k++) {
							ejes.get(ejeAct).experiencias.get(k).cargarImagen();
							if (CJPanelPrincipal.principal.EjeTematicoActual != ejeAct) {
								ejeAct = CJPanelPrincipal.principal.EjeTematicoActual;
								// If the displayed axis changes during this inner pass, the pass
								// starts over at k = 0 on the new axis.
								k = -1;
							}
						}
					}
				}
			}
			fr.close();
			br.close();
			dInputImg.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or parse failure, or an unknown command, ends the whole program with status
			// 0.
			System.exit(0);
		}
	}
	
	public static void actualizarBotonesGrado(CJBotonImagen[] botones) {
		// Every button is disabled first, and a button is re-enabled only when its grade has at
		// least one resource line.
		int gr = -1;
		for (CJBotonImagen b : botones) {
			b.setEnabled(false);
		}
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("config.cfgcon");
			br = new BufferedReader(fr);
			String Linea;
			while ((Linea = br.readLine()) != null) {
				if (Linea.length() >= 2) {
					if (Linea.charAt(0) == 'G' && Linea.charAt(1) == ' ') {
						// Grade numbers are 1-based in the file, so "G 3" maps to botones[2].
						gr = Integer.parseInt(Linea.substring(2))-1;
					} else if ((Linea.charAt(0) == 'T' && Linea.charAt(1) == ' ') || (Linea.charAt(0) == 'E' && Linea.charAt(1) == ' ')) {
						// Ignorar
					} else if (Linea.charAt(0) == 'a' && Linea.charAt(1) == ' ') {
						botones[gr].setEnabled(true);
					} else if (Linea.charAt(0) == 'f' && Linea.charAt(1) == ' ') {
						botones[gr].setEnabled(true);
					} else if (Linea.charAt(0) == 'p' && Linea.charAt(1) == ' ') {
						botones[gr].setEnabled(true);
					} else if (Linea.charAt(0) == 'r' && Linea.charAt(1) == ' ') {
						botones[gr].setEnabled(true);
					} else if (Linea.charAt(0) == 't' && Linea.charAt(1) == ' ') {
						botones[gr].setEnabled(true);
					} else if (Linea.charAt(0) == 'v' && Linea.charAt(1) == ' ') {
						botones[gr].setEnabled(true);
					} else if (Linea.charAt(0) == 'l' && Linea.charAt(1) == ' ') {
						botones[gr].setEnabled(true);
					} else if (Linea.charAt(0) == '-' && Linea.charAt(1) == ' ') {
						// Ignorar comentarios
					} else {
						fr.close();
						br.close();
						throw new Exception("Comando desconocido: " + Linea);
					}
				} else if (Linea.length() > 0) {
					fr.close();
					br.close();
					throw new Exception("Comando desconocido: " + Linea);
				}
			}
			fr.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
	
}
