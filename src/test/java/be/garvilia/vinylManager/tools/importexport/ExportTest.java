/*
 * Checks exports of the Fixtures collection. In the CSV and XLSX table exports, the chosen fields
 * decide how many rows each album gives. The Android .vm export must shrink images in a copy and
 * leave the caller's collection untouched.
 */
package be.garvilia.vinylManager.tools.importexport;

import static be.garvilia.vinylManager.tools.importexport.TableFormatExportField.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.garvilia.vinylManager.Fixtures;
import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.tools.SerialAndZip;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportTest {

	@TempDir
	Path dir;

	/**
	 * The last argument true selects CSV; every call overwrites the same t.csv and returns its
	 * lines.
	 */
	private List<String> csv(final TableFormatExportField... fields) throws Exception {
		final File f = dir.resolve("t.csv").toFile();
		TableFormatExport.exportTable(f, Fixtures.collection(), List.of(fields), true);
		return Files.readAllLines(f.toPath());
	}

	@Test
	void csvHasOneRowPerTrackFacesAThenB() throws Exception {
		// Track fields give one row per track, disc by disc and face A before face B, and the
		// disc-less second album gives none. Every value is quoted and separated by semicolons;
		// each duration here is 200 + 1 = 201.
		assertEquals(List.of("\"Artiste\";\"Numéro du disque\";\"Face\";\"Piste\";\"Durée\"",
				"\"Nora Vale\";\"1\";\"A\";\"Blue Hour\";\"201\"",
				"\"Nora Vale\";\"1\";\"B\";\"Crackle\";\"201\"",
				"\"Nora Vale\";\"2\";\"A\";\"Encore\";\"201\""),
				csv(artiste, numDisque, face, piste, duree));
	}

	@Test
	void csvRowsPerDiscAndPerAlbum() throws Exception {
		// Disc fields without track fields give one row per disc, and an unset size reads
		// Inconnue.
		assertEquals(List.of("\"Titre\";\"Numéro du disque\";\"Taille\"", "\"Midnight Grooves\";\"1\";\"Inconnue\"",
				"\"Midnight Grooves\";\"2\";\"Inconnue\""), csv(titre, numDisque, taille));
		// The date is formatted in the local time zone, so it is computed the same way instead of
		// being written out.
		final String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(0));
		// Album fields give one row per album, including the one without discs. True flags read X
		// and false ones are empty; a rating of 3 with the half flag gives 3.5. Vinyl reads Vinyle
		// and an unset support reads Autre.
		assertEquals(List.of("\"Titre\";\"Possédé\";\"Étoiles\";\"Date d'achat\";\"Compilation\";\"Support\"",
				"\"Midnight Grooves\";\"X\";\"3.5\";\"" + date + "\";\"\";\"Vinyle\"",
				"\"Belgian Nights\";\"\";\"4\";\"\";\"X\";\"Autre\""),
				csv(titre, possede, etoiles, dateAchat, compilation, support));
	}

	@Test
	void xlsxHasHeaderAndRows() throws Exception {
		final File f = dir.resolve("t.xlsx").toFile();
		// false selects XLSX; with these two album-level fields, row 0 is the header and rows 1
		// and 2 are the two albums.
		TableFormatExport.exportTable(f, Fixtures.collection(), List.of(titre, compositeur), false);
		try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
			final XSSFSheet s = wb.getSheet("Export");
			assertEquals("Titre", s.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Belgian Nights", s.getRow(2).getCell(0).getStringCellValue());
			// An empty compositeur leaves no cell at all, instead of an empty one.
			assertNull(s.getRow(2).getCell(1));
		}
	}

	@Test
	void androidExportShrinksImagesOfACopy() throws Exception {
		final File f = dir.resolve("light.vm").toFile();
		final Collection c = Fixtures.collection();
		final byte[] original = c.getAlbums().get(0).getImage().getContenu();
		VmAndroidExport.exportVmAndroid(f, c);
		final Album a = ((Collection) SerialAndZip.load(f)).getAlbums().get(0);
		// The 600-wide cover must be 300 wide in the exported file.
		assertEquals(300, Fixtures.read(a.getImage().getContenu()).getWidth());
		assertTrue(a.getOtherImages().isEmpty());
		// assertEquals on arrays compares references, so this checks that the caller's album still
		// holds the very same byte array.
		assertEquals(original, c.getAlbums().get(0).getImage().getContenu());
		assertEquals(1, c.getAlbums().get(0).getOtherImages().size());
	}
}
