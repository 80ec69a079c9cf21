/*
 * Shows a grid of local photos in which each item can be selected or deselected, with
 * selectedCount kept in step with the Photo flags and capped at nine. Tapping the selection view
 * first tells selectListener the state before the tap. It then flips the flag, adjusts the count
 * and rebinds the item. Tapping the mark view hands the position and the whole list to
 * itemClickListener. setData replaces the list and the count together.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.util.photo.Photo;
import cn.velmeria.doctor.util.photo.PhotoSelectListener;
import cn.velmeria.doctor.util.photo.PhotosListener;

import java.util.List;

public class PhotoGridAdapter extends SelectableAdapter<PhotoGridAdapter.PhotoViewHolder> {

	private Context context;
	private List<Photo> photos;

	private LayoutInflater inflater;

	/**
	 * Must equal the number of Photo objects flagged as selected; setData takes this count from
	 * the caller rather than counting, so the two have to agree.
	 */
	private int selectedCount;

	private PhotoSelectListener selectListener = null;

	private View.OnClickListener addClickListener = null;

	private PhotosListener itemClickListener = null;

	public PhotoGridAdapter(Context context, List<Photo> photos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.photos = photos;
		selectedCount = 0;
	}

	@Override
	public int getItemCount() {
		return photos.size();
	}

	@Override
	public void onBindViewHolder(final PhotoViewHolder holder, final int position) {

		final Photo photo = photos.get(position);
		holder.picture.setImageLoadFailedDrawable(context.getResources().getDrawable(R.drawable.ic_photo_load_error));
		holder.picture.loadImage(photo.getPath(), "");
		// Captured at bind time; notifyItemChanged at the end of the click rebinds the item so
		// that the next tap sees the new state.
		final boolean selected = photo.isSelected();
		holder.selectedView.setSelected(selected);
		holder.markView.setSelected(selected);
		holder.selectedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null) {
					// Runs before the change is made and even when the cap blocks it, always with
					// the state from before the tap.
					selectListener.onSelectChanged(position, photo, selected);
				}

				// At most 9 photos can be selected
				if (selected) {
					selectedCount -= 1;
					photos.get(position).setSelected(false);
					holder.markView.setSelected(false);
				} else {
					// Example: with 9 photos already selected, a tap on an unselected photo leaves
					// its flag and the count unchanged but still rebinds the item.
					if (selectedCount < 9) {
						photos.get(position).setSelected(true);
						selectedCount++;
						holder.markView.setSelected(true);
					}
				}
				notifyItemChanged(position);
				String selectStatus = "是否选中：" + selected;
				String selectIndex = "mSelectCount：" + selectedCount;
				String allIndex = getSelectedPhotos().toString();
			}
		});

		holder.markView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null){
					// Passes the adapter's current list itself, so the receiver sees any later
					// changes to it.
					itemClickListener.onPhotosLoaded(position, photos);
				}
			}
		});

	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_photo, parent, false);
		PhotoViewHolder holder = new PhotoViewHolder(view);
		if (viewType == 100) {
			holder.selectedView.setVisibility(View.GONE);
			holder.picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addClickListener != null) {
						addClickListener.onClick(v);
					}
				}
			});
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		return 101;
	}

	public static class PhotoViewHolder extends RecyclerView.ViewHolder {

		private AsyncImageView picture;
		private View selectedView;
		private ImageView markView;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			picture = (AsyncImageView) itemView.findViewById(R.id.item_photo_pic_iv);
			selectedView = itemView.findViewById(R.id.item_photo_selected_iv);
			markView = (ImageView) itemView.findViewById(R.id.item_photo_mongolia_iv);
		}
	}

	/**
	 * The new list is held by reference and replaces the one given to the constructor.
	 */
	public void setData(List<Photo> photos, int selectCount) {
		this.photos = photos;
		this.selectedCount = selectCount;
		notifyDataSetChanged();
	}

	public void setOnSelectListener(PhotoSelectListener listener) {
		this.selectListener = listener;
	}

	public void setOnItemClickListener(PhotosListener listener){
		this.itemClickListener = listener;
	}
}
