package cn.velmeria.doctor.pullview;

/**
 * The two directions are checked independently. Returning false from one disables only that
 * direction.
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     * 
     * @return true如果可以或下拉否则返回false
     */
    boolean  canPullDown();

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     * 
     * @return true如果可以或上拉否则返回false
     */
    boolean  canPullUp();
}
