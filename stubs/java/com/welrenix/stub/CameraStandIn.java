/*
 * Device stand-in (not part of the app): the camera app that answers MediaStore.ACTION_IMAGE_CAPTURE.
 * install(context) puts it on the device (Robolectric's package manager then resolves the intent);
 * shoot(activity, picture) is a picture taken with it: the camera app writes the picture's bytes to
 * the EXTRA_OUTPUT Uri the app gave (through the content resolver, as a camera app does) and
 * answers RESULT_OK to the request the app started.
 */
package com.welrenix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public final class CameraStandIn {

    private static final ComponentName CAMERA = new ComponentName("com.android.camera", "com.android.camera.Camera");

    private CameraStandIn() {
    }

    public static void install(Context context) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(CAMERA);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            packageManager.addIntentFilterForActivity(CAMERA, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void shoot(Activity activity, File picture) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            throw new IllegalStateException("The camera was not started");
        }
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }
}
