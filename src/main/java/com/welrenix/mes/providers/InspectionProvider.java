/*
 * Exposes a single SQLite table through the ContentProvider interface. The helper is made in
 * onCreate, and the database is opened lazily on the first query or write. No call routes on the
 * Uri; each works on the one table, passing selection and arguments straight to SQLite. Every
 * write notifies observers of the Uri it was given, and query registers its cursor on that Uri, so
 * a client watching it sees later inserts, updates and deletes.
 */
package com.welrenix.mes.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Hands the session of the MES app (ip, token, user, operation, job order, work unit) to the
 * inspection app. Rows are kept in a small SQLite table keyed by "id"; inserting an existing id
 * replaces that row.
 */
public class InspectionProvider extends ContentProvider {

    public static final String PROVIDER_NAME = "com.welrenix.mes.providers.InspectionProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/inspection");

    private static final String DATABASE_NAME = "inspection.db";
    /**
     * Raising this makes onUpgrade drop the table and create it empty, so all stored rows are
     * lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "inspection";

    private SQLiteOpenHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id as the primary key is what gives insertWithOnConflict a conflict to replace on;
            // the other columns are free text.
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, ip TEXT, token TEXT, operationID TEXT,"
                    + " jobOrderID TEXT, userId TEXT, workUnitID TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        // Returning true reports that the provider loaded; the database file is not opened until
        // getReadableDatabase or getWritableDatabase is first called.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // One directory MIME type for every Uri, since there are no single-row Uris.
        return "vnd.android.cursor.dir/vnd." + PROVIDER_NAME + ".inspection";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes the row with the same id and inserts the new one, so that row's
        // rowid can change. A rowid below zero means the insert failed, and then null is returned
        // and no notification is sent.
        long rowId = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0)
            return null;
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned Uri carries the SQLite rowid, not the id column.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; observers are notified even when nothing matched.
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
