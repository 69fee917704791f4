package be.garvilia.vinylManager.properties;

/**
 * Préférences de l'utilisateur, conservées par java.util.prefs dans le noeud utilisateur de ce
 * package (/be/garvilia/vinylManager/properties).
 */
public final class Preferences {

	private static final Preferences INSTANCE = new Preferences();

	private final java.util.prefs.Preferences node = java.util.prefs.Preferences.userNodeForPackage(Preferences.class);

	private Preferences() {
	}

	public static Preferences getInstance() {
		return INSTANCE;
	}

	/**
	 * Retourne la valeur de la préférence, null si elle n'est pas définie.
	 */
	public String get(final String key) {
		return node.get(key, null);
	}

	/**
	 * Retourne la valeur de la préférence, defaultValue si elle n'est pas définie.
	 */
	public String get(final String key, final String defaultValue) {
		return node.get(key, defaultValue);
	}
}
