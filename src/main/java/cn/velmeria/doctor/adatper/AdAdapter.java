/*
 * Backs the home page banner carousel. Each banner in the list becomes one image cell. Its picture
 * comes from the local banner folder or is downloaded using a stored token. A click on it opens
 * either a web page or a doctor's detail screen, depending on the banner's link type. getView
 * reuses a tagged recycled view, then binds the click handler and the image for that position on
 * every call.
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
import cn.velmeria.doctor.preference.AppPreference;
import cn.velmeria.doctor.ui.BrowserUI;
import cn.velmeria.doctor.ui.DoctorDetailNewUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.entity.HomePageBanner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播banner适配器
 *
 */
public class AdAdapter extends BaseAdapter {

    private static final String TAG = AdAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the view
     * refreshes.
     */
    private List<HomePageBanner> mHomePageBanners;
    private LayoutInflater mLayoutInflater;

    public AdAdapter(Context context, List<HomePageBanner> homePageBanners) {
        super();
        this.mContext = context;
        this.mHomePageBanners = homePageBanners;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return mHomePageBanners.size();
    }

    @Override
    public HomePageBanner getItem(int position) {
        return mHomePageBanners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        HomePageBanner homePageBanner;

        // A recycled view is reused only when it carries a holder tag; otherwise the banner layout
        // is inflated without a parent and a new holder is attached.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_homepage_banner, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        homePageBanner = mHomePageBanners.get(position);
        // Both are rebound on every call because a reused holder may have shown another banner
        // before.
        registerClickListener(homePageBanner, viewHolder.asyncImageView);
        loadBannerThumb(homePageBanner, viewHolder.asyncImageView);

        return convertView;
    }

    public class ViewHolder {
        public AsyncImageView asyncImageView;

        public ViewHolder(View convertView) {
            asyncImageView = (AsyncImageView) convertView.findViewById(R.id.item_homepage_banner_aiv);

        }
    }

    /**
     * Link type 1 opens the link address in BrowserUI under a fixed title. Type 2 reads the
     * address as JSON, parses its "args" string as nested JSON and opens DoctorDetailNewUI with
     * its user_id, e.g. {"args":"{\"user_id\":42}"} opens doctor 42. Any other type does nothing.
     */
    private void registerClickListener(final HomePageBanner homePageBanner, AsyncImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (Integer.valueOf(homePageBanner.link_type) == 1) {// 1外链
                    intent.setClass(mContext, BrowserUI.class);
                    intent.putExtra("url_name", homePageBanner.link_address);
                    intent.putExtra("title", mContext.getString(R.string.setting_about_39_top_doctor));
                    mContext.startActivity(intent);
                } else if (Integer.valueOf(homePageBanner.link_type) == 2) {// 2内部跳转跳转到医生主页
                    intent.setClass(mContext, BrowserUI.class);
                    int user_id = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(homePageBanner.link_address);
                        String link_params = jsonObject.optString("args");
                        JSONObject jsonObj = new JSONObject(link_params);
                        // A missing user_id falls back to 0, which is still passed on.
                        user_id = jsonObj.optInt("user_id", 0);
                        intent.setClass(mContext, DoctorDetailNewUI.class);
                        intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, user_id);
                        mContext.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * The local path drops the extension, so a picture_path of "x/a.png" gives suffix ".png" and a
     * path ending in "x/a". The URL is BANNER_DOWNLOAD_URL + token + "/" + picture_path, with the
     * token read under picture_name + "token" and defaulting to "0".
     */
    private void loadBannerThumb(HomePageBanner homePageBanner, AsyncImageView imageView) {
        String bannerPath = SdManager.getInstance().getBannerPath() + homePageBanner.picture_path;
        // A path with no dot makes lastIndexOf return -1, and substring then throws.
        String suffix = bannerPath.substring(bannerPath.lastIndexOf("."));
        bannerPath = bannerPath.replace(suffix, "");
        String token = AppPreference.getStringValue(homePageBanner.picture_name + "token", "0");
        String url = AppConfig.BANNER_DOWNLOAD_URL + token + "/" + homePageBanner.picture_path;
        imageView.setDiskCacheEnable(false);//不缓存时
        imageView.setMemoryCacheEnable(false);
        imageView.loadImage(bannerPath, url);
    }


}
