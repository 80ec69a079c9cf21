/*
 * Callback telling a listener a row's position and deletion flag changed.
 */
package cn.velmeria.doctor.adatper;

public interface OnItemStateListener {
    void onItemStateChanged(int position, boolean isDel);


}
