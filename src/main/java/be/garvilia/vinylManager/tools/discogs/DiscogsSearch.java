package be.garvilia.vinylManager.tools.discogs;

import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Disque;
import be.garvilia.vinylManager.entities.Image;
import be.garvilia.vinylManager.entities.Titre;
import be.garvilia.vinylManager.properties.Support;
import be.garvilia.vinylManager.tools.WaitThread;
import be.garvilia.vinylManager.tools.discogs.entities.FolderRelease;
import be.garvilia.vinylManager.tools.discogs.entities.FolderReleaseResponse;
import be.garvilia.vinylManager.tools.discogs.entities.Release;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Construction d'albums et de listes de releases à partir des réponses de Discogs.
 */
public final class DiscogsSearch {

	/**Dossier "All" de la collection Discogs**/
	private static final int FOLDER_ALL = 0;

	private DiscogsSearch() {
	}

	/**
	 * Retourne toutes les releases du dossier 0 (All) de la collection de l'utilisateur, page
	 * après page. Une page qui ne peut être téléchargée lève IOException, pour qu'une liste
	 * incomplète ne soit jamais retournée.
	 */
	public static List<FolderRelease> getReleases(final String username, final WaitThread wt) throws IOException {
		final List<FolderRelease> ret = new ArrayList<>();
		int page = 1;
		int pages;
		do {
			final FolderReleaseResponse frr = DiscogsDownloader.getFolderReleases(username, FOLDER_ALL, page);
			if (frr == null) {
				throw new IOException("Impossible de télécharger la page " + page + " de la collection de " + username);
			}
			if (frr.getReleases() != null) {
				ret.addAll(frr.getReleases());
			}
			pages = frr.getPagination() == null ? page : frr.getPagination().getPages();
			if (wt != null) {
				wt.setText("Page " + page + " / " + pages + " de la collection de " + username);
			}
			page++;
		} while (page <= pages);
		return ret;
	}

	/**
	 * Construit un album à partir d'une release Discogs. Les faces viennent de la lettre de la
	 * position des pistes : A et B sur le disque 1, C et D sur le disque 2, etc. ; une position
	 * sans lettre va sur la face A d'un seul disque. Retourne null si la release est introuvable.
	 */
	public static Album getAlbum(final long releaseId, final WaitThread wt) {
		if (wt != null) {
			wt.setText("Téléchargement de la release " + releaseId);
		}
		final Release r = DiscogsDownloader.getRelease(releaseId);
		if (r == null) {
			return null;
		}
		final Album a = new Album();
		a.setTitre(r.getTitle());
		if (r.getYear() > 0) {
			a.setAnnee("" + r.getYear());
		}
		a.setPays(r.getCountry());
		if (r.getArtists() != null && !r.getArtists().isEmpty()) {
			final List<String> names = new ArrayList<>();
			for (final Release.Artist artist : r.getArtists()) {
				names.add(artist.getName());
			}
			a.setArtiste(String.join(", ", names));
			a.setCompilation("Various".equals(r.getArtists().get(0).getName()));
		}
		if (r.getLabels() != null && !r.getLabels().isEmpty()) {
			a.setEditeur(r.getLabels().get(0).getName());
			a.setReference(r.getLabels().get(0).getCatno());
		}
		if (r.getGenres() != null) {
			a.setGenre(String.join(", ", r.getGenres()));
		}
		if (r.getFormats() != null && !r.getFormats().isEmpty()) {
			final String format = r.getFormats().get(0).getName();
			if ("Vinyl".equals(format)) {
				a.setSupport(Support.vinyl.name());
			} else if ("CD".equals(format)) {
				a.setSupport(Support.cd.name());
			}
		}
		if (r.getTracklist() != null) {
			addTracks(a, r.getTracklist());
		}
		if (r.getImages() != null) {
			for (final Release.Image i : r.getImages()) {
				if ("primary".equals(i.getType())) {
					final byte[] content = DiscogsDownloader.downloadURL(i.getUri());
					if (content != null) {
						final Image image = new Image();
						image.setContenu(content);
						a.setImage(image);
					}
					break;
				}
			}
		}
		return a;
	}

	/**
	 * Les pistes sans position (titres de section) sont ignorées ; chaque piste est numérotée à
	 * partir de 1 sur sa face.
	 */
	private static void addTracks(final Album a, final List<Release.Track> tracks) {
		for (final Release.Track t : tracks) {
			if (t.getPosition() == null || t.getPosition().isEmpty()) {
				continue;
			}
			final char letter = Character.toUpperCase(t.getPosition().charAt(0));
			final int face = letter >= 'A' && letter <= 'Z' ? letter - 'A' : 0;
			while (a.getDisques().size() <= face / 2) {
				a.getDisques().add(new Disque());
			}
			final Disque d = a.getDisques().get(face / 2);
			final List<Titre> titres = face % 2 == 0 ? d.getFaceA() : d.getFaceB();
			final Titre titre = new Titre();
			titre.setNum(titres.size() + 1);
			titre.setNom(t.getTitle());
			titre.setDuree(getSeconds(t.getDuration()));
			titres.add(titre);
		}
	}

	/**
	 * "m:ss" (ou "h:mm:ss") en secondes ; 0 pour une durée vide ou illisible.
	 */
	private static int getSeconds(final String duration) {
		if (duration == null || duration.isEmpty()) {
			return 0;
		}
		int seconds = 0;
		try {
			for (final String part : duration.split(":")) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (final NumberFormatException ex) {
			return 0;
		}
		return seconds;
	}
}
