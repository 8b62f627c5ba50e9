/*
 * Maps the response data to a Data object with to_friend and to_me strings. resultData is set only
 * when code is "1"; otherwise it stays null.
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.utils.JsonUtil;

public class MakeMoneyBean extends BaseBean {

    public Data resultData;

    @Override
    public String initData(String dataJson) {
        resultData = JsonUtil.getBean(dataJson, Data.class);
        return super.initData(dataJson);
    }

    public MakeMoneyBean(String json) {
        super(json);
    }

    public class Data {
        public String to_friend;
        public String to_me;
    }
}
