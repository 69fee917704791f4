package be.garvilia.vinylManager.tools.lyrics;

import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.properties.Language;
import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.tools.log.VinylManagerLogger;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Response;

/**
 * Gère la récupération de paroles de chansons en ligne
 * 
 */
public final class LyricsRetriever {
	
	/**Emplacement du webservice**/
	private final static String mainUrl = Preferences.getInstance().get("lyrics.url", "https://api.lyrics.ovh/v1/");
	
	/**
	 * Retourne les paroles pour un morceau
	 * @param artist Artiste du morceau
	 * @param title Titre du morceau
	 * @return Paroles du morceau
	 * @throws VinylManagerException Paroles introuvables
	 */
	public static String getLyrics(final String artist, final String title) throws VinylManagerException {
		Client client = ClientBuilder.newClient();
        // Template values are encoded whole, so a slash in a name stays part of its segment.
        WebTarget target = client.target(mainUrl).path("{artist}/{title}").resolveTemplate("artist", artist).resolveTemplate("title", title);
        try {
            Response resp = target.request().get();

			final int respStatus = resp.getStatus();
            // Any status other than 200 is logged, and the user gets the localized error text.
            if (respStatus != 200) {
				VinylManagerLogger.log("Mauvais statut de réponse :" + respStatus);
				resp.close();
				throw new VinylManagerException(Language.getInstance().get("search.lyrics.error"));
			}
				
			Gson gson = new Gson();
			JsonElement element;
			try {
				element = gson.fromJson(resp.readEntity(String.class), JsonElement.class);
			} catch (JsonSyntaxException e) {
				throw new VinylManagerException(Language.getInstance().get("search.lyrics.error"), e);
			}
			// Gson returns null for an empty body, which fails this test and is reported as a bad
			// format.
			if (element instanceof JsonObject obj) {
				final JsonElement lyrics = obj.get("lyrics");
				// A missing "lyrics" key means no lyrics were found. It gives an empty string, not
				// an error.
				if (lyrics == null) {
					//Paroles non trouvées
					return "";
				} else {
					// A JSON null or object value throws here. The generic catch below wraps it.
					return lyrics.getAsString();
				}
			} else { //Sinon, mauvais format
				VinylManagerLogger.log("Mauvais format JSON");
				throw new VinylManagerException(Language.getInstance().get("search.lyrics.error"));
			}
        } catch (VinylManagerException ex) {
			// Rethrown as is so the generic catch does not wrap it a second time.
			throw ex;
		} catch (Exception ex) {
            //Erreur, n'a pas trouvé
            throw new VinylManagerException(Language.getInstance().get("search.lyrics.error"), ex);
        } finally {
			client.close();
		}
	}
}
