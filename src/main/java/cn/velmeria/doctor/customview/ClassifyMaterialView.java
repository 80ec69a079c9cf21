/*
 * Vertical layout that inflates one material group view, shows the group name and a grid of its
 * thumbnails, and lets the caller toggle its divider.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.AsyncImageGridViewAdapter;
import cn.velmeria.doctor.entity.MaterialClassify;

/**
 * 辅助检查资料的一组：组名（日期或资料类别）和组内资料的缩略图。
 */
public class ClassifyMaterialView extends LinearLayout {

    private View dividerView;
    private TextView nameTv;
    private ScrollGridView picGv;

    public ClassifyMaterialView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_classify_material, this);
        dividerView = findViewById(R.id.view_classify_material_divider);
        nameTv = (TextView) findViewById(R.id.view_classify_material_name_tv);
        picGv = (ScrollGridView) findViewById(R.id.view_classify_material_pic_gv);
    }

    public void setData(MaterialClassify classify) {
        nameTv.setText(classify.classifyName);
        // A new adapter is built on every call, so calling setData again fully replaces the
        // previous thumbnails.
        picGv.setAdapter(new AsyncImageGridViewAdapter(getContext(), classify.materialCheckInfos));
    }

    public void showDivider(boolean show) {
        dividerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
