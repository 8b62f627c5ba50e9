package com.talvedex.ring;

import com.talvedex.ring.bean.LoginBean;

/**
 * 全局数据
 */
public class MyApplication {

    /**
     * 当前登录的用户，未登录时为null
     */
    public static LoginBean.User loginUser;
}
