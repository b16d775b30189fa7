package com.elvono.goldwenjiang.framwork.bean;

/**
 * A newer version offered by the server; versionCode comes as text.
 */
public class UpgradeResultBean {
    public String version;
    public String versionCode;
    public String url;
    public String description;
}
