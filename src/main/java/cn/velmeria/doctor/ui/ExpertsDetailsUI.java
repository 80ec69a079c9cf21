/*
 * Shows a detail page for one of four consultation tiers, chosen by the integer extra
 * ApplyAppointmentUI.KEY_CONSULT_TYPE, and lists patient stories fetched from the server below it.
 * onCreate binds the views, fills the fixed texts for the tier, wires the clicks, then starts the
 * asynchronous story request. The response later adds story rows and stores the link that the more
 * text opens. The apply button either starts the doctor browser flow or, for visitors, goes
 * through login and then continues to ApplyAppointmentUI in onActivityResult.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.PatientsStoryReq;
import cn.velmeria.doctor.volley.reqresp.PatientsStoryResp;
import cn.velmeria.doctor.volley.reqresp.entity.PatientsStoryInfo;

import java.util.List;

public class ExpertsDetailsUI extends BaseActivity implements View.OnClickListener {

	private RelativeLayout	startApplyLayout;
	private ImageView		titleImage;
	private TextView		titleText;
	private TextView		expertsText;
	private TextView		scheduleTypeText;
	private TextView		priceText;
	private TextView		abstractText;
	private Button			expertsListButton;
	private TextView		moreText;
	private LinearLayout	itemFiveLayout;
	private TextView		oneContent;
	private TextView		twoContent;
	private TextView		threeContent;
	private TextView		fourContent;
	private TextView		fiveContent;
	private TextView		sixContent;
	private Button			applyButton;
	/**
	 * Tier code from the intent, 1, 2, 3 or 4, otherwise 0. It picks the layout and which stories
	 * are shown, and it is forwarded to the doctor list and the appointment screen.
	 */
	private int				expertType;
	/**
	 * Stays null until a successful story response arrives, so the more text does nothing before
	 * then.
	 */
	private String			moreUrl;
	private LinearLayout	itemSixLayout;
	private LinearLayout	patientsStoryLayout;

	/**
	 * Boolean extra; when true the apply area and the doctor list button are hidden whatever the
	 * tier.
	 */
	public static final String KEY_IS_HIDE_APPLY = ExpertsDetailsUI.class.getSimpleName() + ".key_is_hide_apply";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experts_details);
		initViews();
		setupByExpertType();
		setListeners();
		// Stories load last, so every view they touch and the expertType used to filter them are
		// already set.
		loadPatientStories();
	}

	private void initViews() {
		startApplyLayout = (RelativeLayout) findViewById(R.id.activity_experts_details_start_apply_ll);
		titleImage = (ImageView) findViewById(R.id.activity_experts_details_title_img);
		titleText = (TextView) findViewById(R.id.activity_experts_details_title_tv);
		expertsText = (TextView) findViewById(R.id.activity_details_experts_text);
		scheduleTypeText = (TextView) findViewById(R.id.activity_details_experts_schedule_type_tv);
		priceText = (TextView) findViewById(R.id.activity_details_price);
		abstractText = (TextView) findViewById(R.id.activity_details_abstract);
		expertsListButton = (Button) findViewById(R.id.activity_details_experts_list);
		moreText = (TextView) findViewById(R.id.activity_details_more);
		applyButton = (Button) findViewById(R.id.activity_experts_details_btn);
		itemFiveLayout = (LinearLayout) findViewById(R.id.activity_experts_detail_item_five_ll);
		itemSixLayout = (LinearLayout) findViewById(R.id.activity_experts_detail_item_six_ll);
		oneContent = (TextView) findViewById(R.id.activity_details_one_content);
		twoContent = (TextView) findViewById(R.id.activity_details_two_content);
		threeContent = (TextView) findViewById(R.id.activity_details_three_content);
		fourContent = (TextView) findViewById(R.id.activity_details_four_content);
		fiveContent = (TextView) findViewById(R.id.activity_details_five_content);
		sixContent = (TextView) findViewById(R.id.activity_details_six_content);
		patientsStoryLayout = (LinearLayout) findViewById(R.id.activity_details_patients_story_ll);
	}

	private void setupByExpertType() {
		// A missing or unknown code gives 0, which matches no case and leaves the layout as
		// inflated.
		expertType = getIntent().getIntExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 0);
		switch (expertType) {
			case 1:
				showDoctorLayout();
				break;
			case 2:
				showInternationalLayout();
				break;
			case 3:
				showNationalLayout();
				break;
			case 4:
				showProvinceLayout();
				break;

			default:
				break;
		}
		// This check runs after the switch so it overrides the VISIBLE that each show method sets
		// on the apply layout.
		if (getIntent().getBooleanExtra(KEY_IS_HIDE_APPLY, false)) {
			startApplyLayout.setVisibility(View.GONE);
			expertsListButton.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		applyButton.setOnClickListener(this);
		expertsListButton.setOnClickListener(this);
		moreText.setOnClickListener(this);
	}

	private void loadPatientStories() {
		// Asks for 8 stories, two per tier; showPatientStories picks each tier's pair by its
		// position in this list.
		VolleyManager.addRequest(new PatientsStoryReq(8, new ResponseListener<PatientsStoryResp>() {

			@Override
			public void onResponse(PatientsStoryResp resp) {
				super.onResponse(resp);
				// On a failed response nothing is added and moreUrl keeps its previous value.
				if (resp.isSucceed()) {
					showPatientStories(resp.data);
					moreUrl = resp.more_url;
				}
			}

		}));
	}

	private void showPatientStories(List<PatientsStoryInfo> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		// each expert type shows its own pair of stories
		for (int i = 0; i < data.size(); i++) {
			// && binds tighter than ||, so each line pairs one index range with one tier. For
			// example, with expertType 2 and eight stories only indexes 4 and 5 are added; if
			// fewer than five stories arrive, tier 2 shows none.
			if (i >= 0 && i < 2 && expertType == 4 || i >= 2 && i < 4
					&& expertType == 3 || i >= 4 && i < 6
					&& expertType == 2 || i >= 6 && i < 8
					&& expertType == 1) {
				addPatientStoryItem(data.get(i));
			}
		}
	}

	private void addPatientStoryItem(final PatientsStoryInfo info) {
		String url = info.img_url;
		// The image is looked up under a local path derived from the story's img_url, with the
		// server base URL plus img_url as the load key.
		String localPath = SdManager.getInstance().getPatientStoryPicPaths(url);
		String key = ServerConfig.service3013Url + url;
		View item = getLayoutInflater().inflate(R.layout.item_patients_story, null);
		AsyncImageView imageView = (AsyncImageView) item.findViewById(R.id.item_patients_story_img_aiv);
		imageView.loadImage(localPath, key);
		TextView titleText = (TextView) item.findViewById(R.id.item_patients_story_title_tv);
		titleText.setText(info.content_title);
		TextView diseaseText = (TextView) item.findViewById(R.id.item_patients_story_disease_tv);
		diseaseText.setText(getString(R.string.home_patient_story_disease, info.first_cure_result));
		TextView remarkText = (TextView) item.findViewById(R.id.item_patients_story_appeal_tv);
		remarkText.setText(getString(R.string.home_patient_story_appeal, info.patient_desc));
		// Tapping a row opens BrowserUI with the story title and content URL as extras.
		item.findViewById(R.id.item_patients_story_layout_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), BrowserUI.class);
				intent.putExtra("title", info.content_title);
				intent.putExtra("url_name", info.content_url);
				startActivity(intent);
			}
		});
		// Rows are appended in list order, so the tier's lower index appears first.
		patientsStoryLayout.addView(item);
	}

	/**
	 * Tier 3 fills five content lines and hides the sixth row.
	 */
	private void showNationalLayout() {
		startApplyLayout.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.doctor_experts_title_tip_national));
		expertsText.setText(getString(R.string.national_level_experts));
		scheduleTypeText.setText(getString(R.string.apply_consultation_video_consult));
		priceText.setText(getString(R.string.price_2000));
		abstractText.setText(getString(R.string.country_abstract));
		oneContent.setText(getString(R.string.country_one_content));
		twoContent.setText(getString(R.string.country_two_content));
		threeContent.setText(getString(R.string.country_three_content));
		fourContent.setText(getString(R.string.country_four_content));
		fiveContent.setText(getString(R.string.country_five_content));
		titleImage.setImageResource(R.drawable.ic_country);
		itemSixLayout.setVisibility(View.GONE);
	}

	/**
	 * Tier 2 is the only tier that fills all six content lines and keeps rows five and six
	 * visible.
	 */
	private void showInternationalLayout() {
		startApplyLayout.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.doctor_experts_title_tip_international));
		expertsText.setText(getString(R.string.one_to_one_international_experts));
		scheduleTypeText.setText(getString(R.string.apply_consultation_video_consult));
		priceText.setText(getString(R.string.price_5000));
		abstractText.setText(getString(R.string.internation_abstract));
		oneContent.setText(getString(R.string.internation_one_content));
		twoContent.setText(getString(R.string.internation_two_content));
		threeContent.setText(getString(R.string.internation_three_content));
		fourContent.setText(getString(R.string.internation_four_content));
		fiveContent.setText(getString(R.string.internation_five_content));
		sixContent.setText(getString(R.string.internation_six_content));
		titleImage.setImageResource(R.drawable.ic_internation);
	}

	/**
	 * Tier 4 has the same shape as tier 3: five content lines and row six hidden.
	 */
	private void showProvinceLayout() {
		startApplyLayout.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.doctor_experts_title_tip_province));
		expertsText.setText(getString(R.string.experts_details));
		scheduleTypeText.setText(getString(R.string.apply_consultation_video_consult));
		priceText.setText(getString(R.string.price_1000));
		abstractText.setText(getString(R.string.province_abstract));
		oneContent.setText(getString(R.string.province_one_content));
		twoContent.setText(getString(R.string.province_two_content));
		threeContent.setText(getString(R.string.province_three_content));
		fourContent.setText(getString(R.string.province_four_content));
		fiveContent.setText(getString(R.string.province_five_content));
		titleImage.setImageResource(R.drawable.ic_province);
		itemSixLayout.setVisibility(View.GONE);
	}

	/**
	 * Tier 1 uses image consultation wording instead of video, fills four content lines and hides
	 * rows five and six.
	 */
	private void showDoctorLayout() {
		startApplyLayout.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.doctor_experts_title_tip_doctor));
		expertsText.setText(getString(R.string.famous_doctor_unscramble));
		scheduleTypeText.setText(getString(R.string.apply_consultation_image_consult));
		priceText.setText(getString(R.string.price_500_5000));
		abstractText.setText(getString(R.string.report_abstract));
		oneContent.setText(getString(R.string.report_one_content));
		twoContent.setText(getString(R.string.report_two_content));
		threeContent.setText(getString(R.string.report_three_content));
		fourContent.setText(getString(R.string.report_four_content));
		titleImage.setImageResource(R.drawable.ic_report);
		itemFiveLayout.setVisibility(View.GONE);
		itemSixLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 0 comes only from the visitor path of the apply button, so a successful
			// login continues straight to the appointment form for the same tier.
			if (requestCode == 0) {
				Intent intent = new Intent();
				intent.setClass(getSelf(), ApplyAppointmentUI.class);
				intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, expertType);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and configured per branch.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.activity_experts_details_btn:
				// Visitors are sent to login first, with a stored flag set to true and request
				// code 0; logged-in users go straight to BrowserUI.startWithDoctor.
				if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
					PreferenceUtils.putBoolean("flag_login_back", true);
					intent.setClass(getSelf(), LoginMainUI.class);
					startActivityForResult(intent, 0);
				} else {
					BrowserUI.startWithDoctor(getSelf(), 0, 0);
				}
				break;
			case R.id.activity_details_experts_list:
				intent.setClass(this, DoctorListActivity.class);
				// Passes the tier on so the doctor list matches this page.
				intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, expertType);
				startActivity(intent);
				break;
			case R.id.activity_details_more:
				// Empty or null until a story response succeeds; returning early keeps the browser
				// from opening without an address.
				if (TextUtils.isEmpty(moreUrl)) {
					return;
				}
				intent.setClass(getSelf(), BrowserUI.class);
				intent.putExtra("url_name", moreUrl);
				startActivity(intent);
				break;
		}
	}

}
