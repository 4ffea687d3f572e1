package com.welrenix.mes.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Account authentication. It instantiates the authenticator and returns its IBinder.
 */
public class AuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new authenticator on each bind. Only its binder is returned to the system.
        return new AccountAuthenticator(this).getIBinder();
    }
}
