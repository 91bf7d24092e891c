/*
 * Plain mutable bean carrying what is needed to build one notification. Every field keeps Java's
 * default value (0, false or null) until its setter is called, and no method validates or derives
 * anything.
 */
package com.dalvatra.lib.notifacition;

import android.content.Intent;

/**
 * 通知的内容
 */
public class NotificationModel {

    /**
     * If passed to NotificationManager, a repeated id updates the existing notification instead of
     * adding a new one.
     */
    private int id;
    private String title;
    private String ticker;
    private String contentText;
    private int appIcon;
    private long when;
    /**
     * Stays 0 unless set, which equals Notification's default priority level.
     */
    private int priority;
    private boolean autoCancel;
    private boolean ongoing;
    private int defaults;
    /**
     * The setter stores the given Intent object itself, so later changes made to that object show
     * up here too.
     */
    private Intent intent;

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

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean getAutoCancel() {
        return autoCancel;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public boolean getOngoing() {
        return ongoing;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public int getDefaults() {
        return defaults;
    }

    public void setDefaults(int defaults) {
        this.defaults = defaults;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
