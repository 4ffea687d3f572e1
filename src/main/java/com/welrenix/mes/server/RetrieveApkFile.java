package com.welrenix.mes.server;

import android.content.Context;

import com.welrenix.mes.utils.FileUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads the app package newer than the installed one from the MES server
 * (GET v2/apk?versionCode=&lt;installed versionCode&gt;&amp;token=). The server answers the package, or no
 * content when the installed version is the latest.
 */
public class RetrieveApkFile {

    private static final String APK_FILE_NAME = "mes.apk";

    /**
     * @return the downloaded package in the app's download folder, or null when there is no newer
     * version.
     */
    public File getFile(Context context) throws Exception {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        ClientResource cr = RestUtil.createClientResource(context, "apk");
        cr.addQueryParameter("versionCode", String.valueOf(versionCode));
        cr.addQueryParameter("token", SharedPrefsUtil.getToken(context));
        Representation representation = cr.get();
        if (representation == null || representation instanceof EmptyRepresentation || !representation.isAvailable())
            return null;

        File directory = new File(FileUtil.getFileDirectory());
        if (!directory.exists() && !directory.mkdirs())
            throw new IOException("Cannot create " + directory);
        File apk = new File(directory, APK_FILE_NAME);
        try (OutputStream out = new FileOutputStream(apk)) {
            representation.write(out);
        }
        return apk;
    }
}
