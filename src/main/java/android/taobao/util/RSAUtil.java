/*
 * Encrypts strings with an RSA public key loaded from Base64 X.509 text. generateRSAPublicKey only
 * parses the key; callers must assign the result to pubKey before encrypt can do anything.
 */
package android.taobao.util;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密登录密码: 公钥为 Base64 的 X.509 编码, 密文为小写十六进制串
 * (RSA/ECB/PKCS1Padding)。
 */
public class RSAUtil {
	/** 当前使用的公钥 */
	public static RSAPublicKey pubKey = null;

	public static RSAPublicKey generateRSAPublicKey(String key) {
		if (key == null) {
			return null;
		}
		try {
			// ISO-8859-1 maps each character of the Base64 text to one byte.
			byte[] encoded = Base64.decodeBase64(key.getBytes("ISO-8859-1"));
			KeyFactory factory = KeyFactory.getInstance("RSA");
			// Undecodable Base64 becomes an empty array here, which makes generatePublic throw and
			// the method return null.
			return (RSAPublicKey) factory.generatePublic(new X509EncodedKeySpec(encoded));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以 pubKey 加密, 没有公钥或出错时返回 null
	 */
	public static String encrypt(String data) {
		if (pubKey == null || data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				// Two hex digits per byte; the ciphertext is as long as the modulus, so a 1024-bit
				// key gives 256 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
