/*
 * Friend record filled from JSON; FriendAdapter matches entries by phone and shows the remark.
 */
package com.talvedex.ring.bean;

public class Friend {
    public String name;
    public String head;
    public String phone;
    public String birthday;
    public String wx;
    public String qq;
    public String address;
    public String remark;
    public String age;
}
