/*
 * Keeps one process-wide object of mutable values that screens set and later read to hand state to
 * each other, reached only through getInstance. Most accessors simply store and return a field,
 * but a few add rules: the project name and invest amount throw when unset or invalid, the wechat
 * getters fall back to null or empty strings, and the two address flags form a small state machine
 * advanced by setAddressChoosing and consumed by needRefreshAddress. Only getInstance is
 * synchronized; the fields themselves are read and written without locking.
 */
package com.symedor.universal.util.constants;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.util.ProjectConstant;
import com.symedor.universal.util.DebugLog;

/**
 * 单例 用于保存一些页面之间传递的状态
 */
public class SessionState {
    private int tabIndex = 1; // tab 标签的索引
    private MyReturn myData = null; // 记录 MyReturn 中的信息
    private ProjectConstant.NewUserStatus newUserStatus;
    private String versionQuery = ""; // 版本号查询串
    private Bundle bundle; // 页面之间的传递参数
    private JSONObject wechatData; // 微信相关页面信息
    private String wechatTitle;
    private String wechatSubtitle;
    private boolean pendingLogin;
    /**
     * Volatile so that the reference written inside the synchronized getInstance is visible to
     * other threads.
     */
    private static volatile SessionState instance = null;
    private boolean enabled = true;
    /**
     * Starts at -1, outside the usual 0-based index range, until setSelectedIndex stores a value.
     */
    private int selectedIndex = -1;
    private boolean checked = false;
    private String remark = "";
    private String projectName;
    private double investAmount;
    private String shareUrl;
    private boolean flagVisible;
    private boolean addressChoosing; // 正在选择收货地址
    private boolean addressChosen; // 刚从地址列表选定了收货地址

    private SessionState() {}

    // 懒汉式单例，同步方法
    public static synchronized SessionState getInstance() {
        // The object is created on the first call; the method lock keeps two threads from each
        // building an instance.
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getProjectName() {
        // TextUtils.isEmpty covers both null and "", so a name must be set before it is read or a
        // NullPointerException is thrown.
        if (TextUtils.isEmpty(projectName)) {
            throw new NullPointerException("项目名称异常，请检查");
        }
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public double getInvestAmount() {
        // The field defaults to 0, so reading before setInvestAmount, or after storing zero or a
        // negative amount, throws IllegalArgumentException.
        if (investAmount <= 0) {
            throw new IllegalArgumentException("投资金额异常，请检查");
        }
        return investAmount;
    }

    public void setInvestAmount(double investAmount) {
        this.investAmount = investAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed into the
     * primitive field.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public MyReturn getMyData() {
        if (myData == null) {
            DebugLog.log("myData数值为空");
        }
        return myData;
    }

    public void setMyData(MyReturn myData) {
        // Both branches store the argument; null is accepted and only logged.
        if (myData == null) {
            this.myData = myData;
            DebugLog.log("存入的 MyReturn 为空");
        } else {
            this.myData = myData;
        }
    }

    public ProjectConstant.NewUserStatus getNewUserStatus() {
        return newUserStatus;
    }

    public void setNewUserStatus(ProjectConstant.NewUserStatus newUserStatus) {
        this.newUserStatus = newUserStatus;
    }

    public String getVersionQuery() {
        return versionQuery;
    }

    public void setVersionQuery(String version) {
        // Stores the value with the parameter name prefixed, e.g. "3.2" becomes "v=3.2", which
        // UrlBuilder then appends after a ? or & separator.
        this.versionQuery = "v=" + version;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public JSONObject getWechatData() {
        if (wechatData == null) {
            DebugLog.log("微信页面没有初始化数据");
            return null;
        }
        return wechatData;
    }

    public String getWechatUrl(String wechatPage) {
        if (wechatData == null) {
            DebugLog.log("微信页面没有初始化数据");
            return "";
        }
        // The page key must exist in the data with a "url" field; the lookup takes the nested
        // object for that key and reads its url string.
        return wechatData.getJSONObject(wechatPage).getString("url");
    }

    public void setWechatData(JSONObject wechatData) {
        this.wechatData = wechatData;
    }

    public boolean isPendingLogin() {
        return pendingLogin;
    }

    public void setPendingLogin(boolean pendingLogin) {
        this.pendingLogin = pendingLogin;
    }

    public String getWechatTitle() {
        // Null becomes an empty string, so callers can use the result without a null check.
        return wechatTitle != null ? wechatTitle : "";
    }

    public void setWechatTitle(String wechatTitle) {
        this.wechatTitle = wechatTitle;
    }

    public String getWechatSubtitle() {
        return wechatSubtitle != null ? wechatSubtitle : "";
    }

    public void setWechatSubtitle(String wechatSubtitle) {
        this.wechatSubtitle = wechatSubtitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isFlagVisible() {
        return flagVisible;
    }

    public void setFlagVisible(boolean flagVisible) {
        this.flagVisible = flagVisible;
    }

    /**
     * 是否需要重新查询收货地址：刚从地址列表选定地址时不查询（保留所选地址），其余情况都查询。
     * The flags are cleared here, so the next order page queries again.
     */
    public boolean needRefreshAddress() {
        // Example: after setAddressChoosing(true) then (false), refresh is false once; because
        // both flags are cleared, the next call returns true.
        boolean refresh = !addressChosen;
        addressChoosing = false;
        addressChosen = false;
        return refresh;
    }

    /**
     * true when the order page opens the address list; false when the picked address arrives,
     * which ends the choosing with an address chosen.
     */
    public void setAddressChoosing(boolean addressChoosing) {
        // Chosen only on a true-to-false change: a second (false) call resets addressChosen to
        // false, since addressChoosing is already false by then.
        addressChosen = this.addressChoosing && !addressChoosing;
        this.addressChoosing = addressChoosing;
    }
}
