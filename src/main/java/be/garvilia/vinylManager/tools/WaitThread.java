package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.tools.log.VinylManagerLogger;

/**
 * Suivi d'un traitement long. La fenêtre d'attente appartient au programme ; ici, l'avancement
 * est seulement journalisé.
 */
public class WaitThread {

	/**
	 * @param visible true si le programme affiche une fenêtre d'attente
	 */
	public WaitThread(final boolean visible) {
	}

	/**
	 * Indique l'avancement du traitement.
	 */
	public void setText(final String text) {
		VinylManagerLogger.log(text);
	}
}
