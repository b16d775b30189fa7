/*
 * Gives the app one shared object for saving and reading settings through PrefrenceWrapper: user
 * name, image, phone, ids, password, server address, IP, port, four integer counts and boolean
 * flags. Each getter and setter pair shares one fixed string key, so a value written by a setter
 * is read back by its matching getter.
 */
package com.elvono.goldwenjiang.framwork.share;

import android.content.Context;

public class SharePrefreceHelper extends PrefrenceWrapper {
    private static SharePrefreceHelper sharePrefreceHelper = null;

    private SharePrefreceHelper(Context context) {
        super(context);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so only
     * the first caller's Context reaches the wrapper and Contexts passed later are ignored.
     */
    public static SharePrefreceHelper getInstence(Context context) {
        if (null == sharePrefreceHelper) {
            sharePrefreceHelper = new SharePrefreceHelper(context);
        }
        return sharePrefreceHelper;
    }

    /**
     * Stored under the key "username", not "name"; getName reads the same key.
     */
    public void setName(String name) {
        putString("username", name);
    }

    public String getName() {
        return getString("username");
    }

    public void setImage(String image) {
        putString("image", image);
    }

    public String getImage() {
        return getString("image");
    }

    public void setPhone(String phone) {
        putString("phone", phone);
    }

    public String getPhone() {
        return getString("phone");
    }

    public void setUserId(String id) {
        putString("userId", id);
    }

    public String getUserId() {
        return getString("userId");
    }

    public void setOrgId(String id) {
        putString("orgId", id);
    }

    public String getOrgId() {
        return getString("orgId");
    }

    public void setPass(String password) {
        putString("password", password);
    }

    public String getPass() {
        return getString("password");
    }

    /**
     * Stores true under the caller's key through the two-argument setBoolean; the matching
     * getBoolean yields false for a key never stored.
     */
    public void setBoolean(String key) {
        setBoolean(key, true);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void setServiceAdress(String adress) {
        putString("service", adress);
    }

    public String getServiceAdress() {
        return getString("service");
    }

    /**
     * Kept under "adress", separate from "service" and "ip", so these three address settings never
     * overwrite each other.
     */
    public void setIPAdress(String adress) {
        putString("adress", adress);
    }

    public String getIpAdress() {
        return getString("adress");
    }
    public void setIP(String ip) {
        putString("ip", ip);
    }

    public String getIp() {
        return getString("ip");
    }
    public void setPort(String port) {
        putString("port", port);
    }
    public String getPort() {
        return getString("port");
    }

    /**
     * This and the other three counters read as 0 until a value has been stored.
     */
    public int getNotice() {
        return getInt("notice", 0);
    }

    public void setNotice(int notice) {
        putInt("notice", notice);
    }

    public int getWork() {
        return getInt("work", 0);
    }

    public void setWork(int work) {
        putInt("work", work);
    }

    public int getLore() {
        return getInt("lore", 0);
    }

    public void setLore(int lore) {
        putInt("lore", lore);
    }

    public int getAlarm() {
        return getInt("alarm", 0);
    }

    public void setAlarm(int alarm) {
        putInt("alarm", alarm);
    }

    @Override
    public void clear() {
        super.clear();
    }

}
