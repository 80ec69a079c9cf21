/*
 * Holds the target box and ScaleType for a load. The no-argument constructor leaves width and
 * height at -1 with CENTER_INSIDE, which BitmapLoader reads as no limit and so decodes at full
 * size.
 */
package app.image;

public class ImageLoadSize {

    private int width = -1;     // 限定的宽度
    private int height = -1;    // 限定的高度

    public ImageLoadSize() {
        
    }

    public int getHeight() {
        return height;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "ImageLoadSize [width=" + width + ", height=" + height + ", imageScaleType="
                + scaleType + "]";
    }

    private ScaleType scaleType = ScaleType.CENTER_INSIDE;

    /**
     * @param width 目标宽度
     * @param height 目标高度
     * @param scaleType 缩放模式
     */
    public ImageLoadSize(int width, int height, ScaleType scaleType) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }


}
