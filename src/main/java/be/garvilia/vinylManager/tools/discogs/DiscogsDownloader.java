/*
 * Wraps the Discogs HTTP API and plain file downloads behind static, class-synchronized methods:
 * barcode, catalogue-number and artist/title searches, single releases, user inventory pages,
 * collection-folder pages, and raw bytes to memory or to a file. Each public entry point delegates
 * to a private or overloaded variant that carries a retry counter starting at 1. Every attempt
 * first calls waitForDiscogs, which spaces requests through the shared lastCall timestamp, and
 * then builds a fresh JAX-RS client whose headers depend on getAuthorization. Status 200 is parsed
 * through DiscogsJsonParser or returned as bytes, 503 sleeps and repeats without counting, and
 * anything else recurses with the counter incremented until it passes MAX_RETRIES.
 */
package be.garvilia.vinylManager.tools.discogs;

import be.garvilia.vinylManager.VinylManager;
import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.tools.Tools;
import be.garvilia.vinylManager.tools.discogs.entities.FolderReleaseResponse;
import be.garvilia.vinylManager.tools.discogs.entities.Inventory;
import be.garvilia.vinylManager.tools.discogs.entities.Release;
import be.garvilia.vinylManager.tools.discogs.entities.SearchResponse;
import be.garvilia.vinylManager.tools.log.VinylManagerLogger;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;

/**
 * Holds no instance state: the throttling timestamp is static, and every method that reaches
 * waitForDiscogs is static synchronized, so all threads share one lock and one request queue.
 */
public final class DiscogsDownloader {

	/**
	 * Read once when the class is initialised, so changing the discogs.api.url preference
	 * afterwards has no effect until the class is loaded again; the second argument is the
	 * fallback when the preference is absent.
	 */
	public static final String DISCOGS_API_URL = Preferences.getInstance().get("discogs.api.url", "https://api.discogs.com");
	
	public static final String DISCOGS_URL = "http://www.discogs.com";
	
	/**
	 * Sent as the User-Agent header on every request, built from the application version at class
	 * initialisation.
	 */
	private static final String USER_AGENT = "VinylManager/" + VinylManager.version + " + https://vinylmanager.example/VinylManager";
	
	/**
	 * Wall-clock time in milliseconds when the last request was allowed through; 0 means no
	 * request yet, so the first call never waits.
	 */
	private static long lastCall = 0;
	
	/**
	 * Minimum spacing between two requests, in milliseconds.
	 */
	private static final long WAIT_TIME_MIN = 500;
	
	/**
	 * Attempts are numbered from 1, so a value of 3 allows attempts 1, 2 and 3; a call carrying 4
	 * returns the failure value at once.
	 */
	private static final int MAX_RETRIES = 3;
	
	/**
	 * Picks the Authorization header value: a personal token wins, the consumer key/secret pair is
	 * the fallback, and null means requests go out unauthenticated.
	 */
	private static String getAuthorization() {
		String token = Preferences.getInstance().get("discogs.token");

		// An empty token counts as missing, so the key/secret pair is tried next.
		if (token != null && !token.isEmpty()) {
			return "Discogs token=" + token;
		}
		
		// tentative avec oauth 
		String key = Preferences.getInstance().get("discogs.oauth.consumer.token.key");
		String secret = Preferences.getInstance().get("discogs.oauth.consumer.token.secret");
		
		// Both values must be non-null; an empty string still passes this check and is sent as is.
		if ((key != null) && (secret != null)) {
			return "Discogs key=" + key + ", secret=" + secret;
		}
		
		return null;
	}
	
