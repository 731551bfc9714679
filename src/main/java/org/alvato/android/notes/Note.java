package org.alvato.android.notes;

/**
 * A note as stored in table_notes and table_action. Two notes are equal when their text and type
 * are, which is how RefreshTask matches a server note with a local one.
 */
public class Note {

	private int id;
	private String contenu;
	private String type;
	private String date;
	private int etat;
	private int color;

	public Note() {
	}

	public Note(String contenu, String type, String date, int color) {
		this.contenu = contenu;
		this.type = type;
		this.date = date;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContenu() {
		return contenu;
	}

	public void setContenu(String contenu) {
		this.contenu = contenu;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Note))
			return false;
		Note other = (Note) o;
		return java.util.Objects.equals(contenu, other.contenu) && java.util.Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(contenu, type);
	}
}
