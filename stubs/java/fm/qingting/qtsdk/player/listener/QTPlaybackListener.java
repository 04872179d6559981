// Stand-in for the QT SDK playback listener.
package fm.qingting.qtsdk.player.listener;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;

public interface QTPlaybackListener {
    void onPlaybackStateChanged(PlaybackState state);

    void onPlaybackProgressChanged(long currentPositionMS, long bufferedPositionMS, long durationMS);

    void onPrepareUrlFail(QTException e);

    void onPlayerError(PlaybackException error);
}
