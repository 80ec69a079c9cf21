/*
 * Draws a row of dot indicators for a pager. setSize rebuilds the row with one ImageView per page
 * and shows the first dot as selected. select redraws every dot so that only one shows the
 * selected drawable. setViewerPoint changes only dots drawn after it is called, so it belongs
 * before setSize.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velmeria.doctor.R;

/**
 * description: viewpager 底部小圆点布局
 */
public class AdViewerPoint extends LinearLayout {
    private Context mContext;
    private int mNormalPoint;
    private int mSelectedPoint;
    private int totalSize;

    public AdViewerPoint(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        mNormalPoint = R.drawable.ic_banner_index_normal;
        mSelectedPoint = R.drawable.ic_banner_index_check;
    }

    public void setViewerPoint(int normalResId, int selectedResId) {
        mNormalPoint = normalResId;
        mSelectedPoint = selectedResId;
    }

    public void select(int selectPos) {
        // An index at or past the child count is ignored. A negative index passes this check but
        // matches no dot, so every dot is set to normal.
        if (selectPos < this.getChildCount()) {
            for (int i = 0; i < totalSize; i++) {
                if (i == selectPos) {
                    ImageView child = (ImageView) this.getChildAt(selectPos);
                    if (child != null) {
                        child.setImageResource(mSelectedPoint);
                    }
                }else {
                    ImageView child = (ImageView) this.getChildAt(i);
                    if (child != null) {
                        child.setImageResource(mNormalPoint);
                    }
                }
            }
        }
    }

    public void setSize(int size) {
        // Old dots are removed so the row always has exactly size children.
        removeAllViews();
        totalSize = size;
        for (int i = 0; i < size; i++) {
            ImageView image = new ImageView(mContext);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            image.setScaleType(ImageView.ScaleType.CENTER);
            if (i == 0) {
                image.setImageResource(mSelectedPoint);
            } else {
                // Each dot after the first gets a 15-pixel left margin, so dots are spaced only
                // between each other.
                params.leftMargin = 15;
                image.setImageResource(mNormalPoint);
            }
            addView(image, params);
        }
    }
}
