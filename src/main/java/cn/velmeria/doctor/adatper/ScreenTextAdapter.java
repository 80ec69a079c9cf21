/*
 * Works over plain strings the same way the hospital filter works over HospitalListInfo, showing
 * each string in one text cell. Only one row can be chosen at a time: mSelectPosition holds its
 * index, or -1 for none. A tap toggles the choice through setSelectionPosition, which redraws
 * every row, and then passes the position and whether it is now selected to
 * OnScreenItemClickListener.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字筛选Adatper
 *
 */
public class ScreenTextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;
	/**
	 * -1 means no choice. setData leaves this value unchanged, so the index carries over to the
	 * new list.
	 */
	private int mSelectPosition = -1;//选中位置
	
	private OnScreenItemClickListener mOnScreenItemClickListener;
	
	public ScreenTextAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<>();
	}

	/**   外部调用 	*/
	public void setData(List<String> data) {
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
		// The full redraw repaints the old selection in the unselected style.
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
			final String content = mData.get(position);
			// Colour and background are set in both branches because recycled cells keep the look
			// of the row they last showed.
			if (mSelectPosition == position) {
				contentTv.setTextColor(mContext.getResources().getColor(R.color.color_white)); //白色
				contentTv.setBackgroundResource(R.drawable.bg_screen_selected);
			} else {
				contentTv.setTextColor(mContext.getResources().getColor(R.color.color_666666)); //灰色
				contentTv.setBackgroundResource(R.drawable.bg_screen_not_selected);
			}
			contentTv.setText(content);
			contentTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelected;
					// A second tap on the selected row clears the choice to -1 and reports false.
					// A tap on any other row selects it and reports true.
					if (mSelectPosition == position) {
						setSelectionPosition(-1); //取消选中
						isSelected = false;
					} else {
						setSelectionPosition(position); //选中事件
						isSelected = true;
					}
					// There is no null check here, so a listener is required before any tap.
					mOnScreenItemClickListener.onItemClick(position, isSelected);
				}
			});
		}
	}

}
