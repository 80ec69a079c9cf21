/*
 * DES encryption in CBC mode with PKCS5 padding, plus a lowercase hex encoder for the resulting
 * bytes.
 */
package app.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES工具类
 */
public class DesUtils {

    /**
     * 加密
     *
     * @param data 要加密的内容
     * @param key  加密key
     * @return 密文byte[]
     */
    public static byte[] encryptDes(String data, String key) {
        byte[] encryptedData = null;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DESKeySpec uses the first 8 UTF-8 bytes of key. A key shorter than 8 bytes throws,
            // and the catch turns that into a null return.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Key secretKey = keyFactory.generateSecret(desKeySpec);

            // The IV is built from the same first 8 key bytes, so the output depends only on key
            // and data, and equal inputs always give equal ciphertext.
            IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"), 0, 8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            // PKCS5 padding rounds the length up to the next multiple of 8 and adds a full block
            // when the data is already aligned. Example: 5 bytes become 8, and 8 bytes become 16.
            encryptedData = cipher.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * 将byte[] 转为 HexString
     *
     * @param bytes /
     * @return 16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把每个字节转换为16进制，不够的前面补0
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Bytes are signed, so -1 becomes 255 and prints as ff. Values below 16 get a leading
            // 0, so 10 prints as 0a, and every byte yields exactly two characters.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }
}
