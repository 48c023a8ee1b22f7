/*
 * Reads every message from the SMS provider, newest first, into beans that hold the sender number,
 * an empty name, the body and the provider's type number.
 */
package com.galtaren.printer.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galtaren.printer.bean.SmsBean;

import java.util.ArrayList;
import java.util.List;

public class SmsUtils {

    /**
     * The phone's messages, newest first. "person" is only a contact id, so the name stays empty
     * and the list shows the number.
     */
    public static List<SmsBean> getSmsFromPhone(Context context) {
        List<SmsBean> list = new ArrayList<>();
        String[] projection = new String[]{"address", "person", "body", "type", "date"};
        // A null cursor from the resolver gives an empty list, not an error.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"), projection,
                null, null, "date desc");
        if (cursor == null) {
            return list;
        }
        try {
            int address = cursor.getColumnIndex("address");
            int body = cursor.getColumnIndex("body");
            int type = cursor.getColumnIndex("type");
            while (cursor.moveToNext()) {
                // The empty second argument is the name, so each row shows its number.
                list.add(new SmsBean(cursor.getString(address), "", cursor.getString(body),
                        cursor.getInt(type)));
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
