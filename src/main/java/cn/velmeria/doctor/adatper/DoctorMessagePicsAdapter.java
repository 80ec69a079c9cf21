/*
 * Builds square thumbnail cells, sized so four fit across the screen, for the pictures attached to
 * one appointment, and opens a full-screen picture browser on tap. getView derives a thumbnail
 * name from each picture's file name and gives the image view both a local path and a server URL
 * for it. updateFilePath keeps two lists of full-size local paths and server URLs in the same
 * order as the data. Both lists are rebuilt in the constructor and in notifyDataSetChanged, so
 * callers must call notifyDataSetChanged after changing the list for the browser to get current
 * entries.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppConfig;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.AppPicBrowseUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import app.device.Logger2;
import app.device.DensityUtil;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorMessagePicture;

import java.util.ArrayList;
import java.util.List;

public class DoctorMessagePicsAdapter extends BaseAdapter {
    public static final String TAG = DoctorMessagePicsAdapter.class.getSimpleName();

    private Context mContext;
    private List<DoctorMessagePicture> mData;

    /**
     * Index i in this list and in mServerUrls both refer to mData item i, which lets the tapped
     * position double as the browser's start index.
     */
    ArrayList<String> mLocalFilePaths = new ArrayList<>();
    ArrayList<String> mServerUrls = new ArrayList<>();
    private int mAppointmentID;
    private int mLength;

    public DoctorMessagePicsAdapter(Context context, int appointmentID, List<DoctorMessagePicture> data) {
        this.mContext = context;
        this.mData = data;
        this.mAppointmentID = appointmentID;
        updateFilePath();

        // Side length of each cell in pixels, from integer division. For example, if dpToPx yields
        // 140, a 1080 px wide screen gives (1080 - 140) / 4 = 235.
        mLength = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(mContext, 46.67f)) / 4;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The holder is created and sized only when a row is inflated. A recycled view instead
        // gets its holder back from the tag below, and its size is already set.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_message_pic, viewGroup, false);
            holder = new ViewHolder();
            holder.aiv = (AsyncImageView)view.findViewById(R.id.item_doctor_message_pic_aiv);
            ViewGroup.LayoutParams params = holder.aiv.getLayoutParams();
            params.height = mLength;
            params.width = mLength;
            holder.aiv.setLayoutParams(params);

            view.setTag(holder);
        }

        if (holder == null) {
            holder = (ViewHolder)view.getTag();
        }

        String fileName = mData.get(i).diagnosis_picture;
        // Expects a dot in the name. For "a.jpg", prefix is "a" and suffix is ".jpg", so thumbName
        // becomes "a_s.jpg".
        String prefix = fileName.substring(0, fileName.lastIndexOf("."));
        String suffix = fileName.substring(fileName.lastIndexOf("."));

        String thumbName = prefix + "_s" + suffix;
        String thumbLocal = SdManager.getInstance().getOrderPicPath(thumbName, mAppointmentID);
        // Same URL layout as the full-size URLs in updateFilePath, but with the thumbnail name in
        // place of the picture name.
        String thumbServer = AppConfig.DOCTOR_MESSAGE_PIC_URL + 0 + "/" + thumbName + "/" + mAppointmentID;
        holder.aiv.loadImage(thumbLocal, thumbServer);

        Logger2.logI(TAG, "fileName: " + fileName);
        Logger2.logI(TAG, "thumbName: " + thumbName);
        Logger2.logI(TAG, "thumbLocal: " + thumbLocal);
        Logger2.logI(TAG, "thumbServer: " + thumbServer);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Rebuilds the path lists after the base notify, so the next browser launch matches the
        // data as it is now.
        updateFilePath();
    }

    private void updateFilePath() {
        mLocalFilePaths.clear();
        mServerUrls.clear();

        for (DoctorMessagePicture picture : mData) {
            mLocalFilePaths.add(SdManager.getInstance().getOrderPicPath(picture.diagnosis_picture, mAppointmentID));
            mServerUrls.add(AppConfig.DOCTOR_MESSAGE_PIC_URL + 0 + '/' +
                    picture.diagnosis_picture + "/" + mAppointmentID);
        }
    }

    /**
     * The adapter is not itself a click listener, so the list's click handler must forward
     * positions here.
     */
    public void onItemClick(int pos) {
        startPicBrowser(pos);
    }

    private void startPicBrowser(int pos) {
        Intent intent = new Intent(mContext, AppPicBrowseUI.class);
        // The browser reads the two lists and the start index under these keys. The last extra,
        // set to true, turns on the browser's close-on-tap flag.
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths", mLocalFilePaths);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls", mServerUrls);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index", pos);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.EXTRA_DATA_KEY_IS_TAP_CLOSE", true);
        mContext.startActivity(intent);
    }

    private class ViewHolder {
        AsyncImageView aiv;
    }
}
