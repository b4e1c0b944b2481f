/*
 * Wraps one private SharedPreferences file, named at construction, and holds a single Editor for
 * all writes. put and clear only stage changes in that editor, and nothing is stored until commit,
 * which writes synchronously.
 */
package com.caldarix.tailwind.MyUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.caldarix.tailwind.enity.DriverMessage;

public class SpUtils {

    private Context context;
    private String name;
    private SharedPreferences.Editor edit;

    public SpUtils(String name, Context context) {
        this.name = name;
        this.context = context;

        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    private SharedPreferences sp;

    public void put(String key, String value) {
        edit.putString(key, value);
    }

    public String getString(String key) {

        // A missing key yields an empty string rather than null.
        return sp.getString(key,"");
    }

    public void commit() {
        edit.commit();
    }


    public void clear() {
        edit.clear();
    }


    public DriverMessage getDriverMessage() {
        // The driver record is kept as JSON under "msg" and rebuilt with Gson into a
        // DriverMessage.
        String msg = sp.getString("msg", "");

        if (msg != null) {
            Gson gson = new Gson();
            DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
            return driverMessage;
        }

        return null;
    }



}
