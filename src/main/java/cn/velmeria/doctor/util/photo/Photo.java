/*
 * Serializable value for one image: an integer id, a file path and a mutable selected flag that
 * starts false. Equality and hash use the id alone, so two Photo objects with the same id but
 * different paths or flags are equal.
 */
package cn.velmeria.doctor.util.photo;

import java.io.Serializable;

public class Photo implements Serializable{
	private int id;

	private String path;

	private boolean selected;

	public Photo() {

	}

	public Photo(int id, String path) {
		this.id = id;
		this.path = path;
		this.selected = false;
	}

	public String getPath() {
		return path;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof Photo) {
			return id == ((Photo) o).id;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "Photo{" + "id=" + id + ", path='" + path + '\'' + ", isSelect=" + selected + '}';
	}
}
