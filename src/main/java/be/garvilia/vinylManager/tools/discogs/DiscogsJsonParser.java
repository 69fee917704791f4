package be.garvilia.vinylManager.tools.discogs;

import be.garvilia.vinylManager.tools.discogs.entities.FolderReleaseResponse;
import be.garvilia.vinylManager.tools.discogs.entities.Inventory;
import be.garvilia.vinylManager.tools.discogs.entities.Release;
import be.garvilia.vinylManager.tools.discogs.entities.SearchResponse;

import com.google.gson.Gson;

/**
 * Lecture des réponses JSON de Discogs. Un JSON invalide lève JsonSyntaxException.
 */
public final class DiscogsJsonParser {

	private static final Gson GSON = new Gson();

	private DiscogsJsonParser() {
	}

	public static SearchResponse getSearchResponse(final String json) {
		return GSON.fromJson(json, SearchResponse.class);
	}

	public static Release getRelease(final String json) {
		return GSON.fromJson(json, Release.class);
	}

	public static Inventory getInventory(final String json) {
		return GSON.fromJson(json, Inventory.class);
	}

	public static FolderReleaseResponse getFolderReleaseResponse(final String json) {
		return GSON.fromJson(json, FolderReleaseResponse.class);
	}
}
