/*
 * Binds a list of upload entries to square grid cells, where each entry is an add-button
 * placeholder, a material shown by a fixed icon, or an image with its thumbnail and upload status
 * drawn over it. getView reads the shared entry list and the set of positions marked for deletion
 * to decide what each recycled cell shows. Deletion goes through delPic, which sends a server
 * delete request or drops a local upload, and then through removeItem, which edits the same list,
 * shifts the marked positions and refreshes. delPic casts the context to BaseActivity for toasts
 * and request tagging.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.UploadAddMaterialUI;
import cn.velmeria.doctor.ui.UploadMedicalHistoryUI;
import c.a.a.upload.UploadManager;
import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadState;
import app.common.FileUtils;
import app.common.StringUtil;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import app.device.Logger2;
import app.device.DensityUtil;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DelMaterialReq;
import cn.velmeria.doctor.volley.reqresp.DelMaterialResp;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class MaterialPicListAdapter extends BaseAdapter {

    private static final String TAG = MaterialPicListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference from the constructor, so removeItem also removes entries from the caller's
     * list.
     */
    private ArrayList<RequestParams> mSingleFileInfos;
    private OnDeleteIconClickListener mOnDeleteIconClickListener;
    private OnAddMaterialPicBtnClickCallback mAddBtnClickCallback;
    private LayoutInflater mInflater;
    private boolean mEnableDelete;
    private boolean mEnableStateLayer;

    /**
     * Positions whose delete icon is shown. removeItem keeps these in step with list indices, and
     * enableDelete(false) clears them.
     */
    private List<Integer> mDeletes = new ArrayList<>();
    /**
     * Side length, in pixels, given to every cell at inflation.
     */
    private int mLength;

    public MaterialPicListAdapter(Context context, ArrayList<RequestParams> list) {
        this.mContext = context;
        mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSingleFileInfos =  list;
        // The default is 80dp, and two hosts replace it with a quarter of the leftover screen
        // width. For example, on a 1080px-wide screen where 86dp is 258px, an UploadAddMaterialUI
        // host gets (1080 - 258) / 4 = 205px, since integer division drops the .5.
        mLength = DensityUtil.dpToPx(mContext, 80);
        if (context instanceof UploadMedicalHistoryUI) {
            mLength = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(mContext, 113.32f)) / 4;
        } else if (context instanceof UploadAddMaterialUI) {
            mLength = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(mContext, 86)) / 4;
        }
    }

    public void setOnAddMaterialPicBtnClickCallback(OnAddMaterialPicBtnClickCallback callback) {
        this.mAddBtnClickCallback = callback;
    }

    public void setEnableStateLayer(boolean enableStateLayer) {
        this.mEnableStateLayer = enableStateLayer;
    }

    @Override
    public int getCount() {
        return mSingleFileInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mSingleFileInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView without a tag is inflated again instead of being reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_material_pic_list, null);
            holder.mItemRl = (RelativeLayout) convertView.findViewById(R.id.item_material_pic_list_item_rl);
            holder.mMaterialPicAiv = (AsyncImageView) convertView.findViewById(R.id.item_material_pic_list_aiv);
            holder.mAgainIv = (ImageView) convertView.findViewById(R.id.item_material_pic_list_again_iv);
            holder.mUploadingPb = (ProgressBar) convertView.findViewById(R.id.item_material_pic_list_pb);
            holder.mResultRl = (RelativeLayout) convertView.findViewById(R.id.item_material_pic_list_result_rl);
            holder.mResultTv = (TextView) convertView.findViewById(R.id.item_material_pic_list_result_tv);
            holder.mAddBtn = (Button) convertView.findViewById(R.id.item_material_pic_list_add_btn);
            holder.mStateLayer = convertView.findViewById(R.id.item_material_pic_list_state_layer);
            holder.mStateLayer14 = (TextView) convertView.findViewById(R.id.item_material_pic_list_state_layer_14_tv);
            holder.mStateLayer58 = (TextView) convertView.findViewById(R.id.item_material_pic_list_state_layer_58_tv);
            holder.mDeleteIv = (ImageView) convertView.findViewById(R.id.item_material_pic_list_delete_iv);
            holder.mDicomIv = (ImageView) convertView.findViewById(R.id.item_material_pic_list_dicom_iv);
            convertView.setTag(holder);

            // The cell size is set only when a view is inflated. Recycled views keep the size they
            // already have.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.item_material_pic_list_parent).getLayoutParams();
            if(layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(mLength, mLength);
            }
            layoutParams.width = mLength;
            layoutParams.height = mLength;
            convertView.findViewById(R.id.item_material_pic_list_parent).setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell still shows its previous entry's state, so every optional view is hidden
        // and the image is made visible again before the new entry is applied.
        holder.mUploadingPb.setVisibility(View.GONE);
        holder.mAgainIv.setVisibility(View.GONE);
        holder.mItemRl.setVisibility(View.GONE);
        holder.mAddBtn.setVisibility(View.GONE);
        holder.mUploadingPb.setVisibility(View.GONE);
        holder.mAgainIv.setVisibility(View.GONE);
        holder.mResultRl.setVisibility(View.GONE);
        holder.mDeleteIv.setVisibility(View.GONE);
        holder.mDicomIv.setVisibility(View.GONE);
        holder.mMaterialPicAiv.setVisibility(View.VISIBLE);
        holder.resetStateLayer();

        final RequestParams info = mSingleFileInfos.get(position);

        Logger2.log(TAG, TAG + "->getView()->文件信息:" + info.toString());

        // A task id of "-1" marks the placeholder entry that shows only the add button. The click
        // goes to the add callback, which must be set before the user taps it.
        if (info.getTaskId().equals("-1")) {
            holder.mAddBtn.setVisibility(View.VISIBLE);
            holder.mAddBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAddBtnClickCallback.onAddMaterialPicBtnClicked();
                }
            });

        } else {
            // Material types 1 and 2 show only a fixed drawable in place of the thumbnail, with no
            // delete icon, upload status or state layer.
            if (info.getMaterialType() == 1) {
                holder.mItemRl.setVisibility(View.VISIBLE);
                holder.mDicomIv.setVisibility(View.VISIBLE);
                holder.mDicomIv.setBackgroundResource(R.drawable.ic_image_consult_dcm);
                holder.mMaterialPicAiv.setVisibility(View.GONE);
            } else if (info.getMaterialType() == 2) {
                holder.mItemRl.setVisibility(View.VISIBLE);
                holder.mDicomIv.setVisibility(View.VISIBLE);
                holder.mDicomIv.setBackgroundResource(R.drawable.ic_image_consult_wsi);
                holder.mMaterialPicAiv.setVisibility(View.GONE);
            } else {
                // The delete icon appears only when deletion is enabled and this position is in
                // mDeletes. Its click hands the position back to the delete listener.
                if (isEnableDelete()) {
                    if (mDeletes.contains(position)) {
                        holder.mDeleteIv.setVisibility(View.VISIBLE);
                        if (mOnDeleteIconClickListener != null) {
                            holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mOnDeleteIconClickListener.onDel(position);
                                }
                            });
                        }
                    }
                }

                holder.mItemRl.setVisibility(View.VISIBLE);
                String stateMsg = "";
                // The local cache path is built from the full server name, and the remote URL uses
                // the thumbnail name.
                if (info.getUploadState() == UploadState.UPLOAD_SUCCESS) {
                    // The thumbnail name has "_s" inserted before the last extension, so "a.b.jpg"
                    // becomes "a.b_s.jpg". A name with no dot shows no image.
                    if (info.getServerFileName().contains(".")) {
                        String fileAddressName = info.getServerFileName();
                        String smallFileName = fileAddressName.substring(0,
                                fileAddressName.lastIndexOf(".")) + "_s" + fileAddressName.substring(fileAddressName.lastIndexOf("."));
                        Logger2.log(TAG, TAG + "->addUploadedImageView()->localFilePath:" + SdManager.getMaterialSmallPicLocalPath(fileAddressName)  + ", imageUrl:" + ServerConfig.service3004Url + smallFileName);
                        holder.mMaterialPicAiv.loadImage(SdManager.getMaterialSmallPicLocalPath(fileAddressName), ServerConfig.service3004Url + smallFileName);
                    } else {
                        holder.mMaterialPicAiv.setVisibility(View.INVISIBLE);
                    }

                    // Only uploads made in this session show the success banner. Entries loaded
                    // from the server show none.
                    if (!info.isFromServer()) {
                        holder.mResultRl.setVisibility(View.VISIBLE);
                        holder.mResultTv.setText(R.string.upload_detail_upload_success);
                        holder.mResultTv.setBackgroundResource(R.color.color_cc55c45e);
                    }

                } else {
                    // Any entry that has not been uploaded yet loads its image from the local path
                    // with an empty URL. Entries waiting or uploading show the progress bar, and
                    // failed ones show the retry icon and failure banner.
                    if (info.getUploadState() == UploadState.UPLOADING || info.getUploadState() == UploadState.NOT_UPLOADED) {
                        holder.mUploadingPb.setVisibility(View.VISIBLE);
                    } else if (info.getUploadState() == UploadState.UPLOAD_FAILED) {
                        holder.mAgainIv.setVisibility(View.VISIBLE);
                        holder.mResultRl.setVisibility(View.VISIBLE);
                        holder.mResultTv.setText(R.string.upload_detail_upload_failed);
                        holder.mResultTv.setBackgroundResource(R.color.color_ccff6b6b);
                    }
                    holder.mMaterialPicAiv.loadImage(info.getLocalPath(), "");
                }

                // A message is shown only for check state 2, using its audit description. For
                // other states the empty message leaves the layer hidden.
                if (mEnableStateLayer) {
                    if (info.getCheckState() == 2) {
                        stateMsg = info.getAuditDesc();
                    }
                    holder.showStateLayer(stateMsg);
                }
            }
        }
        return convertView;
    }

    /**
     * Removes the entry and renumbers the marked positions that follow it. For example, with
     * mDeletes [1, 3, 5], removing position 3 drops the 3 and shifts the 5 down, which leaves [1,
     * 4].
     */
    public void removeItem(int position) {

        for(int i = 0; i < mDeletes.size(); i++) {
            if(mDeletes.get(i) == position) {
                mDeletes.remove(i);
                break;
            }
        }

        // The matching mark is removed before the shift loop runs, so it is never moved onto the
        // entry that slides into its index.
        mSingleFileInfos.remove(position);

        for(int k = 0; k < mDeletes.size(); k++) {
            if(mDeletes.get(k) > position) {
                mDeletes.set(k, mDeletes.get(k) - 1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Entries with check state 3 or 1 are refused with a toast and stay in the list. Otherwise the
     * upload state picks one of three paths: uploading gives only a toast, uploaded sends a delete
     * request first, and anything else is removed locally at once.
     */
    public void delPic(int mType,final int position) {

        final BaseActivity baseActivity = (BaseActivity) mContext;                                  //如果单独应用时不能转换为BaseActivity会导致应用提前闪退
        final RequestParams info = mSingleFileInfos.get(position);

        if (3 == info.getCheckState()) {
            baseActivity.showToast(R.string.my_appointment_material_state_checking);
            return;
        } else if (1 == info.getCheckState()) {
            baseActivity.showToast(R.string.my_appointment_material_state_yes);
            return;
        }
        baseActivity.logInfo(info.toString());
        if (UploadState.UPLOADING == info.getUploadState()) {
            baseActivity.showToast(R.string.upload_delete_uploading);
        }else if (UploadState.UPLOAD_SUCCESS == info.getUploadState()) {
            DelMaterialReq req = new DelMaterialReq(mType, info.getMaterialId(), info.getServerFileName(),
                    new ResponseListener<DelMaterialResp>() {

                        @Override
                        public void onResponse(DelMaterialResp resp) {
                            super.onResponse(resp);
                            if (resp.isSucceed()) {
                                FileUtils.deleteFile(info.getLocalPath());
                                // The list may have changed while the request was pending. The
                                // item is removed only if the position is still in range and still
                                // holds a file with the same local name. If not, the list is left
                                // as it is.
                                if (position < mSingleFileInfos.size()
                                        && info.getLocalFileName().equals(mSingleFileInfos.get(position).getLocalFileName())) {
                                    MaterialPicListAdapter.this.removeItem(position);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            baseActivity.showToast(R.string.upload_delete_failed);
                        }
                    });
            VolleyManager.addRequest(req, baseActivity.getSimpleClassName());
        } else {
            FileUtils.deleteFile(info.getLocalPath());
            UploadManager.deleteUploadFile(info.getLocalFileName());
            MaterialPicListAdapter.this.removeItem(position);
        }
    }

    /**
     * Marks one position for the delete icon, added only once, and stores the listener. Passing
     * false clears every mark, including the one just added, so no icon is shown after the
     * refresh.
     */
    public void enableDelete(boolean enableDelete, Integer mPosition, OnDeleteIconClickListener onDeleteIconClickListener) {
        if (!mDeletes.contains(mPosition)) {
            mDeletes.add(mPosition);
        }
        mEnableDelete = enableDelete;
        if (!enableDelete) {
            mDeletes.clear();
        }
        mOnDeleteIconClickListener = onDeleteIconClickListener;
        notifyDataSetChanged();
    }

    public boolean isEnableDelete() {
        return mEnableDelete;
    }

    public interface OnDeleteIconClickListener {
        void onDel(int position);
    }

    public interface OnAddMaterialPicBtnClickCallback {
        void onAddMaterialPicBtnClicked();
    }

    private class ViewHolder {

        private RelativeLayout mItemRl; 
        private ProgressBar mUploadingPb;
        private ImageView mAgainIv;
        private RelativeLayout mResultRl;
        private TextView mResultTv;
        private AsyncImageView mMaterialPicAiv;
        private Button mAddBtn;
        private View mStateLayer;
        private TextView mStateLayer14;
        private TextView mStateLayer58;
        private ImageView mDeleteIv;
        private ImageView mDicomIv;

        /**
         * An empty or null message leaves the layer hidden. Longer messages are split after the
         * fourth character, so "abcdefg" shows "abcd" in the first text view and "efg" in the
         * second.
         */
        private void showStateLayer(String msg){
            if (!StringUtil.isEmpty(msg)){
                mStateLayer.setVisibility(View.VISIBLE);
                mStateLayer14.setVisibility(View.VISIBLE);
                if (msg.length() <= 4){
                    mStateLayer14.setText(msg);
                }else {
                    mStateLayer14.setText(msg.substring(0,4));
                    mStateLayer58.setVisibility(View.VISIBLE);
                    mStateLayer58.setText(msg.substring(4));
                }
            }
        }

        /**
         * getView calls this for every cell, so a recycled view never keeps the previous entry's
         * message.
         */
        private void resetStateLayer(){
            mStateLayer.setVisibility(View.GONE);
            mStateLayer14.setVisibility(View.GONE);
            mStateLayer58.setVisibility(View.GONE);
        }
    }
}
