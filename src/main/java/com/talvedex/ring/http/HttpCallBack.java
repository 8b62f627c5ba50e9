package com.talvedex.ring.http;

/**
 * 网络请求结束时在主线程回调
 */
public interface HttpCallBack {

    /**
     * @param success 请求是否成功
     * @param result  后台的应答，失败时为失败的原因
     */
    void success(boolean success, String result);
}
