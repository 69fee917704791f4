package be.garvilia.vinylManager.tools.discogs.entities;

import java.util.List;

/**
 * Réponse de GET /users/{username}/inventory.
 */
public class Inventory {

	private Pagination pagination;
	private List<Listing> listings;

	public Pagination getPagination() {
		return pagination;
	}

	public List<Listing> getListings() {
		return listings;
	}

	public static class Listing {

		private ListingRelease release;

		public ListingRelease getRelease() {
			return release;
		}
	}

	public static class ListingRelease {

		private long id;
		private String description;

		public long getId() {
			return id;
		}

		public String getDescription() {
			return description;
		}
	}
}
