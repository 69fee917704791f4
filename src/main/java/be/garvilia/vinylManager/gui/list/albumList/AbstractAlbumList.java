package be.garvilia.vinylManager.gui.list.albumList;

import java.awt.Font;

/**
 * Liste d'albums de l'interface ; les listes concrètes appartiennent au programme qui utilise
 * les outils.
 */
public abstract class AbstractAlbumList {

	/**
	 * Applique la police aux albums affichés.
	 */
	public abstract void setFont(Font font);
}
