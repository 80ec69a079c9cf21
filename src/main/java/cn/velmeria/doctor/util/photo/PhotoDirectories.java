/*
 * Groups device images into albums through a loader. loadPhotoDirectories starts loader 0 with
 * DirectoryLoaderCallbacks, which creates a PhotoDirectoryLoader. When the cursor arrives, it
 * walks the rows and files each kept image under a PhotoDirectory matched by bucket id and name.
 * It also adds each kept image to a leading all-photos entry, then passes the list to
 * DirectoryCallback.
 */
package cn.velmeria.doctor.util.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import cn.velmeria.doctor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片类别
 */
public class PhotoDirectories {


    /**
     * 查询磁盘上的图片目录
     */
    public static void loadPhotoDirectories(FragmentActivity activity, DirectoryCallback callback) {
        // Loader id 0 is fixed, so a repeat call on the same activity reuses the existing loader
        // instead of creating another.
        activity.getSupportLoaderManager().initLoader(0, null, new DirectoryLoaderCallbacks(activity, callback));
    }


    static class DirectoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        Context context;

        DirectoryCallback callback;

        public DirectoryLoaderCallbacks(Context context, DirectoryCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new PhotoDirectoryLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null cursor ends here without calling the callback.
            if (data == null) {
                return;
            }

            List<PhotoDirectory> photoDirectories = new ArrayList<>();

            PhotoDirectory photoDirectoryAll = new PhotoDirectory();//用于存放所有图片
            photoDirectoryAll.setBucketName(context.getString(R.string.top_doctor));
            photoDirectoryAll.setBucketId("ALL");

            // Rewinds to before the first row so the walk covers every row, even if the cursor was
            // read earlier.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                // These columns, plus DATE_ADDED, must exist in the cursor, or
                // getColumnIndexOrThrow throws.
                int photoId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                String bucketId = data.getString((data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)));
                String bucketName = data.getString((data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                File file = new File(path);
                // Skips only files that exist and are under 10240 bytes; a path that doesn't
                // resolve to an existing file is kept.
                if (file.exists() && file.isFile() && file.length() < 10 * 1024) {//过滤掉小于10KB的图片
                    continue;
                }

                PhotoDirectory photoDirectory = new PhotoDirectory();
                photoDirectory.setBucketId(bucketId);
                photoDirectory.setBucketName(bucketName);

                // contains and indexOf use PhotoDirectory.equals on bucket id and name, so the
                // first row of a bucket creates its entry and later rows append to it.
                if (!photoDirectories.contains(photoDirectory)) {
                    photoDirectory.setCoverPath(path);
                    photoDirectory.addPhoto(photoId, path);
                    photoDirectory.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)));
                    photoDirectories.add(photoDirectory);
                } else {
                    photoDirectories.get(photoDirectories.indexOf(photoDirectory)).addPhoto(photoId, path);
                }
                photoDirectoryAll.addPhoto(photoId, path);
            }
            if (photoDirectoryAll.getPhotoPaths().size() > 0) {
                photoDirectoryAll.setCoverPath(photoDirectoryAll.getPhotoPaths().get(0));
            }
            // The all-photos entry always goes first, even when no row passed the filter; its
            // cover is its first kept image.
            photoDirectories.add(0, photoDirectoryAll);
            if (callback != null) {
                callback.onResultCallback(photoDirectories);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }


    public interface DirectoryCallback {
        void onResultCallback(List<PhotoDirectory> photoDirectories);
    }

}
