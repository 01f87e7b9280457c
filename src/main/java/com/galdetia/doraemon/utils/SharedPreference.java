/*
 * Reads and writes one private SharedPreferences file, named by accessKey, with every value passed
 * in and out as a string plus a type name: "string", "integer", "long" or "boolean". Any other
 * type name writes nothing, and for it the getter returns "". SharedPerferenceClear resets
 * logintype to 0 and removes the session and account keys.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    private static final String accessKey = "com.galdetia.doreamon";

    /**
     * Integer.valueOf and Long.valueOf throw NumberFormatException on non-numeric text;
     * Boolean.valueOf yields true only for "true" in any letter case. commit writes synchronously.
     */
    public static void SharedPerferenceSetter (Context context, String key, String value, String type){
        SharedPreferences spf = context.getSharedPreferences(accessKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (type.equals("string")){
            editor.putString(key,value);
        }else if (type.equals("integer")){
            editor.putInt(key,Integer.valueOf(value));
        }else if (type.equals("long")){
            editor.putLong(key,Long.valueOf(value));
        }else if (type.equals("boolean")){
            editor.putBoolean(key,Boolean.valueOf(value)); // need input true,false;
        }
        editor.commit();
    }

    /**
     * Missing keys give null for "string", "0" for integer and long, and "true" for boolean.
     */
    public static String SharedPerferenceGetter(Context context, String key, String type){
        SharedPreferences spf = context.getSharedPreferences(accessKey, Context.MODE_PRIVATE);
        String value = "";
        if (type.equals("string")){
            value = spf.getString(key,null);
        }else if (type.equals("integer")){
            value = String.valueOf(spf.getInt(key,0));
        }else if (type.equals("long")){
            value = String.valueOf(spf.getLong(key,0));
        }else if (type.equals("boolean")){
            value = String.valueOf(spf.getBoolean(key,true));
        }
        return value;
    }

    public static void SharedPerferenceClear(Context context){
        SharedPerferenceSetter(context,"logintype","0","integer");
        SharedPerferenceRemove(context, "sessionId");
        SharedPerferenceRemove(context, "userId");
        SharedPerferenceRemove(context, "member_account");
        SharedPerferenceRemove(context, "member_password");
        SharedPerferenceRemove(context, "member");
        SharedPerferenceRemove(context, "check_update");

    }

    public static void SharedPerferenceRemove (Context context, String key){
        SharedPreferences spf = context.getSharedPreferences(accessKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove(key);
        editor.commit();
    }
}
