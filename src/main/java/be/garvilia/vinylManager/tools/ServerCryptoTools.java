/*
 * Reads the "vm.server.key" preference, expected as base64 signature, a dot, then base64 JSON. It
 * checks the signature over the JSON bytes with the server key in RsaTools, and only then maps the
 * JSON onto a UserKey. A missing value, a bad format, failed decoding or a rejected signature all
 * yield null.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.tools.log.VinylManagerLogger;

import com.google.gson.Gson;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class ServerCryptoTools {

	private ServerCryptoTools() {
	}

	public static UserKey getKey() {
		final String key = Preferences.getInstance().get("vm.server.key", "");
		if (key.isEmpty()) {
			return null;
		}

		try {
			// The limit of 2 splits on the first dot only: "a.b.c" gives "a" and "b.c", and the
			// dot left in "b.c" then fails base64 decoding, caught below.
			final String[] parts = key.split("\\.", 2);
			if (parts.length != 2) {
				VinylManagerLogger.log("Fichier de clé corrompu");
				return null;
			}

			final byte[] signature =  Base64.getDecoder().decode(parts[0]);
			final byte[] jsonBytes = Base64.getDecoder().decode(parts[1]);

			if (!RsaTools.verifyWithServerKey(jsonBytes, signature)) {
				throw new VinylManagerException("Signature de clé invalide");
			}

			return new Gson().fromJson(new String(jsonBytes, StandardCharsets.UTF_8), UserKey.class);

		} catch (Exception ex) {
			VinylManagerLogger.log("Erreur de lecture de la clé", ex);
			return null;
		}
	}

	public static class UserKey implements Serializable {

		private String key;
		private String username;

		public UserKey() {

		}

		public UserKey(String key, String username) {
			this.key = key;
			this.username = username;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}

}
