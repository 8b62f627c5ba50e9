/*
 * Base screen that registers itself with AppManager, runs xUtils view injection and wraps xUtils
 * HTTP calls. getRequest builds a form request and can redirect its base address through a system
 * property. sendHttpRequest tracks each pending request by an id, so that cancelHTTP or the
 * request's own end can drop it, and sendLoadingHttpRequest adds a loading dialog around it. The
 * other helpers turn replies into toasts and show one token-expiry dialog per screen.
 */
package com.talvedex.ring.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.dialog.LoadingDialog;
import com.talvedex.ring.dialog.TokenDialog;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.manager.AppManager;
import com.talvedex.ring.utils.CheckUtil;
import com.talvedex.ring.utils.MD5Util;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseUI extends FragmentActivity {

    /**
     * 设置后替换请求地址开头的HTTPConfig.BASEURL，如 http://127.0.0.1:9090/
     */
    public static final String BASEURL_PROPERTY = "ring.baseurl";

    private LoadingDialog loadingDialog;
    private TokenDialog tokenDialog;
    private SparseArray<Callback.Cancelable> https = new SparseArray<>();
    /**
     * Last id handed out; ids start at 1 and go up by one per request on this screen.
     */
    private int httpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addUI(this);
        x.view().inject(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog first, so it is not left showing on a screen that is going
        // away.
        closeLoadingDialog();
        AppManager.removeUI(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public int getResColor(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    /**
     * @param apiName 接口名
     * @return 请求的签名
     */
    public String getSign(String apiName) {
        // The signature depends only on apiName: it is the lowercase MD5 hex of that name.
        return MD5Util.getMd5ValueSmall(apiName);
    }

    public RequestParams getRequest(String url, Map<String, Object> map) {
        String baseUrl = System.getProperty(BASEURL_PROPERTY);
        if (baseUrl != null && url.startsWith(HTTPConfig.BASEURL)) {
            url = baseUrl + url.substring(HTTPConfig.BASEURL.length());
        }
        RequestParams params = new RequestParams(url);
        // Every value goes through String.valueOf, so a null value is sent as the text null; the
        // map itself must not be null.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    /**
     * @return 请求id，用于cancelHTTP
     */
    public int sendHttpRequest(HttpMethod method, RequestParams params, final HttpCallBack callBack) {
        final int id = ++httpId;
        https.put(id, x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.success(true, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors thrown inside onSuccess arrive with isOnCallback true and are not
                // reported, so callBack is not called a second time for one request.
                if (!isOnCallback) {
                    callBack.success(false, ex.toString());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the id is dropped whichever way the
                // request ends.
                https.remove(id);
            }
        }));
        return id;
    }

    /**
     * 请求时显示LoadingDialog
     *
     * @param cancelable 能否取消，取消时取消请求
     */
    public void sendLoadingHttpRequest(boolean cancelable, HttpMethod method, RequestParams params,
                                       final HttpCallBack callBack) {
        final int id = sendHttpRequest(method, params, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                closeLoadingDialog();
                callBack.success(success, result);
            }
        });
        // Shown after the request is sent; the reply comes through the main-thread callback, so
        // closeLoadingDialog cannot run before this show.
        showLoadingDialog(false, cancelable, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog stops the request, and since onCancelled is empty the
                // caller's callBack is not called.
                cancelHTTP(id);
            }
        });
    }

    public void cancelHTTP(int id) {
        Callback.Cancelable cancelable = https.get(id);
        if (cancelable != null) {
            // Removed here as well as in onFinished, so a second cancelHTTP with the same id does
            // nothing.
            cancelable.cancel();
            https.remove(id);
        }
    }

    public void showLoadingDialog(boolean canceledOnTouchOutside, boolean cancelable,
                                  DialogInterface.OnCancelListener listener) {
        // One dialog per screen, reused; each call replaces its cancel settings and listener.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(listener);
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * @return 连接失败时的提示，后台有应答时为def
     */
    public String getNetContent(String result, String def) {
        // A reply that parses as a JSON object means the backend answered, so def is used;
        // anything else, such as an exception text, gives the connection-failure text.
        return CheckUtil.isJson(result) ? def : "网络连接失败，请检查网络";
    }

    public void showNetError(String result, String msg) {
        String content = getNetContent(result, msg);
        // A null or empty def shows no toast.
        if (!TextUtils.isEmpty(content)) {
            showToast(content);
        }
    }

    /**
     * 显示后台的错误信息，没有时显示def
     */
    public void showFailureError(String result, BaseBean bean, String def) {
        showNetError(result, bean.getErrorMsg(def));
    }

    /**
     * 登录失效提示，已显示时不再重复显示
     */
    public void showTokenDialog(View.OnClickListener listener) {
        // Created once per screen with a fixed message; each call replaces the confirm listener.
        if (tokenDialog == null) {
            tokenDialog = new TokenDialog(this).setMessage("登录已失效，请重新登录");
        }
        tokenDialog.setConfirmListener("重新登录", listener);
        if (!tokenDialog.isShowing()) {
            tokenDialog.show();
        }
    }
}
