/*
 * Scroll view that reports each change of its vertical scroll offset to one optional listener. It
 * passes the new top offset in pixels after the normal scroll handling has run.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    public static final String TAG = CustomScrollView.class.getSimpleName();

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and setting null turns
     * reporting off.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public interface OnScrollChangedListener{
        void onScrolled(int currentY);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.mOnScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the new top offset t is forwarded and the horizontal and previous offsets are
        // dropped, so a listener that needs the delta must remember the last value itself.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrolled(t);
        }
    }
}
