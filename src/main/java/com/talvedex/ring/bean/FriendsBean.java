/*
 * Maps a friend-list response to FriendData, which holds friend_list and num as sent. data is set
 * only when the response code is "1".
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.utils.JsonUtil;

import java.util.List;

public class FriendsBean extends BaseBean {

    public FriendData data;

    public FriendsBean(String json) {
        super(json);
    }

    @Override
    public String initData(String dataJson) {
        data = JsonUtil.getBean(dataJson, FriendData.class);
        return super.initData(dataJson);
    }

    public class FriendData {
        public List<Friend> friend_list;
        public String num;
    }
}
