/*
 * Base adapter that keeps one mutable list of selected photos; getSelectedPhotos returns that same
 * list, so callers change the selection on it directly.
 */
package cn.velmeria.doctor.adatper;

import android.support.v7.widget.RecyclerView;

import cn.velmeria.doctor.util.photo.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择照片的 RecyclerView 适配器基类，持有已选中的照片。
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<Photo> selectedPhotos = new ArrayList<>();

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }
}
