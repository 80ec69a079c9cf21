/*
 * Holds one album: a bucket id, a bucket name and an ordered list of Photo objects built with
 * addPhoto. Two directories are equal when both ids and names match, which lets PhotoDirectories
 * find an existing album in its list.
 */
package cn.velmeria.doctor.util.photo;

import app.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
	/**
	 * 图片目录ID
	 */
	private String bucketId;
	/**
	 * 图片目录名称
	 */
	private String bucketName;

	private List<Photo> photos;

	public PhotoDirectory() {
		photos = new ArrayList<>();
	}

	public void addPhoto(int id, String path) {
		photos.add(new Photo(id, path));
	}

	public List<String> getPhotoPaths() {
		// Returns a fresh list of paths in insertion order, while getPhotos returns the backing
		// list itself.
		List<String> photoPaths = new ArrayList<>(photos.size());
		for (Photo photo : photos) {
			photoPaths.add(photo.getPath());
		}
		return photoPaths;
	}
	
	public List<Photo> getPhotos() {
		return photos;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		
		if (o instanceof PhotoDirectory) {
			// An empty id on this side, or an empty id or name on the other side, makes the
			// directories unequal.
			if (!StringUtil.isEmpty(this.bucketId) && !StringUtil.isEmpty(((PhotoDirectory) o).bucketId) && !StringUtil.isEmpty(((PhotoDirectory) o).bucketName)) {
				return this.bucketId.equals(((PhotoDirectory) o).bucketId) && this.bucketName.equals(((PhotoDirectory) o).bucketName);
			}
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// Both bucketId and bucketName must be non-null here, or this throws NullPointerException.
		return this.bucketId.hashCode() * 31 + this.bucketName.hashCode(); 
	}

	public void setCoverPath(String coverPath){

	}

	public void setDateAdded(long longValue) {
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}
}
