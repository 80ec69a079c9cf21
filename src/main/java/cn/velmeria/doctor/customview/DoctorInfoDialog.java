/*
 * Shows a doctor's avatar, name, level, hospital and job in a popup. The Builder fills one params
 * object and, on show, stores it in a static field, then builds and shows the dialog, whose
 * onCreate reads that field. The static field is what carries the values from builder to dialog.
 * display loads the avatar through the app's avatar manager and fills the text fields, showing
 * null strings as empty text.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;

public class DoctorInfoDialog extends Dialog {

	/**
	 * Plain holder for the shown values; any field left unset stays null.
	 */
	public static class DoctorInfoParams {
		public String userId;
		public String name;
		public String level;
		public String hospital;
		public String job;
		public String avatarToken;
	}

	/**
	 * Fills the shared parameters and shows the dialog.
	 */
	public static class Builder {
		private final Context context;
		/**
		 * Each builder has one params object, so calling show twice on the same builder hands the
		 * same object to both dialogs.
		 */
		private final DoctorInfoParams params = new DoctorInfoParams();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setName(String name) {
			params.name = name;
			return this;
		}

		public Builder setLevel(String level) {
			params.level = level;
			return this;
		}

		public Builder setHospital(String hospital) {
			params.hospital = hospital;
			return this;
		}

		public Builder setJob(String job) {
			params.job = job;
			return this;
		}

		/**
		 * The int id is kept as its decimal string (for example, 42 becomes "42"), and display
		 * parses it back.
		 */
		public Builder setId(int userId) {
			params.userId = String.valueOf(userId);
			return this;
		}

		public Builder setToken(String avatarToken) {
			params.avatarToken = avatarToken;
			return this;
		}

		public DoctorInfoDialog show() {
			// The static field is written before the dialog is created because onCreate reads it
			// during show. A later show from another builder replaces it.
			mParam = params;
			DoctorInfoDialog dialog = new DoctorInfoDialog(context);
			dialog.show();
			return dialog;
		}
	}

	private AsyncImageView mAvatarAiv;
	private TextView mNameTv;
	private TextView mLevelTv;
	private TextView mHospitalTv;
	private TextView mJobTv;

	/**
	 * Shared by all instances, so each dialog reads whichever params were stored last before its
	 * onCreate ran.
	 */
	private static DoctorInfoParams mParam;

	public DoctorInfoDialog(Context context) {
		this(context, R.style.white_noActionbar_window_style);
	}

	public DoctorInfoDialog(Context context, int theme) {
		super(context, theme);
	}

	private void display() {
		// Disk and memory caching are both turned on before the avatar request.
		mAvatarAiv.setDiskCacheEnable(true);
		mAvatarAiv.setMemoryCacheEnable(true);
		// An empty id string maps to user id 0; otherwise the string is parsed as an int. Both the
		// loading state and a failed load show the default doctor avatar, drawn round.
		AppApplication.getInstance().getManager(AvatarManager.class)
				.displayAvatar(
						new AvatarManager.DisplayParams().setUserId(mParam.userId.isEmpty() ? 0 : Integer.valueOf(mParam.userId))
								.setAvatarView(mAvatarAiv).setAvatarToken(mParam.avatarToken)
								.setLoadingAvatar(R.drawable.ic_doctor_default_avatar)
								.setFailedAvatar(R.drawable.ic_doctor_default_avatar).setIsRound(true));
		// Null values show as empty text instead of leaving whatever text the view held.
		mNameTv.setText(mParam.name == null ? "" : mParam.name);
		mLevelTv.setText(mParam.level == null ? "" : mParam.level);
		mHospitalTv.setText(mParam.hospital == null ? "" : mParam.hospital);
		mJobTv.setText(mParam.job == null ? "" : mParam.job);
	}

	private void initView() {
		mAvatarAiv = (AsyncImageView) findViewById(R.id.layout_doctor_info_avatar_aiv);
		mNameTv = (TextView) findViewById(R.id.layout_doctor_info_name_tv);
		mLevelTv = (TextView) findViewById(R.id.layout_doctor_info_title_tv);
		mHospitalTv = (TextView) findViewById(R.id.layout_doctor_info_hospital_tv);
		mJobTv = (TextView) findViewById(R.id.layout_doctor_info_job_tv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_doctor_info_dialog);
		// Views are looked up after the layout is set and before display fills them.
		initView();
		display();
	}
}
