/*
 * Reads the result string from a bind response's data. A parse failure is only logged, so message
 * still reads 操作成功 and getResult falls back to 绑定成功.
 */
package com.talvedex.ring.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBean extends BaseBean {

    private String result;

    public BindBean(String json) {
        super(json);
    }

    @Override
    public String initData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            result = jsonObject.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.initData(data);
    }

    public String getResult() {
        return result == null ? "绑定成功" : result;
    }
}
