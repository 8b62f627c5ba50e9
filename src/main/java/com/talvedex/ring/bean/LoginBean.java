/*
 * Maps a login response's data to a User holding phone, zx, user and token. dataBean stays null
 * when the response code is not "1".
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.utils.JsonUtil;

public class LoginBean extends BaseBean {

    public User dataBean;
    public LoginBean(String json) {
        super(json);
    }

    @Override
    public String initData(String data) {
        dataBean = JsonUtil.getBean(data,User.class);
        return super.initData(data);
    }
    public class User {
        //手机
        public String phone;
        public String zx;
        public String user;
        public String token;

        /**
         * Builds JSON object text of the four fields by string concatenation, in the order user,
         * zx, token, phone.
         */
        @Override
        public String toString() {
            return "{\"user\":\"" + user + "\",\"zx\":\"" + zx + "\",\"token\":\"" + token + "\",\"phone\":\"" + phone + "\"}";
        }
    }

}
