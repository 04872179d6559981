/*
 * Keeps one MediaSession for the process between init and release. Media buttons and transport
 * controls on the session become StopRadioEvent posts with the same codes the notification buttons
 * send, so both arrive as the same events. updatePlaybackState copies the QT player's state into
 * the session asynchronously, and updateMetaData sets the title and artist the system shows. Both
 * are reached through the instance from get().
 */
package com.elvitor.module.radio.service;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.elmemex.base.bean.StopRadioEvent;
import com.feisu.greendao.radio.RadioEntity;

import org.greenrobot.eventbus.EventBus;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.player.QTPlayer;
import fm.qingting.qtsdk.player.QTPlayerManager;

/** Media session of the player: media buttons post StopRadioEvent, state follows the QT player. */
public class MediaSessionManager {
    private static MediaSessionManager instance;
    private final MediaSession session;

    private MediaSessionManager(Context context) {
        session = new MediaSession(context, "radio");
        session.setCallback(new MediaSession.Callback() {
            @Override public void onPlay() { post(1); }
            @Override public void onPause() { post(2); }
            @Override public void onSkipToNext() { post(100); }
            @Override public void onSkipToPrevious() { post(-100); }
            @Override public void onStop() { post(0); }
        });
        session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // An active session receives media buttons, and the initial state is published at once.
        session.setActive(true);
        updatePlaybackState();
    }

    public static void init(Context context) {
        // A second init while an instance exists is ignored. The application context is used so
        // the session holds no reference to the caller.
        if (instance == null) instance = new MediaSessionManager(context.getApplicationContext());
    }

    public static void release() {
        // Clearing instance lets a later init build a new session; a second release finds null and
        // does nothing.
        if (instance != null) instance.session.release();
        instance = null;
    }

    /** Null before init and after release. */
    public static MediaSessionManager get() {
        return instance;
    }

    private static void post(int status) {
        EventBus.getDefault().post(new StopRadioEvent(status));
    }

    public void updatePlaybackState() {
        // The player arrives through a callback, possibly later. If the connection fails or drops,
        // the session keeps its previous state.
        QTPlayerManager.obtainPlayer(new QTPlayerManager.Connect2PlayerCallback() {
            @Override
            public void onConnected(QTPlayer player) {
                fm.qingting.player.controller.PlaybackState s = player.getPlaybackState();
                // Buffering counts as playing, so a stream that is still loading shows as playing;
                // every other player state is reported as paused.
                boolean playing = s == fm.qingting.player.controller.PlaybackState.PLAYING
                        || s == fm.qingting.player.controller.PlaybackState.BUFFERING;
                session.setPlaybackState(new PlaybackState.Builder()
                        .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                                | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_STOP
                                | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                        .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                                PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                        .build());
            }

            @Override
            public void onFair(QTException e) {
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    public void updateMetaData(RadioEntity entity) {
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, entity.getTitle())
                .putString(MediaMetadata.METADATA_KEY_ARTIST, entity.getDescription())
                .build());
    }
}
