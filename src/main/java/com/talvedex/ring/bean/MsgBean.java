/*
 * Reply bean that parses the JSON given to initData into a Data object with one prompt string,
 * which getPrompt returns, or null when no Data was parsed.
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.utils.JsonUtil;

/**
 * 提示信息
 */
public class MsgBean extends BaseBean {

    public Data data;

    public MsgBean(String json) {
        super(json);
    }

    @Override
    public String initData(String dataJson) {
        data = JsonUtil.getBean(dataJson, Data.class);
        return super.initData(dataJson);
    }

    /**
     * @return Base64编码的提示内容
     */
    public String getPrompt() {
        return data == null ? null : data.prompt;
    }

    public class Data {
        public String prompt;
    }
}
