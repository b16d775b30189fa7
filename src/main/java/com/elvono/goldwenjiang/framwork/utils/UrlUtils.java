/*
 * Holds two static, non-final URL strings: a file upload address and a home page.
 */
package com.elvono.goldwenjiang.framwork.utils;

public class UrlUtils {
    /**
     * 上传文件地址
     */
    public static String image = "http://203.0.113.10:8081/FileServers/servlet/Upload";
    /**
     * 首页地址
     */
    public static String home = "http://news.example/wenjiang/index.html";
}
