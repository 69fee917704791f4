package be.garvilia.vinylManager.tools.discogs.entities;

/**
 * Bloc "pagination" des listes Discogs.
 */
public class Pagination {

	private int page;
	private int pages;
	private int items;

	public int getPage() {
		return page;
	}

	public int getPages() {
		return pages;
	}

	public int getItems() {
		return items;
	}
}
