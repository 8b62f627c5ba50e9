/*
 * Serializable event carrying a key and a ring; KEY_TIXIAN is one such key value.
 */
package com.talvedex.ring.event;

import com.talvedex.ring.bean.BankCardBean;
import com.talvedex.ring.bean.RingsBean;

import java.io.Serializable;

/**
 * 绑定成功 提现成功
 */

public class EventRing implements Serializable{
    public String key;
    public RingsBean.Ring ring;
    public BankCardBean.BankCard bankCard;
    public static final String KEY_TIXIAN  = "KEY_TIXIAN";
    /**
     * Sets only key and ring; bankCard stays null unless assigned afterward.
     */
    public EventRing(String key, RingsBean.Ring ring){
        this.key = key;
        this.ring = ring;
    }
}
