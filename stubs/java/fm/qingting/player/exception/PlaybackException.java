// Stand-in for the QT SDK player error.
package fm.qingting.player.exception;

public class PlaybackException extends Exception {
}
