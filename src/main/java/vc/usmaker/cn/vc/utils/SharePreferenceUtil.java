/*
 * Keeps app and user settings in one named SharedPreferences file, with a typed getter and setter
 * for each key. The constructor opens the file and creates a single Editor that all setters reuse.
 * Each setter writes one value and commits at once, so the change is on disk when it returns.
 * Getters fall back to a default when a key is absent, and several defaults are display text
 * rather than empty values, so an empty check cannot show that nothing was saved. removeAll clears
 * the user data in one commit.
 */
package vc.usmaker.cn.vc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    /**
     * These strings are the names values are stored under; changing one leaves data saved under
     * the old string unreadable through this class.
     */
    public static final String CURRENT_USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String ADDRESS = "address";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    /**
     * IFONEPAY and ACTIVICATE hold ints, and ISLOGIN, IFFIRSTLOGIN, IMAGE_ONLY_WIFI and
     * VIPOUTOFDATE hold booleans; the rest hold strings, and reading a key with a type other than
     * the one it was written with throws ClassCastException.
     */
    private static final String IFONEPAY = "ifonepay";
    public static final String ISVIP = "isvip";
    private static final String VIPOUTOFDATE = "vipoutofdate";
    private static final String ONESTATE = "onestate";
    public static final String DATE = "date";
    public static final String IMAGE_ONLY_WIFI = "image_only_wifi";
    public static final String MESSAGE_NOTIFY_KEY = "message_notify";
    public static final String MESSAGE_SOUND_KEY = "message_sound";
    private static final String ISLOGIN = "islogin";
    public static final String PHONE = "phone";
    private static final String CITY = "city";
    private static final String AVATAR = "avatar";
    private static final String BIRTHDAY = "birthday";
    private static final String CONSTELLATION = "constelation";
    private static final String BALANCE = "balance";
    private static final String CHANGEADDRESS = "changeaddress";
    private static final String CHANGECITY = "changecity";
    private static final String CHANGEDLONGTITUDE = "changelongtitude";
    private static final String CHANGEDLANTITUDE = "changelantitude";
    private static final String DETAILADDRESS = "detailaddress";
    private static final String CHANGEDDETAILADDRESS = "changedetailaddress";
    private static final String CHANNALID = "channalid";
    private static final String USERIDBAIDU = "useridbaidu";
    private static final String IFFIRSTLOGIN = "firstlogin";
    public static final String ACTIVICATE = "activicate";
    private static final String ACCOUNT = "account";
    private static final String USERID = "useid";
    private static final String VIP_MONTH = "vipmonth";
    private static final String GYMID = "gymid";
    private static final String INITINFO = "initinfo";


    /**
     * Created once in the constructor, so every setter depends on the constructor having run;
     * because the Editor is shared, each commit also writes any other pending edits.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private String avatar;

    /**
     * Removes every listed key in a single commit; GYMID, INITINFO and the message notify and
     * sound keys are not listed and survive. Afterwards getters return their defaults, e.g.
     * getIfFirstLogin reads true again and getIsLogin false.
     */
    public void removeAll() {
        editor.remove(CURRENT_USERNAME).remove(PASSWORD)
                .remove(ADDRESS).remove(LONGITUDE).remove(LATITUDE)
                .remove(ISVIP).remove(DATE).remove(PHONE).remove(ISLOGIN)
                .remove(IFFIRSTLOGIN).remove(IMAGE_ONLY_WIFI).remove(CHANGEADDRESS)
                .remove(CHANGECITY).remove(CHANGEDLANTITUDE).remove(CITY).remove(CHANGEDLONGTITUDE)
                .remove(AVATAR).remove(CHANGEDDETAILADDRESS).remove(ACTIVICATE).remove(ACCOUNT)
                .remove(CONSTELLATION).remove(USERID).remove(BIRTHDAY)
                .remove(BALANCE).remove(IFONEPAY).remove(CHANNALID).remove(USERIDBAIDU)
                .remove(VIP_MONTH).remove(VIPOUTOFDATE).remove(DETAILADDRESS).remove(ONESTATE)
                .commit();
    }

    /**
     * MODE_PRIVATE keeps the file to this app; instances built with the same name read and write
     * the same file.
     */
    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    public void setInitinfo(String str) {
        editor.putString(INITINFO, str);
        // commit writes synchronously on the calling thread, as every setter here does.
        editor.commit();
    }

    public String getInitinfo() {
        return sp.getString(INITINFO, "");
    }

    public boolean getImageOnlyWifi() {
        return sp.getBoolean(IMAGE_ONLY_WIFI, false);
    }

    public void setImageOnlyWifi(boolean value) {
        editor.putBoolean(IMAGE_ONLY_WIFI, value);
        editor.commit();
    }

    //城市
    public void setCity(String city) {
        editor.putString(CITY, city);
        editor.commit();
    }

    public String getCity() {
        return sp.getString(CITY, "");
    }

    /**
     * The change* keys are kept apart from CITY, ADDRESS and the coordinate keys, so both sets of
     * values can be stored at once.
     */
    public void setChangecity(String changecity){
        editor.putString(CHANGECITY,changecity);
        editor.commit();
    }

    public void setChangeaddress(String address){
        editor.putString(CHANGEADDRESS,address);
        editor.commit();
    }
    public String getChangeAddress(){
        return sp.getString(CHANGEADDRESS,"");
    }

    public String getChangecity(){
        return sp.getString(CHANGECITY,"");
    }

    public void setChangedlantitude(String changelantitude){
        editor.putString(CHANGEDLANTITUDE,changelantitude);
        editor.commit();
    }
    public String getChangedlantitude(){
        return sp.getString(CHANGEDLANTITUDE,"");
    }

    public void setChangedlongtitude(String changelongtitude){
        editor.putString(CHANGEDLONGTITUDE,changelongtitude);
        editor.commit();
    }
    public String getChangedlongtitude(){
        return sp.getString(CHANGEDLONGTITUDE,"");
    }

    public void setChangeDetailAddress(String changedDetailAddress){
        editor.putString(CHANGEDDETAILADDRESS,changedDetailAddress);
        editor.commit();
    }
    public String getChangeddetailaddress(){
        return sp.getString(CHANGEDDETAILADDRESS,"");
    }

    public void setUserName(String userName) {
        editor.putString(CURRENT_USERNAME, userName);
        editor.commit();
    }

    public String getUserName() {
        // With no value saved this returns placeholder text, not an empty string; LoginWhenError
        // stores the user id_ here.
        return sp.getString(CURRENT_USERNAME, "未设置");
    }

    public void setGymid(String id_) {
        editor.putString(GYMID, id_);
        editor.commit();
    }
    public void setDetailaddress(String detailaddress){
        editor.putString(DETAILADDRESS, detailaddress);
        editor.commit();
    }
    public String getDetailaddress(){
       // Defaults to a fixed place name rather than an empty string.
       return sp.getString(DETAILADDRESS, "济南市历下区");
    }

    /**
     * Pairs with getIsLogin, which reads false until this is called with true.
     */
    public void IsLogin(boolean flag) {
        editor.putBoolean(ISLOGIN, flag);
        editor.commit();
    }

    public boolean getIsLogin() {
        return sp.getBoolean(ISLOGIN, false);
    }

    public String getGymid() {
        return sp.getString(GYMID, "");
    }

    public int getOnePay(){
        // Stored with putInt; a result of 0 means either never set or set to 0.
        return sp.getInt(IFONEPAY,0);
    }
    public void setOnePay(int ispays){
        editor.putInt(IFONEPAY,ispays);
        editor.commit();
    }

    public void setVipMonth(String month){
        editor.putString(VIP_MONTH,month);
        editor.commit();
    }
    public String getVIPmonth(){
        // The VIP month is kept as a string and defaults to the text 0, not a number.
        return sp.getString(VIP_MONTH,"0");
    }

    public void setPassword(String password) {
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public String getPassword() {
        return sp.getString(PASSWORD, "");
    }

    public void setChannalid(String channalid) {
        editor.putString(CHANNALID, channalid);
        editor.commit();
    }
    public String getChannalid(){
        return sp.getString(CHANNALID,"");
    }

    public void setUserIdBaidu(String value) {
        editor.putString(USERIDBAIDU, value);
        editor.commit();
    }

    public String getUseridbaidu(){
        return sp.getString(USERIDBAIDU,"");
    }

    public void setAddress(String address) {
        editor.putString(ADDRESS, address);
        editor.commit();
    }

    public String getAddress() {
        return sp.getString(ADDRESS, "济南市－历下区");
    }

    public void setLongitude(String lon) {
        editor.putString(LONGITUDE, lon);
        editor.commit();
    }

    /**
     * The coordinate defaults are descriptive text, so a caller that parses latitude or longitude
     * as a number must handle the unset case.
     */
    public String getLongitude() {
        return sp.getString(LONGITUDE, "未知的经度");
    }

    public void setLatitude(String lat) {
        editor.putString(LATITUDE, lat);
        editor.commit();
    }

    public String getLatitude() {
        return sp.getString(LATITUDE, "未知的纬度");
    }

    public void setIsVIP(String isvip) {
        editor.putString(ISVIP, isvip);
        editor.commit();
    }

    public String getIsVIP() {
        // The VIP flag is a string whose default is a status-error text, so callers compare the
        // stored string rather than test a boolean.
        return sp.getString(ISVIP, "状态错误");
    }


    public void setDate(String date) {
        editor.putString(DATE, date);
        editor.commit();
    }

    public String getDate() {
        return sp.getString(DATE, "未知的时间");
    }

    public void setPhone(String phone) {
        editor.putString(PHONE, phone);
        editor.commit();
    }

    public String getPhone() {
        // LoginWhenError reads this to log in again; without a saved phone, the placeholder text
        // is what gets sent.
        return sp.getString(PHONE, "未知号码");
    }

    public void setBirthday(String birth){
        editor.putString(BIRTHDAY,birth);
        editor.commit();
    }
    public String getBirthday(){
        return sp.getString(BIRTHDAY,"未知");
    }


    /**
     * setActiviteCode and getActivicateCode use the same ACTIVICATE key despite their different
     * spellings.
     */
    public void setActiviteCode(int code){
        editor.putInt(ACTIVICATE,code);
        editor.commit();
    }

    public int getActivicateCode(){
        return sp.getInt(ACTIVICATE,0);
    }

    public void setBalance(String balance){
        editor.putString(BALANCE,balance);
        editor.commit();
    }
    public String getBalance(){
        // The balance is kept as formatted text; LoginWhenError saves it with two decimals, and
        // the default is 0.
        return sp.getString(BALANCE,"0");
    }

    public void setAccount(String account){
        editor.putString(ACCOUNT,account);
        editor.commit();
    }
    public String getAccount(){
        return sp.getString(ACCOUNT,"未命名");
    }

    public String getConstellation(){
        return sp.getString(CONSTELLATION,"");
    }
    public void setConstellation(String constellation){
        editor.putString(CONSTELLATION,constellation);
        editor.commit();
    }

    public void setId(String id){
        editor.putString(USERID,id);
        editor.commit();
    }
    public String getId(){
        // USERID is a separate key from CURRENT_USERNAME and defaults to the text 0.
        return sp.getString(USERID,"0");
    }

    public void setVipoutofdate(boolean flag){
        editor.putBoolean(VIPOUTOFDATE,flag);
        editor.commit();
    }


    public void setOnestate(String ss){
        editor.putString(ONESTATE,ss);
        editor.commit();
    }

    public String getOnestate(){
        return sp.getString(ONESTATE,"0");
    }

    public boolean getVipoutofdate(){
        return sp.getBoolean(VIPOUTOFDATE,false);
    }

    public void setIfFirstLogin(boolean b) {
        editor.putBoolean(IFFIRSTLOGIN, b);
        editor.commit();
    }

    public boolean getIfFirstLogin() {
        // Defaults to true, so a fresh install, or the state after removeAll, reports a first
        // login until this is set to false.
        return sp.getBoolean(IFFIRSTLOGIN, true);
    }

    public void setAvatar(String avatar) {
        editor.putString(AVATAR, avatar);
        editor.commit();
    }

    /**
     * Reads from the file only; returns an empty string when nothing is stored.
     */
    public String getAvatar() {
        return sp.getString(AVATAR, "");
    }
}
