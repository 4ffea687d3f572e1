package com.welrenix.mes.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import sensortest.com.commonshare.R;

public abstract class FileUtil {

    public static String getFileDirectory() {
        // Resolves to a "Welrenix" folder under the shared Downloads directory, with no trailing
        // separator. The folder is not created here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Welrenix";
    }
    /**
     * Checks if external storage is available for read and write
     *
     * @return true, if available
     */
    public static boolean isExternalStorageWritable() {
        // Writable only when mounted read-write; a read-only mount gives false here but true from
        // isExternalStorageReadable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if external storage is available to at least read
     *
     * @return true/false
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Open file with specified location in a external App
     *
     * @param file Downloaded File and its location
     * @param context Context current context
     */
    public static void openFile(File file, Context context) {
        // A null, missing or zero-length file gets an error toast and no intent.
        if (file == null || !file.exists() || file.length() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.error_download_document),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String extension;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = "*/*";
        boolean office = false;

        if (file.getPath().contains(".")) {
            extension = file.getPath().subSequence(file.getPath().lastIndexOf("."), file.getPath().length()).toString().toLowerCase();
        } else {
            extension = "";
        }

        if (extension.equals(".pdf")) {
            mimeType = "application/pdf";
        } else if (extension.equals(".jpg") || extension.equals(".png")) {
            mimeType = "image/jpg";
        } else if (extension.equals(".txt")) {
            mimeType = "text/*";
        } else if (extension.equals(".3gp")) {
            mimeType = "video/3gpp";
        } else if (extension.equals(".mp4")) {
            mimeType = "video/mp4";
        } else if (extension.equals(".doc") || extension.equals(".docx")) {
            mimeType = "ms-word:ofe|u|";
            // Word and Excel files go to getMSOfficeIntent, which works out its own type from the
            // content URI.
            office = true;
        } else if (extension.equals(".dwg") || extension.equals(".dxf")) {
            mimeType = "application/x-autocad";
        } else if (extension.equals(".apk")) {
            mimeType = "application/vnd.android.package-archive";
        } else if (extension.equals(".xls") || extension.equals(".xlsx")) {
            mimeType = "ms-excel:ofe|u|";
            office = true;
        } else {
            mimeType = "application/*";
        }

        try {
            if (office) {
                intent = getMSOfficeIntent(file, context, mimeType);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intent.setDataAndType(getUriFromFile(file, context), mimeType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                }
            }
        } catch (Exception e) {
            // If building the URI fails, the error is only printed and the intent below is still
            // started with whatever it holds.
            e.printStackTrace();
        }

        try {
            // Only ActivityNotFoundException is caught, and it shows a "no compatible app" toast.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(context, context.getResources().getString(R.string.string_no_compatible_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The authority is the app's package name plus ".file.provider", which must match a
     * FileProvider declared in the manifest, or getUriForFile throws IllegalArgumentException.
     */
    public static Uri getUriFromFile(File file, Context context) {
        Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()
                + ".file.provider", file);
        return fileUri;
    }

    private static Intent getMSOfficeIntent(File file, Context content, String extension) {
        Intent pptIntent = new Intent(Intent.ACTION_VIEW);
        try {
            // Uses a fixed authority string rather than the package-based one from getUriFromFile,
            // so a matching provider must also be declared.
            Uri finalPdfUri = FileProvider.getUriForFile(content, "welrenix.fileutil.android.provider",file);
            // The type comes from the platform's extension table for the URI, e.g. ".docx" maps to
            // the Word type; an extension the table does not know gives a null type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(finalPdfUri.toString()));
            pptIntent.setDataAndType(finalPdfUri, type);
            pptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pptIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Throwable t) {
            Log.e("Welrenix : File", "Welrenix Open Excel Error : " + t.getMessage());
            t.printStackTrace();
        }
        return pptIntent;
    }
}
