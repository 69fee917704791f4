/*
 * Checks that proxy and font preferences are copied into JVM system properties and Swing UIManager
 * defaults. Each test writes the preference node through Fixtures.PREFS, and the listed keys are
 * removed after each test. The system properties and UIManager entries set here are not reset by
 * this class.
 */
package be.garvilia.vinylManager.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.garvilia.vinylManager.Fixtures;
import be.garvilia.vinylManager.gui.list.albumList.AbstractAlbumList;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsTest {

	@AfterEach
	void clear() {
		for (final String key : new String[] {"http.proxy.url", "http.proxy.port", "https.proxy.url", "https.proxy.port",
				"police", "police.size"}) {
			Fixtures.PREFS.remove(key);
		}
	}

	@Test
	void proxyPreferencesGoToTheJvm() {
		Fixtures.PREFS.put("http.proxy.url", "proxy.local");
		Fixtures.PREFS.put("http.proxy.port", "3128");
		Fixtures.PREFS.put("https.proxy.url", "proxy.local");
		Fixtures.PREFS.put("https.proxy.port", "not a port");
		ProxySettings.setProxy();
		assertEquals("proxy.local", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		// The unparseable https port must fall back to 443, while the host is used as given.
		assertEquals("443", System.getProperty("https.proxyPort"));

		// An empty host and a removed host must each clear both the host and the port property of
		// their protocol.
		Fixtures.PREFS.put("http.proxy.url", "");
		Fixtures.PREFS.remove("https.proxy.url");
		ProxySettings.setProxy();
		assertNull(System.getProperty("http.proxyHost"));
		assertNull(System.getProperty("http.proxyPort"));
		assertNull(System.getProperty("https.proxyHost"));
		assertNull(System.getProperty("https.proxyPort"));
	}

	/** Holds the components that refreshFont visits. */
	static class Window {
		final JLabel label = new JLabel();
		final JTextField field = new JTextField();
		/**
		 * Set by the list's setFont override, so the test can see which Font refreshFont passes to
		 * the album list.
		 */
		Font listFont;
		/**
		 * This anonymous subclass records the font instead of applying it.
		 */
		final AbstractAlbumList list = new AbstractAlbumList() {
			@Override
			public void setFont(final Font font) {
				listFont = font;
			}
		};
	}

	@Test
	void fontPreferencesGoToSwing() {
		Fixtures.PREFS.put("police", "Serif");
		// A size that is not a number must fall back to 12, as the asserts below show.
		Fixtures.PREFS.put("police.size", "big");
		assertTrue(FontTool.setFont());
		// Labels get the bold style of the chosen family and text fields the plain one.
		assertEquals(new Font("Serif", Font.BOLD, 12), UIManager.getFont("Label.font"));
		assertEquals(new Font("Serif", Font.PLAIN, 12), UIManager.getFont("TextField.font"));
		final Window w = new Window();
		// refreshFont receives a plain object, not a component, and must still reach the label,
		// field and list held in its fields.
		FontTool.refreshFont(w);
		assertTrue(w.label.getFont().isBold());
		assertEquals(Font.PLAIN, w.field.getFont().getStyle());
		// The list must receive the very Font object held in FontTool.font2.
		assertSame(FontTool.font2, w.listFont);
	}

	@Test
	void halfSetFontPreferenceLeavesFontsAlone() {
		final Font before = new Font("Dialog", Font.ITALIC, 9);
		UIManager.put("Label.font", before);
		// Only the size is set, with no family, so setFont must return false and change nothing.
		Fixtures.PREFS.put("police.size", "14");
		assertFalse(FontTool.setFont());
		assertSame(before, UIManager.getFont("Label.font"));
	}
}
