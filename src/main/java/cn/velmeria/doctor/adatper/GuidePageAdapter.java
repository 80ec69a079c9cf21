/*
 * Pages through a fixed list of prebuilt views: a view is added to the pager when its page is
 * created and removed when the page is destroyed. The Context argument is not stored.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {

	private List<View> pages;

	public GuidePageAdapter(Context context, List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The removal in destroyItem is what lets this same view be added again later.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
