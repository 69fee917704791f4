package be.garvilia.vinylManager.tools.musicBrainz.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Piste MusicBrainz ; la durée (length) est en millisecondes.
 */
public class Track {

	private String number;
	private String title;
	private int length;
	@SerializedName("artist-credit")
	private ArtistCredit[] artistCredit;

	public String getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public int getLength() {
		return length;
	}

	public ArtistCredit[] getArtistCredit() {
		return artistCredit;
	}

	public static class ArtistCredit {

		private Artist artist;

		public Artist getArtist() {
			return artist;
		}
	}

	public static class Artist {

		private String name;

		public String getName() {
			return name;
		}
	}
}
