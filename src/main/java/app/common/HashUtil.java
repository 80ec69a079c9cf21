/*
 * Computes MD5 digests of files, streams, byte arrays and strings and returns them as lowercase
 * hexadecimal text. Every public method feeds bytes into a MessageDigest and passes the 16-byte
 * result to toHex. toHex walks the array through toHexRange and appendHexByte, writing two
 * characters per byte. Errors are printed and turned into an empty string instead of being thrown,
 * so callers get "" for a missing file, a null stream or a read failure.
 */
package app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	/**
	 * Lookup table indexed by one 4-bit value, 0 to 15.
	 */
	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static void appendHexByte(byte n, StringBuffer sb) {
		// The mask must come before the shift because a byte widens to int with its sign: for
		// (byte)0xAB (-85) the mask gives 0xA0, the shift gives 10, so 'a', and the low nibble 0xB
		// gives 'b'.
		char c1 = HEX_DIGITS[(n & 0xF0) >> 4];
		char c2 = HEX_DIGITS[n & 0xF];
		sb.append(c1);
		sb.append(c2);
	}

	private static String toHex(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	private static String toHexRange(byte[] bytes, int offset, int length) {
		// Capacity 2 * length fits the output exactly, since each byte becomes two characters.
		StringBuffer sb = new StringBuffer(2 * length);

		// The caller must keep offset + length within the array, or the indexing throws
		// ArrayIndexOutOfBoundsException.
		for (int i = offset, end = offset + length; i < end; i++) {
			byte b = bytes[i];
			appendHexByte(b, sb);
		}
		return sb.toString();
	}

	/**
	 * 
	 * @param f
	 *            要计算摘要的文件
	 * @return 十六进制摘要，文件不存在时返回空字符串
	 */
	public static String digestOfFile(File f) {
		InputStream is = null;

		// The stream opened here is closed in finally on both the success path and the not-found
		// path; digestOfStream reads it but never closes it.
		try {
			is = new FileInputStream(f);
			return digestOfStream(is);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} finally {
			// is stays null when the FileInputStream constructor throws, so there is nothing to
			// close in that case.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String digestOfStream(InputStream is) {
		if (is != null) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");

				byte[] bytes = new byte[1024];
				int length;
				// Reads 1024-byte chunks until read returns -1 at end of stream; a zero-length
				// read also ends the loop.
				while ((length = is.read(bytes)) > 0) {
					digest.update(bytes, 0, length);
				}

				return toHex(digest.digest());
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * 
	 * @param bytes
	 * @return 十六进制摘要
	 */
	public static String digestOfBytes(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			return toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 *
	 * @param string
	 *            e.g."abcd"
	 * @return 十六进制摘要
	 */
	public static String digestOfString(String string) {

		// getBytes() uses the platform default charset, so the digest depends on that encoding.
		return digestOfBytes(string.getBytes());
	}
}
