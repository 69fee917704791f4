package be.garvilia.vinylManager.tools.musicBrainz.entities;

import java.util.List;

/**
 * Réponse de la recherche de releases MusicBrainz.
 */
public class ReleaseResponse {

	private List<Release> releases;

	public List<Release> getReleases() {
		return releases;
	}
}
