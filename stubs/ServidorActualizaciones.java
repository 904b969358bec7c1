/*
 * Stand-in for the update server, which is not part of this product: it serves the files under a
 * folder to mellaLio.EDA_Principal on loopback, with the three requests the updater makes.
 *
 *   java stubs/ServidorActualizaciones.java <folder> [port, 25007 by default]
 *
 * variante>=<V             ->  variante>=<N              (N files)
 * lista>=<V                ->  name>=<size>=<crc32 per file, then *
 * descargar>=<V>=<name     ->  descargar>=<size>=<crc32, then the file's bytes
 *
 * Lines go one byte to a character (ISO-8859-1), as the updater's writeBytes and readLine take them.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

public class ServidorActualizaciones {

	public static void main(String[] args) throws IOException {
		Path carpeta = Paths.get(args[0]).toAbsolutePath().normalize();
		int puerto = args.length > 1 ? Integer.parseInt(args[1]) : 25007;
		try (ServerSocket servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Sirviendo " + carpeta + " en el puerto " + puerto);
			while (true) {
				Socket socket = servidor.accept();
				new Thread(() -> Atender(socket, carpeta)).start();
			}
		}
	}

	static void Atender(Socket socket, Path carpeta) {
		try (socket) {
			BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream salida = socket.getOutputStream();
			String linea;
			while ((linea = entrada.readLine()) != null) {
				String[] ls = linea.split(">=<");
				List<Path> archivos;
				try (Stream<Path> s = Files.walk(carpeta)) {
					archivos = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
				}
				StringBuilder respuesta = new StringBuilder();
				byte[] contenido = null;
				if (ls[0].equals("variante")) {
					respuesta.append("variante>=<").append(archivos.size()).append('\n');
				} else if (ls[0].equals("lista")) {
					for (Path p : archivos) {
						respuesta.append(carpeta.relativize(p).toString().replace('\\', '/')).append(">=<")
								.append(Files.size(p)).append(">=<").append(Crc(Files.readAllBytes(p))).append('\n');
					}
					respuesta.append("*\n");
				} else if (ls[0].equals("descargar") && ls.length == 3) {
					Path p = carpeta.resolve(ls[2].replace('\\', '/')).normalize();
					if (!p.startsWith(carpeta) || !Files.isRegularFile(p)) return;
					contenido = Files.readAllBytes(p);
					respuesta.append("descargar>=<").append(contenido.length).append(">=<").append(Crc(contenido)).append('\n');
				}
				salida.write(respuesta.toString().getBytes(StandardCharsets.ISO_8859_1));
				if (contenido != null) salida.write(contenido);
				salida.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static long Crc(byte[] datos) {
		CRC32 crc = new CRC32();
		crc.update(datos);
		return crc.getValue();
	}
}
