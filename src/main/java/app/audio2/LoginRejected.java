/*
 * Shared message for type-20 packets; receiving it sets the client to REJECTED.
 */
package app.audio2;

import app.common.AppGlobals;

public final class LoginRejected extends AppGlobals {
    public static final LoginRejected INSTANCE = new LoginRejected();

    public LoginRejected() {
        super(0);
    }
}
