package be.garvilia.vinylManager.exceptions;

/**
 * Erreur remontée par les outils de VinylManager, avec un message destiné à l'utilisateur.
 */
public class VinylManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public VinylManagerException(final String message) {
		super(message);
	}

	public VinylManagerException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public VinylManagerException(final Throwable cause) {
		super(cause);
	}
}
