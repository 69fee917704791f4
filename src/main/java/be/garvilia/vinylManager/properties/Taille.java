package be.garvilia.vinylManager.properties;

/**
 * Taille d'un disque, enregistré dans les entités sous le nom de sa constante.
 */
public enum Taille {
	t30("30 cm"),
	t25("25 cm"),
	t17("17 cm"),
	inconnue("Inconnue");

	private final String name;

	private Taille(final String name) {
		this.name = name;
	}

	/**
	 * Texte affiché pour cette valeur.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retourne la constante du nom donné, inconnue pour une valeur nulle ou inconnue.
	 */
	public static Taille getTaille(final String value) {
		for (final Taille v : values()) {
			if (v.name().equals(value)) {
				return v;
			}
		}
		return inconnue;
	}
}
