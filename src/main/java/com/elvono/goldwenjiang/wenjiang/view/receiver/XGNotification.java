/*
 * Maps a pushed message onto the xg_notification table through xUtils column annotations. It is
 * Serializable so it can travel as an Intent extra. Each column matches one field with a plain
 * getter and setter, and the id decides whether the message is already stored.
 */
package com.elvono.goldwenjiang.wenjiang.view.receiver;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A pushed message, kept in the local database. notificationActionType 1 opens the activity
 * named by activity, 2 opens the web page at activity; isRead is 1 once shown.
 */
@Table(name = "xg_notification")
public class XGNotification implements Serializable {
    /**
     * A fixed value, so a message serialized into an extra keeps deserializing as long as the
     * fields change in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * autoGen lets the database assign the id on insert. An id of 0 means not stored yet, and
     * NotificationService.update then inserts the message instead of updating it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "activity")
    private String activity;
    @Column(name = "notificationActionType")
    private int notificationActionType;
    /**
     * It defaults to 0, so a newly received message counts as unread until it is set to 1.
     */
    @Column(name = "isRead")
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
