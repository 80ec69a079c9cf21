/*
 * Runs a four-page introduction in a ViewPager with a depth transition and page dots. Every page's
 * into-main button restores preference defaults and opens MainUI. On the last page, the second
 * button leads to login for visitors, or is relabelled to open MainUI for logged-in users.
 * onPageSelected keeps the dots in step with the current page and hides them on the last page.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.GuidePageAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.util.anim.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class GuidePageUI extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private List<View>		pageViews;
	private ViewPager		viewPager;
	/**
	 * Page order here sets pager order, and onPageSelected indexes dotIds by the same position, so
	 * both arrays must keep equal length and order.
	 */
	private int[]			pageLayouts	= new int[]{ R.layout.guide_view_page1, R.layout.guide_view_page2,
			R.layout.guide_view_page3,
			R.layout.guide_view_page4,
	};

	private int[] dotIds = new int[]{
			R.id.action_guide_page_dot1,
			R.id.action_guide_page_dot2,
			R.id.action_guide_page_dot3,
			R.id.action_guide_page_dot4
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		initPages();
		// initPages must run first since it finds viewPager and builds the pageViews list the
		// adapter receives.
		setupPager();
	}

	private void setupPager() {
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		viewPager.setAdapter(new GuidePageAdapter(this, pageViews));
		viewPager.setOnPageChangeListener(this);
	}

	private void initPages() {
		viewPager = (ViewPager) findViewById(R.id.guide_page_view_pager);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < pageLayouts.length; i++) {
			View guideView = inflater.inflate(pageLayouts[i], null);
			// Every page layout needs a guide_view_page_into_main view, since its click listener
			// is set without a null check.
			guideView.findViewById(R.id.guide_view_page_into_main).setOnClickListener(v -> {
				PreferenceUtils.initDefaults();
				startActivity(new Intent(this, MainUI.class));
				finish();
			});
			pageViews.add(guideView);
		}

		// pageLayouts.length - 1 is the last page; its setup depends on whether the current user
		// is a visitor.
		if(AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
			pageViews.get(pageLayouts.length - 1).findViewById(R.id.guide_view_page4_login)
					.setOnClickListener(this);
		} else {
			// logged-in users enter the main screen from the last page's button
			pageViews.get(pageLayouts.length - 1).findViewById(R.id.guide_view_page_into_main).setVisibility
					(View.INVISIBLE);
			((Button) pageViews.get(pageLayouts.length - 1).findViewById(R.id.guide_view_page4_login)).setText(R
					.string.guide_view_page4_into_main);
			pageViews.get(pageLayouts.length - 1).findViewById(R.id.guide_view_page4_login).setOnClickListener(new
					View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PreferenceUtils.initDefaults();
							startActivity(new Intent(getSelf(), MainUI.class));
							finish();
						}
					});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// On the last page all four dots are hidden; elsewhere all are shown grey and the current
		// one blue, so selecting position 1 turns dot2 blue.
		if (position == pageLayouts.length - 1) {
			for (int dotId : dotIds) {
				findViewById(dotId).setVisibility(View.INVISIBLE);
			}
			return;
		}

		for (int dotId : dotIds) {
			findViewById(dotId).setVisibility(View.VISIBLE);
			((ImageView) findViewById(dotId)).setBackgroundResource(R.drawable.bg_dot_gray);
		}

		((ImageView) findViewById(dotIds[position])).setBackgroundResource(R.drawable.bg_dot_blue);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// Defaults are restored before the id check, for any view routed here.
		PreferenceUtils.initDefaults();
		switch (v.getId()) {
			case R.id.guide_view_page4_login:
				Intent intent = new Intent();
				intent.setClass(this, LoginMainUI.class);
				// The extras tell LoginMainUI that the user came from the guide; the activity then
				// finishes, so back does not return here.
				intent.putExtra("where2login", "guide2login");
				intent.putExtra("key_is_login", true);
				startActivity(intent);
				finish();
				break;
		}

	}
}
