/*
 * A CursorLoader over MediaStore's external image table. It selects only JPEG and PNG rows and
 * sorts them by DATE_ADDED, newest first. Each row carries the id, the bucket (folder) id and
 * name, the file path and the date added, which is enough to group images by folder.
 */
package cn.velmeria.doctor.util.photo;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * 查询 MediaStore 中的 jpeg / png 图片，新图在前，供 PhotoDirectories 按目录分组。
 */
public class PhotoDirectoryLoader extends CursorLoader {

    /**
     * BUCKET_ID and BUCKET_DISPLAY_NAME identify the containing folder. DATA is the file path.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    public PhotoDirectoryLoader(Context context) {
        // The two "?" placeholders are bound in order to "image/jpeg" and "image/png". Other image
        // types are left out.
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
    }
}
