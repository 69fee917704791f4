package be.garvilia.vinylManager.entities;

import java.io.Serializable;

/**
 * Image d'un album. b64ForServer porte l'image en Base64 lors de l'envoi au serveur.
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] contenu;
	private String b64ForServer;

	public byte[] getContenu() {
		return contenu;
	}

	public void setContenu(final byte[] contenu) {
		this.contenu = contenu;
	}

	public String getB64ForServer() {
		return b64ForServer;
	}

	public void setB64ForServer(final String b64ForServer) {
		this.b64ForServer = b64ForServer;
	}
}
