/*
 * Grid that tells a listener when a touch lands outside every item cell. Each event is still
 * passed on to the normal grid handling.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DGridView extends ScrollGridView {
    public static final String TAG = DGridView.class.getSimpleName();
    private OnBlankSpaceTouchListener mOnBlankSpaceTouchListener;

    public interface OnBlankSpaceTouchListener{
        void onBlankSpaceTouched();
    }

    public DGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DGridView(Context context) {
        super(context);
    }

    public DGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pointToPosition returns -1 when no item lies under the point. The check runs for every
        // event of a gesture (down, each move, up), so one touch on blank space can fire the
        // callback several times.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        if (-1 == position) {
            if (mOnBlankSpaceTouchListener != null) {
                mOnBlankSpaceTouchListener.onBlankSpaceTouched();
            }
        }
        // The parent handler's result is returned unchanged, so item clicks and scrolling keep
        // working.
        return super.onTouchEvent(event);
    }

    public void setOnBlankSpaceTouchListener(OnBlankSpaceTouchListener onBlankSpaceTouchListener) {
        this.mOnBlankSpaceTouchListener = onBlankSpaceTouchListener;
    }
}
