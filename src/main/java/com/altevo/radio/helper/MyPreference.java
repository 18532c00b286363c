/*
 * Reads and writes the app's user session and settings as named keys in the default
 * SharedPreferences, so instances built from any Context see the same values. Each setter writes
 * one key and commits it at once. When a key is absent, getters fall back to fixed defaults: "-1"
 * for the user id, false for the flags, English, eng-GB, King James Version and KJV for the Bible
 * choices, and an empty string for the rest.
 */
package com.altevo.radio.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreference {

    /**
     * Backs every getter and setter. Each pair must use the same key string, or a setter's value
     * is never read back.
     */
    SharedPreferences preferences;

    public MyPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getUserId() {
        // A missing user id reads as "-1", not the empty string the other text keys default to, so
        // callers can test for that value.
        return preferences.getString("user_id", "-1");
    }

    public void setUserId(String user_id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_id", user_id);
        // commit writes to storage synchronously and returns a success flag, which every setter
        // here ignores.
        editor.commit();
    }

    public void setFCM(String fcm) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("fcm", fcm);
        editor.commit();
    }

    public String getFCM() {
        return preferences.getString("fcm", "");
    }

    public void setFCMUpdate(Boolean fcm) {
        SharedPreferences.Editor editor = preferences.edit();
        // This flag has its own key, separate from the token, so setting one leaves the other
        // unchanged.
        editor.putBoolean("fcm_update", fcm);
        editor.commit();
    }

    public Boolean getFCMUpdate() {
        return preferences.getBoolean("fcm_update", false);
    }

    public String getUserName() {
        return preferences.getString("user_name", "");
    }

    public void setUserName(String user_name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_name", user_name);
        editor.commit();
    }

    public boolean getAlreadyVisitor() {
        return preferences.getBoolean("user_visitor", false);
    }

    public void setAlreadyVisitor(boolean user_visitor) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user_visitor", user_visitor);
        editor.commit();
    }


    public String getUserEmail() {
        return preferences.getString("user_email", "");
    }

    public void setUserEmail(String user_email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_email", user_email);
        editor.commit();
    }

    public String getUserUsername() {
        return preferences.getString("user_username", "");
    }

    public void setUserUsername(String user_username) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_username", user_username);
        editor.commit();
    }

    public String getUserPin() {
        return preferences.getString("user_pin", "");
    }

    public void setUserPin(String user_pin) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_pin", user_pin);
        editor.commit();
    }

    public String getBibleLanguageName() {
        return preferences.getString("bible_language", "English");
    }

    public void setBibleLanguageName(String bible_language) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bible_language", bible_language);
        editor.commit();
    }

    public String getBibleLanguageCode() {
        // The defaults eng-GB and KJV match the name defaults English and King James Version, so a
        // fresh install reads a matching choice. Each name and code pair is still stored under two
        // keys that are set separately.
        return preferences.getString("bible_language_code", "eng-GB");
    }

    public void setBibleLanguageCode(String bible_language_code) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bible_language_code", bible_language_code);
        editor.commit();
    }

    public String getBibleVersionName() {
        return preferences.getString("bible_version", "King James Version");
    }

    public void setBibleVersionName(String bible_version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bible_version", bible_version);
        editor.commit();
    }

    public String getBibleVersionCode() {
        return preferences.getString("bible_version_code", "KJV");
    }

    public void setBibleVersionCode(String bible_version_code) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bible_version_code", bible_version_code);
        editor.commit();
    }

    public String getUserType() {
        return preferences.getString("user_type", "");
    }

    public void setUserType(String user_type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_type", user_type);
        editor.commit();
    }

    public String getAppVersion() {
        return preferences.getString("app_version", "");
    }

    public void setAppVersion(String app_version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_version", app_version);
        editor.commit();
    }

    public Boolean getRemember() {
        return preferences.getBoolean("user_remember", false);
    }

    public void setRemember(Boolean user_remember) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user_remember", user_remember);
        editor.commit();
    }

    public void clearSession() {
        // Removes every key, Bible choices included, so afterwards each getter returns its
        // default, e.g. getUserId gives "-1" again.
        preferences.edit().clear().commit();
    }
}
