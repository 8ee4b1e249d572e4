/*
 * Converts between byte arrays and uppercase hexadecimal strings, two characters per byte.
 */
package app.util;

public class HexUtil {

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
		char[] chars = new char[2 * bytes.length];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			// The high nibble picks the first character and the low nibble the second, so 0xA5
			// gives A5.
			chars[j * 2] = HEX_DIGITS[v >>> 4];
			chars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(chars);
	}

	public static String byteToHex(byte b) {
		final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
		char[] chars = new char[2];
		int v = b & 0xFF;
		chars[0] = HEX_DIGITS[v >>> 4];
		chars[1] = HEX_DIGITS[v & 0x0F];
		return new String(chars);
	}

	private static byte hexCharToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}
		// Upper-casing lets lowercase hex decode too. With an odd length the last character is
		// dropped, so ABC yields the single byte 0xAB. A character outside 0-9 and A-F maps to -1:
		// in the low position the shift and OR give 0xFF, and in the high position they force an F
		// high nibble.
		hex = hex.toUpperCase();
		int length = hex.length() / 2;
		char[] hexChars = hex.toCharArray();
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++) {
			b[i] = (byte) (hexCharToByte(hexChars[i * 2]) << 4 | hexCharToByte(hexChars[i * 2 + 1]));
		}
		return b;
	}
}
