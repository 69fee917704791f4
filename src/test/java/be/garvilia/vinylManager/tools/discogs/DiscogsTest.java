/*
 * Checks the Discogs import and DiscogsDownloader against the local server from Fixtures, which
 * answers /discogs/ from stubs/data.json. A /test/ context is added here for the retry and
 * authorization cases. The static HITS counter counts requests to it and is reset by each test
 * that reads it, so those tests must not run concurrently. Discogs preferences set by a test are
 * removed afterwards, because the preference node is shared by all test classes.
 */
package be.garvilia.vinylManager.tools.discogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.garvilia.vinylManager.Fixtures;
import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.entities.Disque;
import be.garvilia.vinylManager.tools.ImportDiscogsTool;
import be.garvilia.vinylManager.tools.SerialAndZip;
import be.garvilia.vinylManager.tools.discogs.entities.Inventory;
import be.garvilia.vinylManager.tools.discogs.entities.Release;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscogsTest {

	/**
	 * Counts every request to /test/, whatever the path.
	 */
	private static final AtomicInteger HITS = new AtomicInteger();
	private static String base;
	private static byte[] cover;

	@TempDir
	Path dir;

	@BeforeAll
	static void server() throws Exception {
		final HttpServer server = Fixtures.server();
		base = "http://localhost:" + server.getAddress().getPort();
		// The path is relative, so tests must run from the project folder; the server serves the
		// same file as /discogs/images/cover.jpg.
		cover = Files.readAllBytes(Path.of("stubs", "cover.jpg"));
		// busy: a 503 on the first call, then 200; fail: always 500; auth: echoes the header.
		server.createContext("/test/", ex -> {
			final String path = ex.getRequestURI().getPath();
			final int hit = HITS.incrementAndGet();
			// When the header is missing this gives the text "null" instead of failing.
			final String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
			final byte[] body = (path.endsWith("auth") ? auth : "ok").getBytes(StandardCharsets.UTF_8);
			// busy depends on the global count, so it answers 503 only for the first request since
			// HITS was last reset.
			ex.sendResponseHeaders(path.endsWith("fail") ? 500 : path.endsWith("busy") && hit == 1 ? 503 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	@Test
	void importBuildsAlbumsAndResumes() throws Exception {
		// The import must write its file as alice_1.vm in the given folder.
		ImportDiscogsTool.importDiscogsProgrammaticOnly("alice", dir.toString());
		final File vm = dir.resolve("alice_1.vm").toFile();
		final Collection c = (Collection) SerialAndZip.load(vm);
		assertEquals(3, c.getAlbums().size());
		final Album lp = c.getAlbums().get(0);
		assertEquals("Nora Vale / Midnight Grooves / 1978 / Belgium / Sillon Records / SIL 001 / Jazz / vinyl",
				String.join(" / ", lp.getArtiste(), lp.getTitre(), lp.getAnnee(), lp.getPays(), lp.getEditeur(),
						lp.getReference(), lp.getGenre(), lp.getSupport()));
		assertArrayEquals(cover, lp.getImage().getContenu());
		// Durations must come out in seconds: 252 is 4:12.
		assertEquals(252, lp.getDisques().get(0).getFaceA().get(0).getDuree());
		final Disque second = c.getAlbums().get(1).getDisques().get(1);
		// Side letters past B go to later discs, so the second track of side C becomes track 2 on
		// face A of the second disc.
		assertEquals("Locked Groove", second.getFaceA().get(1).getNom());
		assertEquals(2, second.getFaceA().get(1).getNum());
		assertEquals("Last Side", second.getFaceB().get(0).getNom());
		final Album compilation = c.getAlbums().get(2);
		assertTrue(compilation.getCompliation());
		// This compilation comes from a cd-format release, and all of its tracks must land on face
		// A of a single disc.
		assertEquals("cd", compilation.getSupport());
		assertEquals(1, compilation.getDisques().size());
		assertEquals(3, compilation.getDisques().get(0).getFaceA().size());

		// Overwriting the file with one byte shows whether a second import rewrites it; the import
		// must find the existing file and leave it alone.
		Files.write(vm.toPath(), new byte[] {1});
		ImportDiscogsTool.importDiscogsProgrammaticOnly("alice", dir.toString());
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(vm.toPath()));
	}

	@Test
	void searchesByBarcodeCatnoAndArtistTitle() {
		// The IDs 1001 and 1002 come from stubs/data.json.
		assertEquals(1001, DiscogsDownloader.searchByBarCode("5412345000011").getResults().get(0).getId());
		assertEquals(1002, DiscogsDownloader.searchByCatNo("ROT 2LP").getResults().get(0).getId());
		assertEquals(2, DiscogsDownloader.searchByArtistTitle("Nora Vale", "Midnight Grooves").getResults().size());
	}

	@Test
	void getReleaseReadsTheRelease() {
		final Release r = DiscogsDownloader.getRelease(1002);
		assertEquals("Spinning Twice", r.getTitle());
		assertEquals("C2", r.getTracklist().get(3).getPosition());
		assertEquals("primary", r.getImages().get(0).getType());
	}

	@Test
	void inventoryAndFolderListings() {
		final Inventory inventory = DiscogsDownloader.getInventory("alice");
		// The listing description must be built as artist - title.
		assertEquals(1004, inventory.getListings().get(1).getRelease().getId());
		assertEquals("Nora Vale - Midnight Grooves Live", inventory.getListings().get(1).getRelease().getDescription());
		// Folder 0 of alice's collection must list her three releases.
		assertEquals(3, DiscogsDownloader.getFolderReleases("alice", 0).getReleases().size());
	}

	@Test
	void downloadToBytesAndToFile() {
		final String url = base + "/discogs/images/cover.jpg";
		assertArrayEquals(cover, DiscogsDownloader.downloadURL(url));
		final File f = dir.resolve("cover.jpg").toFile();
		assertTrue(DiscogsDownloader.downloadURL(url, f));
		assertEquals(cover.length, f.length());
		// Writing into a folder that does not exist must give false instead of throwing.
		assertFalse(DiscogsDownloader.downloadURL(url, dir.resolve("missing/cover.jpg").toFile()));
	}

	@Test
	void busyServerIsRetriedWithoutSpendingAnAttempt() {
		HITS.set(0);
		assertArrayEquals("ok".getBytes(StandardCharsets.UTF_8), DiscogsDownloader.downloadURL(base + "/test/busy", 3));
		// Exactly two requests are expected, the 503 and then the 200.
		assertEquals(2, HITS.get());
	}

	@Test
	void failingServerIsGivenUpAfterThreeAttempts() {
		HITS.set(0);
		// The one-argument form must try three times before giving null.
		assertNull(DiscogsDownloader.downloadURL(base + "/test/fail"));
		assertEquals(3, HITS.get());
	}

	@Test
	void tokenIsPreferredToKeyAndSecret() {
		Fixtures.PREFS.put("discogs.token", "T");
		Fixtures.PREFS.put("discogs.oauth.consumer.token.key", "K");
		Fixtures.PREFS.put("discogs.oauth.consumer.token.secret", "S");
		try {
			// The auth path echoes the Authorization header, so the body shows which credentials
			// were sent; a token wins over key and secret.
			assertEquals("Discogs token=T", new String(DiscogsDownloader.downloadURL(base + "/test/auth"), StandardCharsets.UTF_8));
			// An empty token must count as absent, so the downloader falls back to key and secret.
			Fixtures.PREFS.put("discogs.token", "");
			assertEquals("Discogs key=K, secret=S", new String(DiscogsDownloader.downloadURL(base + "/test/auth"), StandardCharsets.UTF_8));
		} finally {
			Fixtures.PREFS.remove("discogs.token");
			Fixtures.PREFS.remove("discogs.oauth.consumer.token.key");
			Fixtures.PREFS.remove("discogs.oauth.consumer.token.secret");
		}
	}
}
