/*
 * Checks LyricsRetriever against the /lyrics/ context of the local server. It also adds a longer
 * /lyrics/Test/ context, which takes those requests away from the generic handler and answers
 * either JSON without lyrics or the raw title.
 */
package be.garvilia.vinylManager.tools.lyrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import be.garvilia.vinylManager.Fixtures;
import be.garvilia.vinylManager.exceptions.VinylManagerException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LyricsRetrieverTest {

	@BeforeAll
	static void server() throws Exception {
		// .../Test/nokey answers JSON without lyrics, .../Test/<text> answers the text.
		Fixtures.server().createContext("/lyrics/Test/", ex -> {
			final String path = ex.getRequestURI().getPath();
			// The last path segment, the title, becomes the whole body.
			final String name = path.substring(path.lastIndexOf('/') + 1);
			final byte[] body = (name.equals("nokey") ? "{\"error\":\"none\"}" : name).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	@Test
	void lyricsAreFound() throws Exception {
		assertEquals("When the needle falls\nThe blue hour calls", LyricsRetriever.getLyrics("Nora Vale", "Blue Hour"));
		// A slash in a name stays part of it.
		assertEquals("Two names, one groove", LyricsRetriever.getLyrics("Nora Vale/The Needle Drops", "Side by Side"));
	}

	@Test
	void missingOrUnreadableLyrics() throws Exception {
		// A 404 from the server must become this message.
		assertEquals("Paroles introuvables", assertThrows(VinylManagerException.class,
				() -> LyricsRetriever.getLyrics("Nora Vale", "Unknown Song")).getMessage());
		// JSON with no lyrics field must give an empty string, not an error.
		assertEquals("", LyricsRetriever.getLyrics("Test", "nokey"));
		// A body that is not JSON must fail as VinylManagerException.
		assertThrows(VinylManagerException.class, () -> LyricsRetriever.getLyrics("Test", "<html>"));
	}
}
