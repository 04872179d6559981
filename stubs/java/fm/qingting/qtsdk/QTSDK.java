// Stand-in for the QT SDK sign-in service: cancels unless a test has set a user with setTestUser.
package fm.qingting.qtsdk;

import android.app.Activity;
import fm.qingting.qtsdk.callbacks.QTAuthCallBack;
import fm.qingting.qtsdk.entity.UserToken;
import java.util.UUID;

public final class QTSDK {
    private static String testUser;

    private QTSDK() {
    }

    /** Test only: the user the next sign-ins complete for; null makes them cancel. */
    public static void setTestUser(String userId) {
        testUser = userId;
    }

    public static void startAuthorize(Activity activity, QTAuthCallBack callback) {
        if (testUser == null) {
            callback.onCancel();
            return;
        }
        long expiresIn = 7200;
        callback.onComplete(new UserToken(UUID.randomUUID().toString(), "bearer", UUID.randomUUID().toString(),
                expiresIn, System.currentTimeMillis() + expiresIn * 1000, testUser));
    }
}
