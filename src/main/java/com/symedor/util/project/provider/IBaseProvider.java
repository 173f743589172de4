package com.symedor.util.project.provider;

import android.content.Context;

import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

// 基础数据提供者
public interface IBaseProvider {

    // 基础
    public void checkUpdate(Context context, HttpCallback callBack);                                                                 // 检查版本更新

    /**
     * Every method returns void. Outcomes reach the caller only through the HttpCallback passed
     * in.
     */
    public void getAddressPageList(Context context, String token, int pageSize, int pageNumber, HttpCallback callBack);          // 收货地址分页列表
    public void sendSmsCode(Context context, String mobile, HttpCallback callBack);                                                       // 发送短信验证码
    public void login(Context context, String mobile, String password, HttpCallback callBack);                                      // 密码登录
    public void changePassword(Context context, String token, String oldPassword, String newPassword, HttpCallback callBack);  // 修改密码

    public void register(Context context, String mobile, String password, String smsCode, String inviteCode, String channel, HttpCallback callBack); // 注册
    /**
     * Adds an address, or changes the one with this addressId. isDefault is passed as a string, so
     * its format is settled between the caller and the implementation.
     */
    public void saveAddress(Context context, String token, String addressId, String showName, String mobile, String districtId, String address, String postCode, String isDefault, HttpCallback callBack); // 新增或修改收货地址
    public void checkRegistered(Context context, String mobile, HttpCallback callBack);                                               // 查询手机号是否已注册
    /**
     * Logs in on the same path as login, with an SMS code where login sends the password.
     */
    public void loginBySmsCode(Context context, String mobile, String smsCode, HttpCallback callBack);                              // 短信验证码登录
    public void resetPassword(Context context, String mobile, String newPassword, String smsCode, HttpCallback callBack);          // 重置密码
    public void logout(Context context, String token, HttpCallback callBack);                                                         // 退出登录
    public void saveAvatar(Context context, String token, String avatar, HttpCallback callBack);                                     // 保存头像
    public void dailySignIn(Context context, String token, HttpCallback callBack);                                                    // 每日签到
    public void saveNickname(Context context, String token, String nickname, HttpCallback callBack);                                 // 保存昵称
    public void getMyAccount(Context context, String token, HttpCallback callBack);                                                   // 我的账户
    /**
     * The WithKey variants take a fileKey next to the path or id.
     */
    public void uploadFileWithKey(Context context, String filePath, String fileKey, HttpCallback callBack);                 // 上传文件（带key）
    public void checkMobile(Context context, String mobile, HttpCallback callBack);                                                   // 查询手机号是否为用户
    public void downloadFileWithKey(Context context, String fileId, String fileKey, HttpCallback callBack);                // 下载文件（带key）
    public void saveEmail(Context context, String token, String email, HttpCallback callBack);                                      // 保存邮箱
    public void deleteAddress(Context context, String token, String addressId, HttpCallback callBack);                            // 删除收货地址


}
