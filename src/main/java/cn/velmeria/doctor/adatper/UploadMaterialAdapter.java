/*
 * Drives a grid of upload material cells, each backed by an upload RequestParams. A cell shows
 * either the picture or a file-type icon, plus upload progress, a result banner, a retry icon, a
 * delete icon and review text. getView resets every state view, then chooses what to show from the
 * item's material flag, type, upload state and check state; an item whose flag is "-1" is drawn as
 * an add button. Select mode, set through setSelectMode, marks positions whose delete icon is
 * shown and wires that icon to an OnItemDeleteListener. deleteItem applies the deletion rules and
 * ends in removeItem, which keeps the selected positions aligned with the shortened list.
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

import app.common.FileUtils;
import app.common.StringUtil;
import app.device.Logger2;
import app.device.DensityUtil;
import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadManager;
import c.a.a.upload.UploadState;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.UploadAddMaterialUI;
import cn.velmeria.doctor.ui.UploadMedicalHistoryUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DelMaterialReq;
import cn.velmeria.doctor.volley.reqresp.DelMaterialResp;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class UploadMaterialAdapter extends BaseAdapter {

    private static final String TAG = UploadMaterialAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<RequestParams> materials;
    private LayoutInflater inflater;

    /**
     * Whether delete icons are shown for selected positions; turning it off also empties the
     * selection.
     */
    private boolean selectMode;
    /**
     * 是否显示审核状态文字
     */
    private boolean selectable;
    /**
     * Indices of cells whose delete icon shows in select mode. No index is added twice, and
     * removeItem shifts the indices when the list shrinks.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private OnItemDeleteListener deleteListener;

    /**
     * Side length, in pixels, of each square cell; it is applied when a row is first inflated.
     */
    private int itemSize;

    public UploadMaterialAdapter(Context context, ArrayList<RequestParams> materials) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.materials = materials;

        // The default is 80dp. The two upload screens instead fit four cells across the screen
        // width minus a fixed margin. For example, if dpToPx gives 340 px for 113.32dp on a 1080
        // px wide screen, each cell is (1080 - 340) / 4 = 185 px.
        itemSize = DensityUtil.dpToPx(this.context, 80.0f);
        if (context instanceof UploadMedicalHistoryUI) {
            itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(this.context, 113.32f)) / 4;
        } else if (context instanceof UploadAddMaterialUI) {
            itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(this.context, 86.0f)) / 4;
        }
    }

    /**
     * The outcome depends on the item's state. The two check-state guards return with a toast, and
     * an uploading file is refused. A successfully uploaded file is deleted on the server first;
     * anything else is removed locally at once. position must be a valid index into materials.
     */
    public void deleteItem(int recordId, final int position) {
        // 审核中或审核通过的资料不能删除
        final BaseActivity activity = (BaseActivity) context;
        final RequestParams requestParams = materials.get(position);
        if (3 == requestParams.getCheckState()) {
            activity.showToast(R.string.my_appointment_material_state_checking);
            return;
        }
        if (1 == requestParams.getCheckState()) {
            activity.showToast(R.string.my_appointment_material_state_yes);
            return;
        }
        activity.logError(requestParams.toString());
        if (UploadState.UPLOADING == requestParams.getUploadState()) {
            // 上传中的文件，不让删除
            activity.showToast(R.string.upload_delete_uploading);
        } else if (UploadState.UPLOAD_SUCCESS == requestParams.getUploadState()) {
            // 上传成功的资料，要删除服务器端的文件
            DelMaterialReq req = new DelMaterialReq(recordId, requestParams.getMaterialId(), requestParams.getServerFileName(), new ResponseListener<DelMaterialResp>() {
                @Override
                public void onResponse(DelMaterialResp response) {
                    super.onResponse(response);
                    if (response.isSucceed()) {
                        // 删除本地保存的文件
                        FileUtils.deleteFile(requestParams.getLocalPath());
                        // The request is asynchronous, so the list may have changed by the time
                        // the reply arrives. The cell is removed only if the same index still
                        // holds a material with the same task id; otherwise the local file is
                        // deleted but the cell stays.
                        if (position < materials.size()
                                && requestParams.getTaskId().equals(materials.get(position).getTaskId())) {
                            // 刷新界面
                            removeItem(position);
                        }
                    }
                }
                // A failed request leaves the local file and the list untouched and only shows a
                // toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    activity.showToast(R.string.upload_delete_failed);
                }
            });
            // 发起删除服务器端资料的网络请求
            VolleyManager.addRequest(req, activity.getSimpleClassName());
        } else {
            // 删除本地保存的文件
            FileUtils.deleteFile(requestParams.getLocalPath());
            // 删除本地保存的记录
            UploadManager.removeRecord(requestParams.getTaskId());
            // 刷新界面
            removeItem(position);
        }
    }

    /**
     * The position is added before the mode is checked. Calls with select mode on therefore
     * accumulate positions, while a call with it off clears them all, including the one just
     * passed. The listener is replaced on every call, and the refresh redraws the delete icons.
     */
    public void setSelectMode(boolean selectMode, Integer position, OnItemDeleteListener listener) {
        if (!selectedPositions.contains(position)) {
            this.selectedPositions.add(position);
        }
        this.selectMode = selectMode;
        if (!selectMode) {
            this.selectedPositions.clear();
        }
        this.deleteListener = listener;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * The order of steps matters. The removed index leaves the selection first, then every
     * selected index above it moves down by one so it still points to the same material. For
     * selection [1, 4] and removal of 2, the result is [1, 3]. The == comparison unboxes the
     * Integer, so it compares values, and remove(i) removes by index rather than by value.
     */
    public void removeItem(int position) {
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.get(i) == position) {
                selectedPositions.remove(i);
                break;
            }
        }
        this.materials.remove(position);
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.get(i) > position) {
                selectedPositions.set(i, (selectedPositions.get(i) - 1));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id equals the position, so ids change when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_material_pic_list, null);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_material_pic_list_item_rl);
            // 图片显示区
            holder.picView = (AsyncImageView) convertView.findViewById(R.id.item_material_pic_list_aiv);
            // “重传”按钮
            holder.againIv = (ImageView) convertView.findViewById(R.id.item_material_pic_list_again_iv);
            // 进度条
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_material_pic_list_pb);
            // 上传状态提示
            holder.resultLayout = (RelativeLayout) convertView.findViewById(R.id.item_material_pic_list_result_rl);
            // 上传结果文字
            holder.resultTv = (TextView) convertView.findViewById(R.id.item_material_pic_list_result_tv);
            // 添加
            holder.addBtn = (Button) convertView.findViewById(R.id.item_material_pic_list_add_btn);

            holder.stateLayer = convertView.findViewById(R.id.item_material_pic_list_state_layer);
            holder.stateText14 = (TextView) convertView.findViewById(R.id.item_material_pic_list_state_layer_14_tv);
            holder.stateText58 = (TextView) convertView.findViewById(R.id.item_material_pic_list_state_layer_58_tv);

            //删除图标
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.item_material_pic_list_delete_iv);
            holder.dicomIv = (ImageView) convertView.findViewById(R.id.item_material_pic_list_dicom_iv);


            convertView.setTag(holder);

            // The square size is set only on fresh inflation, because recycled views already carry
            // it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    convertView.findViewById(R.id.item_material_pic_list_parent).getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            }
            params.width = itemSize;
            params.height = itemSize;
            convertView.findViewById(R.id.item_material_pic_list_parent).setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every state view is hidden again on each bind, because a recycled cell keeps the
        // visibility settings of the material it showed before. The branches below then turn on
        // only what the current item needs.
        holder.progressBar.setVisibility(View.GONE);
        holder.againIv.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.addBtn.setVisibility(View.GONE);

        holder.progressBar.setVisibility(View.GONE);
        holder.againIv.setVisibility(View.GONE);
        holder.resultLayout.setVisibility(View.GONE);
        holder.deleteIv.setVisibility(View.GONE);
        holder.dicomIv.setVisibility(View.GONE);
        holder.picView.setVisibility(View.VISIBLE);

        holder.hideStateLayers();

        final RequestParams info = materials.get(position);
        Logger2.log(TAG, TAG + "->getView()->文件信息:" + info.toString());
        // An item whose material flag is "-1" is the add placeholder and shows only the add
        // button. Its click goes to addListener, so setOnAddClickListener must be called before
        // such a cell is tapped.
        if (info.getMaterialFlag().equals("-1")) {
            holder.addBtn.setVisibility(View.VISIBLE);
            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddClick();
                }
            });
        } else if (info.getMaterialType() == 1) {
            // DICOM 文件
            holder.itemLayout.setVisibility(View.VISIBLE);
            // Material types 1 and 2 replace the picture with a fixed icon and skip the delete
            // icon, upload state and review text.
            holder.dicomIv.setVisibility(View.VISIBLE);
            holder.dicomIv.setBackgroundResource(R.drawable.ic_image_consult_dcm);
            holder.picView.setVisibility(View.GONE);
        } else if (info.getMaterialType() == 2) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.dicomIv.setVisibility(View.VISIBLE);
            holder.dicomIv.setBackgroundResource(R.drawable.ic_image_consult_wsi);
            holder.picView.setVisibility(View.GONE);
        } else {
            // The delete icon needs select mode and this position in the selection. The click
            // reports the bound position to deleteListener, and the handler is set only when a
            // listener exists.
            if (isSelectMode() && selectedPositions.contains(position)) {
                holder.deleteIv.setVisibility(View.VISIBLE);
                if (deleteListener != null) {
                    holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteListener.onDelete(position);
                        }
                    });
                }
            }

            holder.itemLayout.setVisibility(View.VISIBLE);
            if (info.getUploadState() == UploadState.UPLOAD_SUCCESS) {
                // 上传成功后显示小图
                if (info.getServerFileName().contains(".")) {
                    // The thumbnail name inserts "_s" before the last dot of the server file name,
                    // so "abc.jpg" becomes "abc_s.jpg". loadImage receives both the local
                    // small-picture path and the server URL built from that name.
                    String filePath = info.getServerFileName();
                    // 小图文件名
                    String pictureName = filePath.substring(0, filePath.lastIndexOf("."))
                            + "_s" + filePath.substring(filePath.lastIndexOf("."));
                    Logger2.log(TAG, TAG + "->addUploadedImageView()->localFilePath:"
                            + SdManager.getMaterialSmallPicLocalPath(filePath)
                            + ", imageUrl:"
                            + ServerConfig.service3004Url + pictureName);
                    holder.picView.loadImage(
                            SdManager.getMaterialSmallPicLocalPath(filePath),
                            ServerConfig.service3004Url + pictureName);
                } else {
                    // A server name without a dot cannot yield a thumbnail name, so the picture
                    // area stays blank but keeps its space.
                    holder.picView.setVisibility(View.INVISIBLE);
                }

                // The success banner is shown only for items not marked as coming from the server.
                if(!info.isFromServer()) {
                    // 上传成功提示
                    holder.resultLayout.setVisibility(View.VISIBLE);
                    holder.resultTv.setText(R.string.upload_detail_upload_success);
                    holder.resultTv.setBackgroundResource(R.color.color_cc55c45e);
                }
            } else {
                // NOT_UPLOADED is shown the same as UPLOADING, with the progress bar. Any other
                // non-success state shows neither the bar nor the retry icon. In every case the
                // local original is drawn with an empty URL.
                if (info.getUploadState() == UploadState.UPLOADING
                        || info.getUploadState() == UploadState.NOT_UPLOADED) {
                    // 正在上传，显示进度条
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else if (info.getUploadState() == UploadState.UPLOAD_FAILED) {
                    // 上传失败，显示“重传”按钮
                    holder.againIv.setVisibility(View.VISIBLE);
                    // 上传失败提示
                    holder.resultLayout.setVisibility(View.VISIBLE);
                    // 上传失败提示的 Tv
                    holder.resultTv.setText(R.string.upload_detail_upload_failed);
                    //  failed文字布局改色
                    holder.resultTv.setBackgroundResource(R.color.color_ccff6b6b);
                }
                // 显示原始图片
                holder.picView.loadImage(info.getLocalPath(), "");
            }
            // Review text appears only when the check state is 2, using the audit description.
            // Other states pass an empty string, which leaves the layers hidden.
            if (selectable) {
                holder.showStateText(info.getCheckState() == 2 ? info.getAuditDesc() : "");
            }
        }
        return convertView;
    }

    /**
     * Does not trigger a refresh itself; the change shows on the next bind.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    private OnAddClickListener addListener;

    public void setOnAddClickListener(OnAddClickListener addListener) {
        this.addListener = addListener;
    }

    /**
     * Callback for taps on the add placeholder cell.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Receives the position of the cell whose delete icon was tapped.
     */
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    /**
     * Caches a cell's child views and groups the review-text layers, so getView can hide and show
     * them together.
     */
    private class ViewHolder {
        private AsyncImageView picView;
        private ImageView againIv;
        private ProgressBar progressBar;
        private RelativeLayout resultLayout;
        private TextView resultTv;
        private Button addBtn;
        private RelativeLayout itemLayout;
        private View stateLayer;
        private TextView stateText14;
        private TextView stateText58;
        private ImageView deleteIv;
        private ImageView dicomIv;

        /**
         * Called at the start of every bind so a recycled cell never keeps the previous item's
         * review text.
         */
        private void hideStateLayers() {
            stateLayer.setVisibility(View.GONE);
            stateText14.setVisibility(View.GONE);
            stateText58.setVisibility(View.GONE);
        }

        /**
         * Text of up to four characters fits on the first line. Longer text is split after the
         * fourth character, so "ABCDEFG" shows "ABCD" and "EFG". An empty description shows
         * nothing.
         */
        private void showStateText(String stateText) {
            if (!StringUtil.isEmpty(stateText)) {
                stateLayer.setVisibility(View.VISIBLE);
                stateText14.setVisibility(View.VISIBLE);
                if (stateText.length() <= 4) {
                    stateText14.setText(stateText);
                } else {
                    stateText14.setText(stateText.substring(0, 4));
                    stateText58.setVisibility(View.VISIBLE);
                    stateText58.setText(stateText.substring(4));
                }
            }
        }
    }
}
