/*
 * Drives third-party sharing, login and WeChat payment for an activity through the WeChat and QQ
 * SDKs. Construction creates a WeChat helper, a QQ helper and an item-click listener. shareApp or
 * shareReport stores the title, content and link, then opens a ShareDialog. Its clicks call
 * share(index), which routes to a WeChat chat or timeline, to QQ or Qzone, or to the clipboard.
 * Both helpers record in the static mAction whether the last request was a login or a share, which
 * isLogin reports, and the login methods keep the caller's callback statically for
 * getLoginCallBack.
 */
package cn.velmeria.doctor.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.common.HashUtil;
import app.device.Logger2;
import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.ShareDialog;
import cn.velmeria.doctor.volley.reqresp.WechatOrderResp;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ShareManager {
    // login actions
    private static final int ACTION_LOGIN = 1;
    /**
     * mAction starts at 0, which matches neither action, so isLogin returns false until some login
     * request has been made.
     */
    private static final int ACTION_SHARE = 2;

    /**
     * Used only as the label of the clip that the copy-link item puts on the clipboard.
     */
    private static final String ITEM_IDENTIFIER_COPY_LINK = "COPY_LINK";
    // share item index
    public static final int ITEM_1_WEXIN = 0;
    /**
     * Each item value is both a position in the dialog and an index into ITEM_DRAWABLE_ID and
     * ITEM_STRING_ID, and share switches on it, so all three must keep the same order.
     */
    public static final int ITEM_2_WEXIN_CIRCLE = 1;
    public static final int ITEM_3_QQ = 2;
    public static final int ITEM_4_QZONE = 3;
    public static final int ITEM_6_COPY_LINK = 4;
    // num of share item(s)
    public static final int NUM_SHARE_ITEMS = 5;
    // drawable resIds
    public static final int[] ITEM_DRAWABLE_ID = {R.drawable.ic_share_wechat, R
            .drawable.ic_share_wechat_moment, R.drawable.ic_share_qq, R
            .drawable.ic_share_qzone, R.drawable.ic_share_copy_link};
    // string resIds
    public static final int[] ITEM_STRING_ID = {R.string.share_item_wechat, R
            .string.share_item_wechat_moment, R.string.share_item_qq, R
            .string.share_item_qzone, R.string.share_item_copy_link};

    /**
     * Every constructor call overwrites this, so it holds the most recently created instance.
     */
    private static ShareManager sShareManager;         // reference of ShareManager
    private static IWXAPI sIWXAPI;                     // reference of IWXAPI
    /**
     * Static, so it is shared by all instances and reflects only the latest login or share request
     * from any of them.
     */
    private static int mAction;                        // action of SHARE or LOGIN
    /**
     * Static, so a later loginQQ, loginWeChat or loginWeibo call on any instance replaces the
     * earlier callback.
     */
    private static LoginCallBack mLoginCallBack;       // callback of login

    private Activity mActivity;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private QQ mQQ;
    private WeChat mWeChat;

    private String mShareTitle;
    private String mShareContent;
    private String mShareLink;

    public static LoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    /**
     * get weChat api.
     *
     * @return weChat api
     */
    public static IWXAPI getWeChatApi() {
        // Created lazily here, but constructing a ShareManager also assigns sIWXAPI in
        // WeChat.init, so after any construction this returns that helper's api.
        if (sIWXAPI == null) {
            sIWXAPI = WXAPIFactory
                    .createWXAPI(AppApplication.getInstance(), WeChat
                            .APP_ID, true);
            sIWXAPI.registerApp(WeChat.APP_ID);
        }
        return sIWXAPI;
    }

    public static String getWeChatOath2Url(String code) {
        StringBuilder sb = new StringBuilder(100);
        // For code "abc" the result is URL_OAUTH2_GET + "?appid=" + APP_ID + "&secret=" +
        // SECRET_KEY + "&code=abc&grant_type=authorization_code"; code is appended as given.
        sb.append(WeChat.URL_OAUTH2_GET).append("?")
                .append("appid=").append(WeChat.APP_ID).append("&")
                .append("secret=").append(WeChat.SECRET_KEY).append("&")
                .append("code=").append(code).append("&")
                .append("grant_type=authorization_code");
        return sb.toString();
    }

    /**
     * get weChat pay sign.
     *
     * @param params params
     * @return md5 after sign params
     */
    private static String getWeChatPaySign(Map<String, String> params) {
        // 拼接字符串
        StringBuilder sb = new StringBuilder(600);

        // 参数名排序
        Set<String> keys = params.keySet();
        // The TreeSet orders keys by String.compareTo, giving the ascending key order that the
        // signed string is built in; map keys are already unique.
        Set<String> sortKeys = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        sortKeys.addAll(keys);

        // 拼接字符串
        for (String key : sortKeys) {
            Logger2.info("pay()", key + ": " + params.get(key));
            String value = params.get(key);
            // Null or empty values are left out entirely, so neither their key nor a separator
            // appears in the signed string.
            if (!TextUtils.isEmpty(value)) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // For appid "a", an empty noncestr and package "Sign=WXPay", the loop builds
                // "appid=a&package=Sign=WXPay".
                sb.append(key).append("=").append(value);
            }
        }
        // The separator is added only when some pair precedes it, so with all values empty the
        // signed content is just "key=" plus the merchant key.
        if (sb.length() > 0) {
            sb.append("&");
        }
        sb.append("key=").append(WeChat.MERCHANT_KEY);
        String content = sb.toString();
        // the merchant key is masked in the log
        Logger2.info("pay()", "sign: " + content.replace(WeChat.MERCHANT_KEY, "***"));

        // 计算md5
        String md5 = HashUtil.digestOfString(content).toUpperCase();
        // The digest from HashUtil is uppercased before it is logged and returned, so the sign is
        // always in upper case.
        Logger2.info("pay()", "sign md5: " + md5);

        return md5;
    }

    /**
     * create ShareManager object for the given activity.
     *
     * @param activity which activity create ShareManager object.
     */
    public ShareManager(Activity activity) {
        mActivity = activity;
        init();
        // The static reference is assigned only after init has created both platform helpers.
        sShareManager = this;
    }

    /**
     * init shareManager {@link WeChat} and {@link QQ} to register.
     */
    private void init() {
        initWeChat();
        initQQ();
        initListener();
    }

    private void initListener() {
        // Clicks only pass the position on; the title, content and link that share uses come from
        // the last shareApp or shareReport call.
        mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(position);
            }
        };
    }

    private void initQQ() {
        mQQ = new QQ();
    }

    private void initWeChat() {
        mWeChat = new WeChat();
    }

    public static boolean isLogin() {
        return mAction == ACTION_LOGIN;
    }

    /**
     * Copies the order fields into a PayReq, signs it and sends it through the shared WeChat api;
     * the send result is only logged.
     */
    public static void payWeChat(WechatOrderResp resp) {
        PayReq request = new PayReq();
        request.appId = resp.appid;
        request.partnerId = resp.partener_id;
        request.prepayId = resp.prepay_id;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = resp.nonce_str;
        // The timestamp is whole seconds since the epoch, truncated, e.g. 5,999 ms gives "5".
        request.timeStamp = "" + TimeUnit.MILLISECONDS
                .toSeconds(System.currentTimeMillis());

        // The lower-case keys differ from the PayReq field names, and the sign covers exactly
        // these six values, so changing any request field after signing makes the sign disagree
        // with the request.
        Map<String, String> signParams = new HashMap<>();
        signParams.put("appid", request.appId);
        signParams.put("partnerid", request.partnerId);
        signParams.put("prepayid", request.prepayId);
        signParams.put("package", request.packageValue);
        signParams.put("noncestr", request.nonceStr);
        signParams.put("timestamp", request.timeStamp);
        request.sign = getWeChatPaySign(signParams);

        boolean payResult = getWeChatApi().sendReq(request);
        Logger2.info("mApi.sendReq(request)", payResult + "");
    }

    /**
     * save login info to preference.
     *
     * @param response response
     */
    public static void saveLoginInfo(JSONObject response) {
        // The third-party uid is always cleared to an empty string; optString stores an empty
        // string for openid or expires_in when the key is absent.
        PreferenceUtils.putString("KEY_LOGIN_3RD_UID", "");
        PreferenceUtils.putString("KEY_LOGIN_3RD_OPENID", response
                .optString("openid"));
        PreferenceUtils.putString("KEY_LOGIN_3RD_EXPIRES_IN", response.optString
                ("expires_in"));
    }

    /**
     * dispatch the weibo share result carried by the intent to the callback.
     *
     * @param intent intent the weibo client returned with
     * @param callback callback of weibo share, the activity the weibo client returned to
     */
    public static void handleWeiboResp(Intent intent, WbShareCallback callback) {
        // The callback must also be an Activity, because it is cast to one to build the
        // WbShareHandler; any other implementation throws ClassCastException.
        new WbShareHandler((Activity) callback).doResultIntent(intent, callback);
    }

    /**
     * actually share, once click one of item, this function is called.
     *
     * @param index index of the clicked item, from 0 to 4.
     */
    private void share(int index) {
        // Indexes outside 0 to 4 match no case and do nothing.
        switch (index) {
            case ITEM_1_WEXIN://Wechat
                // Only the WeChat items check that the client app is installed; the QQ and Qzone
                // items call the SDK directly.
                if (getWeChatApi().isWXAppInstalled()) {
                    mWeChat.share(mShareTitle, mShareContent, mShareLink, true);
                } else {
                    ((BaseActivity) mActivity).showToast(R.string.share_wechat_not_installed);
                }
                break;
            case ITEM_2_WEXIN_CIRCLE://wechat_moment
                if (getWeChatApi().isWXAppInstalled()) {
                    mWeChat.share(mShareTitle, mShareContent, mShareLink, false);
                } else {
                    ((BaseActivity) mActivity).showToast(R.string.share_wechat_not_installed);
                }
                break;
            case ITEM_3_QQ://qq
                mQQ.share(mShareTitle, mShareContent, mShareLink, true);
                break;
            case ITEM_4_QZONE://qzone
                mQQ.share(mShareTitle, mShareContent, mShareLink, false);
                break;
            case ITEM_6_COPY_LINK://copy link
                // The activity is used as a Context for the system service; the link from the last
                // shareApp or shareReport call is copied as plain text.
                ClipboardManager mClipboard = (ClipboardManager) getActivity()
                        .getSystemService(getActivity()
                                .CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(ITEM_IDENTIFIER_COPY_LINK,
                        mShareLink);
                mClipboard.setPrimaryClip(clipData);
                toast(R.string.share_copy_link_successful);
                break;
        }
    }

    /**
     * The activity passed to the constructor must be a BaseActivity, otherwise this cast throws.
     */
    private void toast(int id) {
        ((BaseActivity) getActivity())
                .showToast(id);
    }

    public Activity getActivity() {
        return mActivity;
    }


    /**
     * login to QQ platform.
     *
     * @param callBack callback
     */
    public void loginQQ(LoginCallBack callBack) {
        // The callback is stored before the request is sent, so code that handles the platform's
        // reply later can fetch it through getLoginCallBack.
        mLoginCallBack = callBack;
        mQQ.login(callBack);
    }

    /**
     * login to WeChat platform.
     *
     * @param callBack callback
     */
    public void loginWeChat(LoginCallBack callBack) {
        mLoginCallBack = callBack;
        mWeChat.login(callBack);
    }

    /**
     * login to weibo platform.
     *
     * @param callBack callback
     */
    public void loginWeibo(LoginCallBack callBack) {
        // Only stores the callback; no request is sent and mAction is left unchanged.
        mLoginCallBack = callBack;
    }

    /**
     * set QQ iUi listener.
     *
     * @param listener listener
     */
    public void setQQAuthListener(IUiListener listener) {
        // The QQ helper passes this listener to its login and share calls, so it should be set
        // before either is used.
        mQQ.setIUiListener(listener);
    }

    /**
     * shareDialog app to friends.
     *
     * @param shareLink shareDialog link
     */
    public void shareApp(String shareLink) {
        // The fields are set before the dialog is built because later item clicks read them
        // through share.
        mShareTitle = getActivity().getString(R.string.share_content_title);
        mShareContent = getActivity().getString(R.string.share_content_content_app);
        mShareLink = shareLink;
        ShareDialog.Builder builder = new ShareDialog.Builder(getActivity());
        builder.setTitle(R.string.share_app);
        builder.setHint(R.string.share_thanks_sharing);
        builder.setOnItemClickListener(mOnItemClickListener);
        // The dialog is built by create() alone; the shown code does not call show().
        builder.create();
    }

    /**
     * shareDialog report to friends.
     *
     * @param shareLink shareDialog link
     */
    public void shareReport(String shareLink) {
        // Same flow as shareApp, but with report text; it overwrites the shared fields, so the
        // most recent call decides what every later click shares.
        mShareTitle = getActivity().getString(R.string.share_content_title);
        mShareContent = getActivity().getString(R.string.share_content_content_report);
        mShareLink = shareLink;
        ShareDialog.Builder builder = new ShareDialog.Builder(getActivity());
        builder.setTitle(R.string.share_report);
        builder.setHint(R.string.share_we_will_censored_your_individual_info);
        builder.setOnItemClickListener(mOnItemClickListener);
        builder.create();
    }


    /**
     * Base for both platforms; overrides call super first so mAction is updated before the SDK
     * request is made.
     */
    private abstract class Open3rdPlatform {
        protected void login(LoginCallBack callBack) {
            mAction = ACTION_LOGIN;
        }

        protected void share(String title, String content, String link, boolean isSession) {
            mAction = ACTION_SHARE;
        }
    }

    /**
     * Wechat platform related operations.
     */
    private class WeChat extends Open3rdPlatform {
        public static final String APP_ID = "YOUR_WECHAT_APP_ID";
        public static final String SECRET_KEY = "YOUR_WECHAT_APP_SECRET";
        public static final String MERCHANT_KEY = "YOUR_WECHAT_MERCHANT_KEY";

        public static final String URL_OAUTH2_GET = "https://api.weixin.qq.com/sns/oauth2/access_token";

        private IWXAPI mApi;


        private WeChat() {
            init();
        }

        /**
         * init WeChat to register.
         */
        private void init() {
            // The static sIWXAPI and this helper's mApi are made the same instance, replacing any
            // api created earlier by getWeChatApi.
            sIWXAPI = mApi = WXAPIFactory.createWXAPI(AppApplication.getInstance(),
                    APP_ID, true);
            mApi.registerApp(APP_ID);
        }

        @Override
        protected void login(LoginCallBack callBack) {
            super.login(callBack);
            SendAuth.Req request = new SendAuth.Req();
            request.scope = "snsapi_userinfo";
            // The state is the digest of the simple class name, so it is the same value for every
            // login request.
            request.state = HashUtil.digestOfString(WeChat.class.getSimpleName());
            mApi.sendReq(request);
        }

        @Override
        protected void share(String title, String content, String link, boolean isSession) {
            super.share(title, content, link, isSession);
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = link;
            WXMediaMessage mWXMediaMessage = new WXMediaMessage(webpageObject);
            mWXMediaMessage.title = title;
            mWXMediaMessage.description = content;
            Bitmap thumb = BitmapFactory.decodeResource(AppApplication.getInstance().
                    getResources(), R.drawable.ic_share_report);
            // needRecycle is true, so the thumbnail bitmap is recycled once it has been encoded
            // and must not be reused.
            mWXMediaMessage.thumbData = bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = mWXMediaMessage;
            // isSession true sends the web page to a chat, false posts it to the timeline.
            req.scene = isSession ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            mApi.sendReq(req);
        }

        /**
         * convert bitmap to byte array.
         *
         * @param bitmap bitmap object.
         * @param needRecycle to recycle bmp or not
         * @return bytes
         */
        private byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the encoded bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle) {
                // Recycling is allowed here because the pixels have already been written to the
                // stream by compress.
                bitmap.recycle();
            }

            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        private String buildTransaction(final String type) {
            // The transaction id is the type plus the current milliseconds, e.g. "webpage" at 1234
            // ms gives "webpage1234"; a null type gives only the digits.
            return type == null ? String.valueOf(System.currentTimeMillis()) : type
                    + System.currentTimeMillis();
        }

    }

    /**
     * QQ platform related operations.
     */
    private class QQ extends Open3rdPlatform {
        public static final String APP_ID = "YOUR_QQ_APP_ID";
        public static final String APP_KEY = "YOUR_QQ_APP_KEY";

        private Tencent mTencent;
        private IUiListener mIUiListener;

        private QQ() {
            init();
        }

        /**
         * init Tencent to register.
         */
        private void init() {
            // The Tencent instance is created once per QQ helper with the application context and
            // reused for login and sharing.
            mTencent = Tencent.createInstance(APP_ID, AppApplication.getInstance());
        }

        /**
         * set IUiListener.
         *
         * @param iUiListener ui listener
         */
        public void setIUiListener(IUiListener iUiListener) {
            mIUiListener = iUiListener;
        }

        @Override
        public void login(LoginCallBack callBack) {
            super.login(callBack);
            // Requests the "all" scope; results go to whatever listener setQQAuthListener last
            // set.
            mTencent.login(mActivity, "all",
                    mIUiListener);
        }

        @Override
        public void share(String title, String content, String link, boolean isSession) {
            super.share(title, content, link, isSession);
            Bundle params = new Bundle();
            params.putString("targetUrl", link);
            params.putString("title", title);
            params.putString("summary", content);
            // The image is written to one fixed path, and any file already there is deleted and
            // rewritten on every share.
            String imagePath = "/sdcard/doctor/ic_share.png";
            File file = new File(imagePath);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            Bitmap bmp = BitmapFactory.decodeResource(AppApplication.getInstance().
                    getResources(), R.drawable.ic_share_report);
            boolean saved = false;
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // saved carries the result of compress; it stays false if the file cannot be
                // opened.
                saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                bmp.recycle();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // A failed close marks the image as not saved, so no image path is put in
                        // the share parameters.
                        saved = false;
                        e.printStackTrace();
                    }
                }
            }
            // A QQ chat takes a single local path under "imageLocalUrl", while Qzone takes a list
            // under "imageUrl"; when the image was not saved, neither key is added and the share
            // goes out without an image.
            if (saved && isSession) {
                params.putString("imageLocalUrl", file
                        .getAbsolutePath());
            } else if (saved) {
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(file.getAbsolutePath());
                params.putStringArrayList("imageUrl", imageUrls);
            }
            if (isSession) {
                mTencent.shareToQQ(mActivity, params, mIUiListener);
            } else {
                mTencent.shareToQzone(mActivity, params, mIUiListener);
            }
        }
    }

    public interface LoginCallBack {
        /**
         * ret and isBind are passed through unchanged by whoever receives the platform's login
         * reply.
         */
        void onResult(int ret, boolean isBind);
    }
}
