/*
 * Turns a string into a lowercase hex digest with a named MessageDigest algorithm, and sha1 is the
 * SHA-1 shortcut. Null input returns null, while an unknown algorithm surfaces as a
 * RuntimeException.
 */
package app.image;

import java.security.MessageDigest;

public class Hashing {

    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String digest(String algorithm, String string) {
        if (string == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // getBytes without arguments encodes with the platform default charset, so the digest
            // depends on it for non-ASCII text.
            digest.update(string.getBytes());
            return toHex(digest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String sha1(String string) {
        return digest("SHA1", string);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two characters, high nibble first; masking after the shift drops
            // the sign-extended bits of negative bytes, so byte 0xAB becomes "ab".
            hex.append(HEX_DIGITS[(bytes[i] >> 4) & 0xf]);
            hex.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return hex.toString();
    }
}
