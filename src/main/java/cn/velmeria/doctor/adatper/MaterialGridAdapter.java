/*
 * Lays out material entries as equal square grid cells. The constructor copies the given list
 * (null gives an empty grid) and computes the cell size once, and each holder applies that size to
 * both image views when it is inflated. getView resets visibility, then shows a fixed icon for
 * material_type 1 or 2 and otherwise loads a thumbnail of material_pic. The name text is set for
 * every type.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppConstant;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialCheckInfo;
import app.device.DensityUtil;
import app.device.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MaterialGridAdapter extends BaseAdapter{
	public static final String TAG = MaterialGridAdapter.class.getSimpleName();
	private List<MaterialCheckInfo> materials;
	private Context context;
	private int itemSize;
	
	public MaterialGridAdapter(Context context, List<MaterialCheckInfo> materials){
		this.context = context;
		this.materials = new ArrayList<MaterialCheckInfo>();
		if(materials != null)
			this.materials.addAll(materials);
		// four items per row
		this.itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(context, 46.67f)) / 4;
	}

	@Override
	public int getCount() {
		return materials.size();
	}

	@Override
	public Object getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		GridItemHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, viewGroup, false);
			holder = new GridItemHolder();
			holder.initViews(convertView);
			convertView.setTag(holder);
		}
		if(holder == null)
			holder = (GridItemHolder)convertView.getTag();
		// Recycled cells may still have picView hidden or dicomView shown from an earlier item, so
		// both views start from the image-visible state before the type branch.
		holder.resetVisibility();
		MaterialCheckInfo info = materials.get(position);
		if(info.material_type == 1){
			holder.picView.setVisibility(View.GONE);
			holder.dicomView.setVisibility(View.VISIBLE);
			holder.dicomView.setBackgroundResource(R.drawable.ic_image_consult_dcm);
		}else if(info.material_type == 2){
			holder.picView.setVisibility(View.GONE);
			holder.dicomView.setVisibility(View.VISIBLE);
			holder.dicomView.setBackgroundResource(R.drawable.ic_image_consult_wsi);
		}else {
			try {
				String imageName = info.material_pic;
				Logger2.print(TAG, TAG + "->fileServerName:"+ imageName);
				// thumbnail name: insert "_s" before the extension
				imageName = imageName.substring(0, imageName.lastIndexOf(".")) + "_s" + imageName.substring(imageName.lastIndexOf("."));
				// The local path is keyed by the id of the application's latest appointment, so
				// that appointment must exist when the grid is shown.
				String filePath = SdManager.getInstance().getOrderPicPath(imageName,
						AppApplication.getInstance().getLatestAppointment().appointment_id);
				String url = AppConstant.ORDER_PIC_URL + imageName;

				Logger2.print(TAG, TAG + "->filePath:" + filePath + "  url:" + url);
				holder.picView.loadImage(filePath, url);
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				holder.picView.setVisibility(View.INVISIBLE);
			}
		}
		holder.nameView.setText(info.material_name);
		return convertView;
	}
	
	private class GridItemHolder {
		private AsyncImageView picView;
		private ImageView dicomView;
		private TextView nameView;
		
		private void resetVisibility(){
			picView.setVisibility(View.VISIBLE);
			dicomView.setVisibility(View.GONE);
		}
		
		private void initViews(View root){
			picView = (AsyncImageView)root.findViewById(R.id.item_grid_image_aiv);
			dicomView = (ImageView)root.findViewById(R.id.item_grid_dicom_iv);
			nameView = (TextView)root.findViewById(R.id.item_grid_name_tv);
			ViewGroup.LayoutParams paramsPic = picView.getLayoutParams();
			paramsPic.height = itemSize;
			paramsPic.width = itemSize;
			picView.setLayoutParams(paramsPic);
			
			ViewGroup.LayoutParams paramsDcm = dicomView.getLayoutParams();
			paramsDcm.height = itemSize;
			paramsDcm.width = itemSize;
			dicomView.setLayoutParams(paramsDcm);
		}
	}
}
