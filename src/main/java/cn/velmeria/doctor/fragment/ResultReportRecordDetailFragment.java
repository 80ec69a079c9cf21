/*
 * Renders the full result report for one appointment: patient header, doctor card, history,
 * examination materials, treatments and first-visit outcome. onCreateView reads three response
 * objects from the arguments, inflates the layout, sizes the header image and looks up views.
 * fillViews then copies the response fields into those views and splits the material list into a
 * non-recheck section and a recheck section. Picture grids in those sections can lead to
 * openPicBrowser, which turns relative paths into server URLs and local cache paths. The host must
 * be a ResultReportUI.
 */
package cn.velmeria.doctor.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.AsyncImageGridViewAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppConfig;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.AvatarManager.DisplayParams;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.ui.AppPicBrowseUI;
import cn.velmeria.doctor.ui.ResultReportUI;
import cn.velmeria.doctor.util.common.ImageViewUtil;
import app.common.StringUtil;
import cn.velmeria.doctor.util.common.TextViewUtil;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import app.device.Logger2;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailResp;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.entity.DrugPlan;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialDetail;
import cn.velmeria.doctor.volley.reqresp.entity.PatientHist;

import java.util.ArrayList;
import java.util.List;

public class ResultReportRecordDetailFragment extends Fragment {
	public static final String TAG = ResultReportRecordDetailFragment.class.getSimpleName();
	
	private View rootView;
	
	private AsyncImageView avatarView;
	private TextView doctorNameText;
	private TextView hospitalText;
	private TextView appointmentIdText;
	private TextView patientNameText;
	private TextView genderText;
	private TextView ageText;
	private TextView suggestText;
	
	private TextView cureDateText;
	
	//病史描述
	private TextView placeholderText;
	private TextView firstCureDescText;
	private TextView historyType1Text;
	private TextView historyType2Text;
	private TextView historyType3Text;
	private TextView historyType4Text;
	private TextView historyType6Text;
	private TextView historyType8Text;
	private TextView historyType9Text;
	private TextView signDescText;
	
	//初诊情况
	private TextView firstCureSituText;
	
	//非复查资料
	private TextView noRecureTitleText;
	private LinearLayout noRecureContainer;
	
	//复查资料
	private TextView recureTitleText;
	private LinearLayout recureContainer;
	
	private RelativeLayout drugSectionLayout;
	
	private ViewGroup physicalContainer;
	private TextView physicalWayText;
	private ViewGroup operationContainer;
	private TextView operationWayText;

	private TextView drugNameTitleText;
	private TextView drugWayTitleText;
	private TextView drugDtTitleText;
	private ViewGroup drugPlanContainer;
	private LinearLayout drugPlanList;

	/**
	 * The three responses come from the fragment arguments and are only read while filling views.
	 */
	private AppointmentResp appointmentResp;
	private AppointmentDetailResp appointmentDetailResp;
	private DoctorDetailResp doctorDetailResp;
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are loaded before inflating. fixHeaderImageRatio runs before findViews because
		// it looks up its own views. fillViews needs both the response fields and the views to be
		// set.
		loadArguments();
		rootView = inflater.inflate(R.layout.result_report_record_detail_fragment, container, false);
		
		fixHeaderImageRatio();
		findViews();
		fillViews();
		((ResultReportUI) getActivity()).setActionBarTitle(R.string.result_report_upload_seal_title);
		
