/*
 * Checks how a collection reaches the collection server. AesTools must round-trip bytes with a
 * password and IV, and ServerCryptoTools must accept only a correctly signed key from preferences.
 * VmServerExport encrypts the collection and posts it to the local server from Fixtures, whose
 * decoded payload per user is read back from StubServer.received. The key preference is removed
 * after each test, so the keyless test depends on that cleanup.
 */
package be.garvilia.vinylManager.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.garvilia.vinylManager.Fixtures;
import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.tools.importexport.VmServerExport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.StubServer;

class CryptoTest {

	/**
	 * Repeat calls return the same server, so this stays cheap when another test class has already
	 * started it.
	 */
	@BeforeAll
	static void server() throws Exception {
		Fixtures.server();
	}

	@AfterEach
	void noKey() {
		Fixtures.PREFS.remove("vm.server.key");
	}

	@Test
	void aesDecryptsWithTheSameKeyOnly() throws Exception {
		final byte[] text = "collection".getBytes(StandardCharsets.UTF_8);
		final String iv = AesTools.generateIV();
		// The UTF-8 form of the IV must be exactly 16 bytes, the AES block size, because the
		// server builds its IvParameterSpec from the first 16 characters of the body.
		assertEquals(16, iv.getBytes(StandardCharsets.UTF_8).length);
		final byte[] crypted = AesTools.crypt(text, "secret", iv);
		// ISO-8859-1 maps each byte to one char, so the decoding itself cannot hide or invent the
		// plain word.
		assertFalse(new String(crypted, StandardCharsets.ISO_8859_1).contains("collection"));
		assertArrayEquals(text, AesTools.decrypt(crypted, "secret", iv));
		// A wrong password must surface as VinylManagerException, not as a raw crypto exception.
		assertThrows(VinylManagerException.class, () -> AesTools.decrypt(crypted, "other", iv));
	}

	@Test
	void serverExportSendsTheEncryptedCollection() throws Exception {
		// issueKey also records this key on the server side, so the export can be decrypted there
		// and stored under alice's name.
		Fixtures.PREFS.put("vm.server.key", StubServer.issueKey("alice"));
		VmServerExport.exportVmServer(Fixtures.collection());
		final JsonArray albums = JsonParser.parseString(StubServer.received.get("alice")).getAsJsonObject().getAsJsonArray("albums");
		assertEquals(2, albums.size());
		final JsonObject album = albums.get(0).getAsJsonObject();
		assertEquals("Midnight Grooves", album.get("titre").getAsString());
		final JsonObject image = album.getAsJsonObject("image");
		assertFalse(image.has("contenu"));
		// The fixture's 600x400 cover must arrive 300 wide as Base64 in b64ForServer, with contenu
		// left out of the JSON.
		assertEquals(300, Fixtures.read(Base64.getDecoder().decode(image.get("b64ForServer").getAsString())).getWidth());
		// The fixture's one extra image is expected to be dropped from what is sent.
		assertEquals(0, album.getAsJsonArray("otherImages").size());
	}

	@Test
	void serverExportFailsWhenTheServerRefuses() throws Exception {
		// The server has since issued alice a new key, so it can't read what the old one encrypts.
		Fixtures.PREFS.put("vm.server.key", StubServer.issueKey("alice"));
		StubServer.issueKey("alice");
		// The server then fails to decrypt the body and answers 400 without storing anything, and
		// the tool must report that as its generic send error.
		assertExportFailsAndSendsNothing();
	}

	@Test
	void serverExportWithoutKeySendsNothing() throws Exception {
		assertExportFailsAndSendsNothing();
	}

	private static void assertExportFailsAndSendsNothing() {
		// received is a static map shared by every test, so alice's payload from the successful
		// export would otherwise still be there.
		StubServer.received.clear();
		final VinylManagerException ex = assertThrows(VinylManagerException.class,
				() -> VmServerExport.exportVmServer(Fixtures.collection()));
		assertEquals("Erreur lors de l'envoi de la collection au serveur", ex.getMessage());
		assertTrue(StubServer.received.isEmpty());
	}

	@Test
	void keyWithBadSignatureOrFormatIsRefused() throws Exception {
		// A key is signature.payload: parts[0] is the Base64 signature and parts[1] the Base64
		// JSON it signs.
		final String[] parts = StubServer.issueKey("alice").split("\\.");
		final String forged = Base64.getEncoder().encodeToString(
				"{\"key\":\"k\",\"username\":\"mallory\"}".getBytes(StandardCharsets.UTF_8));
		// The signature was made over different bytes from this payload, which names another user,
		// so getKey must give null.
		Fixtures.PREFS.put("vm.server.key", parts[0] + "." + forged);
		assertNull(ServerCryptoTools.getKey());
		Fixtures.PREFS.put("vm.server.key", parts[1]);
		assertNull(ServerCryptoTools.getKey());
		// Rejoining the untouched pair must give a valid key that decodes to the issued username.
		Fixtures.PREFS.put("vm.server.key", parts[0] + "." + parts[1]);
		assertEquals("alice", ServerCryptoTools.getKey().getUsername());
	}
}
