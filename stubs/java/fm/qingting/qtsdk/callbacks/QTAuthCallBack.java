// Stand-in for the QT SDK sign-in callback.
package fm.qingting.qtsdk.callbacks;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.entity.UserToken;

public interface QTAuthCallBack {
    void onComplete(UserToken userToken);

    void onCancel();

    void onException(QTException e);
}
