/*
 * Starts payments through the SDK's PayTask in three ways: it can build and RSA-sign an order
 * string from fields stored by setPayParameter, pass on an order string the caller already signed,
 * or build and sign one from an AliPayParams holder. Each path runs the blocking pay or payV2 call
 * in runOnBackground of a BackgroundTask. Its runOnUIThread then gives the value stored in
 * taskResult to the caller's OnGetPayAlipayResultCallback.
 */
package cn.velmeria.doctor.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.core.lib.device.crypto.RsaSigner;
import app.device.task.BackgroundTask;
import app.device.task.TaskResult;

import app.core.lib.pay.AlipayOrderBuilder;

import cn.velmeria.doctor.app.AppApplication;
import app.common.StringUtil;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 用于进行支付
 */
public class PayManager extends BaseManager {
    /**
     * Status codes that callers can compare the SDK result against; nothing inside this class
     * reads either constant.
     */
    public static final String CODE_PAY_SUCCESS = "9000";
    public static final String CODE_PAY_RESULT_VERIFY = "8000";
    /**
     * Defaults for payRequestAlipay until setPayParameter overwrites them. mNotifyUrl alone starts
     * as null, so an order built before setPayParameter carries notify_url="null", because string
     * concatenation renders null that way.
     */
    private String mPartner = "";
    private String mSeller = "";
    private String mRsaPrivate = "";
    private String mMerchantOrderId = "";
    private String mNotifyUrl;

    public PayManager(AppApplication application) {
        super(application);
    }

    /**
     * Implementers must supply both methods. payRequestAlipay reports only through
     * onGetPayAlipayResult with the raw string, while both payRequestAlipay2 overloads report only
     * through onGetPayAlipay2Result with a map.
     */
    public interface OnGetPayAlipayResultCallback {
        void onGetPayAlipayResult(String aliPayResult);

        void onGetPayAlipay2Result(Map<String, String> resultMap);
    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
    }


    /**
     * Signs exactly the order string and only then appends the signature and the sign type, so the
     * signed text covers neither. Example: subject "Visit" and price "0.01" give
     * partner="…"&…&subject="Visit"&body="…"&total_fee="0.01"&…&sign="<encoded>"&sign_type="RSA".
     */
    public void payRequestAlipay(final Activity activity, String subject, String body, String price, final PayManager.OnGetPayAlipayResultCallback callback) {
        String orderInfo = getOrderInfo(subject, body, price);
        String sign = sign(orderInfo);
        try {
            // Encoding happens after signing, so the signature still covers the plain orderInfo.
            // If UTF-8 were unsupported, the exception is only printed and the signature goes in
            // unencoded.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        new BackgroundTask<String>() {

            @Override
            protected void runOnBackground(TaskResult<String> taskResult) {
                super.runOnBackground(taskResult);
                PayTask alipay = new PayTask(activity);
                // The pay call blocks, so it stays in runOnBackground; the true argument asks the
                // SDK to show its loading indicator.
                String result = alipay.pay(payInfo, true);

                taskResult.setResult(result);
            }


            @Override
            protected void runOnUIThread(TaskResult<String> taskResult) {
                super.runOnUIThread(taskResult);
                callback.onGetPayAlipayResult(taskResult.getResult());
            }
        }.execute();
    }

    /**
     * Takes an order string that is already complete and signed and passes it to payV2 unchanged.
     * Nothing here checks or signs it, so its correctness is the caller's job.
     */
    public void payRequestAlipay2(final Activity activity, final String aliPayOrderInfo, final PayManager.OnGetPayAlipayResultCallback callback) {

        new BackgroundTask<Map<String, String>>() {

            @Override
            protected void runOnBackground(TaskResult<Map<String, String>> taskResult) {
                super.runOnBackground(taskResult);
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(aliPayOrderInfo, true);
                taskResult.setResult(result);
            }


            @Override
            protected void runOnUIThread(TaskResult<Map<String, String>> taskResult) {
                super.runOnUIThread(taskResult);
                callback.onGetPayAlipay2Result(taskResult.getResult());
            }
        }.execute();
    }


