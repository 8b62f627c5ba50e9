/*
 * Key names for locally stored login data and for message notices.
 */
package com.talvedex.ring.config;

public interface RingConfig {

    /*本地key*/
    String LOGIN_USER = "LOGIN_USER_TOKEN";

    /*消息通知*/
    String MSG_HOME = "MSG_HOME";
    String MSG_RING = "MSG_RING";
}
