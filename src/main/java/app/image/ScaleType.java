/*
 * Names the four ways BitmapUtils.scaleBitmap fits a bitmap into the target box. Each constant
 * carries a lowercase label that toString returns, and this label is what ImageLoadSize.toString
 * and scaleBitmap's error message print.
 */
package app.image;

/**
 * 图片缩放模式
 */
public enum ScaleType {

    /**
     * X,Y和原图进行适配，绘制的图片一定会覆盖指定的所有边界
     */
    FIT_XY("fit_xy"), 

    /**
     * 居中裁剪，有一边会超过绘制的图片一定有一边不能完整的覆盖所有边界
     */
    CENTER_CROP("center_crop"), 
    
    /**
     * 图片会完全出现在视图中，导致了，有一边很可能无法完整填充背景
     */
    CENTER_INSIDE("centrt_inside"), 
    
    /**
     * 开始部分，按尺寸裁剪，一定会有一边无法完整地填充到指定背景中，尾部会被切除
     */
    START_CROP("start_crop");

    private String label;

    private ScaleType(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