		return rootView;
	}
	
	private void loadArguments() {
		// Each response is stored under its class's simple name. All three must be present,
		// because the log calls below dereference each one and a missing argument throws
		// NullPointerException before inflation.
		appointmentResp =(AppointmentResp)getArguments().get(AppointmentResp.class.getSimpleName());
		appointmentDetailResp = (AppointmentDetailResp) getArguments().get(AppointmentDetailResp.class.getSimpleName());
		doctorDetailResp = (DoctorDetailResp) getArguments().get(DoctorDetailResp.class.getSimpleName());
		Logger2.logI(TAG, appointmentResp.toString());
		Logger2.logI(TAG, appointmentDetailResp.toString());
		Logger2.logI(TAG, doctorDetailResp.toString());
	}
	
	private void findViews() {
		appointmentIdText = (TextView) rootView.findViewById(R.id.text_appointment_id);
		patientNameText = (TextView) rootView.findViewById(R.id.text_patient_name);
		genderText = (TextView) rootView.findViewById(R.id.text_gender);
		ageText = (TextView) rootView.findViewById(R.id.text_age);
		suggestText = (TextView) rootView.findViewById(R.id.text_suggest);
		
		avatarView = (AsyncImageView) rootView.findViewById(R.id.imgview_avatar);
		doctorNameText = (TextView) rootView.findViewById(R.id.text_doctor_name);
		hospitalText = (TextView) rootView.findViewById(R.id.text_hospital);
		
		cureDateText = (TextView) rootView.findViewById(R.id.text_cure_date);
		
		placeholderText = (TextView) rootView.findViewById(R.id.text_placeholder);
		firstCureDescText =  (TextView) rootView.findViewById(R.id.text_first_cure_desc);
		historyType1Text = (TextView) rootView.findViewById(R.id.text_history_type_1);
		historyType4Text = (TextView) rootView.findViewById(R.id.text_history_type_4);
		historyType8Text = (TextView) rootView.findViewById(R.id.text_history_type_8);
		historyType9Text = (TextView) rootView.findViewById(R.id.text_history_type_9);
		historyType6Text = (TextView) rootView.findViewById(R.id.text_history_type_6);
		historyType3Text = (TextView) rootView.findViewById(R.id.text_history_type_3);
		historyType2Text = (TextView) rootView.findViewById(R.id.text_history_type_2);
		signDescText = (TextView) rootView.findViewById(R.id.text_sign_desc);
		
		noRecureTitleText = (TextView) rootView.findViewById(R.id.text_no_recure_title);
		noRecureContainer = (LinearLayout) rootView.findViewById(R.id.layout_no_recure_container);
		recureTitleText = (TextView) rootView.findViewById(R.id.text_recure_title);
		recureContainer = (LinearLayout) rootView.findViewById(R.id.layout_recure_container);
		
		drugSectionLayout = (RelativeLayout) rootView.findViewById(R.id.layout_drug_container);
		
		// These views are looked up inside the drug section rather than the whole root, so they
		// must exist under layout_drug_container.
		physicalContainer = (ViewGroup) drugSectionLayout.findViewById(R.id.layout_physical_way_container);
		physicalWayText = (TextView) drugSectionLayout.findViewById(R.id.text_physical_way);
		operationContainer = (ViewGroup) drugSectionLayout.findViewById(R.id.layout_I_treatment_mode_container);
		operationWayText = (TextView) drugSectionLayout.findViewById(R.id.text_I_treatment_mode);

		drugNameTitleText = (TextView) drugSectionLayout.findViewById(R.id.text_drug_name_title);
		drugWayTitleText = (TextView) drugSectionLayout.findViewById(R.id.text_drug_way_title);
		drugDtTitleText = (TextView) drugSectionLayout.findViewById(R.id.text_drug_dt_title);
		drugPlanContainer = (ViewGroup) drugSectionLayout.findViewById(R.id.layout_drug_plan_container);
		drugPlanList = (LinearLayout) drugSectionLayout.findViewById(R.id.layout_drug_list);
		
		firstCureSituText = (TextView) rootView.findViewById(R.id.text_first_cure_situ);
	}
	
	@SuppressWarnings("deprecation")
	private void fillViews() {
		TextViewUtil.setTextAfterColon(getActivity(), appointmentIdText, appointmentDetailResp.appointment_id);
		TextViewUtil.setTextAfterColon(getActivity(), patientNameText, appointmentDetailResp.real_name);
		// A gender of "0" shows the female label; any other value, including an empty one, shows
		// the male label.
		TextViewUtil.setTextAfterColon(getActivity(), genderText, getString(appointmentDetailResp.gender.equals("0")?R.string.system_gender_female:R.string.system_gender_male));
		TextViewUtil.setTextAfterColon(getActivity(), ageText, appointmentDetailResp.age);
		// Only the first suggestion's complex_suggest is shown, so an empty suggest_list throws
		// here.
		suggestText.setText(appointmentDetailResp.suggest_list.get(0).complex_suggest);
		
		// user_id is parsed as an integer, so a non-numeric id throws NumberFormatException. The
		// avatar is requested as round.
		AppApplication
				.getInstance()
				.getManager(AvatarManager.class)
				.displayAvatar(new DisplayParams().setUserId(Integer.valueOf(doctorDetailResp.user_id)).setAvatarView(avatarView).setAvatarToken(doctorDetailResp.avater_token).setIsRound(true));
		TextViewUtil.setSubColorText(getActivity(), doctorNameText, null, R.color.text_gold, doctorDetailResp.real_name, doctorDetailResp.doctor_title);
		hospitalText.setText(doctorDetailResp.hospital_name);
		
		// Keeps only the part before the first space and replaces dashes with dots, so "yyyy-MM-dd
		// HH:mm" becomes "yyyy.MM.dd".
		TextViewUtil.setTextAfterColon(getActivity(), cureDateText, appointmentResp.cure_dt.split(" ")[0].replace("-", "."));
		
		placeholderText.setText("N/A");	//占位符
		// Free-text fields are set as received, with no empty check.
		firstCureDescText.setText(appointmentDetailResp.first_cure_desc);
		fillPatientHistory(appointmentDetailResp.patient_hist);
		signDescText.setText(appointmentDetailResp.sign_desc);
		// Both sections read the same material list and filter it by recure_num and material_id.
		fillNoRecureMaterials(appointmentDetailResp.material_list);
		fillRecureMaterials(appointmentDetailResp.material_list);
		
		fillDrugAndOperationInfo();
		setFirstCureSituation(appointmentDetailResp.first_cure_situ);
	}

	/**
	 * The physical and operation containers are only made visible here and never hidden, so when
	 * their text is empty they keep the visibility the layout declares.
	 */
	private void fillDrugAndOperationInfo() {
		if (!StringUtil.isEmpty(appointmentDetailResp.physical_way)) {
			physicalContainer.setVisibility(View.VISIBLE);
			physicalWayText.setText(appointmentDetailResp.physical_way);
		}
		
		if (!StringUtil.isEmpty(appointmentDetailResp.operation_way)) {
			operationContainer.setVisibility(View.VISIBLE);
			operationWayText.setText(appointmentDetailResp.operation_way);
		}
		
		// A null or empty drug_plan takes the else branch. Otherwise one inflated row per plan is
		// appended to drugPlanList.
		if (appointmentDetailResp.drug_plan != null && !appointmentDetailResp.drug_plan.isEmpty()) {
			drugPlanContainer.setVisibility(View.VISIBLE);
			
			for (DrugPlan drugPlan : appointmentDetailResp.drug_plan) {
				// Arguments map by position: drug_way goes into the parameter named dtText, which
				// fills the drug way column, and drug_dt goes into recommendText, which fills the
				// date column.
				addDrugPlanItem(drugPlanList, drugPlan.drug_name, drugPlan.drug_way, drugPlan.drug_dt);
			}
		} else {
			// INVISIBLE rather than GONE keeps the headers' space in the layout when there is no
			// drug plan.
			drugNameTitleText.setVisibility(View.INVISIBLE);
			drugWayTitleText.setVisibility(View.INVISIBLE);
			drugDtTitleText.setVisibility(View.INVISIBLE);
		}
	}

	private void fillRecureMaterials(List<MaterialDetail> materialList) {
		// Cleared first so that a repeated call does not stack duplicate rows.
		recureContainer.removeAllViews();
		
		int recureNum = 0;	//计算病例资料中复查数
		for (int i = 0; i < materialList.size(); i++) {
			MaterialDetail materialDetail = materialList.get(i);
			// A row counts as recheck material only when recure_num is positive and the trimmed
			// material_id is exactly "1000000". recure_num must parse as an integer, or this
			// throws.
			if (Integer.parseInt(materialDetail.recure_num) > 0 && materialDetail.material_id.trim().equals("1000000")) {
				addRecureMaterialItem(materialDetail);
				recureNum++;
			}
		}
		
		// The title and container are hidden together when no row matched, for example when the
		// list is empty.
		recureTitleText.setVisibility(recureNum > 0 ? View.VISIBLE : View.GONE);
		recureContainer.setVisibility(recureNum > 0 ? View.VISIBLE : View.GONE);
	}
	
	private void fillNoRecureMaterials(List<MaterialDetail> materialList) {
		noRecureContainer.removeAllViews();
		int noRecureNum = 0;	//计算病例资料中非复查数
		
		for (int i = 0; i < materialList.size(); i++) {
			MaterialDetail materialDetail = materialList.get(i);
			// A row counts here when recure_num is 0 and its trimmed id is not "1000". A row with
			// a positive recure_num and any id other than "1000000" appears in neither section.
			if (Integer.parseInt(materialDetail.recure_num) == 0 && !materialDetail.material_id.trim().equals("1000")) {
				addNoRecureMaterialItem(materialDetail);
				noRecureNum++;
			}
		}
		
		noRecureTitleText.setVisibility(noRecureNum > 0 ? View.VISIBLE : View.GONE);
		noRecureContainer.setVisibility(noRecureNum > 0 ? View.VISIBLE : View.GONE);
	}
	
	private void setFirstCureSituation(String situCode) {
		// 998 : 未填写
		int situCodeInt = StringUtil.isEmpty(situCode)?998:Integer.parseInt(situCode);
		String text = "";
		switch (situCodeInt) {
		case 1:
			text = getString(R.string.system_first_cure_situ_normal);
			break;
		case 2:
			text = getString(R.string.system_first_cure_situ_forward);
			break;
		case 3:
			text = getString(R.string.system_first_cure_situ_satisfied);
			break;
		default:
			break;
		}
		
		firstCureSituText.setText(text);
	}

	private void fillPatientHistory(List<PatientHist> patientHists) {
		// Each history entry is routed by its numeric history_type to one fixed TextView. Types
		// outside 1, 2, 3, 4, 6, 8 and 9 are dropped, and a later entry of the same type
		// overwrites an earlier one.
		for (PatientHist patientHist : patientHists) {
			String historyDesc = patientHist.history_desc;
			
			switch (Integer.parseInt(patientHist.history_type)) {
			case 1:
				historyType1Text.setText(historyDesc);
				break;
			case 2:
				historyType2Text.setText(historyDesc);
				break;
			case 3:
				historyType3Text.setText(historyDesc);
				break;
			case 4:
				historyType4Text.setText(historyDesc);
				break;
			case 6:
				historyType6Text.setText(historyDesc);
				break;
			case 8:
				historyType8Text.setText(historyDesc);
				break;
			case 9:
				historyType9Text.setText(historyDesc);
			}
		}
	}
	
	private void fixHeaderImageRatio() {
		// The header image is resized through ImageViewUtil with 960 and 473 as the ratio inputs,
		// and only after that are its layout params read, so this order matters.
		ImageViewUtil.fixImageRatio(getActivity(), (ImageView) rootView.findViewById(R.id.imgview_background), R.drawable.app_bg_report_header, Float.valueOf(960), Float.valueOf(473));
		ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.imgview_background).getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.text_appointment_id).getLayoutParams();
		// Moves the appointment id text down to 58% of the header's height; for example, a 500 px
		// header gives a 290 px top margin.
		marginLayoutParams.topMargin = (int) (layoutParams.height * 0.58f);
		rootView.findViewById(R.id.text_appointment_id).setLayoutParams(marginLayoutParams);
	}
	
	private void addDrugPlanItem(LinearLayout container, String titleText, String dtText, String recommendText) {
		// Inflated with a null parent, so the item root's layout_ attributes are not applied, and
		// addView gives it the container's default params instead.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.next_medical_examination_drug_list_item, null);
		
		TextView drugNameText = (TextView) view.findViewById(R.id.text_drug_name);
		TextView drugWayText = (TextView) view.findViewById(R.id.text_drug_way);
		TextView drugDtText = (TextView) view.findViewById(R.id.text_drug_dt);
		
		drugNameText.setText(titleText);
		drugWayText.setText(dtText);
		drugDtText.setText(recommendText);
		
		container.addView(view);
	}
	
	/**
	 * Builds one non-recheck row with name, optional picture grid, hospital, result and date, then
	 * appends it to noRecureContainer.
	 */
	private void addNoRecureMaterialItem(MaterialDetail materialDetail) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View materialItem = layoutInflater.inflate(R.layout.next_medical_examination_no_recure_material_list_item, null);
		TextView nameText = (TextView) materialItem.findViewById(R.id.text_no_recure_material_name);
		GridView picGridView = (GridView) materialItem.findViewById(R.id.grid_no_recure_material_pics);
		TextView hospitalText = (TextView) materialItem.findViewById(R.id.text_no_recure_material_hosp);
		TextView resultText = (TextView) materialItem.findViewById(R.id.text_no_recure_material_result);
		TextView dtText = (TextView) materialItem.findViewById(R.id.text_no_recure_dt);
		
		// The picture grid is only shown and wired when the material has pictures; otherwise it
		// keeps its layout visibility.
		if (materialDetail.material_pic != null && materialDetail.material_pic.isEmpty() == false) { //检查图片资料是否为空
			picGridView.setVisibility(View.VISIBLE);
			AsyncImageGridViewAdapter gridPicsAdapter = new AsyncImageGridViewAdapter(getActivity(), materialDetail.material_pic);
			picGridView.setAdapter(gridPicsAdapter);
			picGridView.setOnItemClickListener(new MaterialPicItemClickListener(ResultReportRecordDetailFragment.this, materialDetail));
		}
		
		nameText.setText(materialDetail.material_name);
		TextViewUtil.setTextAfterColon(getActivity(), hospitalText,materialDetail.material_hosp);
		TextViewUtil.setTextAfterColon(getActivity(), resultText,materialDetail.material_result);
		// Only the date part before the first space is shown, without the dash-to-dot replacement
		// used for the cure date.
		TextViewUtil.setTextAfterColon(getActivity(), dtText, materialDetail.material_dt.split(" ")[0]);
			
		noRecureContainer.addView(materialItem);	
	} 
	
	/**
	 * Each recheck row shows the material's date and a picture grid whose clicks go to a
	 * RecurePicItemClickListener built with this fragment and the material.
	 */
	private void addRecureMaterialItem(MaterialDetail materialDetail) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View recureItem = layoutInflater.inflate(R.layout.next_medical_examination_recure_material_list_item, null);
		TextView dtText = (TextView) recureItem.findViewById(R.id.text_material_recure_dt);
		GridView headerRecurePicGridView = (GridView) recureItem.findViewById(R.id.grid_material_recure_pics);
		
		dtText.setText(materialDetail.material_dt.split(" ")[0]);
		
		// Unlike the non-recheck row, the grid adapter here is always created, even when there are
		// no pictures.
		AsyncImageGridViewAdapter recurePicGridAdapter = new AsyncImageGridViewAdapter(getActivity(), materialDetail.material_pic);
		headerRecurePicGridView.setAdapter(recurePicGridAdapter);
		headerRecurePicGridView.setOnItemClickListener(new RecurePicItemClickListener(ResultReportRecordDetailFragment.this, materialDetail));
		
		recureContainer.addView(recureItem);
	}
	
	/**
	 * Package-visible, so other classes in this package can call it. Each relative path is
	 * appended to MATERIAL_DOWNLOAD_URL, and SdManager derives a local path from that URL and the
	 * appointment id. Both lists keep the input order, so position selects the same picture in
	 * either list.
	 */
	final void openPicBrowser(ArrayList<String> filePaths, int position) {
		ArrayList<String> absoluteFilePaths = new ArrayList<String>();
		ArrayList<String> serverUrls = new ArrayList<String>();
		for (String filePath : filePaths) {
			String serverUrl = AppConfig.MATERIAL_DOWNLOAD_URL + filePath;
			
			//创建本地对应的文件路径
			String absoluteFilePath = SdManager.getInstance().getOrderPicPath(serverUrl, appointmentDetailResp.appointment_id);
			absoluteFilePaths.add(absoluteFilePath);
			serverUrls.add(serverUrl);
		}
		
		Intent intent = new Intent(getActivity(), AppPicBrowseUI.class);
		// The browser receives the local paths, server URLs and start index under these fixed
		// keys.
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths", absoluteFilePaths);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls", serverUrls);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index", position);
		getActivity().startActivity(intent);
	}
}