	/**
	 * Sleeps just long enough that requests are at least WAIT_TIME_MIN apart. Example: lastCall =
	 * 10 000, now = 10 200, delta = 200, so it sleeps 300 ms; with delta = 700 it does not sleep.
	 * It is only called from class-synchronized methods, which keeps reads and writes of lastCall
	 * serialised.
	 */
	private static void waitForDiscogs() {
		
		// temps entre l'appel actuel et le dernier appel
		long now = System.currentTimeMillis();
		long delta = now - lastCall;
		
		// temps d'attente requis
		if (delta < WAIT_TIME_MIN) {
			long wait = WAIT_TIME_MIN - delta;
			try {
				Thread.sleep(wait);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		// Taken after the sleep, so the next gap is measured from when this request actually
		// starts and not from when it arrived.
		lastCall = System.currentTimeMillis();
	}

	
	/**
	 * Returns the response body as bytes, or null once all counted attempts have failed.
	 */
	public synchronized static byte[] downloadURL(String url) {
		return downloadURL(url, 1);
	}
	
	/**
	 * The retry argument is the attempt number; callers pass 1, and values above MAX_RETRIES end
	 * the recursion with null.
	 */
	public synchronized static byte[] downloadURL(String url, int retry) {
		if (retry> MAX_RETRIES) {
			return null;
		}
		waitForDiscogs();

		// A new client is created for every attempt and closed in the finally block; because the
		// retry recursion runs inside the try, each outer client stays open until the nested
		// attempts return.
		Client client = ClientBuilder.newClient();
		WebTarget target = client.target(url);


		try {
			String auth = getAuthorization();
			Response resp;
			// The Authorization header is added only when getAuthorization found credentials; the
			// User-Agent is always sent.
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_OCTET_STREAM_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_OCTET_STREAM_TYPE).header("User-Agent", USER_AGENT).get();
			}
			// Only exactly 200 counts as success; any other status, including other 2xx codes,
			// falls into the error branches.
			if (resp.getStatus() == 200) {
				return resp.readEntity(byte[].class);

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				// The response is closed before sleeping so the connection is not held during the
				// 10-second wait.
				resp.close();
				try {
					// The sleep runs while holding the class lock, so every other Discogs call in
					// the program is blocked for those 10 seconds too.
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return downloadURL(url, retry);
			}  else {
				// Any status other than 200 or 503 uses up one attempt: with retry = 3 the
				// recursive call passes 4 and returns null.
				VinylManagerLogger.log("Erreur " + resp.getStatus()  +" lors du t\u00e9l\u00e9chargement depuis Discogs");
				resp.close();
				// ré-essai
				return downloadURL(url, retry+1);
			}
		} catch(Exception ex) {
			// Network and reading failures also use up one attempt, the same way as an error
			// status.
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement depuis Discogs : " + ex.getMessage());
			// ré-essai
			return downloadURL(url, retry+1);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Returns false once MAX_RETRIES counted attempts have failed, a file that cannot be written
	 * counting as a failed attempt.
	 */
	public synchronized static boolean downloadURL(String url, File destination) {
		// Starts the counted attempts at 1 for the file-writing variant.
		return downloadURL(url, destination, 1);
	}
	
	/**
	 * Same request and retry rules as the byte-array variant, but success is reported as true
	 * after the body has been written to destination.
	 */
	private synchronized static boolean downloadURL(String url, File destination, int retry) {
		if (retry > MAX_RETRIES) {
			return false;
		}
		waitForDiscogs();

		Client client = ClientBuilder.newClient();
		WebTarget target = client.target(url);
		

		try {
			String auth = getAuthorization();
			Response resp;
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_OCTET_STREAM_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_OCTET_STREAM_TYPE).header("User-Agent", USER_AGENT).get();
			}
			if (resp.getStatus() == 200) {
				byte[] content = resp.readEntity(byte[].class);
				// Writing happens inside the try, so an exception thrown here leads to the catch
				// block and a counted retry of the whole download.
				Tools.writeByteArrayToFile(destination, content);
				return true;

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				resp.close();
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return downloadURL(url, destination, retry);
			}  else {
				VinylManagerLogger.log("Erreur " + resp.getStatus() + " lors du t\u00e9l\u00e9chargement depuis Discogs");
				resp.close();

				// ré-essai
				return downloadURL(url, destination, retry+1);
			}
		} catch(Exception ex) {
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement depuis Discogs : " + ex.getMessage());
			// ré-essai
			return downloadURL(url, destination, retry+1);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Returns the parsed search result, or null after MAX_RETRIES failed attempts.
	 */
	public synchronized static SearchResponse searchByBarCode(String barcode) {
		return searchByBarCode(barcode, 1);
	}
	
	/**
	 *  GET /database/search
	 *  
	 */
	private synchronized static SearchResponse searchByBarCode(String barcode, int retry) {
		if (retry > MAX_RETRIES) {
			return null;
		}
		
		// Logs the attempt as n/3; 503 repeats log the same n again because the counter does not
		// move.
		VinylManagerLogger.log("T\u00e9l\u00e9chargement " + retry + "/" + MAX_RETRIES + " de la recherche par barcode " + barcode);
		
		waitForDiscogs();
		

		Client client = ClientBuilder.newClient();
		// Produces a request such as
		// {DISCOGS_API_URL}/database/search?per_page=100&barcode=…&type=release; only the first
		// page of at most 100 releases is requested, and the query values are encoded by the
		// JAX-RS client.
		WebTarget target = client.target(DISCOGS_API_URL)
				.path("database")
				.path("search")
				.queryParam("per_page", "100")
				.queryParam("barcode", barcode)
				.queryParam("type", "release");

		try {
			String auth = getAuthorization();
			Response resp;
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
			}
			if (resp.getStatus() == 200) {
				// Parsing happens inside the try, so a JSON error is caught below and counted as a
				// failed attempt, which is why the log message suggests parsing.
				return DiscogsJsonParser.getSearchResponse(resp.readEntity(String.class));

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				resp.close();
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return searchByBarCode(barcode, retry);
			}  else {
				VinylManagerLogger.log("Erreur " + resp.getStatus() + " lors du t\u00e9l\u00e9chargement depuis Discogs");
				resp.close();
				
				// ré-essai
				return searchByBarCode(barcode, retry+1);
			}
		} catch(Exception ex) {
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement de la recherche depuis Discogs : " + ex.getMessage() + ". Probablement parsing JSON");
			// ré-essai
			return searchByBarCode(barcode, retry+1);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Same flow as the barcode search, filtering on the catalogue number instead.
	 */
	public synchronized static SearchResponse searchByCatNo(String catno) {
		return searchByCatNo(catno, 1);
	}
	
	/**
	 *  GET /database/search
	 *  
	 */
	private synchronized static SearchResponse searchByCatNo(String catno, int retry) {
		if (retry > MAX_RETRIES) {
			return null;
		}
		
		VinylManagerLogger.log("T\u00e9l\u00e9chargement " + retry + "/" + MAX_RETRIES + " de la recherche par catno " + catno);

		
		waitForDiscogs();

		Client client = ClientBuilder.newClient();
		// The catno value goes into the query string unchanged apart from URL encoding, and
		// type=release limits hits to releases.
		WebTarget target = client.target(DISCOGS_API_URL)
				.path("database")
				.path("search")
				.queryParam("per_page", "100")
				.queryParam("catno", catno)
				.queryParam("type", "release");
		try {
			String auth = getAuthorization();
			Response resp;
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
			}
			if (resp.getStatus() == 200) {
				return DiscogsJsonParser.getSearchResponse(resp.readEntity(String.class));

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				resp.close();
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return searchByCatNo(catno, retry);
			}  else {
				VinylManagerLogger.log("Erreur " + resp.getStatus() + " lors du t\u00e9l\u00e9chargement depuis Discogs");
				resp.close();

				// ré-essai
				return searchByCatNo(catno, retry+1);
			}
		} catch(Exception ex) {
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement de la recherche depuis Discogs : " + ex.getMessage() + ". Probablement parsing JSON");
			// ré-essai
			return searchByCatNo(catno, retry+1);
		} finally {
			client.close();
		}
	}
	/**
	 * Searches with both the artist and the release title as separate filters; returns null after
	 * MAX_RETRIES counted failures.
	 */
	public synchronized static SearchResponse searchByArtistTitle(String artist, String title) {
		return searchByArtistTitle(artist, title, 1);
	}
	
	/**
	 *  GET /database/search
	 *  
	 */
	private synchronized static SearchResponse searchByArtistTitle(String artist, String title, int retry) {
		if (retry > MAX_RETRIES) {
			return null;
		}
		
		VinylManagerLogger.log("T\u00e9l\u00e9chargement " + retry + "/" + MAX_RETRIES + " de la recherche par artiste / title " + artist + " / " + title);

		
		waitForDiscogs();

		Client client = ClientBuilder.newClient();
		// The title goes in the release_title parameter, not the free-text q parameter, so both
		// filters must match.
		WebTarget target = client.target(DISCOGS_API_URL)
				.path("database")
				.path("search")
				.queryParam("per_page", "100")
				.queryParam("artist", artist)
				.queryParam("release_title", title)
				.queryParam("type", "release");
		try {
			String auth = getAuthorization();
			Response resp;
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
			}
			if (resp.getStatus() == 200) {
				return DiscogsJsonParser.getSearchResponse(resp.readEntity(String.class));

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				resp.close();
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return searchByArtistTitle(artist, title, retry);
			}  else {
				VinylManagerLogger.log("Erreur " + resp.getStatus() +" lors du t\u00e9l\u00e9chargement depuis Discogs");
				resp.close();

				// ré-essai
				return searchByArtistTitle(artist, title, retry+1);
			}
		} catch(Exception ex) {
			// The stack trace is printed in addition to the log line, unlike in the barcode and
			// catalogue-number searches.
			ex.printStackTrace();
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement de la recherche depuis Discogs : " + ex.getMessage() + ". Probablement parsing JSON");
			// ré-essai
			return searchByArtistTitle(artist, title, retry+1);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Fetches one release by its numeric Discogs id and returns the parsed Release, or null after
	 * the counted attempts are used up.
	 */
	public synchronized static Release getRelease(long releaseId) {
		return getRelease(releaseId, 1);
	}
	
	
	/**
	 *  GET /releases/{release_id}
	 *  
	 */
	private synchronized static Release getRelease(long releaseId, int retry) {
		if (retry > MAX_RETRIES) {
			return null;
		}

		VinylManagerLogger.log("T\u00e9l\u00e9chargement " + retry + "/" + MAX_RETRIES + " de la release " + releaseId);
		
		waitForDiscogs();

		Client client = ClientBuilder.newClient();
		// The id is turned into a path segment through string concatenation, giving
		// {DISCOGS_API_URL}/releases/{id}.
		WebTarget target = client.target(DISCOGS_API_URL)
				.path("releases")
				.path("" + releaseId);
		try {
			String auth = getAuthorization();
			Response resp;
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
			}
			if (resp.getStatus() == 200) {
				return DiscogsJsonParser.getRelease(resp.readEntity(String.class));
				

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				resp.close();
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return getRelease(releaseId, retry);
			}  else {
				VinylManagerLogger.log("Erreur " + resp.getStatus() + " lors du t\u00e9l\u00e9chargement depuis Discogs");
				resp.close();

				// ré-essai
				return getRelease(releaseId, retry+1);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement de la release depuis Discogs : " + ex.getMessage() + ". Probablement parsing JSON");
			// ré-essai
			return getRelease(releaseId, retry+1);
		} finally {
			client.close();
		}
	}
	
	
	/**
	 * Fetches page 1 of the inventory; later pages need the two-argument overload.
	 */
	public synchronized static Inventory getInventory(String username) {
		return getInventory(username, 1);
	}
	
	/**
	 * The page argument is passed as is, and its valid range depends on what Discogs reports; the
	 * retry counter starts at 1 separately.
	 */
	public synchronized static Inventory getInventory(String username, int page) {
		return getInventory(username, page, 1);
	}
	
	/**
	 *  GET /users/{username}/inventory
	 *  
	 */
	private synchronized static Inventory getInventory(String username, int page, int retry) {
		if (retry > MAX_RETRIES) {
			return null;
		}
		
		VinylManagerLogger.log("T\u00e9l\u00e9chargement " + retry + "/" + MAX_RETRIES + " de la page " + page +" de l'inventory " + username);
		
		waitForDiscogs();

		Client client = ClientBuilder.newClient();
		// Builds {DISCOGS_API_URL}/users/{username}/inventory with 100 listings per page; username
		// is added as one path segment.
		WebTarget target = client.target(DISCOGS_API_URL)
				.path("users")
				.path(username)
				.path("inventory")
				.queryParam("per_page", "100")
				.queryParam("page", "" + page);
		try {
			String auth = getAuthorization();
			Response resp;
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
			}
			if (resp.getStatus() == 200) {
				// Only the requested page is parsed; walking through further pages is up to the
				// caller, using the page overload.
				return DiscogsJsonParser.getInventory(resp.readEntity(String.class));

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				resp.close();
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return getInventory(username, page, retry);
			}  else {
				VinylManagerLogger.log("Erreur " + resp.getStatus() + " lors du t\u00e9l\u00e9chargement depuis Discogs");
				resp.close();

				// ré-essai
				return getInventory(username, page, retry+1);
			}
		} catch(Exception ex) {
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement du listing depuis Discogs : " + ex.getMessage() + ". Probablement parsing JSON");
			// ré-essai
			return getInventory(username, page, retry+1);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Fetches page 1 of the given collection folder.
	 */
	public synchronized static FolderReleaseResponse getFolderReleases(String username, int folderId) {
		return getFolderReleases(username, folderId, 1);
	}
	
	/**
	 * Public entry point for a specific page; the retry counter is added internally.
	 */
	public synchronized static FolderReleaseResponse getFolderReleases(String username, int folderId, int page) {
		return getFolderReleases(username, folderId, page, 1);
	}
	
	
	/**
	 * GET /users/{username}/collection/folders/{folder_id}/releases
	 *  
	 */
	private synchronized static FolderReleaseResponse getFolderReleases(String username, int folderId, int page, int retry) {
		if (retry > MAX_RETRIES) {
			return null;
		}
		
		VinylManagerLogger.log("T\u00e9l\u00e9chargement " + retry + "/" + MAX_RETRIES + " de la page " + page +" du folder " + folderId + " de l'utilisateur " + username);
		
		waitForDiscogs();

		Client client = ClientBuilder.newClient();
		// Builds {DISCOGS_API_URL}/users/{username}/collection/folders/{folderId}/releases with
		// 100 items per page.
		WebTarget target = client.target(DISCOGS_API_URL)
				.path("users")
				.path(username)
				.path("collection")
				.path("folders")
				.path("" + folderId)
				.path("releases")
				.queryParam("per_page", "100")
				.queryParam("page", "" + page);

		try {
			String auth = getAuthorization();
			Response resp;
			if (auth != null) {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).header("Authorization", auth).get();
			} else {
				resp = target.request(MediaType.APPLICATION_JSON_TYPE).header("User-Agent", USER_AGENT).get();
			}
			if (resp.getStatus() == 200) {
				return DiscogsJsonParser.getFolderReleaseResponse(resp.readEntity(String.class));

			} else if (resp.getStatus() == 503) {
				//
				// on attend 10 secondes et on ré-essaie
				//
				VinylManagerLogger.log("Erreur 503. Serveur Discogs trop occup\u00e9. On r\u00e9-essaie dans 10 secondes.");
				resp.close();
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}

				// ré-essai
				return getFolderReleases(username, folderId, page, retry);
			}  else {
				VinylManagerLogger.log("Erreur " + resp.getStatus() +" lors du t\u00e9l\u00e9chargement depuis Discogs");
				// In this branch the error body is read and printed to standard output instead of
				// calling close before the counted retry.
				System.out.println(resp.readEntity(String.class));
				// ré-essai
				return getFolderReleases(username, folderId, page, retry+1);
			}
		} catch(Exception ex) {
			VinylManagerLogger.log("Erreur inatendue lors du t\u00e9l\u00e9chargement du folder releases depuis Discogs : " + ex.getMessage() + ". Probablement parsing JSON");
			// ré-essai
			return getFolderReleases(username, folderId, page, retry+1);
		} finally {
			// Closing the client here also runs on the success path, after the JSON has already
			// been read into a string and parsed.
			client.close();
		}
	}
	
	
}
