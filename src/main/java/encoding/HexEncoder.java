/*
 * Writes each byte as two hex digits, high digit first, in lower or upper case.
 */
package encoding;

/** Hex text of bytes, for diagnostics. */
public final class HexEncoder {
    public static String encode(byte[] bytes, boolean upperCase) {
        String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension: byte 0xA5 (-91) >> 4 is -6, and -6 &
            // 15 is 10, which gives 'a'.
            out.append(digits.charAt((b >> 4) & 15)).append(digits.charAt(b & 15));
        }
        return out.toString();
    }
}
