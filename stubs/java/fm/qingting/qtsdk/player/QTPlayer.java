// Stand-in for the QT SDK player: a device; no sound.
package fm.qingting.qtsdk.player;

import android.os.Handler;
import android.os.Looper;
import fm.qingting.player.controller.PlaybackState;
import fm.qingting.qtsdk.player.listener.QTPlaybackListener;
import java.util.ArrayList;
import java.util.List;

public class QTPlayer {
    private final List<QTPlaybackListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlaybackState state = PlaybackState.IDLE;
    private int generation;

    QTPlayer() {
    }

    public void prepare(int id) {
        final int g = ++generation;
        setState(PlaybackState.BUFFERING);
        main.post(() -> {
            if (g == generation) setState(PlaybackState.PLAYING);
        });
    }

    public void pause() {
        generation++;
        setState(PlaybackState.PAUSE);
    }

    public void release() {
        generation++;
        listeners.clear();
        state = PlaybackState.IDLE;
    }

    public void addPlaybackListener(QTPlaybackListener listener) {
        listeners.add(listener);
    }

    public void removePlaybackListener(QTPlaybackListener listener) {
        listeners.remove(listener);
    }

    public PlaybackState getPlaybackState() {
        return state;
    }

    private void setState(PlaybackState s) {
        if (s == state) return;
        state = s;
        for (QTPlaybackListener l : new ArrayList<>(listeners)) l.onPlaybackStateChanged(s);
    }
}
