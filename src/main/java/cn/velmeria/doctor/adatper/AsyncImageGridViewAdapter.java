/*
 * Shows an appointment's check materials as a grid of square cells, each with a caption. DICOM and
 * WSI materials get a fixed icon. Other materials get a thumbnail, loaded from the latest
 * appointment's local folder or downloaded from the material server. Cell size is fixed once in
 * the constructor from the screen width, and getView resets each cell's visibility before filling
 * it.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppConfig;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import app.device.Logger2;
import app.device.DensityUtil;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialCheckInfo;

import java.util.ArrayList;
import java.util.List;

public class AsyncImageGridViewAdapter extends BaseAdapter {

    public static final String TAG = AsyncImageGridViewAdapter.class
            .getSimpleName();

    private Context mContext;

    private List<MaterialCheckInfo> mData;

    private int mLength;

    public AsyncImageGridViewAdapter(Context context, List<MaterialCheckInfo> data) {
        super();
        mContext = context;
        // Copies the caller's list, so later changes to it don't reach the grid; a null list
        // yields an empty grid.
        mData = new ArrayList<MaterialCheckInfo>();
        if (data != null) {
            mData.addAll(data);
        }
        // Four columns share the screen width minus 46.67dp. For example, 1080px wide at density 3
        // leaves about 1080 - 140 = 940, so each cell is 235px.
        mLength = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(mContext,
                46.67f)) / 4;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_grid_image, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        // Only a recycled view reaches here with holder still null, and its holder comes from the
        // tag.
        if (holder == null) {
            holder = (ViewHolder) convertView.getTag();
        }

        // Needed because a recycled cell may have been an icon cell with the image view hidden.
        holder.initState();

        MaterialCheckInfo info = mData.get(position);
        if (info.material_type == 1) {
            // dcm
            holder.aiv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setBackgroundResource(R.drawable.ic_image_consult_dcm);
        } else if (info.material_type == 2) {
            // wsi
            holder.aiv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setBackgroundResource(R.drawable.ic_image_consult_wsi);
        } else {
            try {
                String fileServerName = info.material_pic;
                Logger2.logI(TAG, TAG + "->fileServerName:" + fileServerName);
                // Inserts "_s" before the extension, so "scan.jpg" becomes "scan_s.jpg"; the same
                // name serves both the local path and the URL.
                String thumnailFileNmae = fileServerName.substring(0,
                        fileServerName.lastIndexOf("."))
                        + "_s"
                        + fileServerName.substring(fileServerName
                        .lastIndexOf("."));
                String filePath = SdManager.getInstance().getOrderPicPath(
                        thumnailFileNmae,
                        AppApplication.getInstance().getLatestAppointment().appointment_id);
                String url = AppConfig.MATERIAL_DOWNLOAD_URL
                        + thumnailFileNmae;
                Logger2.logI(TAG, TAG + "->filePath:" + filePath + "  url:"
                        + url);

                holder.aiv.loadImage(filePath, url);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                holder.aiv.setVisibility(View.INVISIBLE);
            }
        }
        // The caption is set for every material type.
        holder.tv.setText(info.material_name);
        return convertView;
    }

    private class ViewHolder {
        private AsyncImageView aiv;
        private ImageView iv;
        private TextView tv;

        /**
         * Sizes both image views to the square side computed in the constructor; the caption keeps
         * its layout size.
         */
        private void initView(View convertView) {
            aiv = (AsyncImageView) convertView
                    .findViewById(R.id.item_grid_image_aiv);
            iv = (ImageView) convertView.findViewById(R.id.item_grid_dicom_iv);
            tv = (TextView) convertView.findViewById(R.id.item_grid_name_tv);
            ViewGroup.LayoutParams lp = aiv.getLayoutParams();
            lp.height = mLength;
            lp.width = mLength;
            aiv.setLayoutParams(lp);
            ViewGroup.LayoutParams lp1 = iv.getLayoutParams();
            lp1.height = mLength;
            lp1.width = mLength;
            iv.setLayoutParams(lp1);
        }

        private void initState() {
            aiv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }

    }
}
