/*
 * Shows hospitals as a single-choice filter list, one text cell per HospitalListInfo showing its
 * hospital_name. mSelectPosition holds the selected row, or -1 for none. A tap on a cell toggles
 * the choice through setSelectionPosition, which redraws the whole list, and then reports the
 * position and the new state to the OnScreenItemClickListener. setData swaps in a new list and
 * redraws.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院筛选Adapter
 *
 */
public class ScreenHospitalAdapter extends BaseAdapter {

	private Context mContext;
	private List<HospitalListInfo> mData;
	/**
	 * -1 means nothing is selected and any other value is a row index. setData does not reset it,
	 * so after new data it marks whatever row now sits at that index.
	 */
	private int mSelectPosition = -1;//选中位置
	
	private OnScreenItemClickListener mOnScreenItemClickListener;
	
	public ScreenHospitalAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<HospitalListInfo>();
	}

	/**   外部调用 	*/
	public void setData(List<HospitalListInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置选中位置
	 * @param position
	 */
	public void setSelectionPosition(int position) {
		mSelectPosition = position;
		// Redrawing every row is what returns the previously selected cell to the grey, unselected
		// look.
		notifyDataSetChanged();
	}
	public void setOnScreenItemClickListener(
			OnScreenItemClickListener onScreenItemClickListener) {
		mOnScreenItemClickListener = onScreenItemClickListener;
	}

	//加载布局
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {	//首次展示
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen, null);//xml转为view
			holder = new ViewHolder();
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fillData(position); //根据数据显示相应布局
		return convertView;
	}

	private class ViewHolder extends BaseViewHolder {
		TextView contentTv;

		@Override
		protected void initView(View convertView) {
			contentTv = (TextView) convertView.findViewById(R.id.item_screen_content_tv);
		}

		/**
		 * 根据数据显示相应布局
		 */
		@Override
		protected void fillData(final int position) {
			final HospitalListInfo info = mData.get(position);
			// Both branches set the colour and the background because a recycled cell may still
			// show the look of the row it held before.
			if (mSelectPosition == position) {
				contentTv.setTextColor(mContext.getResources().getColor(R.color.color_white)); //白色
				contentTv.setBackgroundResource(R.drawable.bg_screen_selected);
			} else {
				contentTv.setTextColor(mContext.getResources().getColor(R.color.color_666666)); //灰色
				contentTv.setBackgroundResource(R.drawable.bg_screen_not_selected);
			}
			contentTv.setText(info.hospital_name);
			contentTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelected;
					// With row 2 selected, tapping row 2 sets -1 and reports false, while tapping
					// row 5 sets 5 and reports true.
					if (mSelectPosition == position) {
						setSelectionPosition(-1); //取消选中
						isSelected = false;
					} else {
						setSelectionPosition(position); //选中事件
						isSelected = true;
					}
					// The listener is called without a null check, so it must be set before the
					// first tap.
					mOnScreenItemClickListener.onItemClick(position, isSelected);
				}
			});
		}
	}

}
