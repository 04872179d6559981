// Stand-in for the QT SDK error.
package fm.qingting.qtsdk;

public class QTException extends Exception {
}
