package be.garvilia.vinylManager.tools.discogs.entities;

import java.util.List;

/**
 * Réponse de GET /users/{username}/collection/folders/{folder_id}/releases.
 */
public class FolderReleaseResponse {

	private Pagination pagination;
	private List<FolderRelease> releases;

	public Pagination getPagination() {
		return pagination;
	}

	public List<FolderRelease> getReleases() {
		return releases;
	}
}
