package be.garvilia.vinylManager.tools.discogs.entities;

import java.util.List;

/**
 * Réponse de GET /database/search.
 */
public class SearchResponse {

	private Pagination pagination;
	private List<Result> results;

	public Pagination getPagination() {
		return pagination;
	}

	public List<Result> getResults() {
		return results;
	}

	public static class Result {

		private long id;
		private String title;

		public long getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}
}
