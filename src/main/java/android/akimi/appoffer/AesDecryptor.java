/*
 * Derives a 128-bit AES key from a seed string by seeding a SHA1PRNG generator and taking the
 * first key the KeyGenerator produces from it. It then turns a hex string into bytes and decrypts
 * them with that key. The result comes back as text. Decryption only works when the same seed fed
 * the same kind of generator on the encrypting side, so the key is never stored, only re-derived.
 */
package android.akimi.appoffer;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密工具 用种子生成AES密钥 将十六进制字符串解密
 */
public final class AesDecryptor {
	
	public static String decrypt(String seed, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		
		// The seed becomes bytes in the platform default charset, so the same seed gives the same
		// key only where that charset matches.
		byte[] keyb = seed.getBytes();
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = null;
		// On API 17 and up the "Crypto" provider is asked for by name; below that the default
		// SHA1PRNG provider is used.
		if (Build.VERSION.SDK_INT >= 17) {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		// The seed is set before the generator has produced any output, so KeyGenerator draws its
		// key bytes from a stream tied to the seed.
		sr.setSeed(keyb);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();

		// Two hex characters make one byte, so "0aff" gives two bytes; an odd trailing character
		// is dropped because length / 2 rounds down.
		byte[] enc = new byte[encrypted.length() / 2];
		for (int i = 0; i < enc.length; i++) {

			// Parsing "ff" gives 255, and byteValue wraps it to -1; a non-hex pair throws
			// NumberFormatException.
			enc[i] = Integer.valueOf(
					encrypted.substring(i * 2, i * 2 + 2), 16).byteValue();
		}

		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// Plain "AES" leaves mode and padding to the provider default; a wrong key or corrupted
		// data usually surfaces as BadPaddingException from doFinal.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(enc);	
		// The plaintext bytes are read back in the platform default charset.
		return new String(decrypted);

	}
}
