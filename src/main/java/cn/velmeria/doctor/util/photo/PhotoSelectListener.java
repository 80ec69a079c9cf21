package cn.velmeria.doctor.util.photo;

/**
 * Called for each toggle; returning false rejects the new state passed as isCheck.
 */
public interface PhotoSelectListener {
    /**
     * 返回True  表示选择成功
     * 返回False 表示选择失败
     *
     * @param position 当前下标
     * @param photo    图片
     * @param isCheck  当前状态
     */
    boolean onSelectChanged(int position, Photo photo, boolean isCheck);
}
