package be.garvilia.vinylManager.entities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection d'albums, enregistrée dans les fichiers .vm.
 */
public class Collection implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private List<Album> albums = new ArrayList<>();

	public List<Album> getAlbums() {
		return albums;
	}

	public void setAlbums(final List<Album> albums) {
		this.albums = albums;
	}

	/**
	 * Copie profonde, par sérialisation : albums, disques, titres et images sont copiés, la
	 * collection d'origine ne change pas quand on modifie la copie. Retourne null si la copie
	 * échoue.
	 */
	@Override
	public Collection clone() throws CloneNotSupportedException {
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
				oos.writeObject(this);
			}
			try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()))) {
				return (Collection) ois.readObject();
			}
		} catch (final IOException | ClassNotFoundException ex) {
			return null;
		}
	}
}
