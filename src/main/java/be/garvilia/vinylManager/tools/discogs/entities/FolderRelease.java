package be.garvilia.vinylManager.tools.discogs.entities;

/**
 * Release d'un dossier de la collection d'un utilisateur Discogs.
 */
public class FolderRelease {

	private long id;

	public long getId() {
		return id;
	}
}
