package be.garvilia.vinylManager.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Disque d'un album, avec les titres de ses deux faces.
 */
public class Disque implements Serializable {

	private static final long serialVersionUID = 1L;

	private String etat;
	private String taille;
	private String vitesse;
	private String couleur;
	private String canaux;
	private List<Titre> faceA = new ArrayList<>();
	private List<Titre> faceB = new ArrayList<>();

	public String getEtat() {
		return etat;
	}

	public void setEtat(final String etat) {
		this.etat = etat;
	}

	public String getTaille() {
		return taille;
	}

	public void setTaille(final String taille) {
		this.taille = taille;
	}

	public String getVitesse() {
		return vitesse;
	}

	public void setVitesse(final String vitesse) {
		this.vitesse = vitesse;
	}

	public String getCouleur() {
		return couleur;
	}

	public void setCouleur(final String couleur) {
		this.couleur = couleur;
	}

	public String getCanaux() {
		return canaux;
	}

	public void setCanaux(final String canaux) {
		this.canaux = canaux;
	}

	public List<Titre> getFaceA() {
		return faceA;
	}

	public void setFaceA(final List<Titre> faceA) {
		this.faceA = faceA;
	}

	public List<Titre> getFaceB() {
		return faceB;
	}

	public void setFaceB(final List<Titre> faceB) {
		this.faceB = faceB;
	}
}
