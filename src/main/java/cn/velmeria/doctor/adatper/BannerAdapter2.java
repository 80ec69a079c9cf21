/*
 * Shows home-page banner images in a list view and opens each banner's target when it is tapped.
 * getView reuses tagged row views, then binds a click handler and starts an image load for each
 * banner. The load builds a local file path and a download URL from the banner's picture path and
 * a token stored in preferences. A tap is routed by link type to an in-app browser page or to a
 * doctor detail screen.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.BrowserUI;
import cn.velmeria.doctor.ui.DoctorDetailNewUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.entity.HomePageBanner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告banner图
 */
public class BannerAdapter2 extends BaseAdapter {

    private Context context;
    private List<HomePageBanner> banners;
    private LayoutInflater inflater;

    public BannerAdapter2(Context context, List<HomePageBanner> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The local path is the banner directory plus picture_path with the extension cut off, so
     * picture_path a/b.jpg gives dir + a/b. The key must contain a dot, and replace removes every
     * occurrence of the extension text, not just the last one. The URL is service3003Url, then the
     * token saved under picture_name + "token" ("0" if none is saved), then a slash and
     * picture_path.
     */
    private void loadBannerImage(HomePageBanner homePageBanner, AsyncImageView bannerAiv) {
        String keyName = SdManager.getInstance().getBannerPath() + homePageBanner.picture_path;
        String bannerLocalPath = keyName.replace(keyName.substring(keyName.lastIndexOf(".")), "");
        String token = PreferenceUtils.getString(homePageBanner.picture_name + "token", "0");
        String imageUrl = ServerConfig.service3003Url + token + "/" + homePageBanner.picture_path;

        bannerAiv.setDiskCacheEnable(false);
        bannerAiv.setMemoryCacheEnable(false);
        bannerAiv.loadImage(bannerLocalPath, imageUrl);
    }

    /**
     * Link type 1 opens the browser on link_address with a fixed title. Type 2 expects
     * link_address to be JSON whose "args" field is itself a JSON string:
     * {"args":"{\"user_id\":12}"} opens doctor 12, and a missing user_id gives 0. Any other type
     * does nothing.
     */
    private void bindClickListener(final HomePageBanner homePageBanner, AsyncImageView bannerAiv) {
        bannerAiv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                if (Integer.valueOf(homePageBanner.link_type) == 1) {
                    intent.setClass(context, BrowserUI.class);
                    intent.putExtra("url_name", homePageBanner.link_address);
                    intent.putExtra("title", context.getString(R.string.setting_about_39_top_doctor));
                    context.startActivity(intent);
                } else if (Integer.valueOf(homePageBanner.link_type) == 2) { // 名医
                    intent.setClass(context, BrowserUI.class);
                    try {
                        JSONObject object = new JSONObject(homePageBanner.link_address);
                        String args = object.optString("args");
                        JSONObject subObject = new JSONObject(args);
                        int user_id = subObject.optInt("user_id", 0);

                        // This replaces the browser class set just above, so type 2 always opens
                        // the doctor screen; a JSON error skips the launch entirely.
                        intent.setClass(context, DoctorDetailNewUI.class);
                        intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, user_id);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override public HomePageBanner getItem(int position) {
        return banners.get(position);
    }

    @Override public int getCount() {
        return banners.size();
    }

    @Override public long getItemId(int position) {
        return position;
    }

    public class BannerViewHolder {

        public AsyncImageView bannerImage;

        public BannerViewHolder(View view) {
            bannerImage = (AsyncImageView) view.findViewById(R.id.item_homepage_banner_aiv);
        }
    }

    /**
     * A row is inflated only when there is no tagged view to reuse. A recycled view still holds
     * its old listener and image, so both are bound again for the current banner on every call.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (BannerViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_homepage_banner, null);
            holder = new BannerViewHolder(convertView);
            convertView.setTag(holder);
        }

        HomePageBanner homePageBanner = banners.get(position);

        bindClickListener(homePageBanner, holder.bannerImage);

        loadBannerImage(homePageBanner, holder.bannerImage);

        return convertView;
    }
}
