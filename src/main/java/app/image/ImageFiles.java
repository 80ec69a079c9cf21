/*
 * Both public methods decode a size-bounded bitmap through BitmapUtils and write it as quality-80
 * JPEG through writeJpeg. writeJpeg creates the parent folders first and prints I/O errors instead
 * of throwing them, so callers get no failure signal.
 */
package app.image;

import android.graphics.Bitmap;

import app.common.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前处理选中的图片：压缩成 JPEG 副本，并在副本旁写一张小图（文件名加 _s）。
 */
public class ImageFiles {

    /** 上传图片的最大边长 */
    private static final int MAX_SIZE = 1280;
    /** 小图的最大边长 */
    private static final int THUMBNAIL_SIZE = 240;

    /**
     * 缩小、按 EXIF 转正后写成 JPEG；解不出图片时原样复制
     */
    public static void compress(String srcPath, String destPath) {
        // Asks BitmapUtils for a bitmap bounded by MAX_SIZE in both directions, so the copy stays
        // within the upload size.
        Bitmap bitmap = BitmapUtils.decodeSampled(srcPath, MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            // The plain copy still produces a file at destPath when the source can't be decoded.
            FileUtils.copyFile(srcPath, destPath);
            return;
        }
        writeJpeg(BitmapUtils.correctOrientation(bitmap, srcPath), destPath);
    }

    /**
     * 生成小图，如 a.jpg 写出 a_s.jpg
     */
    public static void createThumbnail(String path) {
        Bitmap bitmap = BitmapUtils.decodeSampled(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        if (bitmap == null) {
            return;
        }
        // The _s suffix goes before the last dot, so the path must contain a dot; otherwise
        // lastIndexOf returns -1 and substring throws.
        writeJpeg(bitmap, path.substring(0, path.lastIndexOf(".")) + "_s" + path.substring(path.lastIndexOf(".")));
    }

    private static void writeJpeg(Bitmap bitmap, String path) {
        FileUtils.createParentDirs(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
