/*
 * Callback that passes a clicked item's integer value and a used flag.
 */
package cn.velmeria.doctor.adatper;

public interface OnScreenItemClickListener {
    void onItemClick(int itemVaule, boolean isUsed);
}
