/*
 * Plain holder of a notification's settings, with one getter and one setter per field and no
 * checks.
 */
package com.garbelix.operations.notification;

/**
 * What a posted notification shows and which activity it opens (the app's launch activity when
 * no name is set).
 */
public class NotificationConfig {
    /**
     * An icon id of 0 means unset: BaseNotificationFactory then uses the app icon as the small
     * icon and sets no large icon.
     */
    private int smallIcon;
    private int largeIcon;
    /**
     * May stay null; OperationsSDK fills it with the app label before posting.
     */
    private String title;
    private String content;
    private String launchActivityName;

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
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

    public String getLaunchActivityName() {
        return launchActivityName;
    }

    public void setLaunchActivityName(String launchActivityName) {
        this.launchActivityName = launchActivityName;
    }
}
