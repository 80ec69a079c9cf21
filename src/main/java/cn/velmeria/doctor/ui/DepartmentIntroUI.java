/*
 * Shows one department's intro header and its doctor list, both fetched from the server. onCreate
 * reads the intent extras into the filter fields, binds views, loads animations and sends the
 * department request; only a successful reply builds the list header, adapter and listeners and
 * then requests the filtered doctors. A slide-in filter fragment, opened by rightClick, can
 * replace every filter field and rerun the whole load. Scrolling fades the title bar in, and
 * tapping a doctor or the bottom button moves on, returning a result instead when the screen was
 * opened from a doctor detail screen.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import c.a.a.prefs.PreferenceUtils;
import app.device.DensityUtil;
import app.common.FileUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.DoctorListAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.DepartmentDetailHeader;
import cn.velmeria.doctor.customview.listview.PullRefreshView;
import cn.velmeria.doctor.fragment.ScreenFragment;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DepartmentInfoReq;
import cn.velmeria.doctor.volley.reqresp.DepartmentInfoResp;
import cn.velmeria.doctor.volley.reqresp.ScreenDoctorReq;
import cn.velmeria.doctor.volley.reqresp.ScreenDoctorResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.TeamInfo;
import app.device.Logger2;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 科室医生列表
 */
