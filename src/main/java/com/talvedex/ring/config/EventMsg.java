/*
 * String constants posted as EventBus events; subscribers match them by value with equals, so each
 * value must stay distinct.
 */
package com.talvedex.ring.config;

public interface EventMsg {

    String EVENT_LOGIN = "LOGIN";
    String EVENT_LOGIN_OUT = "LOGIN_OUT";

    String EVENT_TOKEN_FAILURE = "EVENT_TOKEN_FAILURE";

    /**
     * 绑定完成后推送信息，跳转信息不判断
     */
    String EVENT_BIND_RING = "EVENT_BIND_RING";

    /**
     * 刷新收益和首页界面
     */
    String EVENT_REFRESHING = "EVENT_REFRESHING";

    /**
     * 重置密码
     */
    String EVENT_PASS_RESET = "PASS_RESET";

}
