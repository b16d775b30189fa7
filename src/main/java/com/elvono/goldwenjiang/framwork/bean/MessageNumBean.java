package com.elvono.goldwenjiang.framwork.bean;

/**
 * Unread counts of notices and knowledge items.
 */
public class MessageNumBean {
    public int notice;
    public int lore;
}