public class DepartmentIntroUI extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	public static final String TAG = DepartmentIntroUI.class.getSimpleName();

	/**
	 * Keys carry the canonical class name as a prefix; the filter fragment's confirm bundle is
	 * read back with these same keys.
	 */
	public static final String EXTRA_DEPARTMENT_ID = DepartmentIntroUI.class.getCanonicalName()
			+ "extra_department_id";

	public static final String EXTRA_DEPARTMENT_NAME = DepartmentIntroUI.class.getCanonicalName()
			+ "extra_department_name";

	public static final String EXTRA_TEAM_INFO = DepartmentIntroUI.class.getCanonicalName()
			+ "extra_team_info";

	public static final String EXTRA_SKILL = DepartmentIntroUI.class
			.getCanonicalName() + "extra_skill";

	public static final String EXTRA_GRADE = DepartmentIntroUI.class
			.getCanonicalName() + "extra_grade";

	public static final String EXTRA_AREA_NAME = DepartmentIntroUI.class
			.getCanonicalName() + "extra_area_name";

	public static final String EXTRA_HOSPITAL_ID = DepartmentIntroUI.class
			.getCanonicalName() + "extra_hospital_id";

	private CustomProgressDialog progressDialog;

	private AppActionBar titleBar;
	private AsyncImageView titleImage;

	private DepartmentDetailHeader headerView;

	private DoctorListAdapter doctorAdapter;

	private PullRefreshView doctorListView;
	private LinearLayout bottomLayout;
	private Button bottomButton;
	private FrameLayout screenLayout;
	private View maskView;

	/**
	 * Passed through unchanged to the doctor detail screen.
	 */
	private int sourceType;
	/**
	 * When true, a doctor pick or the bottom button returns a result and finishes instead of
	 * starting a new screen.
	 */
	private boolean fromDoctorDetail;

	private Animation showScreenAnim;
	private Animation hideScreenAnim;
	private Animation showMaskAnim;
	private Animation hideMaskAnim;

	private String departmentId;
	private String departmentName;
	/**
	 * Filter values sent with the doctor request; loadIntentExtras overwrites these defaults, and
	 * a missing extra yields null.
	 */
	private String skill = "";
	private String grade = "";
	private String areaName = "";
	private String hospitalId = "";
	/**
	 * Lets recordHeaderPosition take headerTop only once, on the first doctor reply.
	 */
	private boolean isInitHeadView = false;
	/**
	 * Baseline top of the header; the scroll distance for the title fade is measured from it.
	 */
	private int headerTop;
	/**
	 * Single list instance shared by the adapter and onItemClick, so it is refilled in place
	 * rather than replaced.
	 */
	private List<DoctorInfo> doctorList = new ArrayList<>();

	private boolean isScreenShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_intro);

		// Extras must be read first: they set departmentId and create progressDialog, both used by
		// loadDepartmentInfo. Listeners are not bound here because the scroll listener reads
		// headerView, which exists only after the department reply.
		loadIntentExtras();
		bindViews();
		loadAnimations();
		loadDepartmentInfo();
		registerSuicideReceiver();
	}

	private void loadIntentExtras() {
		// Expects the launching intent to carry extras; getExtras returns null when there are
		// none.
		Bundle data = getIntent().getExtras();
		departmentId = data.getString(EXTRA_DEPARTMENT_ID);
		data.getString(EXTRA_DEPARTMENT_NAME);
		skill = data.getString(EXTRA_SKILL);
		grade = data.getString(EXTRA_GRADE);
		areaName = data.getString(EXTRA_AREA_NAME);
		hospitalId = data.getString(EXTRA_HOSPITAL_ID);
		TeamInfo mTeamInfo = (TeamInfo) getIntent().getSerializableExtra(EXTRA_TEAM_INFO);
		fromDoctorDetail = getIntent().getBooleanExtra(DoctorDetailNewUI.EXTRA_FOR_RESULT,
				false);
		sourceType = getIntent().getIntExtra(
				ApplyAppointmentUI.EXTRA_SOURCE_TYPE, 0);
		progressDialog = new CustomProgressDialog(this);
		headerTop = 0;
	}

	private void bindViews() {
		titleBar = (AppActionBar) findViewById(R.id.activity_department_doctor_title_bar_dab);
		titleImage = (AsyncImageView) findViewById(R.id.activity_department_doctor_title_bar_aiv);
		doctorListView = (PullRefreshView) findViewById(R.id.activity_department_doctor_info_prv);
		bottomLayout = (LinearLayout) findViewById(R.id.activity_department_doctor_bottom_ll);
		bottomButton = (Button) findViewById(R.id.activity_department_doctor_bottom_btn);
		maskView = findViewById(R.id.activity_department_doctor_mask_view);
		screenLayout = (FrameLayout) findViewById(R.id.activity_department_doctor_screen_layout_fl);
	}

	private void bindListeners() {
		// Every scroll callback recomputes the title bar colour from how far the header has moved.
		doctorListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				updateTitleBarAlpha();
			}
		});
		doctorListView.setOnItemClickListener(this);
		bottomButton.setOnClickListener(this);
		// Tapping the mask closes an open filter panel.
		maskView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isScreenShow) {
					hideScreenFragment();
				}
			}
		});
		// A listener that does nothing makes the panel consume taps on its own empty area.
		screenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void loadTitlePic(DepartmentInfoResp response) {
		List<DepartmentInfoResp.PictureInfo> picInfoList = response.piclist;
		String picName = "";
		// Takes the picture_name of the last type "1" entry; with no such entry the name stays
		// empty.
		if (picInfoList != null) {
			for (DepartmentInfoResp.PictureInfo pic : picInfoList) {
				if (TextUtils.equals(pic.picture_type, "1")) {
					picName = pic.picture_name;
				}
			}
		}
		// Remote URL is the service base, then "0/", the picture name, "/" and the department id.
		String url = ServerConfig.service3008Url + "0/" + picName + "/" + response.department_id;
		logInfo(TAG, TAG + "->loadTitlePic()->url:" + url);
		String uri = SdManager.getInstance().getDepartmentPath(picName);
		// A cached file that cannot be decoded is deleted before the view loads from the local
		// path or the URL.
		deleteInvalidImage(uri);
		titleImage.setIsChangeReloadMechanism(true);
		titleImage.setDiskCacheEnable(false);
		titleImage.setMemoryCacheEnable(false);
		titleImage.loadImage(uri, url);
	}

	/**
	 * 加载科室信息
	 */
	private void loadDepartmentInfo() {
		// Dismissed in either callback, but only if it is still showing.
		progressDialog.show();
		VolleyManager.addRequest(new DepartmentInfoReq(departmentId,
				new ResponseListener<DepartmentInfoResp>() {

					@Override
					public void onResponse(DepartmentInfoResp response) {
						super.onResponse(response);
						if (progressDialog.isShowing()) {
							progressDialog.dismissWithSuccess();
						}
						// Order matters: the header is created before the adapter and listeners,
						// and before setDepartmentTexts and the doctor request, which all read
						// headerView. Each successful reply, including one after a filter confirm,
						// rebuilds these.
						if (!response.isFailed()) {
							addDepartmentHeader();
							setupDoctorAdapter();
							bindListeners();
							loadScreenDoctors();
							setDepartmentTexts(response);
							parseNumericPictureIds(response);
							loadTitlePic(response);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						showToast(R.string.no_network_connection);
						if (progressDialog.isShowing()) {
							progressDialog.dismissWithFailure();
						}
					}
				}));
	}

	private void loadScreenDoctors() {
		progressDialog.show();
		VolleyManager.addRequest(new ScreenDoctorReq(departmentId, skill, grade, areaName,
				hospitalId, new ResponseListener<ScreenDoctorResp>() {

					@Override
					public void onResponse(ScreenDoctorResp response) {
						super.onResponse(response);
						// The header position is recorded before the list content changes, so the
						// fade baseline reflects the unscrolled header.
						progressDialog.dismissWithSuccess();
						recordHeaderPosition();
						if (!response.isFailed()) {
							Logger2.logI("cs", "1-->" + (response.doctor_list == null ? null : response.doctor_list.size()));
							List<DoctorInfo> mDoctorInfoList = response.doctor_list;
							// A null list shows the default background and bottom button, then
							// returns, leaving the current doctors and adapter as they were.
							if (mDoctorInfoList == null) {
								headerView.isShowDefaultBg(true);
								bottomLayout.setVisibility(View.VISIBLE);
								return;
							} else if (mDoctorInfoList.size() <= 0) {
								headerView.isShowDefaultBg(true);
								bottomLayout.setVisibility(View.VISIBLE);
							} else {
								headerView.isShowDefaultBg(false);
								bottomLayout.setVisibility(View.GONE);
							}
							// Refilling in place keeps the instance shared with the adapter and
							// onItemClick.
							doctorList.clear();
							doctorList.addAll(response.doctor_list);
							Logger2.logI("cs", "2-->" + doctorList);
							doctorAdapter.setDoctors(doctorList);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						progressDialog.dismissWithFailure();
						showToast(R.string.no_network_connection);
					}
				}));
	}

	/**
	 * 根据列表滚动距离来改变标题透明度
	 */
	private void updateTitleBarAlpha() {
		// Fade range is 161.33dp minus the action bar height; rate is the header's move over that
		// range, clamped to alpha 0..255.
		double headerMove = Math.abs(headerView.getTop() - headerTop);
		getSelf();
		double headerHeight = DensityUtil.dpToPx(DepartmentIntroUI.this, 161.33f)
				- getResources().getDimension(R.dimen.height_action_bar);
		double rate = headerMove / headerHeight;
		int intAlpha;
		if (rate >= 1) {
			intAlpha = 255;
		} else if (rate <= 0) {
			intAlpha = 0;
		} else {
			intAlpha = (int) (rate * 255);
		}
		// Example: a range of 300px and a move of 150px give rate 0.5 and alpha 127, hex "7f", so
		// "#7f46d0e0". Alpha 10 gives "a", padded to "#0a", keeping the two alpha digits that
		// parseColor reads in #AARRGGBB form.
		String alpha = intAlpha <= 15 ? "#0" + Integer.toHexString(intAlpha) : "#"
				+ Integer.toHexString(intAlpha);
		String mColor = alpha + "46d0e0";
		titleBar.setBackgroundColor(Color.parseColor(mColor));
	}

	private void loadAnimations() {
		// Slide animations for the filter panel and fade animations for the mask, reused on every
		// show and hide.
		showScreenAnim = AnimationUtils.loadAnimation(
				DepartmentIntroUI.this.getApplicationContext(), R.anim.push_left_in);
		hideScreenAnim = AnimationUtils.loadAnimation(
				DepartmentIntroUI.this.getApplicationContext(), R.anim.push_right_out);

		showMaskAnim = AnimationUtils.loadAnimation(DepartmentIntroUI.this.getApplicationContext(),
				R.anim.shadow_alpha_in);
		hideMaskAnim = AnimationUtils.loadAnimation(DepartmentIntroUI.this.getApplicationContext(),
				R.anim.shadow_alpha_out);
	}

	/**
	 * 显示筛选的碎片
	 */
	private void showScreenFragment() {
		isScreenShow = true;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment is looked up by a fixed tag, so it is created, given arguments and wired to
		// listeners only on the first show; later shows just reveal the container again.
		ScreenFragment screenFragment = (ScreenFragment) fm.findFragmentByTag("2131230939");
		if (screenFragment == null) {
			screenFragment = new ScreenFragment();
			ft.add(screenLayout.getId(), screenFragment, "2131230939");
			Bundle data = new Bundle();
			data.putString(ScreenFragment.EXTRA_DEPARTMENT_ID, departmentId);
			data.putInt(ScreenFragment.EXTRA_PAGE_TYPE, 2);
			Logger2.logI("mDepartmentId", "mDepartmentId:" + departmentId);

			screenFragment.setCloseListener(new ScreenFragment.OnCloseListener() {

				@Override
				public void onClose() {
					hideScreenFragment();
				}
			});
			screenFragment.setConfirmListener(new ScreenFragment.OnConfirmListener() {

				@Override
				public void onConfirm(Bundle bundle) {
					hideScreenFragment();
					// Confirm replaces every filter field from the bundle, then reruns the full
					// load, which rebuilds header, adapter and listeners and requests doctors with
					// the new filter.
					departmentId = bundle.getString(EXTRA_DEPARTMENT_ID);
					departmentName = bundle.getString(EXTRA_DEPARTMENT_NAME);
					skill = bundle.getString(EXTRA_SKILL);
					grade = bundle.getString(EXTRA_GRADE);
					areaName = bundle.getString(EXTRA_AREA_NAME);
					hospitalId = bundle.getString(EXTRA_HOSPITAL_ID);
					loadDepartmentInfo();
				}
			});
			screenFragment.setArguments(data);
			// commitAllowingStateLoss does not throw if the activity state was already saved; the
			// change may then be lost on restore.
			ft.commitAllowingStateLoss();
		}
		maskView.setVisibility(View.VISIBLE);
		maskView.startAnimation(showMaskAnim);
		screenLayout.setVisibility(View.VISIBLE);
		screenLayout.startAnimation(showScreenAnim);
	}

	/**
	 * 隐藏筛选的碎片
	 */
	private void hideScreenFragment() {
		isScreenShow = false;
		// Only visibility changes; the fragment stays attached, so its selections survive until
		// the next show.
		maskView.setVisibility(View.GONE);
		maskView.startAnimation(hideMaskAnim);
		screenLayout.setVisibility(View.GONE);
		screenLayout.startAnimation(hideScreenAnim);
	}

	private void addDepartmentHeader() {
		// Removing the previous header stops repeated loads from stacking headers; the new one is
		// added as non-selectable.
		if (headerView != null) {
			doctorListView.removeHeaderView(headerView);
		}
		getSelf();
		headerView = new DepartmentDetailHeader(this);
		doctorListView.addHeaderView(headerView, null, false);
	}

	private void deleteInvalidImage(String pathName) {
		File myFile = new File(pathName);
		if (!myFile.exists()) {
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes only the bounds, allocating no pixels; a failed decode leaves width or height at
		// -1, which marks the file for deletion.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		if (opts.mCancel || opts.outHeight == -1 || opts.outWidth == -1) {
			FileUtils.deleteFile(pathName);
		}

	}

	/**
	 * 解析类型为3的图片编号
	 */
	private void parseNumericPictureIds(DepartmentInfoResp response) {
		List<DepartmentInfoResp.PictureInfo> picInfoList = response.piclist;
		String[] pictureNums = new String[0];
		if (picInfoList != null) {
			for (DepartmentInfoResp.PictureInfo pic : picInfoList) {
				if (TextUtils.equals(pic.picture_type, "3")) {
					// Names from the last type "3" entry are split on commas; each piece is then
					// parsed as an integer, and one that fails is logged and skipped.
					pictureNums = pic.picture_name.split(",");
				}
			}
		}

		if (pictureNums.length == 0) {
			return;
		}
		for (String num : pictureNums) {
			try {
				Integer.valueOf(num);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	private void setDepartmentTexts(DepartmentInfoResp response) {
		// A null field leaves the current text in place.
		if (response.short_desc != null) {
			headerView.setDepartmentIntroTv(response.short_desc);
		}
		if (response.department_name != null) {
			titleBar.setTitleText(response.department_name);
		}
	}

	/**
	 * 记录头部的位置
	 */
	private void recordHeaderPosition() {
		// Runs once; later reloads keep the first baseline so the fade stays measured from the
		// original header position.
		if (!isInitHeadView) {
			headerTop = headerView.getTop();
			int[] location = new int[2];
			titleBar.getLocationOnScreen(location);
			isInitHeadView = true;
		}
	}

	private void setupDoctorAdapter() {
		getSelf();
		// A new adapter over the shared doctorList is set on every successful department load.
		doctorAdapter = new DoctorListAdapter(this, doctorList);
		doctorListView.setAdapter(doctorAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, DoctorDetailNewUI.class);
		// position 包含列表的头部视图
		intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, doctorList.get(position - 2).user_id);
		intent.putExtra(ApplyAppointmentUI.EXTRA_SOURCE_TYPE, sourceType);
		if (fromDoctorDetail) {
			intent.putExtra(DoctorDetailNewUI.EXTRA_FOR_RESULT, fromDoctorDetail);
			// Request code 3 is also used by the login path in onClick; onActivityResult handles
			// both alike.
			startActivityForResult(intent, 3);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for code 3, from doctor detail or login, either passes the data back and
		// finishes or opens the consult type screen.
		if (resultCode == RESULT_OK && requestCode == 3) {
			if (fromDoctorDetail) {
				setResult(RESULT_OK, data);
				finish();
			} else {
				getSelf();
				Intent intent = new Intent(this, ChooseConsultTypeUI.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_department_doctor_bottom_btn:
				Intent intent = new Intent();
				// Visitors set the login-back preference and go to login for a result; others
				// follow the same split as onActivityResult.
				if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
					PreferenceUtils.putBoolean("flag_login_back", true);
					intent.setClass(this, LoginMainUI.class);
					intent.putExtra(DoctorDetailNewUI.EXTRA_FOR_RESULT, fromDoctorDetail);
					startActivityForResult(intent, 3);
				} else {
					if (fromDoctorDetail) {
						setResult(RESULT_OK);
						finish();
					} else {
						getSelf();
						intent.setClass(this, ChooseConsultTypeUI.class);
						startActivity(intent);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open filter panel and consumes the key; otherwise the activity
			// finishes and the key still goes to super.
			if (isScreenShow) {
				hideScreenFragment();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing while the panel is already shown, so repeated taps do not restart its
	 * animations.
	 */
	public void rightClick(View view) {
		if (!isScreenShow) {
			showScreenFragment();
		}
	}

}
