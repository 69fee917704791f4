/*
 * Builds a bold and a plain font from the "police" and "police.size" preferences and installs them
 * as UIManager defaults for common Swing component types. It can also push them onto the component
 * fields of an existing object through reflection. font1 and font2 are shared static state:
 * refreshFont applies whatever they currently hold, so setFont must run first.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.gui.list.albumList.AbstractAlbumList;
import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.tools.log.VinylManagerLogger;

import com.toedter.calendar.JDateChooser;

import java.awt.Font;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public final class FontTool {

	public static Font font1 = null;
	public static Font font2 = null;

	private FontTool() {
	}

	/**
	 * True with both fonts built when name and size are set, true with both cleared when neither
	 * is set, false with fonts unchanged when only one is; a size such as "12pt" falls back to 12.
	 */
	private static boolean getFont() {
		final String fontName = Preferences.getInstance().get("police");
		final String fontSize = Preferences.getInstance().get("police.size");

		if (fontName != null && !fontName.isEmpty() && fontSize != null && !fontSize.isEmpty()) {
			int fontSizeI;
			try {
				fontSizeI = Integer.parseInt(fontSize);
			} catch (final NumberFormatException ex) {
				fontSizeI = 12;
			}

			font1 = new Font(fontName, Font.BOLD, fontSizeI);
			font2 = new Font(fontName, Font.PLAIN, fontSizeI);
			return true;
		} else {
			if ((fontName != null && !fontName.isEmpty()) || (fontSize != null && !fontSize.isEmpty())) {
				return false;
			} else {
				font1 = null;
				font2 = null;
				return true;
			}
		}
	}

	public static boolean setFont() {
		if (getFont()) {
			UIManager.put("Label.font", font1);
			UIManager.put("TextField.font", font2);
			UIManager.put("Menu.font", font1);
			UIManager.put("CheckBox.font", font1);
			UIManager.put("ComboBox.font", font1);
			UIManager.put("TextArea.font", font2);
			UIManager.put("RadioButton.font", font1);
			UIManager.put("Button.font", font1);
			UIManager.put("MenuItem.font", font1);
			UIManager.put("List.font", font2);
			UIManager.put("TabbedPane.font", font2);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Text fields, text areas, lists, tabbed panes and date choosers get the plain font2;
	 * everything else gets the bold font1.
	 */
	private static void resetFont(final JComponent comp) {
		if (comp instanceof JTextField ||
				comp instanceof JTextArea ||
				comp instanceof JList ||
				comp instanceof JTabbedPane ||
				comp instanceof JDateChooser) {
			comp.setFont(font2);
		} else {
			comp.setFont(font1);
		}
	}

	public static void refreshFont(final Object instance) {
		// getDeclaredFields covers only fields declared by the instance's own class, not inherited
		// ones.
		final Field[] fields = instance.getClass().getDeclaredFields();

		for (final Field f : fields) {
			final boolean accessible = f.isAccessible();
			f.setAccessible(true);
			try {
				final Object obj = f.get(instance);
				if (obj instanceof JComponent) {
					resetFont((JComponent) obj);
				}
				// If this list is also a JComponent, font2 here overrides whatever resetFont chose
				// just above.
				if (obj instanceof AbstractAlbumList) {
					final AbstractAlbumList aal = (AbstractAlbumList) obj;
					aal.setFont(font2);
				}
			} catch (final IllegalArgumentException ex) {
				VinylManagerLogger.log(ex);
			} catch (final IllegalAccessException ex) {
				VinylManagerLogger.log(ex);
			} finally {
				// Restores the original accessibility flag even when reading the field failed.
				f.setAccessible(accessible);
			}

		}
	}

}
