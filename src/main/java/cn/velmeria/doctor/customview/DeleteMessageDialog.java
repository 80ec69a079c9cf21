/*
 * Popup with a delete action. Tapping the delete text runs the caller's callback and closes the
 * popup, while tapping the surrounding background only closes it.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class DeleteMessageDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout mBackgroundRl;
    private TextView mDelete;
	private OnDeleteListener mListener;


	public interface OnDeleteListener{
		void onDelete();
	}

    public DeleteMessageDialog(Context context,OnDeleteListener deleteListener) {
        // Defaults to the platform's translucent theme without a title bar.
        this(context, android.R.style.Theme_Translucent_NoTitleBar,deleteListener);
    }

    public DeleteMessageDialog(Context context, int themeResId,OnDeleteListener deleteListener) {
        super(context, themeResId);
        // The layout is set in the constructor rather than in onCreate, so its views exist before
        // initView looks them up.
        setContentView(R.layout.layout_delete_message_dialog);
		mListener=deleteListener;
        initView();
        regListener();
    }

    private void initView() {
        mBackgroundRl = (RelativeLayout) findViewById(R.id.layout_delete_message_background_rl);
        mDelete = (TextView) findViewById(R.id.layout_delete_message_text_tv);
    }

    private void regListener() {
        mBackgroundRl.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_delete_message_text_tv:
                // 删除消息
				mListener.onDelete();
                break;
            default:
                break;
        }
		// Dismiss runs for both clickable views; when delete was tapped, it runs after the
		// callback.
		dismiss();
    }
}
