/*
 * Banner response holding the content token and the banner list. The explicit no-argument
 * constructor does nothing beyond what the default constructor would do.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.HomePageBanner;

import java.util.List;

public class HomePageBannerResp extends BaseResp {

    public String token;    /*返回该token下内容，用于判断是否需要更新内容，避免重复加载*/
    public List<HomePageBanner> list;   /*banner内容数组*/

    public HomePageBannerResp(){
    }

    @Override
    public String toString() {
        // Appends super.toString(), so BaseResp's own toString output follows the closing brace.
        return "HomePageBannerResp{" +
                "token='" + token + '\'' +
                ", list=" + list +
                "} " + super.toString();
    }
}
