/*
 * EventBus payload carrying a success flag and home-page ring data to its subscribers.
 */
package com.talvedex.ring.event;

import com.talvedex.ring.bean.RingsBean;

/**
 * 首页的绑定广播
 */

public class EventHomeBean  {
    public RingsBean.Data data;
    public boolean success;
    public EventHomeBean(boolean success, RingsBean.Data data){
        this.success = success;
        this.data = data;
    }
}
