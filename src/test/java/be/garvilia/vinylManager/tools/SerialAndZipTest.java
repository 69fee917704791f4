/*
 * Checks the SerialAndZip file round trip, its error messages, and the image resizing done by
 * CollectionTools. Every file lives in a JUnit temporary folder.
 */
package be.garvilia.vinylManager.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import be.garvilia.vinylManager.Fixtures;
import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.exceptions.VinylManagerException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.management.Attribute;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SerialAndZipTest {

	@TempDir
	Path dir;

	@Test
	void savedCollectionLoadsBack() throws Exception {
		final File f = dir.resolve("c.vm").toFile();
		final Collection c = Fixtures.collection();
		SerialAndZip.save(c, f);
		final Collection loaded = (Collection) SerialAndZip.load(f);
		assertEquals(2, loaded.getAlbums().size());
		final Album a = loaded.getAlbums().get(0);
		assertEquals("Midnight Grooves", a.getTitre());
		assertEquals("Crackle", a.getDisques().get(0).getFaceB().get(0).getNom());
		// The bytes are compared, not the references, so equality shows the image content survived
		// the file round trip.
		assertArrayEquals(c.getAlbums().get(0).getImage().getContenu(), a.getImage().getContenu());
	}

	@Test
	void saveReportsAFullDisk() throws Exception {
		// Linux's /dev/full refuses every write as a full disk does; the small file is only written when closed.
		Assumptions.assumeTrue(new File("/dev/full").canWrite());
		final VinylManagerException ex = assertThrows(VinylManagerException.class,
				() -> SerialAndZip.save(new Collection(), new File("/dev/full")));
		assertEquals("Erreur lors de la sauvegarde de la collection", ex.getMessage());
	}

	@Test
	void loadRefusesAForeignClass() throws Exception {
		final File f = dir.resolve("foreign.vm").toFile();
		// javax.management.Attribute is serializable but is not a Collection, so save writes it
		// but load must refuse it.
		SerialAndZip.save(new Attribute("a", 1), f);
		final VinylManagerException ex = assertThrows(VinylManagerException.class, () -> SerialAndZip.load(f));
		assertEquals("Erreur lors de l'ouverture de la collection", ex.getMessage());
	}

	@Test
	void resizeWritesResizedVmBeside() throws Exception {
		final File f = dir.resolve("c.vm").toFile();
		SerialAndZip.save(Fixtures.collection(), f);
		// Takes a path and a target width, and writes resized.vm in the same folder.
		CollectionTools.resizeCollectionImage(f.getPath(), 100);
		final Album a = ((Collection) SerialAndZip.load(dir.resolve("resized.vm").toFile())).getAlbums().get(0);
		final BufferedImage img = Fixtures.read(a.getImage().getContenu());
		assertEquals(100, img.getWidth());
		// The height keeps the ratio with the fraction dropped: 400 * 100 / 600 = 66.67, which
		// gives 66.
		assertEquals(66, img.getHeight());
		// The 50-wide extra image keeps its width at a target of 100.
		assertEquals(50, Fixtures.read(a.getOtherImages().get(0).getContenu()).getWidth());
		// The original file is left untouched, with its 600-wide cover.
		assertEquals(600, Fixtures.read(((Collection) SerialAndZip.load(f)).getAlbums().get(0).getImage().getContenu()).getWidth());
	}
}
