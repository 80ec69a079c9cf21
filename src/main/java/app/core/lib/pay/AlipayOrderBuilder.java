/*
 * Builds the order string for the app payment call. toMap gathers the order fields, toQueryString
 * renders them with URL-encoded values, and signParams signs the same pairs unencoded and returns
 * an encoded sign pair. Both outputs go through join, which sorts keys the same way, so the signed
 * text equals the query string before encoding.
 */
package app.core.lib.pay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.lib.device.crypto.RsaSigner;

import cn.velmeria.doctor.manager.PayManager;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付宝 app 支付（alipay.trade.app.pay）订单串：参数按键名排序，值 URL 编码，最后附上签名。
 */
public class AlipayOrderBuilder {

    public static Map<String, String> toMap(PayManager.AliPayParams p) {
        // The true flag asks fastjson for an ordered object, so biz_content keeps the insertion
        // order written below.
        JSONObject biz = new JSONObject(true);
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", p.getGoodsPrice());
        biz.put("subject", p.getGoodsName());
        biz.put("body", p.getGoodsInfo());
        biz.put("out_trade_no", p.getOutTradeNo());

        Map<String, String> map = new LinkedHashMap<>();
        map.put("app_id", p.getAppId());
        map.put("biz_content", biz.toJSONString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        // The sign type must agree with the algorithm chosen later in signParams: RSA2 goes with
        // SHA256WithRSA and RSA goes with SHA1WithRSA.
        map.put("sign_type", p.isRsa2() ? "RSA2" : "RSA");
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("version", "1.0");
        // notify_url is added only when it is set; otherwise it is absent from both the query
        // string and the signed text.
        if (p.getNotifyUrl() != null) {
            map.put("notify_url", p.getNotifyUrl());
        }
        return map;
    }

    public static String toQueryString(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * 对未编码的排序参数串签名，返回 "sign=<编码后的签名>"。
     */
    public static String signParams(Map<String, String> params, String key, boolean rsa2) {
        // If signing fails the signer returns null, which encode turns into an empty value, so the
        // result is just "sign=".
        String sign = RsaSigner.sign(join(params, false), key, rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
        return "sign=" + encode(sign);
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the output independent of map order: app_id=x and charset=utf-8 put in
        // either order give app_id=x&charset=utf-8.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = params.get(k);
            sb.append(k).append('=').append(encode ? encode(v) : v);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // null becomes an empty value, and spaces become plus signs as in form encoding.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
