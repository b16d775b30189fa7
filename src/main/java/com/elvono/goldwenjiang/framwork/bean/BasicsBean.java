package com.elvono.goldwenjiang.framwork.bean;

/**
 * A plain name/id/key/value row: chooser entries, the local user table, empty server answers.
 */
public class BasicsBean {
    public String name;
    public String id;
    public String key;
    public String value;
}
