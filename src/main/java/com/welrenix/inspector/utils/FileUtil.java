/*
 * Static helpers for external storage paths and states, and for opening a downloaded file in
 * another app. openFile picks a MIME type, or an Office URI prefix, from the file's extension and
 * builds a view intent. From API 24 it uses a FileProvider content URI with read and write grants,
 * and a plain file URI before that. A toast replaces the launch when no app can handle the intent.
 */
package com.welrenix.inspector.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.ad_inspection_module.R;

import java.io.File;

public abstract class FileUtil {

    /**
     * Joins the external storage root with three fixed folder names ending in MES/documents, and
     * creates nothing on disk. The builder capacity of 4 is only a starting size.
     */
    public static String getFileDirectory() {
        StringBuilder builder = new StringBuilder(4);
        builder.append(Environment.getExternalStorageDirectory());
        builder.append(File.separator);
        builder.append("Examplecorp");
        builder.append(File.separator);
        builder.append("MES");
        builder.append(File.separator);
        builder.append("documents");
        return builder.toString();
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * A read-only mount counts as readable here, but the method above does not count it as
     * writable.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    public static void openFile(File file, Context context) {
        // A missing or zero-length file gets a toast and is never passed to a viewer.
        if (file == null || !file.exists() || file.length() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.error_download_document), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = "";
        boolean MSOffice = false;
        String type;
        if(file.getPath().contains(".")){
            // The extension runs from the last dot in the whole path and is lowercased.
            // /a/Report.PDF gives .pdf, while /a.b/file gives .b/file and falls through to the
            // generic type.
            extension = file.getPath().subSequence(file.getPath().lastIndexOf("."), file.getPath().length()).toString().toLowerCase();
        }
        if( extension.equals(".pdf")) {
            type = "application/pdf";
        } else if( extension.equals(".jpg") || extension.equals(".png")) {
            type = "image/jpg";
        } else if( extension.equals(".txt")) {
            type ="text/*";
        } else if( extension.equals(".3gp")) {
            type = "audio/mpeg";
        } else if( extension.equals(".mp4")){
            type ="video/mp4";
        } else if( extension.equals(".doc") || extension.equals(".docx")) {
            type ="ms-word:ofe|u|";
            MSOffice = true;
        } else if( extension.equals(".dwg") || extension.equals(".dxf")) {
            type = "application/x-autocad";
        } else if( extension.equals(".apk")) {
            type = "application/vnd.android.package-archive";
        } else if( extension.equals(".xls") || extension.equals(".xlsx")) {
            type ="ms-excel:ofe|u|";
            MSOffice = true;
        } else {
            type = "application/*";
        }
        try {
            // Office files get a new intent whose data URI is the type string followed by the file
            // URI, with no MIME type and no permission flags.
            if(MSOffice){
                intent = getMSOfficeIntent(file,type);
            }else {
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setDataAndType(getUriFromFile(file, context), type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), type);
                }
            }
        }catch (Exception e){
            // If building the data fails, the error is only printed and the intent is still
            // started, possibly without data.
            e.printStackTrace();
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.string_no_compatible_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static Uri getUriFromFile(File file, Context context){
        // The authority is the package name plus .file.provider. It must match a FileProvider
        // declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".file.provider",
                file);
    }

    private static Intent getMSOfficeIntent(File filename, String type) {
        Uri path = Uri.parse(type+filename.toURI().toString());
        return new Intent(Intent.ACTION_VIEW, path);
    }
}
