/*
 * Row holder contract: initViews runs once per inflated view, and bindItem runs on every bind.
 */
package cn.velmeria.doctor.adatper;

import android.view.View;

public abstract class ItemHolder {
	protected abstract void initViews(View root);
	protected abstract void bindItem(int position);
}
