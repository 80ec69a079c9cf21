/*
 * Holds the state of a photo-picking screen: all candidate photos, those chosen so far, a cap on
 * how many may be chosen, and a current position. Setters store the given lists by reference
 * without copying, and nothing here checks the cap against the chosen list.
 */
package c.a.a.photo;

import cn.velmeria.doctor.util.photo.Photo;

import java.util.List;

public class PhotoSelection {

	private int currentIndex;
	private int maxCount;
	private List<Photo> imageList;
	private List<Photo> selectedImages;

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public List<Photo> getImageList() {
		return imageList;
	}

	public List<Photo> getSelectedImages() {
		return selectedImages;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	
	public void setImageList(List<Photo> imageList) {
		this.imageList = imageList;
	}

	public void setSelectedImages(List<Photo> selectedImages) {
		this.selectedImages = selectedImages;
	}
}
