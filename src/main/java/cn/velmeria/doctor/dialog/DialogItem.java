/*
 * Holds one dialog row's text, the layout resource id to inflate for it, and an optional tag
 * object. Subclasses override either onClick overload; the two-argument form, which DialogFactory
 * calls with the dialog and the clicked view, delegates to the no-argument one by default.
 */
package cn.velmeria.doctor.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * 描述 : Dialog 单个条目的描述信息
 */
public class DialogItem {
    private String mText;
    private int mViewId;
    private boolean mIsSpecial;//在DialogItem是否独立展示
    private Object mTag;

    public DialogItem(String mText, int mViewId) {
        this.mText = mText;
        this.mViewId = mViewId;

    }

    /**
     * Does nothing by default; override it for clicks that need neither the dialog nor the view.
     */
    public void onClick() {
    }

    public void onClick(Dialog dialog, View view) {
        onClick();
    }

    public boolean isSpecial() {
        return mIsSpecial;
    }

    public void setSpecial(boolean isSpecial) {
        this.mIsSpecial = isSpecial;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public int getViewId() {
        return mViewId;
    }

    public void setViewId(int mViewId) {
        this.mViewId = mViewId;
    }

    public void setTag(Object obj) {
        mTag = obj;
    }

    public Object getTag() {
        return mTag;
    }
}
