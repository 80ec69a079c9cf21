/*
 * List footer that shows either a loading message with a spinner or a load-more prompt. The
 * constructor inflates the footer layout into this FrameLayout; setIsLoading switches the text and
 * the spinner together, and isIsLoading reports the last state set, which starts as not loading.
 */
package cn.velmeria.doctor.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class ScrollListViewFooter extends FrameLayout {

    private View mFooter;

    private TextView mText;

    private ProgressBar mProgressBar;

    private boolean mIsLoading = false;

    private Context mContext;

    @SuppressLint("InflateParams")
    public ScrollListViewFooter(Context context) {
        super(context);

        mContext = context;

        // Inflated without a parent, which is why the lint warning is suppressed; layout
        // attributes on the XML root are therefore not applied.
        mFooter = LayoutInflater.from(context).inflate(R.layout.layout_scroll_listview_footer, null);
        mText = (TextView) mFooter.findViewById(R.id.footer_text);

        mProgressBar = (ProgressBar) mFooter.findViewById(R.id.footer_pb);

        addView(mFooter);
    }

    public boolean isIsLoading() {
        return mIsLoading;
    }

    /**
     * Loading shows the loading text with the spinner; otherwise the load-more text shows and the
     * spinner is removed from layout.
     */
    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
        if (mIsLoading) {
            setText(R.string.department_detail_loading);
            setProgressBarVisiblity(View.VISIBLE);
        } else {
            setText(R.string.department_detail_load_more);
            setProgressBarVisiblity(View.GONE);
        }
    }

    public void setProgressBarVisiblity(int visiblity) {
        mProgressBar.setVisibility(visiblity);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setText(int resId) {
        // Resolves the string through the context kept from construction.
        mText.setText(mContext.getString(resId));
    }
}
