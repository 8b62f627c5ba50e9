/*
 * Maps a rings response's data to Data, which carries to_me, to_friend, p1 to p3 and the list of
 * Ring entries, all as the strings received. Ring keeps its fields private behind getters and
 * setters. RingsAdapter reads appid, level and remain_subsidy for display. data stays null when
 * the response code is not "1".
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

public class RingsBean extends BaseBean {

    public Data data;

    public RingsBean(String json) {
        super(json);
    }

    @Override
    public String initData(String dataJson) {
        data = JsonUtil.getBean(dataJson, Data.class);
        return super.initData(dataJson);
    }

    public class Data {
        public String to_me;
        public String p1;
        public String p2;
        public String p3;
        public String to_friend;
        // 指环列表
        public List<Ring> list;
    }

    public class Ring implements Serializable {
        // 代号
        private String appid;
        // 价格
        private String price;
        // 指环等级
        private String level;
        private String first_subsidy;
        /**
         * RingsAdapter shows this value with the suffix 元, and shows level with 颗星.
         */
        private String remain_subsidy;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getFirst_subsidy() {
            return first_subsidy;
        }

        public void setFirst_subsidy(String first_subsidy) {
            this.first_subsidy = first_subsidy;
        }

        public String getRemain_subsidy() {
            return remain_subsidy;
        }

        public void setRemain_subsidy(String remain_subsidy) {
            this.remain_subsidy = remain_subsidy;
        }
    }
}
