/*
 * Keys for Intent extras passed between screens; sender and receiver must use the same constant
 * for a value to arrive.
 */
package com.talvedex.ring.config;

public interface IntentKey {
    //TitleUI标题
    String KEY_TITLE = "KEY_TITLE";

    //手机号
    String PHONE = "PHONE";

    //银行卡
    String BANKCARD = "bankCard";
    //指环
    String RING = "ring";
    //提现成功
    String SUCCESS_MONEY = "SUCCESS_MONEY";
    String SUCCESS_CARD = "SUCCESS_CARD";
    //是否绑定指环
    String IS_BIND_RING = "IS_BIND_RING";
}
