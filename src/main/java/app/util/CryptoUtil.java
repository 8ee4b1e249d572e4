/*
 * Static helpers for Base64, DES, RSA, HMAC and hex digests, built on the JCA and Android's Base64
 * class. desEncryptToString encrypts through desEncrypt and cipherProcess and then Base64-encodes
 * the result. desDecryptToString undoes those steps in reverse order, so the two round-trip only
 * with the same key string. RSA encryption, decryption, signing and verification all share the one
 * key pair created in the static initializer, and cipherProcess is the common path for every DES
 * and RSA cipher call. Many failures are caught inside and turn into a null, empty or false result
 * instead of an exception.
 */
package app.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	private static final String MD5_ALGORITHM = "md5";
	private static final String DES_ALGORITHM = "des";
	private static final String RSA_ALGORITHM = "rsa";
	private static final String SHA256_WITH_RSA_ALGORITHM = "SHA256withRSA";
	private static final String SHA_ALGORITHM = "sha";
	private static final String HMAC_MD5_ALGORITHM = "HmacMD5";

	/**
	 * Every cipherProcess call passes this to Cipher.init as its source of randomness.
	 */
	private static SecureRandom secureRandom = new SecureRandom();

	/**
	 * Generated once when the class loads, with a 2048-bit modulus, and never replaced.
	 * Ciphertexts and signatures made here therefore match only this pair for as long as the class
	 * stays loaded. If RSA is unavailable, the error is logged and the field stays null.
	 */
	private static KeyPair rsaKeyPair;

	static {
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance(RSA_ALGORITHM);
			keyGen.initialize(2048);
			rsaKeyPair = keyGen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e);
		}
	}

	//BASE64解码
	public static byte[] base64Decode(final byte[] encoderContent) {

		return Base64.decode(encoderContent, Base64.DEFAULT);
	}

	public static String base64DecodeToString(final String content) {
		return new String(Base64.decode(content, Base64.DEFAULT));
	}

	/**
	 * Base64.DEFAULT output breaks lines every 76 characters and ends with a newline, so encoded
	 * strings can contain line breaks; the decode methods here accept that same format.
	 */
	public static byte[] base64Encode(final String content) {

		return Base64.encode(content.getBytes(), Base64.DEFAULT);
	}

	//BASE64encode
	public static String base64EncodeToString(final byte[] encodeBytes) {
		return new String(Base64.encode(encodeBytes, Base64.DEFAULT));
	}

	//DES解密
	public static byte[] desDecrypt(final String key, final byte[] encoderContent) {
		return cipherProcess(encoderContent, createDesKey(key), Cipher.DECRYPT_MODE, DES_ALGORITHM);
	}

	public static String desDecryptToString(final String key, final String content) {

		// Reverses desEncryptToString: the text is Base64-decoded first, then DES-decrypted, and
		// the plaintext bytes become a String in the platform default charset.
		return new String(desDecrypt(key, base64Decode(content.getBytes())));
	}

	//DES加密
	public static byte[] desEncrypt(final String key, final String content) {
		return cipherProcess(content.getBytes(), createDesKey(key), Cipher.ENCRYPT_MODE, DES_ALGORITHM);
	}

	public static String desEncryptToString(final String key, final String content) {

		return base64EncodeToString(desEncrypt(key, content));
	}

	//获取私钥
	public static PrivateKey getPrivateKey() {
		return rsaKeyPair.getPrivate();
	}

	//获取公钥
	public static PublicKey getPublicKey() {
		return rsaKeyPair.getPublic();
	}

	public static SecretKey createDesKey(final String key) {

		try {
			// DESKeySpec reads only the first 8 bytes of the key string, so keys that share those
			// bytes give the same DES key. A key shorter than 8 bytes makes the spec throw, which
			// is logged and yields null.
			final DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());

			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM);

			return keyFactory.generateSecret(desKeySpec);
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	public static byte[] signSha256WithRsa(final byte[] encoderContent) {

		try {
			Signature sig = Signature.getInstance(SHA256_WITH_RSA_ALGORITHM);

			sig.initSign(rsaKeyPair.getPrivate());

			sig.update(encoderContent);

			return sig.sign();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;

	}

	public static byte[] hmacMd5(final String key, final String content) {

		try {

			// The raw key bytes become the HMAC key; an empty key makes SecretKeySpec throw, which
			// is caught and yields null.
			SecretKey secretKey = new SecretKeySpec((key.getBytes()), HMAC_MD5_ALGORITHM);

			Mac mac = Mac.getInstance(secretKey.getAlgorithm());

			mac.init(secretKey);

			return mac.doFinal(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String md5Hex(final String content) {

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance(MD5_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// BigInteger with signum 1 reads the digest bytes as a positive number, and %032x pads it
		// with leading zeros. A digest that starts with byte 0x0a therefore keeps its leading 0
		// and prints as 32 lowercase hex digits.
		return String.format("%032x", new BigInteger(1, messageDigest.digest(content.getBytes())));
	}

	private static byte[] cipherProcess(final byte[] processData, final Key key, final int opsMode,
									   final String algorithm) {

		try {
			// With a bare name such as des or rsa, the provider chooses its default mode and
			// padding, so the output depends on those provider defaults.
			final Cipher cipher = Cipher.getInstance(algorithm);

			cipher.init(opsMode, key, secureRandom);

			return cipher.doFinal(processData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//RSA解密
	public static byte[] rsaPublicDecrypt(final byte[] encoderContent) {
		// Decrypts with the public key, so it inverts rsaPrivateEncrypt only for this same pair;
		// input made with any other key fails inside cipherProcess and gives null.
		return cipherProcess(encoderContent, rsaKeyPair.getPublic(), Cipher.DECRYPT_MODE, RSA_ALGORITHM);

	}

	//RSA加密
	public static byte[] rsaPrivateEncrypt(final String content) {
		return cipherProcess(content.getBytes(), rsaKeyPair.getPrivate(), Cipher.ENCRYPT_MODE, RSA_ALGORITHM);
	}

	//SHA加密
	public static String sha1Hex(final String content) {

		try {
			byte[] digest = MessageDigest.getInstance(SHA_ALGORITHM).digest(content.getBytes());

			StringBuffer hexString = new StringBuffer();

			for (byte digestByte : digest) {

				// Masking with 0xFF maps a negative byte into 0..255 before conversion, so byte -1
				// becomes ff rather than ffffffff. A single digit such as a for 0x0a is padded to
				// 0a below.
				String distHex = Integer.toHexString((0xFF & digestByte));

				if (distHex.length() == 1) {
					distHex = "0" + distHex;
				}

				hexString.append(distHex);
			}

			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean verifySignature(final byte[] encoderContent, final byte[] signContent) {

		try {

			Signature sig = Signature.getInstance(SHA256_WITH_RSA_ALGORITHM);

			sig.initVerify(rsaKeyPair.getPublic());

			sig.update(encoderContent);

			// Returns false both for a signature that does not match and for any exception, so
			// callers cannot tell the two cases apart.
			return sig.verify(signContent);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;

	}

}
