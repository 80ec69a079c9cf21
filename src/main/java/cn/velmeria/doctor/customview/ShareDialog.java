/*
 * Builds and shows a bottom share sheet whose title, hint and item-click listener come from one
 * static ShareParams shared by every instance. Builder's constructor replaces that object, its
 * setters fill it, and create() constructs the dialog and shows it. The first show() runs
 * onCreate, which inflates the layout, binds the views and only then reads the shared params in
 * display(). Because the params are static, a dialog reads whatever the most recently created
 * Builder holds when onCreate runs, not the values present when it was constructed.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.ShareAdapter;

public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        this(context, R.style.ShareDialog);
    }

    private Context mContext;
    /**
     * Static, so it is written by Builder before any dialog exists and read later by display() on
     * the dialog instance.
     */
    private static ShareParams mParams;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    private TextView mTitleTv;
    private GridView mItemGv;
    private TextView mHintTv;
    private TextView mCancelTv;

    /**
     * Needs initView() first, since every view field is null until then. Grid taps are handed to
     * the adapter together with this dialog, so item handling is owned by ShareAdapter.
     */
    private void display() {
        mOnItemClickListener = mParams.listener;
        mTitleTv.setText(mParams.title);
        mHintTv.setText(mParams.hint);
        final ShareAdapter adapter = new ShareAdapter(mContext);
        adapter.setOnItemClickListener(mOnItemClickListener);
        adapter.setDialog(this);
        mItemGv.setAdapter(adapter);
        mItemGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                adapter.dispatchItemClick(parent, view, position, id);
            }
        });
        // Cancel only dismisses; it does not call the item listener.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.dialog_share_title_tv);
        mItemGv = (GridView) findViewById(R.id.dialog_share_item_gv);
        mHintTv = (TextView) findViewById(R.id.dialog_share_hint_tv);
        mCancelTv = (TextView) findViewById(R.id.dialog_share_cancel_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Order matters: display() dereferences the view fields that initView() assigns.
        initView();
        display();
    }

    public static class Builder{

        private ShareDialog dialog;
        private Context context;

        public Builder(Context context){
            this.context = context;
            // Each new Builder discards the params of any earlier Builder, including one whose
            // dialog has not been shown yet.
            mParams = new ShareParams();
        }

        public Builder setTitle(int titleResId){
            // Resource ids are resolved to strings immediately with the builder's context.
            mParams.title = context.getString(titleResId);
            return this;
        }

        public Builder setHint(int hintResId){
            mParams.hint = context.getString(hintResId);
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener){
            mParams.listener = listener;
            return this;
        }

        /**
         * show() triggers onCreate on first display, so the returned dialog is already visible
         * with its views bound.
         */
        public ShareDialog create(){
            dialog = new ShareDialog(context);
            dialog.show();
            return dialog;
        }
    }

    private static class ShareParams {
        private String title;
        private String hint;
        private AdapterView.OnItemClickListener listener;
    }
}
