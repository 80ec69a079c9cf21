/*
 * Fills inflated report layouts with appointment, doctor and consultation data, and wires picture
 * browsing and voice playback onto the rows it builds. fillReportDoctorMessages merges the
 * pictures, voices and texts of the response's first entry, orders them by recure_num and appends
 * one row per message. Picture rows append their large-image paths to two static lists, which
 * startPicBrowser later sends along with the tapped row's index. Voice rows join a static list
 * that dealVoice binds to a shared player. This static state only grows until clearData() resets
 * it, so a new report should be preceded by clearData(); otherwise picture indexes point at an
 * earlier report's entries.
 */
package cn.velmeria.doctor.util.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.DoctorMessagePicsAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppConfig;
import cn.velmeria.doctor.entity.DoctorMessage;
import cn.velmeria.doctor.entity.VoiceMessage;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.manager.VoiceDownloader;
import cn.velmeria.doctor.ui.AppPicBrowseUI;
import cn.velmeria.doctor.ui.DoctorDetailNewUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import app.device.Logger2;
import app.device.DensityUtil;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.RecureInfoListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorSign;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import com.lmmedia.PPAmrPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReportModuleFiller {

	/**
	 * One entry per voice row built by fillReportDoctorMessages; both the row click handlers and
	 * the player's onStop listener walk this list.
	 */
	private static List<VoiceMessage> voiceMessages = new ArrayList<>();
	/**
	 * Row whose horn was last switched to the animated icon; the click handler and the delayed
	 * start compare against it by reference.
	 */
	private static LinearLayout lastPlayView = null;
	/**
	 * Parallel to serverUrls: the i-th entries of both lists describe the same large picture, and
	 * the browser opens them at the tapped row's count.
	 */
	private static ArrayList<String> localFilePaths = new ArrayList<>();
	private static ArrayList<String> serverUrls = new ArrayList<>();

	/**
	 * Only static members are used, so no instances are made.
	 */
	private ReportModuleFiller() {
	}

	/**
	 * Writes every field without checks; gender 0 shows the male string and any other value shows
	 * the female string.
	 */
	public static void fillReportHeader(Context context, AppointmentDetailNewResp entity, View view) {
		TextView tvAppointmentId = (TextView) view.findViewById(R.id.item_report_header_appointment_id_tv);
		TextView tvName = (TextView) view.findViewById(R.id.item_report_header_patient_name_tv);
		TextView tvGender = (TextView) view.findViewById(R.id.item_report_header_patient_gender_tv);
		TextView tvAge = (TextView) view.findViewById(R.id.item_report_header_patient_age_tv);
		TextView tvCureResult = (TextView) view.findViewById(R.id.item_report_header_disease_name_tv);

		tvAppointmentId.setText(entity.appointment_id);
		tvName.setText(entity.patient_info.real_name);
		tvGender.setText(context.getString(entity.patient_info.gender == 0 ? R.string.gender_male : R.string.gender_female));
		tvAge.setText(entity.patient_info.age);
		tvCureResult.setText(entity.patient_info.first_cure_result);
	}

	/**
	 * Appending "" turns the id into text; if appointment_id is numeric, passing it directly would
	 * pick setText(int), which looks up a string resource.
	 */
	public static void fillReportHeader(Context context, AppointBrief appointBrief, View view) {
		TextView tvAppointmentId = (TextView) view.findViewById(R.id.item_report_header_appointment_id_tv);
		TextView tvName = (TextView) view.findViewById(R.id.item_report_header_patient_name_tv);
		TextView tvGender = (TextView) view.findViewById(R.id.item_report_header_patient_gender_tv);
		TextView tvAge = (TextView) view.findViewById(R.id.item_report_header_patient_age_tv);
		TextView tvCureResult = (TextView) view.findViewById(R.id.item_report_header_disease_name_tv);

		tvAppointmentId.setText(appointBrief.appointment_id + "");
		tvName.setText(appointBrief.patient_info.real_name);
		// Gender and age are written only for a non-null age other than "0"; for age "0" both
		// views keep whatever text the layout gave them.
		if (appointBrief.patient_info.age != null && !"0".equals(appointBrief.patient_info.age)) {
			tvGender.setText(context.getString(appointBrief.patient_info.gender == 0 ? R.string.gender_male : R.string.gender_female));
			tvAge.setText(appointBrief.patient_info.age);
		}
		tvCureResult.setText(appointBrief.patient_info.first_cure_result);
	}

	/**
	 * Same steps as the AppointBrief overload, reading from a report list entry.
	 */
	public static void fillReportHeader(Context context, ReportListInfo info, View view) {
		TextView tvAppointmentId = (TextView) view.findViewById(R.id.item_report_header_appointment_id_tv);
		TextView tvName = (TextView) view.findViewById(R.id.item_report_header_patient_name_tv);
		TextView tvGender = (TextView) view.findViewById(R.id.item_report_header_patient_gender_tv);
		TextView tvAge = (TextView) view.findViewById(R.id.item_report_header_patient_age_tv);
		TextView tvCureResult = (TextView) view.findViewById(R.id.item_report_header_disease_name_tv);

		tvAppointmentId.setText(info.appointment_id + "");
		tvName.setText(info.patient_info.real_name);
		if (info.patient_info.age != null && !"0".equals(info.patient_info.age)) {
			tvGender.setText(context.getString(info.patient_info.gender == 0 ? R.string.gender_male : R.string.gender_female));
			tvAge.setText(info.patient_info.age);
		}
		tvCureResult.setText(info.patient_info.first_cure_result);
	}

	public static void fillReportSuggest(String suggest, String status, String createOn,
										 List<DoctorSign> docSignatureList, View view) {
		TextView tvDate = (TextView) view.findViewById(R.id.layout_report_date_tv);
		// Keeps the text before the first space and swaps dashes for dots, so "yyyy-MM-dd hh:mm"
		// shows as "yyyy.MM.dd"; with no space the whole string is used, and a null createOn
		// throws.
		String[] strings = createOn.split(" ");
		tvDate.setText(strings[0].replace("-", "."));

		RelativeLayout rlSignature = (RelativeLayout) view.findViewById(R.id.layout_report_doctor_signature_rl);
		// Only the first signature is shown; for a null or empty list the signature block keeps
		// the visibility set in the layout.
		if (docSignatureList != null && !docSignatureList.isEmpty()) {
			rlSignature.setVisibility(View.VISIBLE);
			AsyncImageView aivSignature = (AsyncImageView) view.findViewById(R.id.layout_report_doctor_signature_aiv);
			String localSignPath = SdManager.getInstance().getSignPath(docSignatureList.get(0).picture_name);
			String timeCut = docSignatureList.get(0).insert_dt;
			// insert_dt must start like "yyyy-MM-dd": year from 0–4, month from 5–7, day from
			// 8–10; a shorter string throws StringIndexOutOfBoundsException.
			String year = timeCut.substring(0, 4);
			String month = timeCut.substring(5, 7);
			String day = timeCut.substring(8, 10);
			// The server path is base + "0/" + picture name + "/" + yyyyMM + "/" + dd; both it and
			// the local path from SdManager go to the image view.
			String serverSignPatch = AppConfig.DOCTOR_SIGN_PIC_URL + "0/" + docSignatureList.get(0).picture_name + "/" + year + month + "/" + day;
			aivSignature.setMemoryCacheEnable(true);
			aivSignature.loadImage(localSignPath, serverSignPatch);
		}
	}

	/**
	 * Same date and signature steps as fillReportSuggest.
	 */
	public static void fillSign(String createOn,
								List<DoctorSign> docSignatureList, View view) {
		TextView tvDate = (TextView) view.findViewById(R.id.layout_report_date_tv);
		String[] strings = createOn.split(" ");
		tvDate.setText(strings[0].replace("-", "."));

		RelativeLayout rlSignature = (RelativeLayout) view.findViewById(R.id.layout_report_doctor_signature_rl);
		if (docSignatureList != null && !docSignatureList.isEmpty()) {
			rlSignature.setVisibility(View.VISIBLE);
			AsyncImageView aivSignature = (AsyncImageView) view.findViewById(R.id.layout_report_doctor_signature_aiv);
			String localSignPath = SdManager.getInstance().getSignPath(docSignatureList.get(0).picture_name);
			String timeCut = docSignatureList.get(0).insert_dt;
			String year = timeCut.substring(0, 4);
			String month = timeCut.substring(5, 7);
			String day = timeCut.substring(8, 10);
			String serverSignPatch = AppConfig.DOCTOR_SIGN_PIC_URL + "0/" + docSignatureList.get(0).picture_name + "/" + year + month + "/" + day;
			aivSignature.setMemoryCacheEnable(true);
			aivSignature.loadImage(localSignPath, serverSignPatch);
		}
	}

	private static void fillOneDoctorMessage(Context context, RecureInfoListResp.RecureInfo recureInfo, ViewGroup parentView) {
		// Builds one consultation record and inserts it at index 0, so each call places its record
		// above the ones added before.
		View viewItem = LayoutInflater.from(context).inflate(R.layout.item_report_record, null);

		TextView tvData = (TextView) viewItem.findViewById(R.id.item_report_record_data_tv);
		TextView tvDoctorName = (TextView) viewItem.findViewById(R.id.item_report_record_doctor_name_tv);
		TextView tvDoctorLevel = (TextView) viewItem.findViewById(R.id.item_report_record_doctor_level_tv);
		TextView tvDoctorHospDepTitle = (TextView) viewItem.findViewById(R.id.item_report_record_doctor_hosp_dep_title_tv);

		TextView tvDoctorMessageTitle = (TextView) viewItem.findViewById(R.id.item_report_record_doctor_message_title_tv);
		TextView tvDoctorMessagePicTitle = (TextView) viewItem.findViewById(R.id.item_report_record_doctor_message_pic_title_tv);
		TextView tvDoctorMessage = (TextView) viewItem.findViewById(R.id.item_report_record_doctor_message_tv);
		GridView gvPics = (GridView) viewItem.findViewById(R.id.item_report_record_doctor_message_pic_gv);

		// The date is written only when present, cut at the first space with dashes turned into
		// dots.
		if (!TextUtils.isEmpty(recureInfo.diagnosis_report_dt)) {
			TextViewUtil.setTextAfterColon(context, tvData, recureInfo.diagnosis_report_dt.split(" ")[0].replace("-", "."));
		}
		tvDoctorName.setText(recureInfo.doctor_info.real_name);
		tvDoctorLevel.setText(recureInfo.doctor_info.doctor_level);
		// Hospital and department are joined by a space, while department and title are joined
		// with nothing between them.
		tvDoctorHospDepTitle.setText(recureInfo.doctor_info.doctor_hospital_info.hospital_name + " " +
				recureInfo.doctor_info.doctor_department_info.department_name + recureInfo.doctor_info.doctor_title);

		//填充医生问诊信息
		if (!StringUtil.isEmpty(recureInfo.recure_desc)) {
			// Title and text views are shown only when the description is non-empty; otherwise
			// they keep the layout's visibility.
			tvDoctorMessageTitle.setVisibility(View.VISIBLE);
			tvDoctorMessage.setVisibility(View.VISIBLE);
			tvDoctorMessage.setText(recureInfo.recure_desc);
		}

		//填充医生问诊图片
		if ((recureInfo.app_pic_list != null) && (!recureInfo.app_pic_list.isEmpty())) {
			tvDoctorMessagePicTitle.setVisibility(View.VISIBLE);
			gvPics.setVisibility(View.VISIBLE);
			// Final so the grid's click listener can forward each tapped position to the adapter's
			// own onItemClick.
			final DoctorMessagePicsAdapter adapter = new DoctorMessagePicsAdapter(context, 0, recureInfo.app_pic_list);
			gvPics.setAdapter(adapter);
			gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.onItemClick(position);
				}
			});
		}
		parentView.addView(viewItem, 0);
	}

	/**
	 * With isAppointHistory the block gets white backgrounds and a visible divider; when false the
	 * layout's look is kept. The whole inner layout opens DoctorDetailNewUI for this doctor with
	 * the order option hidden.
	 */
	public static void fillDoctorInfo(final Context context, final DoctorInfo doctorInfo, LinearLayout llDoctorInfo, boolean isAppointHistory) {
		AsyncImageView aivAvatar = (AsyncImageView) llDoctorInfo.findViewById(R.id.layout_report_doctor_info_avatar_aiv);
		TextView tvName = (TextView) llDoctorInfo.findViewById(R.id.layout_report_doctor_info_name_tv);
		TextView tvLevel = (TextView) llDoctorInfo.findViewById(R.id.layout_report_doctor_info_level_tv);
		TextView tvHospital = (TextView) llDoctorInfo.findViewById(R.id.layout_report_doctor_info_hospital_tv);
		TextView tvDepartment = (TextView) llDoctorInfo.findViewById(R.id.layout_report_doctor_info_department_tv);
		TextView tvTitle = (TextView) llDoctorInfo.findViewById(R.id.layout_report_doctor_info_title_tv);

		if (isAppointHistory) {
			llDoctorInfo.setBackgroundResource(R.color.color_white);
			llDoctorInfo.findViewById(R.id.layout_report_doctor_info_main_title_tv).setBackgroundResource(R.color.color_white);
			llDoctorInfo.findViewById(R.id.layout_report_doctor_info_divider_v).setVisibility(View.VISIBLE);
		}

		// The avatar is found by the doctor's numeric user id plus avater_token.
		AppApplication.getInstance().getManager(AvatarManager.class)
				.displayAvatar(new AvatarManager.DisplayParams()
						.setUserId(Integer.valueOf(doctorInfo.user_id))
						.setAvatarView(aivAvatar)
						.setAvatarToken(doctorInfo.avater_token));

		tvName.setText(doctorInfo.real_name);
		tvLevel.setText(doctorInfo.doctor_level);
		tvHospital.setText(doctorInfo.doctor_hospital_info.hospital_name);
		tvDepartment.setText(doctorInfo.doctor_department_info.department_name);
		tvTitle.setText(doctorInfo.doctor_title);

		llDoctorInfo.findViewById(R.id.layout_report_doctor_info_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DoctorDetailNewUI.class);
				intent.putExtra(DoctorDetailNewUI.EXTRA_DATA_DOCTOR_ID, doctorInfo.user_id);
				intent.putExtra(DoctorDetailNewUI.EXTRA_DATA_IS_HIDE_ORDER, true);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Type 0 is a picture, 1 a voice, 2 a text; any other type is skipped. count numbers picture
	 * rows only, starting at 0, so it matches a picture's position in localFilePaths only if that
	 * list was empty before this call.
	 */
	public static void fillReportDoctorMessages(Context context,
												PPAmrPlayer player, RecureInfoListResp recureInfoListResp, ViewGroup parentView) {
		int count = 0;
		List<DoctorMessage> list = sortMessage(recureInfoListResp);
		for (DoctorMessage message : list) {
			if (message.type == 0) {
				RecureInfoListResp.MessagePic pic = (RecureInfoListResp.MessagePic) message.message;
				LinearLayout linearLayout = fillPic(context, recureInfoListResp.appointment_id, pic.diagnosis_picture, count);
				count++;
				parentView.addView(linearLayout);
			} else if (message.type == 1) {
				RecureInfoListResp.MessageVoice voice = (RecureInfoListResp.MessageVoice) message.message;
				// An empty remark becomes "0" so Long.valueOf can parse it; a null remark is not
				// replaced and makes Long.valueOf throw NumberFormatException.
				String temp = "".equals(voice.remark) ? "0" : voice.remark;
				LinearLayout linearLayout = fillVoice(context, Long.valueOf(temp));
				VoiceMessage voiceMessage = new VoiceMessage();
				voiceMessage.filePath = SdManager.getInstance().getOrderVoicePath(voice.diagnosis_picture,
						recureInfoListResp.appointment_id);
				voiceMessage.view = linearLayout;
				// The entry must be in voiceMessages before dealVoice runs, or the new row gets no
				// click listener.
				voiceMessages.add(voiceMessage);
				parentView.addView(linearLayout);
				// Runs after every voice row, so listeners are set again on all rows gathered so
				// far and the state listener is set once more; with three voices the first row
				// gets a listener three times.
				dealVoice(recureInfoListResp.appointment_id, player);
			} else if (message.type == 2) {
				RecureInfoListResp.MessageText text = (RecureInfoListResp.MessageText) message.message;
				LinearLayout linearLayout = fillText(context, text.content);
				parentView.addView(linearLayout);
			}
		}
	}

	/**
	 * Reads only the first element of list. An IndexOutOfBoundsException or NullPointerException
	 * is printed and the messages gathered so far are returned, possibly empty or unsorted.
	 */
	private static List<DoctorMessage> sortMessage(
			RecureInfoListResp recureInfoListResp) {
		List<DoctorMessage> list = new ArrayList<>();
		try{
			//向集合中填充图片
			for (RecureInfoListResp.MessagePic picture : recureInfoListResp.list.get(0).reportlist) {
				DoctorMessage doctorMessage = new DoctorMessage();
				doctorMessage.type = 0;
				doctorMessage.num = Integer.valueOf(picture.recure_num);
				doctorMessage.message = picture;
				list.add(doctorMessage);
			}
			//向集合中填充音频
			for (RecureInfoListResp.MessageVoice voice : recureInfoListResp.list.get(0).audiolist) {
				DoctorMessage doctorMessage = new DoctorMessage();
				doctorMessage.type = 1;
				doctorMessage.num = Integer.valueOf(voice.recure_num);
				doctorMessage.message = voice;
				list.add(doctorMessage);
			}
			//向集合中填充文字
			for (RecureInfoListResp.MessageText text : recureInfoListResp.list.get(0).recurelist) {
				DoctorMessage doctorMessage = new DoctorMessage();
				doctorMessage.type = 2;
				doctorMessage.num = Integer.valueOf(text.recure_num);
				doctorMessage.message = text;
				list.add(doctorMessage);
			}
			//对集合按顺序排序
			Collections.sort(list, new Comparator<DoctorMessage>() {

				@Override
				public int compare(DoctorMessage lhs, DoctorMessage rhs) {
					int left = lhs.num;
					int right = rhs.num;
					// Comparing instead of subtracting keeps the result correct for extreme
					// values, where left - right could overflow.
					if (left != right) {
						return left > right ? 1 : -1;
					} else {
						return 0;
					}
				}
			});
		} catch (IndexOutOfBoundsException ioe){
			ioe.printStackTrace();
		} catch (NullPointerException npe){
			npe.printStackTrace();
		}
		return list;
	}

	private static LinearLayout fillPic(final Context context, int appointId,
										String picName, final int count) {
		// The row gets a 13dp top margin and holds one 280dp-tall image with its own 13dp top
		// margin; the image uses memory caching but no disk caching, and shows the default picture
		// while loading and on failure.
		LinearLayout parentPic = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_report_consult_pic, null);
		LinearLayout.LayoutParams parentGroupLayoutParams = new LinearLayout.
				LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentGroupLayoutParams.setMargins(0, DensityUtil.dpToPx(context, 13), 0, 0);
		parentPic.setLayoutParams(parentGroupLayoutParams);
		AsyncImageView child = new AsyncImageView(context);
		child.setDiskCacheEnable(false);
		child.setMemoryCacheEnable(true);
		child.setImageLoadFailedDrawable(context.getResources().getDrawable(R.drawable.ic_default_pic));
		child.setImageLoadingDrawable(context.getResources().getDrawable(R.drawable.ic_default_pic));

		LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 280));
		childLayoutParams.setMargins(0, DensityUtil.dpToPx(context, 13), 0, 0);
		child.setLayoutParams(childLayoutParams);
		parentPic.addView(child);

		// Inserts "_s" before the last dot to name the thumbnail: "a.jpg" becomes "a_s.jpg". A
		// name without a dot makes lastIndexOf return -1 and substring throw.
		String imageName = picName.substring(0, picName.lastIndexOf(".")) + "_s" + picName.substring(picName.lastIndexOf("."));
		String smallLocalPath = SdManager.getInstance().getOrderPicPath(imageName, appointId);
		String smallServerPath = AppConfig.DOCTOR_MESSAGE_PIC_URL + "0/" + imageName + "/" + appointId;

		// Reassembling both halves yields the name unchanged, so the large picture uses picName
		// itself.
		String largeImageName = picName.substring(0, picName.lastIndexOf(".")) + picName.substring(picName.lastIndexOf("."));
		String largeLocalPath = SdManager.getInstance().getOrderPicPath(largeImageName, appointId);
		String largeServerPath = AppConfig.DOCTOR_MESSAGE_PIC_URL + "0/" + largeImageName + "/" + appointId;

		//打印大图加载链接
		Logger2.log("fillPic", "医嘱图片网络路径：" + largeServerPath);

		// Appended in row order, so the count captured for this row selects these paths in the
		// browser.
		localFilePaths.add(largeLocalPath);
		serverUrls.add(largeServerPath);

		// The row shows only the thumbnail; the browser receives the large paths.
		child.loadImage(smallLocalPath, smallServerPath);
		parentPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPicBrowser(context, count);
			}
		});
		return parentPic;
	}

	private static void startPicBrowser(Context context, int count) {
		// Sends the whole static lists, so the browser can page through every picture gathered
		// since the last clearData(), starting at count.
		Intent intent = new Intent(context, AppPicBrowseUI.class);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths", localFilePaths);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls", serverUrls);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index", count);
		context.startActivity(intent);
	}

	private static LinearLayout fillVoice(Context context, long time) {
		LinearLayout parentVoice = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_report_voice_message, null);
		TextView tvDuration = (TextView) parentVoice.findViewById(R.id.layout_report_voice_message_duration_tv);
		// Prints the number followed by a double quote, e.g. 12 becomes 12"; the width of 1 never
		// pads.
		tvDuration.setText(String.format("%1d\"", time));
		return parentVoice;
	}

	/**
	 * Each row's click handler has three cases: local file with the player idle, local file while
	 * something plays, and no local file.
	 */
	private static void dealVoice(final int appointId, final PPAmrPlayer player) {
		for (final VoiceMessage voiceMessage : voiceMessages) {
			voiceMessage.view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (FileUtil.isFileExist(voiceMessage.filePath)) {
						Logger2.log("dealVoice()", "语音文件本地路径：" + voiceMessage.filePath);
						// Idle player: start the tapped file at once and mark its row as playing.
						if (!player.isPlaying()) {
							Logger2.log("dealVoice()", "之前无语音播放");
							player.setDataSource(voiceMessage.filePath);
							player.start();
							LinearLayout linearLayout = (LinearLayout) v;
							toggleVoiceAnimation(linearLayout, true);
							lastPlayView = linearLayout;
						} else {
							Logger2.log("dealVoice()", "之前正在播放语音");
							// Tapping the row that is playing stops it; the icon is reset here and
							// not left to onStop.
							if (lastPlayView == v) {
								Logger2.log("dealVoice()", "停止之前播放语音");
								toggleVoiceAnimation(lastPlayView, false);
								player.stop();
							} else {
								Logger2.log("dealVoice()", "停止之前播放语音");
								// Playing a different file follows this order: the old animation
								// stops, the player stops, and one second later, posted so that the
								// main thread is not held, the new source starts.
								toggleVoiceAnimation(lastPlayView, false);
								player.stop();
								Logger2.log("dealVoice()", "开始播放新语音");
								final LinearLayout linearLayout = (LinearLayout) v;
								lastPlayView = linearLayout;
								v.postDelayed(new Runnable() {
									@Override
									public void run() {
										// Skipped once another tap or clearData() has replaced the view.
										if (lastPlayView != linearLayout) {
											return;
										}
										player.setDataSource(voiceMessage.filePath);
										player.start();
										toggleVoiceAnimation(linearLayout, true);
									}
								}, 1000);
							}
						}
					} else {
						Logger2.log("dealVoice()", "本地无语音文件");
						// Missing file: any playback is stopped and its icon reset, a
						// VoiceDownloader is started for the file with this appointment, and the
						// tapped row shows the animated icon right away.
						if (player.isPlaying()) {
							player.stop();
							if (lastPlayView != null) {
								toggleVoiceAnimation(lastPlayView, false);
							}
						}
						// Takes the text after the last slash, e.g. ".../abc.amr" gives "abc.amr";
						// a path without a slash is kept whole.
						String fileName = voiceMessage.filePath.substring(voiceMessage.filePath.lastIndexOf("/") + 1,
								voiceMessage.filePath.length());
						VoiceDownloader voiceDownloader = new VoiceDownloader(fileName, appointId, player);
						voiceDownloader.start();
						LinearLayout linearLayout = (LinearLayout) v;
						toggleVoiceAnimation(linearLayout, true);
						lastPlayView = linearLayout;
					}
				}
			});
		}
		// onStop resets the icon of every row whose path equals the stopped one; TextUtils.equals
		// also accepts nulls. Starts and errors are ignored.
		player.setOnStateListener(new PPAmrPlayer.OnStateListener() {

			@Override
			public void onStop(String filePath) {
				for (VoiceMessage voiceMessage : voiceMessages) {
					if (TextUtils.equals(filePath, voiceMessage.filePath)) {
						toggleVoiceAnimation(voiceMessage.view, false);
					}
				}
			}

			@Override
			public void onStart(String path) {
			}

			@Override
			public void onError(String path) {
			}
		});
	}

	/**
	 * Swaps the horn image: the animated drawable when play is true, the static one otherwise. The
	 * row must contain the horn view, or findViewById returns null.
	 */
	private static void toggleVoiceAnimation(LinearLayout linearLayout, boolean play) {
		ImageView imageView = (ImageView) linearLayout.findViewById(
				R.id.layout_report_voice_message_horn_iv);
		if (play) {
			imageView.setImageResource(R.drawable.ic_animation_voice_horn);
		} else {
			imageView.setImageResource(R.drawable.ic_horn_three);
		}
	}

	/**
	 * Inflates a text row and writes the message into it unchanged.
	 */
	private static LinearLayout fillText(Context context, String message) {
		LinearLayout parentText = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_report_text_message, null);
		TextView textView = (TextView) parentText
				.findViewById(R.id.layout_report_text_message_tv);
		textView.setText(message);
		return parentText;
	}

	/**
	 * Installs new empty lists instead of clearing the old ones. Nulling lastPlayView also makes a
	 * pending delayed start in dealVoice return without playing.
	 */
	public static void clearData() {
		voiceMessages = new ArrayList<>();
		lastPlayView = null;
		localFilePaths = new ArrayList<>();
		serverUrls = new ArrayList<>();
	}
}
