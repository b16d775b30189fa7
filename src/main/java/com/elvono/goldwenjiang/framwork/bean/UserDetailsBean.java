/*
 * Carries four public text fields with no behaviour of its own.
 */
package com.elvono.goldwenjiang.framwork.bean;

/**
 * The user's profile.
 */
public class UserDetailsBean {
    public String f_user_id;
    public String f_username;
    public String f_mobile;
    public String f_image;
}
