/*
 * Reads the identifier from another package's content provider by querying a fixed URI and taking
 * the "value" column of the first row.
 */
package com.alibaba.openid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import p.r.o.x.y.PrivacyApi;

class VivoDeviceIdSupplier implements IDeviceIdSupplier {

    @Override
    public String getOAID(Context context) {
        // Returns before the content resolver is needed.
        if(null == context){
            return null;
        }
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        Cursor cursor = PrivacyApi.query(context.getContentResolver(), uri, null, null, null, null);
        String oaid = null;
        // A null cursor or an empty result leaves oaid null.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
        }
        return oaid;
    }
}
