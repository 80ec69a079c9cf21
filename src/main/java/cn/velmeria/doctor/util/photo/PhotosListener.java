/*
 * Callback that receives a loaded list of photos plus a current position.
 */
package cn.velmeria.doctor.util.photo;

import java.util.List;

public interface PhotosListener {
    void onPhotosLoaded(int currentPosition, List<Photo> photos);
}
