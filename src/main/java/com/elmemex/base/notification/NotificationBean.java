/*
 * Carries the inputs for the player notification, which NotificationMgr reads directly through
 * these package-private fields. They are the title (set only by the constructor), the text, the
 * large image, the activity opened on tap, and the playing flag that chooses between the play and
 * pause buttons.
 */
package com.elmemex.base.notification;

import android.graphics.Bitmap;

public class NotificationBean {
    String title;
    String content;
    Bitmap imageBitmap;
    Class<?> pendingCls;
    boolean playing;
    int type;

    public NotificationBean(String title) {
        this.title = title;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPendingCls(Class<?> pendingCls) {
        this.pendingCls = pendingCls;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setType(int type) {
        this.type = type;
    }
}
