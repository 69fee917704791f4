/*
 * Encrypts small payloads with RSA-OAEP and verifies SHA256withRSA signatures, both against a
 * server public key bundled as the classpath resource /keys/VmServer.pub. The key is read and
 * parsed again on every call rather than cached. Every checked failure is rethrown as
 * VinylManagerException.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.exceptions.VinylManagerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public final class RsaTools {

	private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPPadding";
	private static final String SIGNATURE_ALGO = "SHA256withRSA";

	private RsaTools() {
	}

	/**
	 * SHA-256 serves both the label digest and MGF1, with an empty label; decryption must use
	 * these same parameters or it fails.
	 */
	private static OAEPParameterSpec oaepParams() {
		return new OAEPParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"),
				PSource.PSpecified.DEFAULT);
	}

	public static byte[] crypt(final byte[] content) throws VinylManagerException {
		return crypt(getPublicKey(), content);
	}

	private static PublicKey getPublicKey() throws VinylManagerException {
		InputStream pubIs = RsaTools.class.getResourceAsStream("/keys/VmServer.pub");
		if (pubIs == null) {
			throw new VinylManagerException("Pas de clé publique");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Tools.copy(pubIs, baos);
			// The resource must hold the DER bytes of an X.509 SubjectPublicKeyInfo; PEM text
			// would make generatePublic throw InvalidKeySpecException.
			X509EncodedKeySpec spec = new X509EncodedKeySpec(baos.toByteArray());
			KeyFactory kf = KeyFactory.getInstance("RSA");
			return kf.generatePublic(spec);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException | IOException e) {
			throw new VinylManagerException("Impossible de lire la clé", e);
		} finally {
			Tools.closeQuietly(baos);
			Tools.closeQuietly(pubIs);
		}
	}

	private static byte[] crypt(final PublicKey publicKey, final byte[] content) throws VinylManagerException {

		try {
			final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams());

			// RSA encrypts one block, so content is limited by key size: with OAEP SHA-256 the
			// maximum is the key length in bytes minus 66, e.g. 190 bytes for a 2048-bit key;
			// longer content throws IllegalBlockSizeException.
			return cipher.doFinal(content);
		} catch (final NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException |
				BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
			throw new VinylManagerException("Impossible de crypter", e);
		}
	}

	public static boolean verifyWithServerKey(final byte[] content, final byte[] signature) throws VinylManagerException {
		// SHA256withRSA
		try {
			final Signature sig = Signature.getInstance(SIGNATURE_ALGO);
			sig.initVerify(getPublicKey());
			sig.update(content);
			// A signature that does not match returns false; a malformed one can instead throw
			// SignatureException, reported as an error.
			return sig.verify(signature);
		} catch (final InvalidKeyException | NoSuchAlgorithmException | SignatureException e) {
			throw new VinylManagerException("Erreur vérification signature", e);
		}
	}

}
