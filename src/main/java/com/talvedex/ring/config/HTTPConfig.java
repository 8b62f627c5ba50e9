/*
 * Server endpoint URLs, each built by concatenating a path onto one base address, so the base
 * decides where every request goes.
 */
package com.talvedex.ring.config;

public interface HTTPConfig {
    String OFFICIAL_URL = "http://official.example/";
    String TAOBAO_URL = "https://shop.example/";

    /**
     * Root of every endpoint below; changing it moves all card and social requests together.
     */
    String BASEURL = "http://203.0.113.10:9000/";

    /**
     * Prefix for the card endpoints; the constants that follow append a path with no trailing
     * slash.
     */
    String COM = BASEURL + "cardinfo/";
    /**获取列表*/
    String GET_LIST_RINGS = COM + "get_user_cards";
    /**设置银行信息*/
    String BIND_BANK_CAR = COM + "set_bank_info";
    /**获取银行信息*/
    String GET_BANK_CAR = COM + "get_bank_info";
    /**绑定银环*/
    String BIND_RING = COM + "bind_card";
    /**发起提现*/
    String TI_XIAN = COM + "withdraw_cash";
    /**获取短信验证码*/
    String GET_CODE = COM + "get_verified_code";
    /**找回密码*/
    String PASS_RESET = COM + "reset_pass_by_sms";
    /**用户注册*/
    String USER_REGISTER = COM + "user_register";
    /**用户登录*/
    String USER_LOGIN = COM + "user_login_by_pass";
    /**用户检查*/
    String USER_CHECK = COM + "check_user";

    /**分享赚money*/
    String MAKE_MONEY = COM + "share_riches";
    /**分享赚提示*/
    String GET_PROMPT = COM + "get_subsidy_prompt";

    /**
     * Social endpoints hang off the base directly and end with a slash, unlike the card endpoints.
     */
    String GET_FRIENDS = BASEURL + "social/friend_list/";

    /**删除好友*/
    String DEL_FRIEND = BASEURL + "social/del_friend/";

    /**保存备注*/
    String SAVE_REMARK = BASEURL + "social/modify_friend_remark/";

    /**添加好友*/
    String ADD_FRIEND = BASEURL + "social/add_friend/";

    /**获取好友详情*/
    String GET_FRIEND_INFO = BASEURL + "social/get_friend_info/";

}
