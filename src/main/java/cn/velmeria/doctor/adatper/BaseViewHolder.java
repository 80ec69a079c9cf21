/*
 * Holder contract: initView binds a row's views, fillData fills them per position.
 */
package cn.velmeria.doctor.adatper;

import android.view.View;

public abstract class BaseViewHolder {

    protected abstract void initView(View view);

    protected abstract void fillData(int position);

}
