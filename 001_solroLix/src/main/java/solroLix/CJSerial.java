package solroLix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.swing.JTextField;

/**
 * Los códigos de la licencia: serial de 16 letras y dígitos, código de verificación de 32,
 * fecha de vencimiento AAAAMMDD y licencia de 32 dígitos hexadecimales.
 */
public class CJSerial {
	
	private static final String caracteres = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom aleatorio = new SecureRandom();
	
	/**
	 * Genera un serial nuevo al azar.
	 *
	 * @return 16 letras y dígitos.
	 */
	public static String generarStringSerial() {
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < 16; i++ ) {
			sb.append( caracteres.charAt( aleatorio.nextInt( caracteres.length() ) ) );
		}
		return sb.toString();
	}
	
	/**
	 * La licencia: los 12 primeros bytes del MD5 de serial, verificación y fecha, y la fecha
	 * "alterada" en los 4 últimos con el MD5 de serial y verificación, de modo que solo se puede
	 * leer con ellos (ver {@link #leerFecha}).
	 *
	 * @return 32 dígitos hexadecimales.
	 * @throws Exception si algún código no tiene su largo.
	 */
	public static String generarStringLicenciaAlter( String serial, String verificacion, String fecha ) throws Exception {
		if ( serial == null || serial.length() != 16 || verificacion == null || verificacion.length() != 32
				|| fecha == null || !fecha.matches( "[0-9]{8}" ) ) {
			throw new Exception( "Serial, verificación o fecha no válidos" );
		}
		byte[] firma = md5( serial + verificacion + fecha );
		byte[] llave = md5( serial + verificacion );
		int f = Integer.parseInt( fecha );
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < 12; i++ ) {
			sb.append( String.format( "%02X", firma[i] ) );
		}
		for ( int i = 0; i < 4; i++ ) {
			sb.append( String.format( "%02X", ( ( f >>> ( 24 - 8 * i ) ) ^ llave[i] ) & 0xFF ) );
		}
		return sb.toString();
	}
	
	/**
	 * Lee la fecha de vencimiento alterada en una licencia, con el serial y la verificación con los
	 * que se generó; con otros da otra fecha.
	 *
	 * @return La fecha AAAAMMDD.
	 */
	public static String leerFecha( String licencia, String serial, String verificacion ) throws Exception {
		byte[] llave = md5( serial + verificacion );
		int f = 0;
		for ( int i = 0; i < 4; i++ ) {
			f = ( f << 8 ) | ( ( Integer.parseInt( licencia.substring( 24 + 2 * i, 26 + 2 * i ), 16 ) ^ llave[i] ) & 0xFF );
		}
		return String.format( "%08d", f );
	}
	
	private static byte[] md5( String texto ) throws Exception {
		return MessageDigest.getInstance( "MD5" ).digest( texto.getBytes( StandardCharsets.UTF_8 ) );
	}
	
	/**
	 * El texto del campo sin separadores ('-', '/', espacios), en mayúsculas.
	 *
	 * @return El código, o null si no tiene n caracteres.
	 */
	public static String get_Codigo( JTextField campo, int n ) {
		String s = campo.getText().replaceAll( "[-/\\s]", "" ).toUpperCase();
		return s.length() == n ? s : null;
	}
	
	/**
	 * El código con un '-' cada n caracteres, para mostrarlo.
	 */
	public static String set_Codigo( String codigo, int n ) {
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < codigo.length(); i += n ) {
			if ( i > 0 ) sb.append( '-' );
			sb.append( codigo, i, Math.min( i + n, codigo.length() ) );
		}
		return sb.toString();
	}
}
