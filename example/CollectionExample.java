import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.entities.Disque;
import be.garvilia.vinylManager.entities.Titre;
import be.garvilia.vinylManager.tools.SerialAndZip;
import be.garvilia.vinylManager.tools.importexport.TableFormatExport;
import be.garvilia.vinylManager.tools.importexport.TableFormatExportField;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Exemple : une collection de deux albums, enregistrée en .vm, relue puis exportée en CSV, dans
 * un dossier temporaire.
 */
public class CollectionExample {

	public static void main(final String[] args) throws Exception {
		final Collection c = new Collection();
		final Album first = new Album();
		first.setArtiste("Nora Vale");
		first.setTitre("Midnight Grooves");
		final Disque d = new Disque();
		d.getFaceA().add(titre(1, "Blue Hour", 252));
		d.getFaceB().add(titre(1, "Crackle", 340));
		first.getDisques().add(d);
		final Album second = new Album();
		second.setArtiste("The Needle Drops");
		second.setTitre("Spinning Twice");
		c.getAlbums().add(first);
		c.getAlbums().add(second);

		final File dir = Files.createTempDirectory("vm-example").toFile();
		final File vm = new File(dir, "collection.vm");
		SerialAndZip.save(c, vm);
		System.out.println("Enregistrée : " + vm + " (" + vm.length() + " octets)");

		final Collection loaded = (Collection) SerialAndZip.load(vm);
		for (final Album a : loaded.getAlbums()) {
			System.out.println("Relu : " + a.getArtiste() + " - " + a.getTitre() + ", " + a.getDisques().size() + " disque(s)");
		}

		final File csv = new File(dir, "collection.csv");
		TableFormatExport.exportTable(csv, loaded, List.of(TableFormatExportField.artiste,
				TableFormatExportField.titre, TableFormatExportField.face, TableFormatExportField.piste), true);
		System.out.println("Exportée : " + csv);
		System.out.print(Files.readString(csv.toPath()));
	}

	private static Titre titre(final int num, final String nom, final int duree) {
		final Titre t = new Titre();
		t.setNum(num);
		t.setNom(nom);
		t.setDuree(duree);
		return t;
	}
}
