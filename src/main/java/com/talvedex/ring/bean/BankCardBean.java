/*
 * Parses a bank card response. On success the data JSON is mapped to a BankCard with cardholder,
 * card number and bank, and the base success text is returned as the message.
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.utils.JsonUtil;

import java.io.Serializable;

public class BankCardBean extends BaseBean {
    public BankCard data;

    public BankCardBean(String json) {
        super(json);
    }

    @Override
    public String initData(String dataJson) {
        data = JsonUtil.getBean(dataJson, BankCard.class);
        return super.initData(dataJson);
    }


    public static class BankCard implements Serializable {
        public String cardholder;
        public String bank_card;
        public String bank;
    }
}
