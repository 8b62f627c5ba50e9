/*
 * Maps a friend-info response to one Friend. When mapping yields null, message becomes
 * DATA_NULL_ERROR instead of the success text.
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.utils.JsonUtil;

public class FriendInfoBean extends BaseBean {

    public Friend data;

    public FriendInfoBean(String json) {
        super(json);
    }

    @Override
    public String initData(String dataJson) {
        data = JsonUtil.getBean(dataJson, Friend.class);
        return data != null ? super.initData(dataJson) : DATA_NULL_ERROR;
    }
}
