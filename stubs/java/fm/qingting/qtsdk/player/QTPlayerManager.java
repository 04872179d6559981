// Stand-in for the QT SDK player connection: hands on the one shared player at once.
package fm.qingting.qtsdk.player;

import fm.qingting.qtsdk.QTException;

public final class QTPlayerManager {
    private static QTPlayer player;

    private QTPlayerManager() {
    }

    public static void obtainPlayer(Connect2PlayerCallback callback) {
        if (player == null) player = new QTPlayer();
        callback.onConnected(player);
    }

    public interface Connect2PlayerCallback {
        void onConnected(QTPlayer player);

        void onFair(QTException e);

        void onDisconnected();
    }
}
