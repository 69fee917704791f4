package be.garvilia.vinylManager.properties;

/**
 * Support d'un album, enregistré dans les entités sous le nom de sa constante.
 */
public enum Support {
	vinyl("Vinyle"),
	cd("CD"),
	autre("Autre");

	private final String name;

	private Support(final String name) {
		this.name = name;
	}

	/**
	 * Texte affiché pour cette valeur.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retourne la constante du nom donné, autre pour une valeur nulle ou inconnue.
	 */
	public static Support getSupport(final String value) {
		for (final Support v : values()) {
			if (v.name().equals(value)) {
				return v;
			}
		}
		return autre;
	}
}
