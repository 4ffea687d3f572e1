package com.welrenix.inspector.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welrenix.inspector.config.cAccountAuthenticatorConfig;

/**
 * Bound service that hands out the authenticator binder, building a new config object on every
 * bind.
 */
public class cAuthenticatorService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        // Return the IBinder for the custom cAccountAuthenticatorConfig
        return new cAccountAuthenticatorConfig(this).getIBinder();
    }
}
