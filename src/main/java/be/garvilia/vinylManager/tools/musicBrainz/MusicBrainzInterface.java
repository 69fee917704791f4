package be.garvilia.vinylManager.tools.musicBrainz;

import be.garvilia.vinylManager.VinylManager;
import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Titre;
import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.properties.Support;
import be.garvilia.vinylManager.tools.Tools;
import be.garvilia.vinylManager.tools.log.VinylManagerLogger;
import be.garvilia.vinylManager.tools.musicBrainz.entities.Release;
import be.garvilia.vinylManager.tools.musicBrainz.entities.ReleaseResponse;
import be.garvilia.vinylManager.tools.musicBrainz.entities.Track;
import be.garvilia.vinylManager.tools.musicBrainz.entities.TrackMedia;
import be.garvilia.vinylManager.tools.musicBrainz.entities.TracksResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestion de la recherche via MusicBrainz
 * 
 */
public class MusicBrainzInterface {
	
	/**User-agent à utiliser**/
	private final static String USER_AGENT = "VinylManager/" + VinylManager.version + " + (http://records-app.example/VinylManager)";
	/**URI du webservice MusicBrainz**/
	private final static String MB_URL_WS = Preferences.getInstance().get("musicbrainz.url", "http://musicbrainz.org/ws/2/");
	
