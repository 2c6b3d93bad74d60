/*
 * File provider whose query returns a one-row "_data" cursor holding the URI's path, ignoring
 * projection, selection and sort order.
 */
package me.ele.saas.retail.base;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

/**
 * 微信分享用的FileProvider兼容方案，query返回去掉"/share"前缀的文件路径
 */
public class FileProviderForWeixin extends FileProvider {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        // For example "/share/a/b.jpg" becomes "/a/b.jpg"; only the first match is removed.
        cursor.addRow(new Object[]{uri.getPath().replaceFirst("/share", "")});
        return cursor;
    }
}
