/*
 * Text view that centres a left drawable and its text together as one block by shifting the canvas
 * before the normal drawing.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    /**
     * @Name DrawableCenterTextView
     * @describe  使文字和图片整体居中显示
     */

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getCompoundDrawables returns the left, top, right and bottom drawables in that order,
        // and only the left one at index 0 triggers the shift.
        Drawable[] drawableLeft = getCompoundDrawables();
        if(drawableLeft != null && drawableLeft[0] != null){
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            // The block width is text plus drawable plus padding. For example, with a view width
            // of 300, text 100, icon 40 and padding 10, the block is 150 wide and the canvas moves
            // right by 75.
            float bodyWidth = textWidth + drawableLeft[0].getIntrinsicWidth() + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
