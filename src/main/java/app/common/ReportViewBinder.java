/*
 * Fills the views of a report screen: the patient header, the doctor card, a sorted mix of
 * picture, voice and text messages, and the date and signature block. Message binding collects
 * three lists from the response, sorts them by sequence number and inflates one item view per
 * message. Picture items record their paths in shared static lists that go to the picture browser.
 * Voice items are kept in a static list used by click handling and by the player's stop callback.
 * This static state only grows, so reset() must run before a new report is bound; otherwise
 * picture indices and voice entries from the earlier report remain.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.Logger2;
import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.entity.DoctorMessage;
import cn.velmeria.doctor.entity.VoiceMessage;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.manager.VoiceDownloader;
import cn.velmeria.doctor.ui.AppPicBrowseUI;
import cn.velmeria.doctor.ui.DoctorDetailNewUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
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

public class ReportViewBinder {
	/**
	 * Voice items created by populateMessages. bindVoiceClicks attaches a listener to every entry,
	 * and the player's onStop callback matches file paths against this list.
	 */
	private static List<VoiceMessage> voiceMessages = new ArrayList<VoiceMessage>();
	/**
	 * The voice item currently marked as playing, or waiting to start after the one-second delay.
	 * Click handlers and the delayed Runnable compare it by identity.
	 */
	private static LinearLayout playingVoiceLayout = null;
	/**
	 * Local and server paths of the full-size pictures, kept in the order the picture items are
	 * created. Position i in both lists must match the index that the item passes to
	 * openPicBrowser.
	 */
	private static ArrayList<String> localPicPaths = new ArrayList<String>();
	private static ArrayList<String> serverPicUrls = new ArrayList<String>();

	/**
	 * Replaces each list and clears playingVoiceLayout. Any delayed start still pending then sees
	 * a different layout and returns without playing.
	 */
	public static void reset() {
		voiceMessages = new ArrayList<VoiceMessage>();
		playingVoiceLayout = null;
		localPicPaths = new ArrayList<String>();
		serverPicUrls = new ArrayList<String>();
	}

	/**
	 * 绑定患者信息
	 */
	@SuppressLint("")
	public static void bindAppointmentHeader(Context context,
			AppointBrief mAppointmentInfo,
			View headerView
			) {
		// headerView must contain these five ids; findViewById returns null for a missing id, and
		// the setText calls below would then throw.
		TextView appointmentIdTv = (TextView) headerView
				.findViewById(R.id.item_report_header_appointment_id_tv);
		TextView patientNameTv = (TextView) headerView
				.findViewById(R.id.item_report_header_patient_name_tv);
		TextView patientGenderTv = (TextView) headerView
				.findViewById(R.id.item_report_header_patient_gender_tv);
		TextView patientAgeTv = (TextView) headerView
				.findViewById(R.id.item_report_header_patient_age_tv);
		TextView diseaseNameTv = (TextView) headerView
				.findViewById(R.id.item_report_header_disease_name_tv);
		
		appointmentIdTv.setText("" + mAppointmentInfo.appointment_id);
		patientNameTv.setText(mAppointmentInfo.patient_info.real_name);
		String age = mAppointmentInfo.patient_info.age;
		// A null or "0" age leaves both the gender and age views as the layout sets them.
		// Otherwise gender 0 maps to the male string and any other value to the female string.
		if (age == null
				|| "0".equals(age)) {
			// 若缺少年龄信息则不显示性别
		} else {
			patientGenderTv
					.setText(context.getString(mAppointmentInfo.patient_info.gender == 0 ? R.string.gender_male
							: R.string.gender_female));
			patientAgeTv.setText(mAppointmentInfo.patient_info.age);
		}
		// The disease line is set whether or not the age is known.
		diseaseNameTv.setText(mAppointmentInfo.patient_info.first_cure_result);
	}
	
	// 绑定患者信息
	@SuppressLint("")
	public static void bindReportHeader(Context context,
			ReportListInfo mAppointmentInfo,View headerView) {
		// Mirrors bindAppointmentHeader field for field, reading from a ReportListInfo instead of
		// an AppointBrief.
		TextView appointmentIdTv = (TextView) headerView
				.findViewById(R.id.item_report_header_appointment_id_tv);
		TextView patientNameTv = (TextView) headerView
				.findViewById(R.id.item_report_header_patient_name_tv);
		TextView patientGenderTv = (TextView) headerView
				.findViewById(R.id.item_report_header_patient_gender_tv);
		TextView patientAgeTv = (TextView) headerView
				.findViewById(R.id.item_report_header_patient_age_tv);
		TextView diseaseNameTv = (TextView) headerView
				.findViewById(R.id.item_report_header_disease_name_tv);

		appointmentIdTv.setText("" + mAppointmentInfo.appointment_id);
		patientNameTv.setText(mAppointmentInfo.patient_info.real_name);
		String age = mAppointmentInfo.patient_info.age;
		if (age == null
				|| "0".equals(age)) {
			// 若缺少年龄信息则不显示性别
		} else {
			patientGenderTv
					.setText(context.getString(mAppointmentInfo.patient_info.gender == 0 ? R.string.gender_male
							: R.string.gender_female));
			patientAgeTv.setText(mAppointmentInfo.patient_info.age);
		}
		diseaseNameTv.setText(mAppointmentInfo.patient_info.first_cure_result);
	}
	
	/**
	 * 绑定医生信息
	 */
	public static void bindDoctorInfo(final Context context,
			final DoctorInfo doctorInfo, LinearLayout llReport,
			boolean isOnlyDoctor) {
		AsyncImageView avatarImg = (AsyncImageView) llReport
				.findViewById(R.id.layout_report_doctor_info_avatar_aiv);
		TextView nameTv = (TextView) llReport
				.findViewById(R.id.layout_report_doctor_info_name_tv);
		TextView levelTv = (TextView) llReport
				.findViewById(R.id.layout_report_doctor_info_level_tv);
		TextView hospitalTv = (TextView) llReport
				.findViewById(R.id.layout_report_doctor_info_hospital_tv);
		TextView departmentTv = (TextView) llReport
				.findViewById(R.id.layout_report_doctor_info_department_tv);
		TextView titleTv = (TextView) llReport
				.findViewById(R.id.layout_report_doctor_info_title_tv);

		// When the doctor card is the only content, the card and its title get a white background
		// and the divider is shown; otherwise the layout's own backgrounds and divider visibility
		// stay.
		if (isOnlyDoctor) {
			llReport.setBackgroundResource(R.color.color_white);
			View viewTitle = llReport
					.findViewById(R.id.layout_report_doctor_info_main_title_tv);
			viewTitle.setBackgroundResource(R.color.color_white);
			llReport.findViewById(R.id.layout_report_doctor_info_divider_v)
					.setVisibility(View.VISIBLE);
		}
		
		// Avatar loading is left to AvatarManager, keyed by the doctor's user id and avatar token.
		AppApplication.getInstance()
				.getManager(AvatarManager.class)
				.displayAvatar(new AvatarManager.DisplayParams()
						.setUserId(doctorInfo.user_id)
						.setAvatarView(avatarImg)
						.setAvatarToken(doctorInfo.avater_token));
		nameTv.setText(doctorInfo.real_name);
		levelTv.setText(doctorInfo.doctor_level);
		// doctor_hospital_info and doctor_department_info must be non-null here, or a
		// NullPointerException is thrown.
		hospitalTv.setText(doctorInfo.doctor_hospital_info.hospital_name);
		departmentTv.setText(doctorInfo.doctor_department_info.department_name);
		titleTv.setText(doctorInfo.doctor_title);

		// Tapping the card opens DoctorDetailNewUI for this doctor with EXTRA_IS_HIDE_ORDER set to
		// true. The listener captures context and doctorInfo, which is why they are final.
		llReport.findViewById(R.id.layout_report_doctor_info_ll)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								DoctorDetailNewUI.class);
						intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID,
								doctorInfo.user_id);
						intent.putExtra(
								DoctorDetailNewUI.EXTRA_IS_HIDE_ORDER, true);
						context.startActivity(intent);
					}
				});
	}

	/**
	 * 「根据预约[appointmentId]的图片[name]，创建一张图片」
	 * 
	 * @param index
	 *            计数器，用于区分「点击的是第n张图片」
	 */
	private static LinearLayout createPicItem(final Context context,
			final int appointmentId, String name,
			final int index) {
		// The layout is inflated with a null parent, so its layout params are set by hand next.
		// The 13dp top margin separates this item from the one above.
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_report_consult_pic, null);
		// 为图片说明添加间隔
		LinearLayout.LayoutParams marginLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		marginLp.setMargins(0, DensityUtil.dpToPx(context, 13), 0, 0);
		mLayout.setLayoutParams(marginLp);

		// 动态创建图片
		final AsyncImageView picImage = new AsyncImageView(context);
		// Disk caching is off and memory caching is on. The same default drawable shows while the
		// image loads and when loading fails.
		picImage.setDiskCacheEnable(false);
		picImage.setMemoryCacheEnable(true);
		picImage.setImageLoadFailedDrawable(context.getResources().getDrawable(
				R.drawable.ic_default_pic));
		picImage.setImageLoadingDrawable(context.getResources().getDrawable(
				R.drawable.ic_default_pic));

		// 为图片添加layout、间隔
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil
						.dpToPx(context, 280));
		// The picture fills the width at a fixed 280dp height, with its own 13dp top margin inside
		// the item.
		layoutParams.setMargins(0, DensityUtil.dpToPx(context, 13), 0,
				0);
		picImage.setLayoutParams(layoutParams);

		mLayout.addView(picImage);

		// 给图片填充数据
		String nameThumb = name.substring(0, name.lastIndexOf("."))
				+ ""
				+ name.substring(name.lastIndexOf("."));
		// name must contain a '.', because both names are split at the last dot and substring(0,
		// -1) would throw StringIndexOutOfBoundsException. Each local path comes from SdManager,
		// and each server URL is built from the service base, the name and the appointment id.
		String localPathThumb = SdManager.getInstance().getOrderPicPath(
				nameThumb, appointmentId);
		String serverUrlThumb = ServerConfig.service3010Url
				+ "0/" + nameThumb + "/"
				+ appointmentId;
		String nameRaw = name.substring(0, name.lastIndexOf("."))
				+ name.substring(name.lastIndexOf("."));
		String localPathRaw = SdManager.getInstance().getOrderPicPath(nameRaw,
				appointmentId);
		String serverUrlRaw = ServerConfig.service3010Url
				+ "0/" + nameRaw + "/"
				+ appointmentId;

		Logger2.log("",""+ serverUrlRaw);

		// Appended in creation order. The caller's index matches this position only while the
		// lists started empty for the current report.
		localPicPaths.add(localPathRaw);
		serverPicUrls.add(serverUrlRaw);

		// The thumbnail is loaded from its local path and server URL. The raw paths are kept only
		// for the browser.
		picImage.loadImage(localPathThumb, serverUrlThumb);

		// The whole item is clickable and opens the browser at this picture's index.
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPicBrowser(context, index);
			}
		});

		return mLayout;
	}

	/**
	 * 以序号作为标准排序后，填充数据到容器中
	 * @param llReportAudio 容器
	 */
	public static void populateMessages(Context context,
			PPAmrPlayer amrPlayer,
			RecureInfoListResp mRecureInfoListResp,
			ViewGroup llReportAudio) {
		// picIndex counts only pictures, so the messages pic, voice, pic give the two pictures
		// indices 0 and 1.
		int picIndex = 0;
		for (DoctorMessage doctorMessage : collectMessages(mRecureInfoListResp)) {
			// 0: 图片, 1: 语音, 2: 文字
			if (doctorMessage.type == 0) {
				// type was set in collectMessages to match the list the message came from, so each
				// cast fits the entry.
				RecureInfoListResp.MessagePic messagePic = (RecureInfoListResp.MessagePic) doctorMessage.message;
				LinearLayout layout = createPicItem(context,
						mRecureInfoListResp.appointment_id, messagePic.diagnosis_picture,
						picIndex++);
				llReportAudio.addView(layout);
			} else if (doctorMessage.type == 1) {
				RecureInfoListResp.MessageVoice messageVoice = (RecureInfoListResp.MessageVoice) doctorMessage.message;
				// An empty remark shows a duration of 0. Otherwise remark is parsed as a number,
				// and a null or non-numeric remark makes Long.valueOf throw NumberFormatException.
				LinearLayout layout = createVoiceItem(context,"".equals(messageVoice.remark) ? 0 :Long.valueOf(messageVoice.remark));
				VoiceMessage voiceMessage = new VoiceMessage();
				// The voice path comes from the message's diagnosis_picture name and the
				// appointment id. The click handler uses this path both to test whether the file
				// exists and to get the name to download.
				voiceMessage.filePath = SdManager.getInstance()
						.getOrderVoicePath(messageVoice.diagnosis_picture,
								mRecureInfoListResp.appointment_id);
				voiceMessage.view = layout;
				voiceMessages.add(voiceMessage);

				llReportAudio.addView(layout);

				// Runs after each voice item is added and reattaches listeners to every registered
				// item. Each pass replaces the earlier listeners and the player's state listener,
				// so in the end each item has exactly one listener.
				bindVoiceClicks(mRecureInfoListResp.appointment_id, amrPlayer);
			} else if (doctorMessage.type == 2) {
				RecureInfoListResp.MessageText messageText = (RecureInfoListResp.MessageText) doctorMessage.message;
				llReportAudio.addView(createTextItem(context,messageText.content));
			}
		}
	}

	/**
	 * 填充签名部分的数据，设置好签名图片、生成图片路径、下载图片、设置日期
	 */
	public static void bindSignature(String insertDt,
			List<DoctorSign> mDoctorSinglist,View signatureView) {
		TextView reportDateTv = (TextView) signatureView
				.findViewById(R.id.layout_report_date_tv);

		String date = insertDt;
		// insertDt is expected as a date, a space, then a time. Only the date part is shown, with
		// '-' replaced by '.', for example "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd".
		String[] dateStr = date.split(" ");
		String dateStrReal = dateStr[0].replace("-", ".");
		reportDateTv.setText(dateStrReal);

		RelativeLayout rLayoutDoctorSignature = (RelativeLayout) signatureView
				.findViewById(R.id.layout_report_doctor_signature_rl);

		// 若签名链表不空且大小不为0则显示签名图片
		if (mDoctorSinglist != null && !mDoctorSinglist.isEmpty()) {
			// With a null or empty list the signature block keeps the visibility it was inflated
			// with.
			rLayoutDoctorSignature.setVisibility(View.VISIBLE);

			AsyncImageView signatureImage = (AsyncImageView) signatureView
					.findViewById(R.id.layout_report_doctor_signature_aiv);
			// 本地路径
			String imagePath = SdManager.getInstance().getSignPath(
					mDoctorSinglist.get(0).picture_name);
			// 服务器路径
			String insert_dt = mDoctorSinglist.get(0).insert_dt;
			// Only the first signature is used, and its insert_dt must start as yyyy-MM-dd:
			// characters 0–3 give the year, 5–6 the month and 8–9 the day. A shorter string throws
			// StringIndexOutOfBoundsException.
			String year = insert_dt.substring(0, 4);
			String month = insert_dt.substring(5, 7);
			String day = insert_dt.substring(8, 10);
			// The server URL joins year and month into one path segment and puts the day in the
			// next.
			String serverUrl = ServerConfig.service3017Url + "0/"
					+ mDoctorSinglist.get(0).picture_name + "/" + year + month
					+ "/" + day;
			signatureImage.setMemoryCacheEnable(true);
			signatureImage.loadImage(imagePath, serverUrl);
		}
	}

	/**
	 * 创建「需要显示的文字内容」的文字气泡
	 */
	private static LinearLayout createTextItem(Context context,
			String text) {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_report_text_message, null);

		TextView tv = (TextView) mLayout
				.findViewById(R.id.layout_report_text_message_tv);
		tv.setText(text);
		return mLayout;
	}

	/**
	 * 创建一个「需要显示的音频文件ui」
	 */
	private static LinearLayout createVoiceItem(final Context context,
			long duration) {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_report_voice_message, null);

		TextView tv = (TextView) mLayout
				.findViewById(R.id.layout_report_voice_message_duration_tv);
		// %1d prints the duration with a minimum width of 1, followed by a double-quote mark; for
		// example, 12 is shown as 12".
		tv.setText(String.format("%1d\"", duration));
		return mLayout;
	}

	/**
	 * 收集所有的消息数据（文字、语音、图片）到一个链表中
	 */
	private static List<DoctorMessage> collectMessages(RecureInfoListResp mRecureInfoListResp) {
		// Only the first entry of list is read; any other entries are ignored.
		List<DoctorMessage> doctorMessage = new ArrayList<DoctorMessage>();
		// An empty list or a null list or field raises an exception that is caught below. The
		// method then returns the messages collected so far, unsorted, because sorting is the last
		// step of the try.
		try {
			// 收集所有图片消息
			for (RecureInfoListResp.MessagePic MessagePic : mRecureInfoListResp.list.get(0).reportlist) {
				DoctorMessage message = new DoctorMessage();
				message.type = 0;
				message.num = Integer.valueOf(MessagePic.recure_num);
				message.message = MessagePic;

				doctorMessage.add(message);
			}

			// 收集所有语音消息
			for (RecureInfoListResp.MessageVoice MessageVoice : mRecureInfoListResp.list.get(0).audiolist) {
				DoctorMessage message = new DoctorMessage();
				message.type = 1;
				message.num = Integer.valueOf(MessageVoice.recure_num);
				message.message = MessageVoice;

				doctorMessage.add(message);
			}

			// 收集所有文字消息
			for (RecureInfoListResp.MessageText MessageText : mRecureInfoListResp.list.get(0).recurelist) {
				DoctorMessage message = new DoctorMessage();
				message.type = 2;
				message.num = Integer.valueOf(MessageText.recure_num);
				message.message = MessageText;

				doctorMessage.add(message);
			}

			// 数据根据序号升序排序
			Collections.sort(doctorMessage, new Comparator<DoctorMessage>() {
				public int compare(DoctorMessage one,
						DoctorMessage other) {
					int before = one.num;
					int after = other.num;

					// Explicit comparison avoids the overflow that before - after could produce
					// for values far apart.
					return (before == after) ? 0 : (before > after) ? 1 : -1;
				}
			});
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return doctorMessage;
	}

	/**
	 * 跳转到图片浏览页面
	 */
	private static void openPicBrowser(Context context, int index) {
		// Passes the whole shared picture lists together with the tapped index, under the
		// browser's extra keys written out literally.
		Intent intent = new Intent(context, AppPicBrowseUI.class);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths", localPicPaths);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls", serverPicUrls);
		intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index", index);
		context.startActivity(intent);
	}

	/**
	 * 以回调的形式绑定点击时间，通过播放时需要用到的数据，调用播放音频
	 */
	private static void bindVoiceClicks(final int appointmentId,
			final PPAmrPlayer amrPlayer) {
		// Every registered voice item gets the same three-way handler. A present file with nothing
		// playing starts at once. A present file while audio plays stops the current audio and, if
		// a different item was tapped, starts the new file after 1000 ms. A missing file stops any
		// playback and starts a download.
		for (final VoiceMessage message : voiceMessages) {
			message.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 若文件存在开始播放
					if (FileUtils.isFile(message.filePath)) {
						Logger2.log("dealVoice()", "语音文件本地路径："
								+ message.filePath);
						if (!amrPlayer.isPlaying()) {
							// 如果当前没有播放语音
							Logger2.log("dealVoice()", "之前无语音播放");
							amrPlayer.setDataSource(message.filePath);
							amrPlayer.start();
							// Remembered so that a later tap can tell whether it is on the same
							// item or a different one.
							LinearLayout voiceLayout = (LinearLayout) v;
							setVoicePlaying(voiceLayout, true);
							playingVoiceLayout = voiceLayout;
						} else {
							// 如果当前有播放语音, 则停止当前语音
							Logger2.log("dealVoice()", "之前正在播放语音");
							// Tapping the playing item only stops it. playingVoiceLayout still
							// points at it, and the next tap finds the player idle and starts it
							// again.
							if (playingVoiceLayout == v) {
								Logger2.log("dealVoice()", "停止之前播放语音");
								setVoicePlaying(playingVoiceLayout, false);
								amrPlayer.stop();
							} else {
								Logger2.log("dealVoice()", "停止之前播放语音");
								setVoicePlaying(playingVoiceLayout, false);
								amrPlayer.stop();

								// 暂停1秒后播放新语音, posted so that the main thread is not held
								Logger2.log("dealVoice()", "开始播放新语音");
								final LinearLayout voiceLayout = (LinearLayout) v;
								// Set before posting, so the Runnable can check whether it is
								// still the most recent choice when it runs.
								playingVoiceLayout = voiceLayout;
								v.postDelayed(new Runnable() {
									@Override
									public void run() {
										// Skipped once another tap or reset() has replaced the layout.
										if (playingVoiceLayout != voiceLayout) {
											return;
										}
										amrPlayer.setDataSource(message.filePath);
										amrPlayer.start();
										setVoicePlaying(voiceLayout, true);
									}
								}, 1000);
							}
						}
					} else {
						Logger2.log("dealVoice()", "本地无语音文件");
						if (amrPlayer.isPlaying()) {
							// 如果当前有播放语音, 则停止当前语音
							amrPlayer.stop();
							// playingVoiceLayout is null after reset() or before any tap, so the
							// icon reset is skipped then.
							if (playingVoiceLayout != null) {
								setVoicePlaying(playingVoiceLayout,
										false);
							}
						}
						// 本地文件不存在就从服务器下载
						String path = message.filePath;
						// The remote name is everything after the last '/', for example a/b/c.amr
						// gives c.amr. Without a '/', position is 0 and the whole path is used.
						int position = path.lastIndexOf("/") + 1;
						String remoteName = path.substring(position,
								message.filePath.length());
						// The downloader gets the remote name, the appointment id and the player.
						// The item is marked as playing right away, before the download finishes.
						new VoiceDownloader(remoteName, appointmentId,
								amrPlayer).start();
						LinearLayout voiceLayout = (LinearLayout) v;
						setVoicePlaying(voiceLayout, true);
						playingVoiceLayout = voiceLayout;
					}
				}
			});
		}

		// 设置监听，在播放结束后恢复图片状态
		amrPlayer.setOnStateListener(new PPAmrPlayer.OnStateListener() {

			@Override
			public void onStop(String filePath) {
				// Resets the icon of every item whose path equals the stopped file, so two items
				// sharing one file both reset.
				for (VoiceMessage message : voiceMessages) {
					if (TextUtils.equals(filePath, message.filePath)) {
						setVoicePlaying(message.view, false);
					}
				}
			}

			@Override
			public void onStart(String filePath) {
			}

			@Override
			public void onError(String filePath) {
			}
		});
	}

	/**
	 * 改变播放语音所在布局的状态：播放中，未播放 root是一条语音所在的布局 play如果是true则播放动画，否则为静止的语音图标
	 */
	private static void setVoicePlaying(LinearLayout root, boolean play) {
		// root must contain the horn ImageView, or findViewById returns null and setImageResource
		// throws.
		ImageView horn_playing_iv = (ImageView) root
				.findViewById(R.id.layout_report_voice_message_horn_iv);
		if (play) {
			horn_playing_iv.setImageResource(R.drawable.ic_animation_voice_horn);
		} else {
			horn_playing_iv.setImageResource(R.drawable.ic_horn_three);
		}
	}
}
