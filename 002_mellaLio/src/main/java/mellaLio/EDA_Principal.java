/*
 * Keeps a local "contenido" folder in step with a remote server over a line-based TCP protocol
 * whose fields are separated by ">=<". main takes a file lock so only one instance runs, builds
 * the progress dialog and starts the thread. run chooses the server list, connects through
 * Conectar, asks for the file count and list, and calls DescargarArchivo for each missing entry.
 * Downloads go to a temporary file that is checked by length and CRC32 before it replaces the
 * target, and the 64 KiB buffer contenido is shared by that loop and CalcularCRC.
 */
package mellaLio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class EDA_Principal extends Thread {

	/**
	 * Sent as the second field of every request, so the server answers for this content set.
	 */
	private static final String variante = "EducaTek_PremiumF1";
	private Socket socket;
	private DataOutputStream salida;
	private DataInputStream entrada;
	private static List<String> IP;
	private byte[] contenido;
	private String respuesta;
	private List<String> listaArchivos;
	/**
	 * Static so the worker thread can report to the dialog built in main, which must exist before
	 * start.
	 */
	private static Info info;

	public static void main(String[] args) {
		try {
			sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}

		// A second copy fails to get the lock and quits before contacting any server.
		if (!lockInstance("Actualizacion.lck"))
			return;

		info = new Info();

		new EDA_Principal().start();
	}

	private static boolean lockInstance(final String lockFile) {
		try {
			final File file = new File(lockFile);
			final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			// tryLock returns null instead of blocking when another process holds the lock; the
			// channel stays open so the lock lasts for the life of the JVM.
			final FileLock fileLock = randomAccessFile.getChannel().tryLock();
			if (fileLock == null)
				return false;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				// Destroy lock when the JVM is closing
				@Override
				public void run() {
					try {
						fileLock.release();
						randomAccessFile.close();
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void Conectar() {
		int ni = 0;
		for (;;) {
			try {
				// On failure the index moves round robin and wraps to 0, so the list is retried
				// with a one-second pause until a connection succeeds or the thread is
				// interrupted.
				this.socket = new Socket(IP.get(ni), 25007);
				// Later readLine and read calls throw after 5 seconds of silence instead of
				// hanging.
				this.socket.setSoTimeout(5000);
				this.salida = new DataOutputStream(this.socket.getOutputStream());
				this.entrada = new DataInputStream(this.socket.getInputStream());
				return;
			} catch (IOException e) {
				System.out.println("No se pudo conectar a: " + IP.get(ni));
				ni++;
				if (ni >= IP.size())
					ni = 0;
			}
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Reads through the shared buffer, so contenido must already be allocated; the unsigned 32-bit
	 * value comes back as a long to compare with the server's figure.
	 */
	private long CalcularCRC(File file) throws IOException {

		final CRC32 crc = new CRC32();
		try (InputStream in = new FileInputStream(file)) {
			int n;

			for (n = in.read(contenido); n != -1; n = in.read(contenido)) {
				crc.update(contenido, 0, n);
			}
		}
		return crc.getValue();
	}

	private static boolean dentroDe(final File base, final File f) throws IOException {
		final String b = base.getCanonicalPath();
		final String p = f.getCanonicalPath();
		// The trailing separator stops a sibling such as "contenido2/x" from passing as inside
		// "contenido"; a name like "../x" resolves outside and is rejected.
		return p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}

	private boolean DescargarArchivo(final String nombre) {

		try {
			if (!dentroDe(new File("contenido"), new File("contenido" + File.separator + nombre))) {
				System.out.println("Ruta fuera de contenido: " + nombre);
				return false;
			}
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}

		// Keeps the folder part: "img/a.png" gives "contenido/img/", then "contenido/img"; a bare
		// "a.png" gives index 0 and ends as "contenido".
		String dirDest = "contenido" + File.separator
				+ nombre.substring(0, nombre.lastIndexOf(File.separator) + 1);

		if (dirDest.length() > 0 && dirDest.endsWith(File.separator))
			dirDest = dirDest.substring(0, dirDest.length() - File.separator.length());

		return DescargarArchivo(nombre, dirDest);
	}

	private boolean DescargarArchivo(final String nombre, final String dirDest) {

		String s = nombre.substring(nombre.lastIndexOf(File.separator) + 1);

		if (dirDest.length() > 0)
			s = dirDest + File.separator + s;

		final File fnf = new File(s);

		System.out.println("Descargando: " + nombre);

		try {
			// The reply must be "descargar>=<size>=<crc", after which exactly size raw bytes
			// follow on the same stream.
			this.salida.writeBytes("descargar" + ">=<" + variante + ">=<" + nombre + "\n");
			this.respuesta = this.entrada.readLine();
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}

		if (this.respuesta == null) {
			System.out.println("respuesta==null");
			return false;
		}

		final String[] ls = this.respuesta.split(">=<");
		if (ls.length != 3) {
			System.out.println("ls.length!=3");
			return false;
		}

		if (!ls[0].equals("descargar")) {
			System.out.println("!ls[0].equals(\"descargar\")");
			return false;
		}

		long tamArchivo = 0;
		long CRC = 0;
		try {
			tamArchivo = Long.parseLong(ls[1]);
			CRC = Long.parseLong(ls[2]);

			new File(dirDest).mkdirs();
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}

		FileOutputStream fos = null;

		info.setPorcentaje(0);
		final File fTmp = new File("temporal.tmp");
		long leidoArchivo = 0;
		try {
			fos = new FileOutputStream(fTmp);

			int leidos = 0;
			while (leidoArchivo < tamArchivo) {

				// Reads up to 64 KiB per call; progress is the fraction so far, e.g. 32768 of
				// 131072 bytes gives 0.25.
				leidos = this.entrada.read(this.contenido);
				fos.write(this.contenido, 0, leidos);
				if (leidos == 0)
					break;
				leidoArchivo += leidos;

				info.setPorcentaje(leidoArchivo / (float) tamArchivo);

			}

			fos.close();
		} catch (final Exception e) {
			e.printStackTrace();
			try {
				fos.close();
			} catch (final Exception e1) {
			}
			return false;
		}

		// A stream that stops early, e.g. on a zero-byte read, leaves the count below the size and
		// the file is rejected.
		if (leidoArchivo != tamArchivo) {
			System.out.println("leidoArchivo!=tamArchivo");
			return false;
		}

		try {
			if (CalcularCRC(fTmp) != CRC) {
				System.out.println("CalcularCRC(fTmp)!=CRC");
				return false;
			}

		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}

		// The old file is removed first so the rename into place does not collide with it.
		if (fnf.exists())
			fnf.delete();

		try {
			if (!fTmp.renameTo(fnf)) {
				System.out.println("!fTmp.renameTo(fnf)");
				return false;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}

		System.out.println("Descargado correctamente");

		return true;
	}

	@Override
	public void run() {

		IP = new ArrayList<String>();
		IP.add("203.0.113.5");
		IP.add("203.0.113.186");
		IP.add("localhost");
		// -Dactualizador.servidores=host1,host2 sustituye la lista anterior
		if (System.getProperty("actualizador.servidores") != null)
			IP = Arrays.asList(System.getProperty("actualizador.servidores").split(","));

		this.contenido = new byte[65536];

		while (!interrupted()) {

			try {
				// On the first pass socket is still null and the exception is swallowed; later
				// passes drop the old connection.
				this.socket.close();
			} catch (Exception e) {
			}

			Conectar();

			try {
				this.salida.writeBytes("variante" + ">=<" + variante + "\n");
				this.respuesta = this.entrada.readLine();
			} catch (final IOException e) {
				e.printStackTrace();
				// An I/O error in the handshake ends the process instead of retrying.
				System.exit(0);
			}

			if (this.respuesta == null)
				continue;

			String[] ls = this.respuesta.split(">=<");
			// Expected reply is "variante>=<N", where N is the number of list lines that will
			// follow.
			if (ls.length != 2 || !ls[0].equals("variante"))
				continue;

			int nArchivos = 0;
			try {
				nArchivos = Integer.parseInt(ls[1]);
			} catch (final Exception e) {
				continue;
			}

			this.listaArchivos = new ArrayList<String>();
			int listados = 0;
			try {
				this.salida.writeBytes("lista>=<" + variante + "\n");
				do {
					this.respuesta = this.entrada.readLine();
					// "*" ends the list; every other line counts toward N, but only three-field
					// lines are kept.
					if (this.respuesta.equals("*"))
						break;
					listados++;
					ls = this.respuesta.split(">=<");
					if (ls.length == 3)
						this.listaArchivos.add(this.respuesta);

				} while (true);
			} catch (final Exception e) {
				e.printStackTrace();
				continue;
			}

			// A count mismatch discards the list and starts over on a new connection.
			if (listados != nArchivos)
				continue;

			boolean huboError = false;
			final File fl = new File("EducaTek.lck");
			for (final String s : this.listaArchivos) {

				ls = s.split(">=<");

				// The dialog shows only while EducaTek.lck exists, checked again for each file.
				info.setVisible(fl.exists());
				ls[0] = ls[0].replace("\\", File.separator).replace("/", File.separator);
				info.setText(ls[0]);

				try {

					// Existing files are skipped, except actualizador.ext, which is fetched every
					// time.
					if (new File("contenido" + File.separator + ls[0]).exists()
							&& !(ls[0].equalsIgnoreCase("actualizador.ext")))
						continue;
				} catch (final Exception e) {
					e.printStackTrace();
					continue;
				}
				if (!DescargarArchivo(ls[0])) {
					System.err.println("Error al descargar archivo");
					huboError = true;
					// One failure abandons the pass; the outer loop reconnects and skips files
					// already saved.
					break;
				}
			}
			// A clean pass ends the loop, closes the socket and exits.
			if (!huboError)
				break;
		}

		try {
			this.socket.close();
		} catch (Exception e) {
		}

		System.exit(0);
	}

}
