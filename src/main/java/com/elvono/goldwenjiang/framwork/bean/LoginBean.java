package com.elvono.goldwenjiang.framwork.bean;

/**
 * The user a login answers with.
 */
public class LoginBean {
    public String f_user_id;
    public String f_org_id;
    public String f_username;
}
