/*
 * Imports a Discogs user's collection in two resumable stages. downloadIds writes the release ids
 * to list_<userid>.txt; downloadAlbums then fetches each album and saves batches of 500 as
 * <userid>_<n>.vm under path. Files already on disk are skipped, so a rerun after an interruption
 * resumes at the first missing batch. Any exception is printed and ends the import.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.tools.discogs.DiscogsSearch;
import be.garvilia.vinylManager.tools.discogs.entities.FolderRelease;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ImportDiscogsTool {

	private static final int NBR_IN_COL = 500;

	public static void importDiscogsProgrammaticOnly(final String userid, final String path) {
		final WaitThread wt = new WaitThread(false);

		try {
			final Path in = downloadIds(wt, userid, path);
			downloadAlbums(in, userid, path);
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	private static Path downloadIds(final WaitThread wt, final String userid, final String path) throws IOException {
		final File f = new File(path, "list_" + userid + ".txt");
		// An existing list is reused as is, without asking Discogs again.
		if (f.exists()) {
			System.out.println("Liste déjà téléchargée");
		} else {
			final StringBuilder sb = new StringBuilder();
			for (final FolderRelease fr : DiscogsSearch.getReleases(userid, wt)) {
				sb.append(fr.getId()).append("\r\n");
			}
			Files.writeString(f.toPath(), sb, Charset.forName("UTF-8"));
		}
		System.out.println("Création de la liste des ids terminée");

		return f.toPath();
	}

	private static void downloadAlbums(final Path in, final String userid, final String path)
			throws IOException, VinylManagerException {
		final List<String> lines = Files.readAllLines(in);
		final List<Long> ids = new ArrayList<>();
		for (final String line : lines) {
			try {
				// Lines that are not a number, such as a blank one, are dropped.
				ids.add(Long.parseLong(line));
			} catch (final NumberFormatException e) {
				// Ignore
			}
		}

		int vmIdx;
		Collection c = new Collection();
		for (int i = 0; i < ids.size(); ++i) {
			// Ids 0–499 go to file 1, 500–999 to file 2, and so on; each album of a batch whose
			// file exists is skipped.
			vmIdx = i / NBR_IN_COL + 1;
			final File f = new File(path, userid + "_" + vmIdx + ".vm");
			if (f.exists()) {
				System.out.println("Le fichier " + f.getName() + " existe déjà");
				continue;
			}

			System.out.println(
					"Ajout de l'album " + (i + 1) + " / " + ids.size() + " dans ce qui sera le fichier " + f.getName());
			final Album a = DiscogsSearch.getAlbum(ids.get(i), null);
			if (a != null) {
				c.getAlbums().add(a);
			}
			// Saving after indexes 499, 999 and so on closes a full batch; albums for which
			// getAlbum returned null are absent, so a file can hold fewer than 500.
			if (i > 0 && (i + 1) % NBR_IN_COL == 0) {
				System.out.println("Sauvegarde de " + f.getName());
				SerialAndZip.save(c, f);
				c = new Collection();
			}
		}

		//end
		vmIdx = (ids.size() - 1) / NBR_IN_COL + 1;
		// With 1200 ids, vmIdx is 1199/500+1 = 3 for ids 1000–1199; with exactly 1000, vmIdx is 2,
		// already saved, so nothing is written; with no ids it is 1 and an empty collection is
		// saved.
		final File f = new File(path, userid + "_" + vmIdx + ".vm");
		if (f.exists()) {
			System.out.println("Le fichier " + f.getAbsolutePath() + " existe déjà");
		} else {
			System.out.println("Sauvegarde finale de " + f.getName());
			SerialAndZip.save(c, f);
		}
	}

}
