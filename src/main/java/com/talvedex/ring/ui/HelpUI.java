/*
 * Help centre page whose address is fetched from the server rather than fixed in the app. The
 * server returns a prompt that is Base64-decoded into a URL, and that URL is loaded into the web
 * view provided by BaseWebUI. A cancellable loading dialog covers the whole sequence. It is
 * dismissed when the page finishes loading or on any failure, and cancelling it also cancels the
 * pending request.
 */
package com.talvedex.ring.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.talvedex.ring.R;
import com.talvedex.ring.bean.MsgBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.ui_web)
public class HelpUI extends BaseWebUI {

    @Override
    public int getWebViewId() {
        // Tells BaseWebUI which view in ui_web is the web view it should drive.
        return R.id.webview;
    }

    @Override
    public void leftClick(View view) {
        // The back arrow steps back through the web history first and leaves the screen only when
        // there is no earlier page.
        if (canGoBack()){
            goBack();
        }else {
            finish();
        }
    }

    @Override
    public void mPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void mPageFinished(WebView view, String url, boolean loadingSuccess) {
        // Closes the dialog whether or not loadingSuccess is true, so a failed page cannot leave
        // it stuck on screen.
        closeLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack(true,0);
        showTitle(true,"帮助中心");

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("promptid",7);
        params.put("sign",getSign("get_subsidy_prompt"));
        RequestParams requestParams = getRequest(HTTPConfig.GET_PROMPT,params);
        final int httpId = sendHttpRequest(HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                MsgBean bean = new MsgBean(result);
                // The prompt is checked for emptiness before decoding, so an empty payload goes
                // straight to the error branch.
                if (success && !TextUtils.isEmpty(bean.getPrompt()) && bean.httpCheck()){
                    // the prompt carries the page URL, Base64-encoded
                    byte[] data = Base64.decode(bean.getPrompt(),Base64.DEFAULT);
                    // The bytes are turned into text with the platform's default charset.
                    String url = new String(data);
                    // Content that decodes to an empty string is treated as a failure; the dialog
                    // is closed and a toast is shown.
                    if (TextUtils.isEmpty(url)){
                        closeLoadingDialog();
                        showToast("获取内容失败");
                    }else {
                        loadUrl(url);
                    }
                }else {
                    closeLoadingDialog();
                    showNetError(result,bean.getErrorMsg("获取内容失败"));
                }
            }
        });
        // Shown after sending so that httpId already exists for the cancel listener to pass to
        // cancelHTTP.
        showLoadingDialog(false, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelHTTP(httpId);
            }
        });
    }
}
