/*
 * Pages through prebuilt banner views, where views and banners are parallel lists matched by
 * position. Tapping a banner opens BrowserUI and passes that banner's link_address under the
 * "url_name" extra. The page count follows views.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.velmeria.doctor.ui.BrowserUI;
import cn.velmeria.doctor.volley.reqresp.entity.HomePageBanner;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

	private Context context;
	private List<HomePageBanner> banners;
	private List<View> views;

	public BannerAdapter(Context context, List<HomePageBanner> banners, List<View> views) {
		this.context = context;
		this.banners = banners;
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same view objects are added again when their page comes back, so they must be
		// removed here first, because a View can have only one parent.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(views.get(position));
		// The listener reads banners at the same position, so banners needs at least as many
		// entries as views.
		views.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrowserUI.class);
				intent.putExtra("url_name", banners.get(position).link_address);
				context.startActivity(intent);
			}
		});
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
