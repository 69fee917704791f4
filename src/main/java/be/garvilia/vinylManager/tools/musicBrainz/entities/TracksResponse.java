package be.garvilia.vinylManager.tools.musicBrainz.entities;

/**
 * Réponse de la lecture d'une release MusicBrainz : ses supports (media).
 */
public class TracksResponse {

	private TrackMedia[] media;

	public TrackMedia[] getMedia() {
		return media;
	}
}
