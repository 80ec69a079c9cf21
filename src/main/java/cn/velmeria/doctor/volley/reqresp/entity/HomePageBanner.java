/*
 * One home carousel slide: picture name and path, link type and target, and picture size.
 * link_type holds the codes 1 to 3 from its comment as text. Width and length are strings too, so
 * layout code must parse them to numbers.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

/**
 * 首页轮播
 */

public class HomePageBanner {

    /** 主题名称 **/
    public String picture_name;

    /** 主体图片 **/
    public String picture_path;

    /** 链接类型 1.URL跳转; 2.专家服务跳转; 3.健康云跳转**/
    public String link_type;

    /** 链接地址 **/
    public String link_address;

    /** 图片宽 **/
    public String picture_width;

    /** 图片长 **/
    public String picture_length;

    @Override
    public String toString() {
        // An unset field prints as 'null'.
        return "HomePageBanner{" +
                "picture_name='" + picture_name + '\'' +
                ", picture_path='" + picture_path + '\'' +
                ", link_type='" + link_type + '\'' +
                ", link_address='" + link_address + '\'' +
                ", picture_width='" + picture_width + '\'' +
                ", picture_length='" + picture_length + '\'' +
                '}';
    }
}