	/**
	 * Recherche des releases possibles pour un album
	 * @param album album recherché
	 * @return releases trouvées, avec leur distance au titre de l'album
	 * @throws VinylManagerException Erreur de recherche
	 */
	public static List<Release> getPossibleReleases(Album album) throws VinylManagerException {
		String format = null;
		if (album.getSupport() != null) {
			switch(Support.getSupport(album.getSupport())) {
				case vinyl:
					format = "vinyl"; break;
				case cd:
					format = "cd"; break;
				default: //Autres formats : pas de filtre
					break;
			}
		}
		String artist;
		// Compilations are searched under the credit "Various Artists" rather than the album's
		// artist.
		if (album.getCompliation()) {
			artist = "Various Artists";
		} else {
			artist = album.getArtiste();
		}
		String query = "artist:\"" + escapeQuery(artist) + "\" and release:\"" + escapeQuery(album.getTitre()) + "\"";
		if (format != null) {
			query += " and format:\"" + format + "\"";
		}
		Client client = ClientBuilder.newClient();
        // A search returns at most 100 releases.
        WebTarget target = client.target(MB_URL_WS).path("release").queryParam("query", query).queryParam("limit", "100").queryParam("fmt", "json");
        try {
            Response resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
            if (resp.getStatus() != 200) {
                resp.close();
                throw new VinylManagerException("Erreur de récupération des releases musicbrainz " + resp.getStatus());
            }

			String respValue = resp.readEntity(String.class);
			ReleaseResponse rr = parseReleaseResponse(respValue);
			List<Release> ret = new ArrayList<Release>();
			for (Release r : rr.getReleases()) {
				// Each release keeps the API order and gets its distance to the album title.
				r.setDistance(Tools.distance(r.getTitle(), album.getTitre()));
				ret.add(r);
			}
			return ret;
        } catch (Exception ex) {
            // Every failure, including a non-200 status, reaches the caller as a
            // VinylManagerException.
            throw new VinylManagerException(ex);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Échappe les barres obliques inverses et guillemets d'une valeur de requête
	 * @param value valeur à échapper
	 * @return valeur échappée
	 */
	private static String escapeQuery(final String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the ones added before quotes are not doubled again. For
		// example, a"b\ becomes a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Récupération des tracks d'une release
	 * @param release release à récupérer
	 * @param compilation true si on considère que c'est une compilation
	 * @return liste des faces, chacune contenant ses titres
	 * @throws VinylManagerException Erreur de récupération
	 */
	public static List<List<Titre>> getTracks(Release release, boolean compilation) throws VinylManagerException {
		Client client = ClientBuilder.newClient();
		WebTarget target = client.target(MB_URL_WS).path("release").path(release.getId())
				.queryParam("inc", "recordings" + (compilation ? "+artist-credits" : ""))
				.queryParam("fmt", "json");
		try {
			Response resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
			if (resp.getStatus() != 200) {
				resp.close();
				throw new VinylManagerException("Erreur de récupération des releases musicbrainz " + resp.getStatus());
            }

			String respValue = resp.readEntity(String.class);
			TracksResponse tr = parseTracksResponse(respValue);
			List<List<Titre>> ret = new ArrayList<List<Titre>>();
			// '@' is the character just before 'A', so the first increment sets the face to 'A'.
			char lastFace = '@';
			int nbr = 1;
			if (tr != null && tr.getMedia() != null && tr.getMedia().length > 0) { //Sometimes media could be null
				for (TrackMedia m : tr.getMedia()) {
					//New face
					ret.add(new ArrayList<Titre>());
					// Each medium must start on an odd-numbered face, the front of a disc. If the
					// first medium fills only face 1, the second adds face 2, leaves it empty, and
					// starts on face 3.
					if (ret.size() % 2 == 0) { //Need an odd face number
						ret.add(new ArrayList<Titre>());
					}
					//New list of tracks (new face)
					nbr= 1;
					// The face letter steps once per medium, so a second disc numbered from C
					// stays on the face just added.
					lastFace++;
					for (Track t : m.getTracks()) {
						// Tracks with a null or empty number are skipped entirely.
						if (t.getNumber() != null && t.getNumber().length() > 0) {
							//We need to check new face
							char first = t.getNumber().toUpperCase().charAt(0);
							// Only a leading letter that differs from the current face opens a new
							// face. Numeric numbers like "1" stay on the medium's face.
							if (first >= 'A' && first <= 'Z' && first != lastFace) { //Only if new letter
								//New face : new list of tracks
								lastFace = first;
								ret.add(new ArrayList<Titre>());
								nbr = 1;
							}
							Titre tt = new Titre();
							tt.setNom(t.getTitle());
							tt.setNum(nbr++);
							if (t.getLength() > 0) {
								// The length is in ms. Integer division drops the rest, so 215900
								// gives 215 s. A zero or negative length leaves the duration
								// unset.
								tt.setDuree(t.getLength()/1000);
							}
							// Only the first artist credit is used, and only for compilations.
							if (compilation && t.getArtistCredit() != null &&
									t.getArtistCredit().length > 0 &&
									t.getArtistCredit()[0] != null &&
									t.getArtistCredit()[0].getArtist() != null &&
									t.getArtistCredit()[0].getArtist().getName() != null) {
								tt.setArtiste(t.getArtistCredit()[0].getArtist().getName());
							}
							ret.get(ret.size() - 1).add(tt);
						}
					}
				}
            }
			// Faces come in pairs. Three faces get an empty fourth, and a null media array returns
			// an empty list.
			if (ret.size() % 2 == 1) { //Need an even number of faces
				ret.add(new ArrayList<Titre>());
			}
			return ret;
        } catch (Exception ex) {
            throw new VinylManagerException(ex);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Récupération des réponses des pistes
	 * @param json JSON de réponse
	 * @return Liste de pistes
	 */
	private static TracksResponse parseTracksResponse(final String json) {
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			return gson.fromJson(json, TracksResponse.class);
		} catch(Exception e) {
			VinylManagerLogger.log("Erreur lors du décodage de la réponse", e);
			// Rethrown after logging so the caller's catch wraps it.
			throw e;
		}
	}
	
	/**
	 * Récupération des réponses des releases
	 * @param json JSON de réponse
	 * @return Liste de releases
	 */
	private static ReleaseResponse parseReleaseResponse(final String json) {
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			return gson.fromJson(json, ReleaseResponse.class);
		} catch(Exception e) {
			VinylManagerLogger.log("Erreur lors du décodage de la réponse", e);
			throw e;
		}
	}
}
