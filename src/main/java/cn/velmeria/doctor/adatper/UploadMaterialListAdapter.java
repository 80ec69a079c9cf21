/*
 * Lists material entries for upload, one row per Material, by inflating upload_material_list_item
 * and binding it through a MaterialViewHolder.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.Material;

import java.util.List;

public class UploadMaterialListAdapter extends BaseAdapter {
	private List<Material> materials;
	Context context;

	public UploadMaterialListAdapter(Context context, List<Material> materials) {
		this.context = context;
		this.materials = materials;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and the passed convertView is not reused, so every
		// row gets its own holder.
		View view = LayoutInflater.from(context).inflate(R.layout.upload_material_list_item, parent, false);

		MaterialViewHolder viewHolder = new MaterialViewHolder(this);
		viewHolder.initViews(view);
		view.setTag(viewHolder);

		viewHolder = (MaterialViewHolder) (viewHolder == null ? view.getTag() : viewHolder);
		// The holder binds the Material object itself rather than a position.
		viewHolder.bindData(materials.get(position));

		return view;
	}
}
