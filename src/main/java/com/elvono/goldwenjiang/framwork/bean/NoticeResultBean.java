package com.elvono.goldwenjiang.framwork.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A notice (type 1) or knowledge item (type 2), kept in the local database; state 1 means read.
 * Sorts newest first.
 */
@Table(name = "notice_result")
public class NoticeResultBean implements Comparable<NoticeResultBean> {
    @Column(name = "f_id", isId = true, autoGen = false)
    public String f_id;
    @Column(name = "f_type")
    public int f_type;
    @Column(name = "f_title")
    public String f_title;
    @Column(name = "f_summary")
    public String f_summary;
    @Column(name = "f_image")
    public String f_image = "";
    @Column(name = "f_url")
    public String f_url;
    @Column(name = "f_time")
    public String f_time;
    @Column(name = "state")
    public int state;

    @Override
    public int compareTo(NoticeResultBean other) {
        String mine = f_time == null ? "" : f_time;
        String theirs = other.f_time == null ? "" : other.f_time;
        // "yyyy-MM-dd HH:mm:ss" sorts by text; later times come first
        return theirs.compareTo(mine);
    }
}
