package com.welrenix.mes.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service declared for the APK update. MESDrawerActivity stops it when it is destroyed; it offers
 * no binding.
 */
public class UpdateApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
