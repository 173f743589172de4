package com.symedor.util.android;

import android.graphics.drawable.Drawable;
import android.util.Log;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The singleton class of user info.
 */
public class UserInfo {
    /**
     * A process-wide holder for the current user, kept only in memory. Every field starts as null,
     * 0 or false on each process start. Only getInstance is synchronized, and the fields are not
     * guarded.
     */
    private static UserInfo instance = null;

    /**
     * Public and non-final, so any caller can change it for every user of the class.
     */
    public static int defaultTimeout = 10000;
    /**
     * 用户ID.
     */
    private String userId = null;
    /**
     * 手机号码.
     */
    private String phoneNumber = null;
    /**
     * 用户头像.
     */
    private Drawable avatar = null;
    /**
     * 用户名.
     */
    private String nickName = null;
    /**
     * 用户状态.
     */
    private int status = 0;
    /**
     * 用户权限.
     */
    private String[] permissions = null;

    /**
     * 账号.
     */
    private String accountNo = null;
    /**
     * 邮件地址.
     */
    private String email = null;
    /**
     * 地址.
     */
    private String address = null;
    /**
     * VIP状态.
     */
    private boolean vip = false;
    /**
     * 最后登录时间.
     */
    private long lastLoginTime = 0L;
    /**
     * 登录状态.
     */
    private boolean loggedIn = false;

    /**
     * Instantiates a new user info.
     */
    protected UserInfo() {
        // The constructor is protected, but getInstance only ever creates a plain UserInfo.
        Log.d(this.getClass().getName(), "................" + this.getClass().getName()
                + "..................");
    }

    /**
     * Gets the single instance of UserInfo.
     *
     * @return single instance of UserInfo
     */
    public synchronized static UserInfo getInstance() {
        // Created on first call. The synchronized getInstance keeps two threads from creating two
        // instances.
        if (null == instance) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * Gets the user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the user id.
     *
     * @param userId the new user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Gets the phone number.
     *
     * @return the phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the phone number.
     *
     * @param phoneNumber the new phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Gets the avatar.
     *
     * @return the avatar
     */
    public Drawable getAvatar() {
        return avatar;
    }

    /**
     * Sets the avatar.
     *
     * @param avatar the new avatar
     */
    public void setAvatar(Drawable avatar) {
        this.avatar = avatar;
    }

    /**
     * Gets the nick name.
     *
     * @return the nick name
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * Sets the nick name.
     *
     * @param nickName the new nick name
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gets the permissions.
     *
     * @return the permissions
     */
    public String[] getPermissions() {
        // Returns the stored array itself, so changes made by a caller show up here.
        return permissions;
    }

    /**
     * Sets the permissions.
     *
     * @param permissions the new permissions
     */
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * Gets the account no.
     *
     * @return the account no
     */
    public String getAccountNo() {
        return accountNo;
    }

    /**
     * Sets the account no.
     *
     * @param accountNo the new account no
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Gets the email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the email.
     *
     * @param email the new email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets the address.
     *
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the address.
     *
     * @param address the new address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Checks if is vip.
     *
     * @return true, if is vip
     */
    public boolean isVip() {
        return vip;
    }

    /**
     * Sets the vip.
     *
     * @param vip the new vip
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Gets the last login time.
     *
     * @return the last login time
     */
    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Sets the last login time.
     *
     * @param lastLoginTime the new last login time
     */
    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Checks if is logged in.
     *
     * @return true, if is logged in
     */
    public boolean isLoggedIn() {
        // False until setLoggedIn(true) is called. A correct unlock pattern sets it back to false.
        return loggedIn;
    }

    /**
     * Sets the logged in.
     *
     * @param loggedIn the new logged in
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
