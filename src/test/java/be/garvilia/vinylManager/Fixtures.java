package be.garvilia.vinylManager;

import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.entities.Disque;
import be.garvilia.vinylManager.entities.Image;
import be.garvilia.vinylManager.entities.Titre;
import be.garvilia.vinylManager.properties.Preferences;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;

import stubs.StubServer;

public final class Fixtures {

	/** The node that Preferences reads, written through java.util.prefs as the program does. */
	public static final java.util.prefs.Preferences PREFS = java.util.prefs.Preferences.userNodeForPackage(Preferences.class);

	private static HttpServer server;

	private Fixtures() {
	}

	/**
	 * The stand-in, started once per test JVM, with the services' preferences pointing at it
	 * before the tools read them.
	 */
	public static synchronized HttpServer server() throws IOException {
		if (server == null) {
			server = StubServer.start(0);
			final String base = "http://localhost:" + server.getAddress().getPort();
			PREFS.put("discogs.api.url", base + "/discogs");
			PREFS.put("musicbrainz.url", base + "/musicbrainz/");
			PREFS.put("lyrics.url", base + "/lyrics/");
			PREFS.put("vm.server.url", base + "/vmserver");
		}
		return server;
	}

	public static byte[] image(final int width, final int height) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", baos);
		return baos.toByteArray();
	}

	public static BufferedImage read(final byte[] content) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(content));
	}

	/**
	 * Two albums: the first with two discs (tracks on faces A and B, then one on A), a 600x400
	 * image and one other image; the second with no disc.
	 */
	public static Collection collection() throws IOException {
		final Album first = new Album();
		first.setArtiste("Nora Vale");
		first.setTitre("Midnight Grooves");
		first.setSupport("vinyl");
		first.setCote(3);
		first.setCoteDemi(true);
		first.setPossede(true);
		first.setDateAchat(new Date(0));
		first.setImage(new Image());
		first.getImage().setContenu(image(600, 400));
		first.getOtherImages().add(new Image());
		first.getOtherImages().get(0).setContenu(image(50, 50));
		final Disque d1 = new Disque();
		d1.getFaceA().add(titre(1, "Blue Hour"));
		d1.getFaceB().add(titre(1, "Crackle"));
		final Disque d2 = new Disque();
		d2.getFaceA().add(titre(1, "Encore"));
		first.getDisques().add(d1);
		first.getDisques().add(d2);
		final Album second = new Album();
		second.setArtiste("Various");
		second.setTitre("Belgian Nights");
		second.setCote(4);
		second.setCompilation(true);
		final Collection c = new Collection();
		c.getAlbums().add(first);
		c.getAlbums().add(second);
		return c;
	}

	private static Titre titre(final int num, final String nom) {
		final Titre t = new Titre();
		t.setNum(num);
		t.setNom(nom);
		t.setDuree(200 + num);
		return t;
	}
}
