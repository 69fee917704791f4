/*
 * Loads a serialized collection file, shrinks every album image in place to fit maxSize by maxSize
 * through Tools.getReducedImage, and saves the result as resized.vm in the same directory, leaving
 * the source file untouched. Failures are printed rather than thrown: an image that fails keeps
 * its old content and the loop moves on.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.entities.Image;
import be.garvilia.vinylManager.exceptions.VinylManagerException;

import java.io.File;

public final class CollectionTools {

	private CollectionTools() {

	}

	public static void resizeCollectionImage(final String path, final int maxSize) {
		try {
			final File f = new File(path);
			final File fout = new File(f.getParent(), "resized.vm");
			final Collection c = (Collection) SerialAndZip.load(f);
			resizeAllImages(c, maxSize);
			SerialAndZip.save(c, fout);
		} catch (final VinylManagerException ex) {
			ex.printStackTrace();
		}
	}

	private static void resizeAllImages(final Collection c, final int maxSize) {
		final int total = c.getAlbums().size();
		int idx = 0;
		for (final Album a : c.getAlbums()) {
			// Printed before the album is handled, so output runs from "0 / total" up to "total-1
			// / total".
			System.out.println(idx++ + " / " + total);
			if (a.getImage() != null && a.getImage().getContenu() != null) {
				try {
					a.getImage().setContenu(Tools.getReducedImage(a.getImage().getContenu(), maxSize, maxSize));
				} catch (final VinylManagerException e) {
					e.printStackTrace();
				}
			}
			if (a.getOtherImages() != null) {
				for (final Image i : a.getOtherImages()) {
					if (i != null && i.getContenu() != null) {
						try {
							i.setContenu(Tools.getReducedImage(i.getContenu(), maxSize, maxSize));
						} catch (final VinylManagerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

}
