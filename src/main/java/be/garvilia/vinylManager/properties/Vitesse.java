package be.garvilia.vinylManager.properties;

/**
 * Vitesse d'un disque, enregistré dans les entités sous le nom de sa constante.
 */
public enum Vitesse {
	v33("33 tours"),
	v45("45 tours"),
	v78("78 tours"),
	inconnue("Inconnue");

	private final String name;

	private Vitesse(final String name) {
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
	public static Vitesse getVitesse(final String value) {
		for (final Vitesse v : values()) {
			if (v.name().equals(value)) {
				return v;
			}
		}
		return inconnue;
	}
}
