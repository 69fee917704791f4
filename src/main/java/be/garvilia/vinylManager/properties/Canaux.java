package be.garvilia.vinylManager.properties;

/**
 * Canaux d'un disque, enregistré dans les entités sous le nom de sa constante.
 */
public enum Canaux {
	stereo("Stéréo"),
	mono("Mono"),
	inconnu("Inconnu");

	private final String name;

	private Canaux(final String name) {
		this.name = name;
	}

	/**
	 * Texte affiché pour cette valeur.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retourne la constante du nom donné, inconnu pour une valeur nulle ou inconnue.
	 */
	public static Canaux getCanaux(final String value) {
		for (final Canaux v : values()) {
			if (v.name().equals(value)) {
				return v;
			}
		}
		return inconnu;
	}
}
