/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The 16-byte key is
 * derived from a passphrase, and the IV is the UTF-8 bytes of a string. crypt and decrypt build
 * the cipher the same way, so data only round-trips when both receive the same passphrase and IV
 * string. generateIV produces suitable random IV strings from one shared SecureRandom.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.exceptions.VinylManagerException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesTools {

	private AesTools() {

	}

	private static final SecureRandom RANDOM = new SecureRandom();

	public static byte[] crypt(final byte[] toCrypt, final String key, final String iv) throws VinylManagerException {
		try {
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The IV string must encode to exactly 16 bytes, the AES block size, or init throws
			// InvalidAlgorithmParameterException, which is wrapped below; generateIV returns 16
			// ASCII characters, hence 16 bytes.
			final IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec secretKey = new SecretKeySpec(generateKey(key, 16), "AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivspec);
			return cipher.doFinal(toCrypt);
		} catch (final NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException
				| InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
			throw new VinylManagerException("Erreur de cryptage AES", ex);
		}
	}

	public static byte[] decrypt(final byte[] crypted, final String key, final String iv) throws VinylManagerException {
		try {
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			final IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec secretKey = new SecretKeySpec(generateKey(key, 16), "AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);
			// A wrong key or IV normally fails the padding check here with BadPaddingException,
			// and input whose length is not a multiple of 16 gives IllegalBlockSizeException; both
			// surface as VinylManagerException.
			return cipher.doFinal(crypted);
		} catch (final NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException
				| InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
			throw new VinylManagerException("Erreur de decryptage AES", ex);
		}
	}

	public static String generateIV() {
		return generateRandomAlphaText(16);
	}

	private static String generateRandomAlphaText(final int targetStringLength) {
		final int leftLimit = 48; // numeral '0'
		final int rightLimit = 122; // letter 'z'

		// Keeps only digits 48–57, uppercase 65–90 and lowercase 97–122 (60, for instance, is
		// dropped as above 57 and below 65); limit stops after the requested count of accepted
		// values.
		return RANDOM.ints(leftLimit, rightLimit + 1)
				.filter(i -> (i <= 57 || i >= 65) && (i <= 90 || i >= 97)).limit(targetStringLength)
				.collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
	}

	/**
	 * SHA-256 yields 32 bytes, so for length 16 the loop never runs and the first 16 are kept; for
	 * 48 the digest would be doubled to 64 bytes, then cut to 48.
	 */
	private static byte[] generateKey(final String passPhrase, final int length) throws NoSuchAlgorithmException {
		final MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] ret = sha.digest(passPhrase.getBytes(StandardCharsets.UTF_8));
		byte[] temp;
		while (ret.length < length) {
			temp = new byte[ret.length * 2];
			System.arraycopy(ret, 0, temp, 0, ret.length);
			System.arraycopy(ret, 0, temp, ret.length, ret.length);
			ret = temp;
		}
		return Arrays.copyOf(ret, length);
	}

}
