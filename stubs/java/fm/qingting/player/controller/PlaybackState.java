// Stand-in for the QT SDK playback states.
package fm.qingting.player.controller;

public enum PlaybackState { PLAYING, BUFFERING, PAUSE, IDLE, ENDED }
