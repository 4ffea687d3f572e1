package com.welrenix.inspector.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welrenix.mes.authenticator.AccountAuthenticator;

/**
 * Bound service that hands out the authenticator binder, building a new authenticator on every
 * bind.
 */
public class cAuthenticatorService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        // Return the IBinder for the app's AccountAuthenticator
        return new AccountAuthenticator(this).getIBinder();
    }
}
