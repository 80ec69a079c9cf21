/*
 * Scrolls a list of MarqueeInfo entries one at a time across a single-line text view from right to
 * left, then moves to the next entry and loops. Each onDraw paints the current entry at an offset,
 * advances the offset by 2 pixels and calls invalidate, so drawing repeats every frame while there
 * is data.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.velmeria.doctor.volley.reqresp.entity.MarqueeInfo;

import java.util.ArrayList;
import java.util.List;

public class MarqueeTextView extends TextView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offX = 0;
    private Rect mRect = new Rect();
    private List<MarqueeInfo> mData = new ArrayList<>();
    private int mIndex = 0;

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /**
     * Joins title and content with a full-width colon.
     */
    private String dataToString(MarqueeInfo data){
        return data.title + "：" + data.content;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn and no further redraw is requested, so the animation loop
        // stops.
        if(mData.size() == 0){
            return;
        }
        mPaint.getTextBounds(dataToString(mData.get(mIndex)), 0, dataToString(mData.get(mIndex)).length(), mRect);
        // The text starts at the right edge and moves left by offX.
        float xx = getWidth() - offX;
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        int centerY = getHeight() / 2;
        // Centres the text vertically: with ascent -30, descent 8 and height 100, the baseline is
        // 50 - 8 + 19 = 61.
        int baseLine = centerY - fm.descent + (fm.descent - fm.ascent) / 2;
        canvas.drawText(dataToString(mData.get(mIndex)), xx, baseLine, mPaint);
        offX += 2;
        // The entry has fully left the view once offX reaches width plus text width; with width
        // 300 and text 120, that takes 210 frames.
        if (offX >= (getMeasuredWidth() + mRect.width())) {
            offX = 0;
            mIndex++;
            if(mIndex == mData.size()){
                mIndex = 0;
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the custom paint matched to the view's text colour and size.
        mPaint.setColor(getCurrentTextColor());
        mPaint.setTextSize(getTextSize());
    }

    /**
     * Stores the list as given and restarts from the first entry at the right edge.
     */
    public void setData(List<MarqueeInfo> data){
        this.mData = data;
        mIndex = 0;
        offX = 0;
    }
}
