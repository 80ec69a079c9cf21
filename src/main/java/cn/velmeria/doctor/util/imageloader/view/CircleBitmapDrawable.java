/*
 * Draws a bitmap as a circle the size of the shorter side of the bounds. onBoundsChange recomputes
 * the shader matrix so that the bitmap's shorter side fills the circle's diameter, centered, like
 * a center crop. draw then paints the circle through that shader and can add a white stroke.
 */
package cn.velmeria.doctor.util.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形位图：位图按中心裁剪填满边界内的最大圆
 */
public class CircleBitmapDrawable extends Drawable {

    /**
     * The stroke width in pixels. Half of it is subtracted from the border's radius so the stroke
     * stays inside the circle.
     */
    private static final int BORDER_WIDTH = 2;

    private final Bitmap bitmap;
    private final boolean showBorder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;
    private final Matrix matrix = new Matrix();

    /**
     * @param bitmap 源位图
     * @param showBorder 是否在圆周画一圈白色描边
     */
    public CircleBitmapDrawable(Bitmap bitmap, boolean showBorder) {
        this.bitmap = bitmap;
        this.showBorder = showBorder;
        // With CLAMP, any area the scaled bitmap does not cover repeats its edge pixels instead of
        // tiling. The scaling below makes the bitmap cover the circle.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float size = Math.min(bounds.width(), bounds.height());
        // 短边缩放到圆的直径，居中
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.exactCenterX() - bitmap.getWidth() * scale / 2,
                bounds.exactCenterY() - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        if (showBorder) {
            // The stroke is centered on its path. With radius 50 and width 2, the path at 49 draws
            // from 48 to 50, which keeps it within the filled circle.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - BORDER_WIDTH / 2f, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's size and is not made square. The circle adapts to
        // whatever bounds it is given.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // The same alpha is applied to the border paint, so the fill and the border fade together.
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the bitmap paint receives the filter. The border stays plain white.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Pixels outside the circle are left transparent, so the drawable cannot report itself as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
