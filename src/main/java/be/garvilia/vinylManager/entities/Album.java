package be.garvilia.vinylManager.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Album de la collection.
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 1L;

	private String artiste;
	private String titre;
	private String compositeur;
	private String reference;
	private String editeur;
	private String annee;
	private String anneeParution;
	private String pays;
	private String chef;
	private String orchestre;
	private String musiciens;
	private String etat;
	private String commentaire;
	private String genre;
	private String valeur;
	private String support;
	private String parolier;
	private String location;
	private int cote;
	private boolean coteDemi;
	private boolean possede;
	private boolean compilation;
	private Date dateAchat;
	private Date dateLavage;
	private Image image;
	private List<Image> otherImages = new ArrayList<>();
	private List<Disque> disques = new ArrayList<>();

	public String getArtiste() {
		return artiste;
	}

	public void setArtiste(final String artiste) {
		this.artiste = artiste;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(final String titre) {
		this.titre = titre;
	}

	public String getCompositeur() {
		return compositeur;
	}

	public void setCompositeur(final String compositeur) {
		this.compositeur = compositeur;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(final String reference) {
		this.reference = reference;
	}

	public String getEditeur() {
		return editeur;
	}

	public void setEditeur(final String editeur) {
		this.editeur = editeur;
	}

	public String getAnnee() {
		return annee;
	}

	public void setAnnee(final String annee) {
		this.annee = annee;
	}

	public String getAnneeParution() {
		return anneeParution;
	}

	public void setAnneeParution(final String anneeParution) {
		this.anneeParution = anneeParution;
	}

	public String getPays() {
		return pays;
	}

	public void setPays(final String pays) {
		this.pays = pays;
	}

	public String getChef() {
		return chef;
	}

	public void setChef(final String chef) {
		this.chef = chef;
	}

	public String getOrchestre() {
		return orchestre;
	}

	public void setOrchestre(final String orchestre) {
		this.orchestre = orchestre;
	}

	public String getMusiciens() {
		return musiciens;
	}

	public void setMusiciens(final String musiciens) {
		this.musiciens = musiciens;
	}

	public String getEtat() {
		return etat;
	}

	public void setEtat(final String etat) {
		this.etat = etat;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(final String commentaire) {
		this.commentaire = commentaire;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(final String genre) {
		this.genre = genre;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(final String valeur) {
		this.valeur = valeur;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(final String support) {
		this.support = support;
	}

	public String getParolier() {
		return parolier;
	}

	public void setParolier(final String parolier) {
		this.parolier = parolier;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public int getCote() {
		return cote;
	}

	public void setCote(final int cote) {
		this.cote = cote;
	}

	public boolean getCoteDemi() {
		return coteDemi;
	}

	public void setCoteDemi(final boolean coteDemi) {
		this.coteDemi = coteDemi;
	}

	public boolean getPossede() {
		return possede;
	}

	public void setPossede(final boolean possede) {
		this.possede = possede;
	}

	public boolean getCompliation() {
		return compilation;
	}

	public void setCompilation(final boolean compilation) {
		this.compilation = compilation;
	}

	public Date getDateAchat() {
		return dateAchat;
	}

	public void setDateAchat(final Date dateAchat) {
		this.dateAchat = dateAchat;
	}

	public Date getDateLavage() {
		return dateLavage;
	}

	public void setDateLavage(final Date dateLavage) {
		this.dateLavage = dateLavage;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(final Image image) {
		this.image = image;
	}

	public List<Image> getOtherImages() {
		return otherImages;
	}

	public void setOtherImages(final List<Image> otherImages) {
		this.otherImages = otherImages;
	}

	public List<Disque> getDisques() {
		return disques;
	}

	public void setDisques(final List<Disque> disques) {
		this.disques = disques;
	}
}
