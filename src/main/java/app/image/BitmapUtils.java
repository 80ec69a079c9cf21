/*
 * Static helpers that decode image files into Bitmaps, fit them to a requested box and rotate them
 * by EXIF orientation. decodeSampled makes a bounds-only pass, chooses inSampleSize with
 * calculateSampleSize, then decodes the pixels; scaleBitmap then draws that bitmap through a
 * Matrix onto a new bitmap whose size depends on the ScaleType. The decode helpers catch any
 * Throwable, including OutOfMemoryError, and return null, while scaleBitmap wraps every failure in
 * a checked Exception.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 位图工具类
 */
public class BitmapUtils {
    
    /**
     * Uses the ratio along the image's shorter side, height over maxHeight for landscape and width
     * over maxWidth otherwise, rounded to the nearest integer. Example: 4000x3000 into 800x600
     * gives round(3000/600) = 5. It returns 1 when the image already fits both limits. The result
     * can be 0, for example 1000x200 into 800x600 gives round(200/600), and BitmapFactory treats 0
     * as 1.
     */
    private static int calculateSampleSize(Options options, int maxWidth, int maxHeight) {
        int result = 1;

        // 图片原始尺寸
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;

        if (originHeight > maxHeight || originWidth > maxWidth) {
            if (originWidth > originHeight) {
                result = Math.round((float) originHeight / (float) maxHeight);
            } else {
                result = Math.round((float) originWidth / (float) maxWidth);
            }
        }

        return result;
    }

    /**
     * Full-resolution decode that returns null when the file is missing or undecodable, or when
     * decoding throws.
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            Options options = new Options();
            // This first pass fills only outWidth and outHeight without allocating pixels, which
            // lets calculateSampleSize see the original size cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
            // Must be reset, or the second decodeFile would again return only bounds and a null
            // bitmap.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * @param bitmap 源位图
     * @param maxWidth 允许的最大宽度
     * @param maxHeight 允许的最大高度
     * @param scaleType 缩放模式
     * @return 返回一个新的缩放后的位图对象
     * @throws Exception 不支持的缩放模式或者创建位图失败
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, ScaleType scaleType)
            throws Exception {
        // 变换前尺寸
        float beforeWidth = bitmap.getWidth();
        float beforeHeight = bitmap.getHeight();

        // 变换后尺寸
        float afterWidth;
        float afterHeight;

        // 横向和纵向的缩放比例
        float scaleX;
        float scaleY;
        float scale;
        // Each branch sets the per-axis scale and the output canvas size; the translation step
        // below then positions the scaled image in that canvas.
        switch (scaleType) {
            case FIT_XY:
                // Each axis is stretched on its own, so the aspect ratio is not kept: 400x200 into
                // 100x100 uses scaleX 0.25 and scaleY 0.5.
                scaleX = maxWidth / beforeWidth;
                scaleY = maxHeight / beforeHeight;
                afterWidth = maxWidth;
                afterHeight = maxHeight;
                break;
            case CENTER_INSIDE:
                // 最大缩放比例：绘制的图片尺寸会适应最大允许宽高，图片本身存在的空白区域也不例外
                float beforeScale = beforeWidth / beforeHeight;
                float maxScale = (float) maxWidth / maxHeight;
                // A source relatively taller than the box is limited by height. Example: 300x600
                // into 200x200 gives 0.5 < 1, scale = 200/600 ≈ 0.333 and an output of 100x200.
                if (beforeScale < maxScale) {
                    scale = maxHeight / beforeHeight;
                } else {
                    scale = maxWidth / beforeWidth;
                }
                // 防止原始图片过小放大
                if (scale > 1) {
                    scale = 1;
                }
                scaleX = scale;
                scaleY = scale;
                // The canvas is exactly the scaled image, truncated to whole pixels, so no empty
                // border is added.
                afterWidth = (int) (beforeWidth * scale);
                afterHeight = (int) (beforeHeight * scale);
                break;
            case CENTER_CROP:
                // 最大缩放比例：有一边就使用缩放，有一边就进行剪切
                beforeScale = beforeWidth / beforeHeight;
                maxScale = (float) maxWidth / maxHeight;

                // 缩放比例取较大的那一边
                if (beforeScale > maxScale) {
                    scale = maxHeight / beforeHeight;
                } else {
                    scale = maxWidth / beforeWidth;
                }
                afterWidth = maxWidth;
                afterHeight = maxHeight;
                // 防止原始图片过小放大：不放大图片，而是缩小目标尺寸
                if (scale > 1) {
                    afterWidth = maxWidth / scale;
                    afterHeight = maxHeight / scale;
                    scale = 1;
                }
                scaleX = scale;
                scaleY = scale;
                break;
            case START_CROP:
                // 最大缩放比例：有一边就使用缩放，有一边就进行剪切
                beforeScale = beforeWidth / beforeHeight;
                maxScale = (float) maxWidth / maxHeight;

                // 缩放比例取较大的那一边
                if (beforeScale > maxScale) {
                    scale = maxHeight / beforeHeight;
                } else {
                    scale = maxWidth / beforeWidth;
                }
                afterWidth = maxWidth;
                afterHeight = maxHeight;
                // 防止原始图片过小放大：不放大图片，而是缩小目标尺寸
                if (scale > 1) {
                    afterWidth = maxWidth / scale;
                    afterHeight = maxHeight / scale;
                    scale = 1;
                }
                scaleX = scale;
                scaleY = scale;
                break;
            default:
                throw new Exception("不支持的缩放模式：" + scaleType);
        }

        // 开始缩放
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);

        // 开始偏移，居中
        if (scaleType != ScaleType.START_CROP) {
            float dx = -(beforeWidth * scaleX - afterWidth) / 2;
            float dy = -(beforeHeight * scaleY - afterHeight) / 2;
            matrix.postTranslate(dx, dy);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Filtering smooths the pixels when the matrix shrinks the image.
        paint.setFilterBitmap(true);

        try {
            Config config = bitmap.getConfig();
            // getConfig returns null for formats without a public Config; RGB_565 is used then,
            // and that format has no alpha channel.
            if (config == null) {
                config = Config.RGB_565;
            }
            // The float sizes are truncated; a size under 1 makes createBitmap throw, and the
            // catch below turns that into an Exception.
            Bitmap newBitmap = Bitmap.createBitmap((int) afterWidth, (int) afterHeight, config);

            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, matrix, paint);
            return newBitmap;
        } catch (Throwable e) {
            // Wraps every Throwable, including OutOfMemoryError, so callers need only one catch of
            // Exception.
            throw new Exception(e);
        }
    }

    /**
     * 按照片 EXIF 方向旋转；读不到方向时原样返回。
     */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            // A missing tag reads as ORIENTATION_NORMAL and gives 0 degrees; the flip and
            // transpose values also stay at 0, since only the three pure rotations are mapped.
            int orientation = new android.media.ExifInterface(path).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // A null bitmap or no rotation returns the same instance; otherwise a new bitmap is
        // returned and the source is left untouched.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 swaps width and height in the result; the final true filters the
        // rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
