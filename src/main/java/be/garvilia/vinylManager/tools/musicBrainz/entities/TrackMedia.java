package be.garvilia.vinylManager.tools.musicBrainz.entities;

/**
 * Support (disque) d'une release MusicBrainz.
 */
public class TrackMedia {

	private Track[] tracks;

	public Track[] getTracks() {
		return tracks;
	}
}
