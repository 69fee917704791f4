package be.garvilia.vinylManager;

/**
 * Classe principale de VinylManager, réduite ici à ce que les outils utilisent.
 */
public final class VinylManager {

	/**Version du programme, envoyée dans le User-Agent des webservices**/
	public static final String version = "1.0";

	private VinylManager() {
	}
}
