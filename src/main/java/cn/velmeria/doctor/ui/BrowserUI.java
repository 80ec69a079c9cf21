/*
 * Shows one web page in a WebView, taking its title, URL and bottom-bar flag from the launching
 * intent's extras. onCreate reads those extras, builds and configures the views, binds the bottom
 * buttons and then loads the URL, finishing at once when no URL was given. http and https links
 * stay in the same WebView, while other schemes and downloads are handed to other apps through
 * ACTION_VIEW. Page progress drives the top bar, received titles go to the action bar, and the
 * back key and bottom buttons walk the WebView history. The static start methods build the intents
 * with the "title" and "url_name" keys this activity reads.
 */
package cn.velmeria.doctor.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import c.a.a.prefs.PreferenceUtils;
import app.device.Logger2;
import app.common.SoftInputAdjuster;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.AppActionBar;

import java.lang.reflect.InvocationTargetException;

/**
 * 通用浏览器页面
 */
public class BrowserUI extends BaseActivity implements View.OnClickListener{
    /** 类名 */
    public static final String TAG = BrowserUI.class.getSimpleName();

    /** 标题栏 */
    private AppActionBar mABar;

    /** 网页视图 */
    private WebView mWebView;

    /**
     * 顶部进度条
     */
    private ProgressBar mTopLoadingPb;

    /** 左边按钮 */
    private ImageView mLeftIv;
    /** 右边按钮 */
    private ImageView mRightIv;
    /** 刷新按钮 */
    private ImageView mRefeshIv;

    /** 是否显示其他控件 */
    private boolean isOtherControlShow = false;
    /** 网页地址 */
    private String pagerUrl;
    /** 网页标题 */
    private String pagerTitle;

    /**
     * The order of calls matters: initView reads pagerTitle and isOtherControlShow set by
     * readIntentData, bindListener needs the buttons found by initView, and setupWebView needs
     * both mWebView and pagerUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        //读取数据
        readIntentData();
        initView();
        bindListener();
        setupWebView();
    }

    /**
     * 绑定监听
     */
    private void bindListener(){
        // All three bottom buttons share the activity's onClick, which tells them apart by view
        // id.
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mRefeshIv.setOnClickListener(this);
    }

