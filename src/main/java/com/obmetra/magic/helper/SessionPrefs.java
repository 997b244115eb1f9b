/*
 * Wraps one private shared-preferences file with accessors for the signup mobile number and
 * waiting flag, the login details and ad identifiers. The constructor opens the file and one
 * editor, which the commit-based setters reuse. setAppId, setAdUnitId and setBannerAd instead
 * replace that editor with a fresh one and use apply, so later commits go through the replacement.
 * Instances built from different contexts share data because the file is chosen by PREF_NAME.
 */
package com.obmetra.magic.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionPrefs {


    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    // shared pref mode
    int mode = Context.MODE_PRIVATE;

    private static final String APP_ID = "app_id";
    private static final String AD_UNIT_ID = "ad_unit_id";
    private static final String BANNER_ID = "banner_ad";

    // Shared pref file name
    private static final String PREF_NAME = "MagicWorld";
    private static final String KEY_MOBILE = "mobile_number";
    /**
     * Set true after a successful code request and read by SignupActivity's onCreate to reopen the
     * code page.
     */
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";

    public SessionPrefs(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, mode);
        editor = pref.edit();
    }


    public void setWaitingForSms(boolean isWaiting) {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.commit();
    }

    public boolean isWaitingForSms() {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }

    public String getMobileNumber() {
        return pref.getString(KEY_MOBILE, null);
    }




    /**
     * KEY_MOBILE ("mobile_number") and PHONENUMBER ("mobile") are different keys, so the signup
     * number and the login number are stored separately.
     */
    private static final String IS_LOGGEDIN = "isLoggedIn";
    private static final String AMOUNT = "amt";
    private static final String API_KEY = "apikey";
    private static final String PHONENUMBER = "mobile";
    private static final String UNITID = "unitid";
    private static final String APPID = "appid";
    private static final String VERIFY = "ver";

    public void saveMobileNumber(String mobile){
        editor.putString(KEY_MOBILE, mobile);
        editor.commit();
    }

    /**
     * Writes all six values and sets the login flag to true in a single commit; isLoggedIn reads
     * that flag for SignupActivity's redirect.
     */
    public void saveLoginDetails(String bal, String apikey, String mobile, String unitid, String appid, String verify){

        editor.putString(AMOUNT, bal);
        editor.putString(API_KEY, apikey);
        editor.putString(PHONENUMBER, mobile);
        editor.putBoolean(IS_LOGGEDIN, true);
        editor.putString(UNITID, unitid);
        editor.putString(APPID, appid);
        editor.putString(VERIFY, verify);

        editor.commit();
    }

    public void setAppId(String strAppId){
        this.editor = pref.edit();
        this.editor.putString(APP_ID, strAppId);
        this.editor.apply();
    }

    public String getAdUnitId(){
        return pref.getString(AD_UNIT_ID, null);
    }

    public void setAdUnitId(String strAdUnitId){
        this.editor = pref.edit();
        this.editor.putString(AD_UNIT_ID, strAdUnitId);
        this.editor.apply();
    }

    public String getAppId(){
        return pref.getString(APP_ID, null);
    }

    public void setBannerAd(String strBannerAd){
        this.editor = pref.edit();
        this.editor.putString(BANNER_ID, strBannerAd);
        this.editor.apply();
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGGEDIN, false);
    }


    /**
     * Removes every key in the file, including the waiting flag, login state and ad identifiers,
     * and commits synchronously.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * Keys the map by the stored key names such as "amt" and "apikey". Values never saved come
     * back as null, and the login flag is not included.
     */
    public HashMap<String, String> getLoginDetails(){
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(AMOUNT, pref.getString(AMOUNT, null));
        user.put(API_KEY, pref.getString(API_KEY, null));
        user.put(PHONENUMBER, pref.getString(PHONENUMBER, null));
        user.put(UNITID, pref.getString(UNITID, null));
        user.put(APPID, pref.getString(APPID, null));
        user.put(VERIFY, pref.getString(VERIFY, null));

        return user;
    }

}
