/*
 * Fills a TextView from a template taken from its current text, then optionally colours the
 * inserted value. The template is either the text up to and including the colon resource string
 * with "%s" appended, or text that already holds "%s" or "%1$s"-style placeholders. Values are
 * filled in with String.format, and ForegroundColorSpans built from a colour resource mark where
 * they landed. Each method reads the text already in the view, so the view must hold the label or
 * template before the call.
 */
package cn.velmeria.doctor.util.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.common.StringUtil;

import cn.velmeria.doctor.R;

/**
 * 主要用来设置TextView的text以及text中部分文字的颜色
 * 
 */
public class TextViewUtil {
    
    /***
     * 主要是给TextView设置文本显示，TextView文本样式为 类型：数据
     * 
     * @param mContext
     * @param mTv
     *            TextView
     * @param mText
     *            要设置的数据
     */
    public static void setTextAfterColon(Context mContext, TextView mTv,
            String mText) {
        // A null or empty value becomes "", so the part after the colon is simply cleared.
        if (mText == null || mText.length() == 0) {
            mText = "";
        }
        // Keeps everything up to and including the first colon; for "Name:old" this gives
        // "Name:%s". With no colon, indexOf is -1 and +1 gives 0, so the prefix is empty and only
        // the value remains.
        String mRealText = mTv
                .getText()
                .toString()
                .substring(
                        0,
                        mTv.getText().toString()
                                .indexOf(mContext.getString(R.string.colon)) + 1)
                + "%s";
        mTv.setText(mRealText);
        // The value goes in as a format argument, so a "%" inside mText is not parsed, while one
        // in the prefix would be.
        mRealText = String.format(mTv.getText().toString(), mText);
        mTv.setText(mRealText);
    }
    
    /***
     * 主要是给TextView设置文本显示，TextView文本样式为 类型：数据。并把数据设置为别的colorID显示
     * 
     * @param mContext
     * @param mTv
     *            TextView
     * @param mText
     *            要设置的数据
     * @param textColorId
     *            整个文本的颜色值，为null时不改变
     * @param subTextColorId
     *            数据部分的颜色资源ID
     */
    public static void setSubColorTextAfterColon(final Context mContext,
            TextView mTv, String mText, Integer textColorId, int subTextColorId) {
        if (mText == null || mText.length() == 0) {
            // An empty value shows the none string instead of a blank after the colon.
            mText = mContext.getString(R.string.none);
        }
        if (textColorId != null) {
            // textColorId is used directly as a colour value, while subTextColorId below is
            // resolved through getResources().getColor.
            mTv.setTextColor(textColorId);
        }
        String mRealText = mTv
                .getText()
                .toString()
                .substring(
                        0,
                        mTv.getText().toString()
                                .indexOf(mContext.getString(R.string.colon)) + 1)
                + "%s";
        mTv.setText(mRealText);
        mRealText = String.format(mTv.getText().toString(), mText);
        SpannableStringBuilder style = new SpannableStringBuilder(mRealText);
        // The span runs from just after the first colon to the end, so only the value is coloured;
        // "Age:%s" with "30" gives "Age:30" and a span over 4..6.
        style.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(
                        subTextColorId)),
                mRealText.indexOf(mContext.getString(R.string.colon)) + 1,
                mRealText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTv.setText(style);
    }
    
    /**
     * 主要用来设置mTextView的text中 特定位置为指定的 subTextColorId
     * 
     * @param mTextView
     *            需要设置的TextView
     * @param textColorId
     *            整个文本的颜色值，为null时不改变
     * @param subTextColorId
     *            指定的颜色资源ID
     * @param replaceStringList
     *            需要设置颜色的数据集合
     */
    public static void setSubColorText(final Context mContext,
            TextView mTextView, Integer textColorId, int subTextColorId,
            String... replaceStringList) {
        // With no values the text and colour are left untouched.
        if (null == replaceStringList || replaceStringList.length < 1) {
            return;
        }
        
        int mStart[];
        
        int mEnd[];
        
        SpannableStringBuilder style;
        
        String mRealText;
        
        String mReplaceText;
        
        String mResourceStringTemplate;
        
        if (replaceStringList.length == 1) {
            if (null != textColorId) {
                mTextView.setTextColor(textColorId);
            }
            mReplaceText = replaceStringList[0];
            if (StringUtil.isEmpty(mReplaceText)) {
                mReplaceText = "";
            }
            mResourceStringTemplate = mTextView.getText().toString();
            // Only the first "%s" is located; "Hi %s!" with "Tom" gives start 3 and end 6,
            // covering "Tom".
            int mSingleStart = mResourceStringTemplate.indexOf("%s");
            int mSingleEnd = mSingleStart + mReplaceText.length();
            mRealText = String.format(mResourceStringTemplate, mReplaceText);
            mTextView.setText(mRealText);
            // An empty value gives a zero-length range, so no span is added and the plain text
            // stays.
            if (mSingleEnd > mSingleStart) {
                style = new SpannableStringBuilder(mRealText);
                style.setSpan(
                        new ForegroundColorSpan(mContext.getResources()
                                .getColor(subTextColorId)), mSingleStart, mSingleEnd,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextView.setText(style);
            }
        } else if (replaceStringList.length > 1) {
            if (null != textColorId) {
                mTextView.setTextColor(textColorId);
            }
            mStart = new int[replaceStringList.length];
            mEnd = new int[replaceStringList.length];
            Object[] mFormatArgs = new Object[replaceStringList.length];
            mResourceStringTemplate = mTextView.getText().toString();
            for (int i = 0; i < replaceStringList.length; i++) {
                mReplaceText = replaceStringList[i];
                if (StringUtil.isEmpty(mReplaceText)) {
                    mReplaceText = "";
                }
                mFormatArgs[i] = mReplaceText;
                // Here placeholders must be positional, "%1$s", "%2$s" and so on; mStart first
                // holds the offset in the unformatted template.
                mStart[i] = mResourceStringTemplate.indexOf("%" + (i + 1) + "$s");
                if (i > 0) {
                    // 前面的占位符被替换后长度变化，需要修正起始位置
                    int sum = 0;
                    // Each earlier value shifts later offsets by its length minus its placeholder
                    // length. For "%1$s and %2$s" with "Al","Bo": the first range is 0..2, the
                    // second starts at 9, shifts by 2-0-4 = -2 to 7, giving 7..9 in "Al and Bo".
                    // This holds when placeholders appear in numeric order.
                    for (int j = 0; j <= i - 1; j++) {
                        sum += mEnd[j]
                                - mStart[j]
                                - ("%" + String.valueOf((j + 1)) + "$s")
                                        .length();
                    }
                    mStart[i] += sum;
                }
                mEnd[i] = mStart[i] + mReplaceText.length();
            }
            // All values are formatted in one pass so the computed offsets match the final string.
            mRealText = String.format(mResourceStringTemplate, mFormatArgs);
            mTextView.setText(mRealText);
            
            style = new SpannableStringBuilder(mRealText);
            // One span of the same colour per non-empty value; empty ones are skipped.
            for (int i = 0; i < replaceStringList.length; i++) {
                if (mEnd[i] > mStart[i]) {
                    style.setSpan(
                            new ForegroundColorSpan(mContext.getResources()
                                    .getColor(subTextColorId)), mStart[i],
                            mEnd[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            mTextView.setText(style);
        }
    }
}