    //通过反射调用WebView的onResume、onPause
    private void invokeWebViewMethod(String methodName) {
        // Does nothing before initView has found the WebView.
        if (mWebView == null)
            return;
        try {
            // Looks up a public no-argument WebView method by name and calls it on this view; any
            // reflection failure is caught and ignored, so the lifecycle call then has no effect.
            WebView.class.getMethod(methodName).invoke(mWebView);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * 启动浏览
     * @param context Context
     * @param title 标题
     * @param url 网页地址
     */
    public static void start(Context context, String title, String url){
        // These extra keys match readIntentData; showOtherControl is not put, so the bottom bar
        // stays hidden.
        Intent intent = new Intent(context, BrowserUI.class);
        intent.putExtra("title", title);
        intent.putExtra("url_name", url);

        context.startActivity(intent);
    }

    public static void startWithDoctor(Context context, int hospitalId, int doctorId){
        // Builds the reservation URL from query parameters; for example, hospitalId 5 and doctorId
        // 7 end the string with "&hospitalId=5&doctorId=7&source=0".
        StringBuilder builder = new StringBuilder(ServerConfig.emrReservationUrl);
        builder.append("?userId=").append(AppApplication.getInstance().getUserInfoUsing().getUserId());

        // The token is the stored authentication value; when that is null or empty, the current
        // user's id is sent in its place.
        String uuid = PreferenceUtils.getString("key_authentication_auth", "");
        if (uuid == null || uuid.equals("")) {
            uuid = "" + AppApplication.getInstance().getUserInfoUsing().getUserId();
        }
        builder.append("&token=").append(uuid);
        builder.append("&hospitalId=").append(hospitalId);
        builder.append("&doctorId=").append(doctorId);
        builder.append("&source=").append(0);

        Intent intent = new Intent(context, BrowserUI.class);
        // An empty title leaves the action bar to be filled by onReceivedTitle once the page
        // reports its own title.
        intent.putExtra("title", "");
        intent.putExtra("url_name", builder.toString());

        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Passing true clears the disk cache files as well as the in-memory cache; history is
        // cleared too before the activity is torn down.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the WebView before the activity itself pauses; onResume mirrors this.
        invokeWebViewMethod("onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        invokeWebViewMethod("onResume");
        super.onResume();
    }

    /**
     * 读取来自intent的数据<br>
     * <li>{@link #isOtherControlShow}</li>
     * <li>{@link #pagerUrl}</li>
     * <li>{@link #pagerTitle}</li>
     */
    private void readIntentData() {
        Intent intent = getIntent();
        // Without this extra the bottom bar is hidden; url_name and title are null when absent,
        // and a null URL makes setupWebView finish the activity.
        isOtherControlShow = intent.getBooleanExtra("showOtherControl", false);
        pagerUrl = intent.getStringExtra("url_name");
        pagerTitle = intent.getStringExtra("title");

        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        Logger2.log(TAG, TAG + "->initData()->是否显示地步操作按钮:" + isOtherControlShow + ", 地址:" + pagerUrl + ", 标题:" + pagerTitle);
    }

    /**
     * 初始化界面<ol>
     * <li>显示内容控件配置</li>
     * <li>浏览器辅助控件</li>
     * </ol>
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mABar = (AppActionBar)findViewById(R.id.activity_browser_actionbar);

        mABar.setTitleText(pagerTitle);

        mWebView = (WebView)findViewById(R.id.activity_browser_browser_wv);
        mLeftIv = (ImageView)findViewById(R.id.activity_browser_bottom_left_iv);
        mRightIv = (ImageView)findViewById(R.id.activity_browser_bottom_right_iv);
        mRefeshIv = (ImageView)findViewById(R.id.activity_browser_bottom_refresh_iv);
        mTopLoadingPb = (ProgressBar)findViewById(R.id.activity_browser_top_loading_pb);

        //底部按钮
        if(isOtherControlShow) {
            // With the bottom bar shown, the WebView is given full-size params inset by 48dp at
            // top and bottom; at density 3.0, dpToPx(48) is 144 px on each side.
            findViewById(R.id.activity_browser_bottom_layout).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = dpToPx(48);
            params.setMargins(0, margin, 0, margin);
            mWebView.setLayoutParams(params);
        } else {
            // GONE takes the bar out of layout, and the WebView keeps the params from the layout
            // file.
            findViewById(R.id.activity_browser_bottom_layout).setVisibility(View.GONE);
        }

        if(pagerTitle != null && !"".equals(pagerTitle)) {
            mABar.setTitleText(pagerTitle);
        }

        //webview settings
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        // Zoom with built-in controls is on while the wide viewport is off; JavaScript and DOM
        // storage are enabled for loaded pages.
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Downloads are not fetched here; BrowserDownloadListener passes the URL to another app.
        mWebView.setDownloadListener(new BrowserDownloadListener());

        //关闭网页文件访问
        mWebView.getSettings().setAllowFileAccess(false);
        // The two file-URL access setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The WebView is told not to save passwords entered in forms.
        mWebView.getSettings().setSavePassword(false);

        SoftInputAdjuster.attach(this);
    }

    /**
     * dip单位转pixel单位
     * @param dp dp值
     * @return pixel值
     */
    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 5dp at density
        // 1.5 gives 7.5 + 0.5 = 8.0, so 8 px rather than 7.
        return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 更新按钮状态
     */
    private void updateNavigationButtons(){
        // Each arrow's icon and enabled state follow canGoBack and canGoForward; this runs once
        // after the first loadUrl and again on every finished page.
        if( mWebView.canGoBack()){
            mLeftIv.setImageResource(R.drawable.ic_browser_left_enable);
            mLeftIv.setEnabled( true);
        } else{
            mLeftIv.setImageResource(R.drawable.ic_browser_left_disable);
            mLeftIv.setEnabled( false);
        }

        if(mWebView.canGoForward()){
            mRightIv.setImageResource(R.drawable.ic_browser_right_enable);
            mRightIv.setEnabled( true);
        } else{
            mRightIv.setImageResource(R.drawable.ic_browser_right_disable);
            mRightIv.setEnabled( false);
        }
    }

    private void setupWebView() {
        // Only null is caught here; an empty URL still goes to loadUrl.
        if (pagerUrl == null){
            showToast(R.string.url_wrong_check_you_url);
            finish();
        } else {
            //添加客户端支持
            mWebView.loadUrl(pagerUrl);
            // Sets the starting state of the arrows; onPageFinished refreshes them once history
            // changes.
            updateNavigationButtons();

            mWebView.setWebViewClient(new WebViewClient() {

                // Web navigations are kept in this WebView and recorded as the current pagerUrl;
                // other schemes are handed to an app that handles them.
                // Returning true tells the WebView the load was handled here.
                @Override
                public boolean shouldOverrideUrlLoading( WebView view, String url) {
                    // A URL without a scheme gives null, which equals neither string, so it takes
                    // the external path; for example, "tel:123" has scheme "tel" and is opened
                    // with ACTION_VIEW.
                    String scheme = Uri.parse(url).getScheme();
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                        }
                        // When no app can handle the scheme, the exception is dropped and true is
                        // still returned, so the WebView stays on its current page.
                        return true;
                    }
                    //覆盖该方法实现浏览器跳转
                    pagerUrl = url;
                    // pagerUrl is updated before the load, so it tracks the last followed web
                    // link.
                    view.loadUrl(url);
                    //true终止当前activity跳转
                    return true;
                }

                @Override
                public void onPageStarted( WebView view, String url,
                                           Bitmap favicon) {
                }

                @Override
                public void onPageFinished( WebView view, String url){
                    // Each finished load can change the history, so the arrows are refreshed here.
                    updateNavigationButtons();
                }

            });

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // newProgress runs from 0 to 100 and is copied straight to the bar.
                    mTopLoadingPb.setProgress(newProgress);
                    // The bar is hidden at 100 and shown again while a later load is in
                    // progress.
                    if(newProgress == 100){
                        mTopLoadingPb.setVisibility(View.GONE);
                    } else {
                        mTopLoadingPb.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Titles longer than 10 characters are cut to their first 10 plus "..."; for
                    // example, a 14-character title shows as 13 characters.
                    if(title.length()>10){
                        title=title.substring(0, 10)+"...";
                    }
                    mABar.setTitleText(title);
                    // The super call receives the shortened title.
                    super.onReceivedTitle(view, title);
                }

            } );
        }
    }

    /**
     * Ignores the user agent, content disposition, MIME type and length, and opens the download
     * URL with ACTION_VIEW for another app to handle.
     */
    private class BrowserDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press while history exists goes back in the WebView; a held key's
        // repeats, and a press with no history, fall to the default handling.
        if ((mWebView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Left and right act only when the history allows; refresh reloads the current page, and
        // any other id does nothing.
        int id = view.getId();
        switch (id) {
            case R.id.activity_browser_bottom_left_iv:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                break;
            case R.id.activity_browser_bottom_right_iv:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                    return;
                }
                break;
            case R.id.activity_browser_bottom_refresh_iv:
                mWebView.reload();
                break;
        }
    }

}
