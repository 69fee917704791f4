/*
 * Checks MusicBrainzInterface against the /musicbrainz/ context of the local server. It covers the
 * release search built from an Album, then the split of a release's tracks into faces.
 */
package be.garvilia.vinylManager.tools.musicBrainz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import be.garvilia.vinylManager.Fixtures;
import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Titre;
import be.garvilia.vinylManager.tools.musicBrainz.entities.Release;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MusicBrainzTest {

	@BeforeAll
	static void server() throws Exception {
		Fixtures.server();
	}

	/**
	 * Sets only the Album fields these tests vary before searching.
	 */
	private static List<Release> search(final String artist, final String titre, final String support,
			final boolean compilation) throws Exception {
		final Album a = new Album();
		a.setArtiste(artist);
		a.setTitre(titre);
		a.setSupport(support);
		a.setCompilation(compilation);
		return MusicBrainzInterface.getPossibleReleases(a);
	}

	private static List<String> names(final List<Titre> face) {
		return face.stream().map(Titre::getNom).toList();
	}

	@Test
	void releasesComeWithTheirTitleDistance() throws Exception {
		final List<Release> found = search("Nora Vale", "Midnight Grooves", "vinyl", false);
		assertEquals(List.of("Midnight Grooves", "Midnight Grooves Live"), found.stream().map(Release::getTitle).toList());
		// 0 is for the exact title; "Midnight Grooves Live" is 5 characters longer, which gives 5.
		assertEquals(List.of(0, 5), found.stream().map(Release::getDistance).toList());
		// The support narrows the search: cd finds no release for this vinyl title.
		assertEquals(0, search("Nora Vale", "Midnight Grooves", "cd", false).size());
	}

	@Test
	void lettersOpenFaces() throws Exception {
		// Vinyl sides A to D must give four faces, one list per side.
		final List<List<Titre>> faces = MusicBrainzInterface.getTracks(search("The Needle Drops", "Spinning Twice", null, false).get(0), false);
		assertEquals(4, faces.size());
		assertEquals(List.of("Second Record", "Locked Groove"), names(faces.get(2)));
		// The number is the position within the side, 2 for C2.
		assertEquals(2, faces.get(2).get(1).getNum());
		// Lengths arrive in milliseconds and must come out in seconds: 210000 ms is 210.
		assertEquals(210, faces.get(0).get(0).getDuree());
	}

	@Test
	void eachCdStaysOnOneOddFaceWithCompilationCredits() throws Exception {
		final Release r = search("ignored", "Belgian Nights", "cd", true).get(0);
		// Each CD must fill one odd face (indexes 0 and 2) and leave the even faces empty; track
		// artists are set only when the compilation flag is true.
		final List<List<Titre>> faces = MusicBrainzInterface.getTracks(r, true);
		assertEquals(4, faces.size());
		assertEquals(List.of("Antwerp Lights", "Ghent Morning"), names(faces.get(0)));
		assertEquals(0, faces.get(1).size());
		assertEquals(List.of("Brussels Rain"), names(faces.get(2)));
		assertEquals("DJ Escaut", faces.get(0).get(0).getArtiste());
		assertNull(MusicBrainzInterface.getTracks(r, false).get(0).get(0).getArtiste());
	}
}
