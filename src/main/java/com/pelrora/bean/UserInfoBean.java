/*
 * Carries a user reply: a return code and one UserInfo with account details such as id, email,
 * phone, activation state and app version.
 */
package com.pelrora.bean;

public class UserInfoBean {


    public static class UserInfo {

        public int id;	// 用户id
        public String email;
        public String phone; // 电话号码
        public String pass;	// 密码
        public int validate;  // 0是已激活，1是未激活
        public String appVersion; // app的版本号
        public String createTime; 
        public String location;	// 注册返回的国家,中文

        public int isBindWechat;
    }

    public int      ret;
    public UserInfo arr;

}
