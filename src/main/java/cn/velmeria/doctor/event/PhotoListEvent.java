/*
 * Carries a full photo list, a selected subset, a position and an operation code as a plain
 * mutable holder passed between components. The setters store the caller's list references without
 * copying, so later changes to those lists show through the event.
 */
package cn.velmeria.doctor.event;

import cn.velmeria.doctor.util.photo.Photo;

import java.util.List;

public class PhotoListEvent {

    private List<Photo> mPhotoList;
    private List<Photo> mSelectPhotoList;
    private int position;
    private int operate;//拍照还是预览标识

    public List<Photo> getmPhotoList() {
        return mPhotoList;
    }

    public void setmPhotoList(List<Photo> mPhotoList) {
        this.mPhotoList = mPhotoList;
    }

    public List<Photo> getmSelectPhotoList() {
        return mSelectPhotoList;
    }

    public void setmSelectPhotoList(List<Photo> mSelectPhotoList) {
        this.mSelectPhotoList = mSelectPhotoList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
