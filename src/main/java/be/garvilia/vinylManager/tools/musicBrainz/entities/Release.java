package be.garvilia.vinylManager.tools.musicBrainz.entities;

/**
 * Release MusicBrainz, avec la distance de son titre au titre de l'album recherché.
 */
public class Release {

	private String id;
	private String title;
	private int distance;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(final int distance) {
		this.distance = distance;
	}
}