    /**
     * Joins key="value" pairs with & in a fixed order: first the merchant, item and notify fields,
     * then the constant service, payment type, charset, unpaid timeout and return link. Values go
     * in verbatim, and the result is exactly the text that sign() covers.
     */
    private String getOrderInfo(String subject, String body, String price) {

        String orderInfo = "partner=" + "\"" + mPartner + "\"";

        orderInfo += "&seller_id=" + "\"" + mSeller + "\"";

        orderInfo += "&out_trade_no=" + "\"" + mMerchantOrderId + "\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        orderInfo += "&body=" + "\"" + body + "\"";

        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&notify_url=" + "\"" + mNotifyUrl + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付成功后的回跳链接
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    private String sign(String content) {
        return RsaSigner.sign(content, mRsaPrivate);
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Replaces all five values that getOrderInfo and sign read, including the merchant order id,
     * so each new order passed to payRequestAlipay needs its own call.
     */
    public void setPayParameter(String partner, String seller, String rsaPrivate, String merchantOrderId, String notifyUrl) {
        mPartner = partner;
        mSeller = seller;
        mRsaPrivate = rsaPrivate;
        mMerchantOrderId = merchantOrderId;
        mNotifyUrl = notifyUrl;
    }


    public static class AliPayParams {
        // 商户订单号
        private String outTradeNo;
        //商品名称
        private String goodsName;
        //商品详情
        private String goodsInfo;
        //商品价格
        private String goodsPrice;
        //签约合作者身份ID
        private String partner;
        // 签约卖家支付宝账号
        private String seller;
        // 支付异步通知链接
        private String notifyUrl;

        private String appId;
        /**
         * payRequestAlipay2 picks the signing algorithm by whether rsa2Key is non-empty and never
         * reads this flag, so fill the keys accordingly.
         */
        private boolean rsa2;
        private String rsaKey;
        private String rsa2Key;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String out_trade_no) {
            this.outTradeNo = out_trade_no;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goods_name) {
            this.goodsName = goods_name;
        }

        public String getGoodsInfo() {
            return goodsInfo;
        }

        public void setGoodsInfo(String goods_info) {
            this.goodsInfo = goods_info;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goods_price) {
            this.goodsPrice = goods_price;
        }

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getSeller() {
            return seller;
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public void setNotifyUrl(String notify_url) {
            this.notifyUrl = notify_url;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public boolean isRsa2() {
            return rsa2;
        }

        public void setRsa2(boolean rsa2) {
            this.rsa2 = rsa2;
        }

        public String getRsaKey() {
            return rsaKey;
        }

        public void setRsaKey(String rsaKey) {
            this.rsaKey = rsaKey;
        }

        public String getRsa2Key() {
            return rsa2Key;
        }

        public void setRsa2Key(String rsa2Key) {
            this.rsa2Key = rsa2Key;
        }

        @Override
        public String toString() {
            return "AliPayParams{" +
                    "appId='" + appId + '\'' +
                    ", rsa2=" + rsa2 +
                    ", rsaKey='" + rsaKey + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", goodsInfo='" + goodsInfo + '\'' +
                    ", goodsPrice='" + goodsPrice + '\'' +
                    ", partner='" + partner + '\'' +
                    ", seller='" + seller + '\'' +
                    ", outTradeNo='" + outTradeNo + '\'' +
                    ", notifyUrl='" + notifyUrl + '\'' +
                    '}';
        }
    }

    /**
     * Returns before any payment starts, and without calling the callback, when appId is empty or
     * both keys are empty. Otherwise the holder becomes a map, which is turned into the query and
     * also signed.
     */
    public void payRequestAlipay2(Activity activity, AliPayParams aliPayParams, OnGetPayAlipayResultCallback callback) {
        if (TextUtils.isEmpty(aliPayParams.getAppId()) || (TextUtils.isEmpty(aliPayParams.getRsa2Key()) && TextUtils.isEmpty(aliPayParams.getRsaKey()))) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            return;
        }
        // A non-empty rsa2Key wins over rsaKey. Example: with rsaKey set and rsa2Key empty, isRSA2
        // is false and signParams gets rsaKey and false; with both set, it gets rsa2Key and true.
        boolean isRSA2 = !StringUtil.isEmpty(aliPayParams.getRsa2Key());
        Map<String, String> params = AlipayOrderBuilder.toMap(aliPayParams);
        String orderParam = AlipayOrderBuilder.toQueryString(params);
        String sign = AlipayOrderBuilder.signParams(params, isRSA2 ? aliPayParams.getRsa2Key() : aliPayParams.getRsaKey(), isRSA2);

        // The query and the signature both come from the same params map, so they must be changed
        // together.
        final String payInfo = orderParam + '&' + sign;
        new BackgroundTask<Map<String,String>>() {

            @Override
            protected void runOnBackground(TaskResult<Map<String, String>> taskResult) {
                super.runOnBackground(taskResult);
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                result.toString();
                taskResult.setResult(result);

            }


            @Override
            protected void runOnUIThread(TaskResult<Map<String, String>> taskResult) {
                super.runOnUIThread(taskResult);
                callback.onGetPayAlipay2Result(taskResult.getResult());
            }
        }.execute();
    }
}
