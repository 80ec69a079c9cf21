/*
 * Shows at most three patient stories in a RecyclerView, each with a title, two formatted text
 * lines and a picture. setStories copies the given list into the adapter's own list and refreshes.
 * onBindViewHolder pads each item by its position. It passes AsyncImageView.loadImage both a local
 * path from SdManager and a server URL made by prefixing ServerConfig.service3013Url to img_url. A
 * click listener, when set, receives the tapped story.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.entity.PatientsStoryInfo;

import java.util.ArrayList;
import java.util.List;

import app.device.DensityUtil;

public class PatientsStoryAdapter extends RecyclerView.Adapter<PatientsStoryAdapter.ViewHolder> {
	private Context context;
	/**
	 * Owned by the adapter: it starts empty here and is refilled only by copying in setStories, so
	 * no caller's list is kept.
	 */
	private List<PatientsStoryInfo> stories;
	private OnStoryClickListener storyClickListener;
	private LayoutInflater inflater;

	public PatientsStoryAdapter(Context context) {
		this.context = context;
		stories = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final PatientsStoryInfo story = stories.get(position);
		holder.titleView.setText(story.content_title);
		holder.diseaseView.setText(context.getString(R.string.home_patient_story_disease, story.first_cure_result));
		holder.appealView.setText(context.getString(R.string.home_patient_story_appeal, story.patient_desc));

		// Position 0 is checked first, so a lone story gets the first-item padding (15dp left,
		// 10dp right). The last of several stories gets 15dp right only, and any story in between
		// gets 10dp right.
		if (position == 0) {
			holder.contentLayout.setPadding(DensityUtil.dpToPx(context, 15.0F), 0, DensityUtil.dpToPx(context, 10.0F), 0);
		} else if (position == getItemCount() - 1) {
			holder.contentLayout.setPadding(0, 0, DensityUtil.dpToPx(context, 15.0F), 0);
		} else {
			holder.contentLayout.setPadding(0, 0, DensityUtil.dpToPx(context, 10.0F), 0);
		}
		String url = story.img_url;
		String loadFilePath = SdManager.getInstance().getPatientStoryPicPaths(url);
		String requestUrl = ServerConfig.service3013Url + url;
		holder.picture.loadImage(loadFilePath, requestUrl);
		// The listener is attached only at bind time and only when one is set, so a listener set
		// later reaches a row once that row is bound again.
		if (storyClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					storyClickListener.onStoryClick(story);
				}
			});
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_homefragment_hozlv_below, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.picture = (AsyncImageView) view.findViewById(R.id.item_home_hozlv_below_aiv);
		holder.titleView = (TextView) view.findViewById(R.id.item_home_hozlv_below_title_tv);
		holder.diseaseView = (TextView) view.findViewById(R.id.item_home_hozlv_below_disease_tv);
		holder.appealView = (TextView) view.findViewById(R.id.item_home_hozlv_below_appeal_tv);
		holder.contentLayout = (LinearLayout) view.findViewById(R.id.item_home_hozlv_ll);
		return holder;
	}

	/**
	 * Clears and copies instead of keeping the argument; a null argument throws at addAll.
	 */
	public void setStories(List<PatientsStoryInfo> stories) {
		this.stories.clear();
		this.stories.addAll(stories);
		notifyDataSetChanged();
	}

	public void setOnStoryClickListener(OnStoryClickListener listener) {
		this.storyClickListener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		AsyncImageView picture;
		TextView titleView;
		TextView diseaseView;
		TextView appealView;
		LinearLayout contentLayout;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		// Caps the display at three: with five stories, only positions 0 to 2 are bound, and
		// position 2 gets the last-item padding.
		if (stories.size() > 3){
			return 3;
		}

		return stories.size();
	}

	public interface OnStoryClickListener {
		void onStoryClick(PatientsStoryInfo patientsStoryInfo);
	}
}
