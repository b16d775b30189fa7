package com.elvono.goldwenjiang.framwork.bean;

/**
 * The start-up page's image address.
 */
public class StartPageBean {
    public String f_image_url;
}
