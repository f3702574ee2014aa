/*
 * Runs one custody-payment step inside a WebView and turns the provider's final page into a result
 * for the calling screen. The intent supplies "html" and "type": for type "开户" the html is a URL,
 * otherwise it is markup loaded against DataHandler.DOMAIN. When a page whose URL contains "/sina"
 * reaches full progress, injected script hands the page text to InJavaScript.showResult. That
 * method either loads a follow-up form, or shows the message, notifies other screens and finishes
 * with result code 100. WebViewClientSub records the current URL and resets the pending flag for
 * each page, and MyHandler clears the view afterwards.
 */
package com.quanotix.trusteeship;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quanotix.activity.BaseActivity;
import com.quanotix.bus.BusRegisterXinLang;
import com.quanotix.bus.BusRepayment;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 托管支付页面
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class WebViewPaymentActivity extends BaseActivity implements
        View.OnClickListener, ProgressWebView.IProgressChangeLis {

    private ProgressWebView webView;
    private WebSettings settings;

    // htmlParam holds the URL or markup to load and can be replaced by a follow-up form. mType is
    // the operation label. callUrl is the URL of the page that last started loading.
    private String htmlParam, mType, callUrl;
    private RelativeLayout ly_error;
    private Button btnResend;

    private MyHandler handler = new MyHandler();

    // Set when a "/sina" page finishes. It is cleared on each page start and when a result is
    // taken, so each finished page yields at most one result. It is volatile because showResult
    // reads it on the script's thread.
    private volatile boolean resultPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the layout before super.onCreate means the content view already exists while the
        // base class's onCreate runs.
        setContentView(R.layout.act_payment_web);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(fa, null, TrusteeshipMgr.getPlatformName(), true, 0, R.string.back, 0);
    }

    @Override
    protected void findViews() {
        super.findViews();
        webView = (ProgressWebView) findViewById(R.id.webView);
        ly_error = (RelativeLayout) findViewById(R.id.ly_error);
        btnResend = (Button) findViewById(R.id.loadErrorBn);
    }

    @Override
    protected void init() {
        super.init();

        // The name "localObj" must match the object that the script injected in getCurProgress
        // calls.
        webView.addJavascriptInterface(new InJavaScript(), "localObj");

        webView.requestFocusFromTouch();

        webView.setWebViewClient(new WebViewClientSub());

        settings = webView.getSettings();
        //设置字符编码
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //获取通过上一页面传递过来的html和认证类型
        htmlParam = getIntent().getStringExtra("html");
        mType = getIntent().getStringExtra("type");
    }

    /* (non-Javadoc)
     * @see com.quanotix.activity.BaseActivity#setListener()
     */
    @Override
    protected void setListener(){
        super.setListener();

        webView.setProgressChangeListener(this);
        btnResend.setOnClickListener(this);

        // For "开户", htmlParam is loaded as a URL. For other types it is markup, loaded with DOMAIN
        // as its base so that relative links and form actions resolve against it.
        if (mType.equals("开户")) {
            webView.loadUrl(htmlParam);
        } else {
            webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8", null);
        }

    }

    @Override
    public int getCurProgress(int curProgress) {
        L.d("WebViewPaymentActivity" + "getCurProgress() " + curProgress);
        // Full progress on a "/sina" page is treated as the provider's result page. The view is
        // hidden, and the script passes the inner markup of the html element to showResult.
        if (curProgress == 100 && callUrl.contains("/sina")) {
            resultPending = true;
            webView.setVisibility(View.INVISIBLE);
            webView.loadUrl("javascript:window.localObj.showResult(document.getElementsByTagName('html')[0].innerHTML);");
        }
        return curProgress;
    }

    @Override
    public void onClick(View v) {
        // The resend button reloads the current content the same way setListener does and hides
        // the error layout.
        if (htmlParam != null) {
            if (mType.equals("开户")) {
                webView.loadUrl(htmlParam);
            } else {
                webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8", null);
            }
            ly_error.setVisibility(View.GONE);
        }
    }

    final class InJavaScript {
        @JavascriptInterface
        public void showResult(String html) {
            String currentUrl = callUrl;
            // callUrl is copied once so every check uses the same value even if a new page starts
            // meanwhile. A call with no pending result, or one made after leaving a "/sina" page,
            // is ignored.
            if (!resultPending || html == null || currentUrl == null || !currentUrl.contains("/sina")) {
                return;
            }
            // The flag is cleared before parsing, so a second call for the same page returns
            // early.
            resultPending = false;

            L.d("HTML.result.resource " + html);
            try {
                // a page without a JSON object is no result
                html = html.substring(html.indexOf("{"), html.lastIndexOf("}") + 1);

                L.d("HTML.result " + html);
                final JSONObject jo = new JSONObject(html);
                // Error -1 with a non-null "htmlParam" means another form must be submitted. That
                // form replaces htmlParam, so resend reloads it, and it is loaded on the WebView's
                // thread through post. For example, {"error":-1,"htmlParam":"<form…>"} continues
                // the flow, while {"error":0,"msg":"…"} ends it.
                if (jo.optInt("error") == -1 && !jo.isNull("htmlParam")) {
                    htmlParam = jo.optString("htmlParam");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8", null);
                        }
                    });
                } else {
                    // The page's script calls in on its own thread; the result is shown on the
                    // main thread.
                    final String msg = jo.getString("msg");
                    // A reply without "msg" makes getString throw before this point; the catch
                    // only prints the error and no dialog appears.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View.OnClickListener _listen = new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    Intent data = new Intent();
                                    data.putExtra("msg", jo.optString("msg"));
                                    data.putExtra("error", jo.optInt("error"));
                                    data.putExtra("returnData", jo.toString());
                                    // Result code 100 carries msg, error and the full JSON under
                                    // "returnData" back to the calling activity.
                                    setResult(100, data);
                                    finish();
                                }
                            };
                            Dialog dialog = UIManager.getCommonDialog(fa, msg, _listen);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                            // Type-specific follow-ups: bidding refreshes the index, debt trades
                            // refresh the transfer list, account opening re-verifies login and
                            // posts BusRegisterXinLang, and repayment posts BusRepayment.
                            if (mType.equals("投标")) {
                                sendBroadcast(new Intent("com.quanotix.refresh_index"));
                            }
                            if (mType.equals("债权成交") || mType.equals("债权竞拍")) {
                                sendBroadcast(new Intent("com.quanotix.refresh_trans_list"));
                            }
                            if (mType.equals("开户")) {
                                //执行登录验证
                                UserRefreshManager.getInstance().loginVerify();
                                EventBus.getDefault().post(new BusRegisterXinLang());
                            }
                            if(mType.equals("还款")){
                                EventBus.getDefault().post(new BusRepayment());
                            }
                            // Clears the web content 100 ms later, behind the dialog, so the
                            // result page does not stay in the view.
                            handler.sendEmptyMessageDelayed(MyHandler.CLEAR_VIEW, 100);
                        }
                    });
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    class WebViewClientSub extends WebViewClient {

        /* (non-Javadoc)
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            L.d("WebViewPaymentActivity.WebViewClientSub" + "onPageStarted() " + url);

            // Each new page starts with no pending result, so a late showResult from the previous
            // page is dropped.
            resultPending = false;
            callUrl = url;
            L.d("callUrl-->" + callUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            settings.setLoadsImagesAutomatically(true);
            L.d("WebViewPaymentActivity.WebViewClientSub" + "onPageFinished() " + url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.hideProgressBar();
            // Shows the error layout, whose button reloads the content through onClick.
            ly_error.setVisibility(View.VISIBLE);
        }

    }

    class MyHandler extends Handler {
        public final static int CLEAR_VIEW = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CLEAR_VIEW:
                    // Stops any load and wipes both the displayed page and the saved form data.
                    webView.stopLoading();
                    webView.clearView();
                    webView.clearFormData();
                    break;
            }
        }
    }
}
