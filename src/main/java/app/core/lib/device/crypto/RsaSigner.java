/*
 * Signs UTF-8 text with an RSA private key given as Base64-encoded PKCS#8 bytes. It returns the
 * signature as single-line Base64, or null after printing the stack trace on any failure,
 * including a bad key, an unknown algorithm or a null argument.
 */
package app.core.lib.device.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名：PKCS#8 私钥（Base64），结果为 Base64 字符串；出错返回 null。
 */
public class RsaSigner {

    /**
     * Defaults to SHA1WithRSA, the algorithm that matches the plain RSA sign type.
     */
    public static String sign(String content, String privateKey) {
        return sign(content, privateKey, "SHA1WithRSA");
    }

    public static String sign(String content, String privateKey, String algorithm) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP leaves out line breaks, so the signature is one unbroken string that can be
            // URL-encoded into a single parameter.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
