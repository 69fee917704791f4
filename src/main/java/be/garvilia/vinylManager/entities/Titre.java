package be.garvilia.vinylManager.entities;

import java.io.Serializable;

/**
 * Titre d'une face de disque ; la durée est en secondes.
 */
public class Titre implements Serializable {

	private static final long serialVersionUID = 1L;

	private int num;
	private int duree;
	private String nom;
	private String artiste;
	private String annee;

	public int getNum() {
		return num;
	}

	public void setNum(final int num) {
		this.num = num;
	}

	public int getDuree() {
		return duree;
	}

	public void setDuree(final int duree) {
		this.duree = duree;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(final String nom) {
		this.nom = nom;
	}

	public String getArtiste() {
		return artiste;
	}

	public void setArtiste(final String artiste) {
		this.artiste = artiste;
	}

	public String getAnnee() {
		return annee;
	}

	public void setAnnee(final String annee) {
		this.annee = annee;
	}
}
