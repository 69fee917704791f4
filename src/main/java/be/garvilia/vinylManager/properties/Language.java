package be.garvilia.vinylManager.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Textes de l'interface, lus dans language_fr.properties.
 */
public final class Language {

	private static final Language INSTANCE = new Language();

	private final Properties texts = new Properties();

	private Language() {
		try (InputStream is = Language.class.getResourceAsStream("/language_fr.properties")) {
			texts.load(new InputStreamReader(is, StandardCharsets.UTF_8));
		} catch (final IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static Language getInstance() {
		return INSTANCE;
	}

	/**
	 * Retourne le texte de la clé, une chaîne vide pour une clé inconnue.
	 */
	public String get(final String key) {
		return texts.getProperty(key, "");
	}
}
