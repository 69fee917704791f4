package be.garvilia.vinylManager.tools.discogs.entities;

import java.util.List;

/**
 * Réponse de GET /releases/{release_id}.
 */
public class Release {

	private long id;
	private String title;
	private int year;
	private String country;
	private List<Artist> artists;
	private List<Label> labels;
	private List<String> genres;
	private List<Format> formats;
	private List<Track> tracklist;
	private List<Image> images;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getYear() {
		return year;
	}

	public String getCountry() {
		return country;
	}

	public List<Artist> getArtists() {
		return artists;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public List<String> getGenres() {
		return genres;
	}

	public List<Format> getFormats() {
		return formats;
	}

	public List<Track> getTracklist() {
		return tracklist;
	}

	public List<Image> getImages() {
		return images;
	}

	public static class Artist {

		private String name;

		public String getName() {
			return name;
		}
	}

	public static class Label {

		private String name;
		private String catno;

		public String getName() {
			return name;
		}

		public String getCatno() {
			return catno;
		}
	}

	public static class Format {

		private String name;

		public String getName() {
			return name;
		}
	}

	public static class Track {

		private String position;
		private String title;
		private String duration;

		public String getPosition() {
			return position;
		}

		public String getTitle() {
			return title;
		}

		public String getDuration() {
			return duration;
		}
	}

	public static class Image {

		private String type;
		private String uri;

		public String getType() {
			return type;
		}

		public String getUri() {
			return uri;
		}
	}
}
