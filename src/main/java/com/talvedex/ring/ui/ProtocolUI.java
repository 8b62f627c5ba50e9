/*
 * Shows the user agreement in a WebView. onCreate requests a fixed prompt, Base64-decodes its text
 * into a page address and loads it. A cancelable loading dialog opens right after the request is
 * sent, and cancelling it aborts the request by its id. The dialog is closed on each failure
 * branch and when a page finishes loading. The back button walks back through web history before
 * leaving the screen.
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
public class ProtocolUI extends BaseWebUI {
    @Override
    public int getWebViewId() {
        return R.id.webview;
    }

    @Override
    public void leftClick(View v) {
        if(canGoBack()) goBack();
        else finish();
    }

    /**
     * Nothing is needed when a page starts, because the loading dialog is already open from
     * onCreate.
     */
    @Override
    public void mPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void mPageFinished(WebView view, String url,boolean loadingSuccess) {
        // The dialog closes whether or not the page loaded successfully.
        closeLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"用户协议");
        Map<String,Object> map = new HashMap<>();
        map.put("promptid",6);
        map.put("sign",getSign("get_subsidy_prompt"));
        RequestParams request=getRequest(HTTPConfig.GET_PROMPT,map);
        // The returned request id is kept so that the dialog's cancel listener can abort this
        // exact request.
        int httpId = sendHttpRequest(HttpMethod.POST, request, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                MsgBean bean = new MsgBean(result);
                String url = bean.getPrompt();
                if(success && !TextUtils.isEmpty(url) && bean.httpCheck()){
                    // the prompt holds a Base64-encoded page address
                    url = new String(Base64.decode(url, Base64.DEFAULT));
                    // Decoding a non-empty prompt can still yield an empty string, so the result
                    // is checked again before loadUrl.
                    if(TextUtils.isEmpty(url)){
                        closeLoadingDialog();
                        showToast("获取内容失败");
                    }else loadUrl(url);
                }else{
                    closeLoadingDialog();
                    showNetError(result,bean.getErrorMsg("获取内容失败"));
                }
            }
        });
        // The cancel listener ties the dialog to the request: dismissing it by cancel calls
        // cancelHTTP with the saved id.
        showLoadingDialog(false, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelHTTP(httpId);
            }
        });

    }
}
