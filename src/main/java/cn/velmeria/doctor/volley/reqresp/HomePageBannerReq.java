/*
 * Banner request in which only token comes from the caller. width, height, banner_type and
 * show_type always keep their initial values because the constructor never sets them.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class HomePageBannerReq extends BaseReq<HomePageBannerResp> {


    /**
     * Both this field and HomePageBannerResp.token are Strings, so a token saved from an earlier
     * reply can be passed straight back here.
     */
    public String token="0";           /*版本号，为0则返回所有，其他则返回该token之后的内容，避免重复加载*/
    public String width="1080";        /*需要图片的宽度大小，用于匹配合适的图片大小*/
    public String height="1250";       /*需要图片的高度大小，用于匹配合适的图片大小*/
    public String banner_type="0";     /*要获取的banner类型*/
    public String show_type="1";       /*说明了是按组还是单个按顺序显示*/

    public HomePageBannerReq(String token,ResponseListener<HomePageBannerResp> listener) {
        super( HomePageBannerResp.class, listener);

        this.token=token;
    }

    @Override
    protected String getOpType() {
        return "1001";
    }

}
