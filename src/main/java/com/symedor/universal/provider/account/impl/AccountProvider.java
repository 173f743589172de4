/*
 * Implements the account provider by turning each call into one signed HTTP request. Each method
 * that sends something builds an OkHttpRequest with a path from ApiEndpoints.buildApiUrl and adds
 * its arguments as named parameters. It then enables signing and executes the request with the
 * caller's Context and HttpCallback. The class holds no fields, so calls are independent of each
 * other, and any response reaches the caller only through that callback.
 */
package com.symedor.universal.provider.account.impl;

import android.content.Context;

import com.symedor.universal.util.ApiEndpoints;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.http.okhttp.OkHttpRequest;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.provider.IBaseProvider;

public class AccountProvider implements IBaseProvider {

    @Override
    public void sendSmsCode(Context context, String callback, HttpCallback httpcallback) {
        // The single string argument goes out as mobile; nothing checks its value before the
        // request is sent.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/sendSmsCode"))
                .param("mobile", callback)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void checkRegistered(Context context, String callback, HttpCallback httpcallback) {
        // Sends the same single mobile parameter as sendSmsCode, but to a different path.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/hasRegistered"))
                .param("mobile", callback)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void register(Context context, String callback, String callback1, String callback2, String callback3, String callback4, HttpCallback httpcallback) {
        // The five strings map by position: callback to mobile, callback1 to password, callback2
        // to smsCode, callback3 to inviteCode and callback4 to channel. Swapping arguments at a
        // call site sends values under the wrong names without any local error.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/register"))
                .param("mobile", callback)
                .param("password", callback1)
                .param("smsCode", callback2)
                .param("inviteCode", callback3)
                .param("channel", callback4)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void login(Context context, String callback, String callback1, HttpCallback httpcallback) {
        // callback is sent as mobile and callback1 as password.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/login"))
                .param("mobile", callback)
                .param("password", callback1)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void loginBySmsCode(Context context, String callback, String callback1, HttpCallback httpcallback) {
        // Uses the same /account/login path as login, but sends smsCode where login sends
        // password.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/login"))
                .param("mobile", callback)
                .param("smsCode", callback1)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void logout(Context context, String callback, HttpCallback httpcallback) {
        // The only argument sent is the token, taken from callback.
        OkHttpRequest.builder().url(ApiEndpoints.buildApiUrl("/account/logout"))
                .param("token", callback)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void changePassword(Context context, String callback, String callback1, String callback2, HttpCallback httpcallback) {
        // callback is the token, callback1 the old password and callback2 the new one, in that
        // order.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/changePassword"))
                .param("token", callback)
                .param("oldPassword", callback1)
                .param("newPassword", callback2)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void resetPassword(Context context, String callback, String callback1, String callback2, HttpCallback httpcallback) {
        // Here newPassword comes before smsCode, which is the reverse of register's order.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/resetPassword"))
                .param("mobile", callback)
                .param("newPassword", callback1)
                .param("smsCode", callback2)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void dailySignIn(Context context, String callback, HttpCallback httpcallback) {
        // The paths for dailySignIn, getMyAccount, saveAvatar, saveNickname and saveEmail all
        // begin with the token. Each then sends at most one more value: avatar, nickname or email.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/myAccount/sign"))
                .param("token", callback)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void getMyAccount(Context context, String callback, HttpCallback httpcallback) {
        // The path is under /account, while dailySignIn posts to /myAccount.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/my"))
                .param("token", callback)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void saveAvatar(Context context, String callback, String callback1, HttpCallback httpcallback) {
        // callback is sent as token and callback1 as avatar.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/saveAvatar"))
                .param("token", callback)
                .param("avatar", callback1)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void saveNickname(Context context, String callback, String callback1, HttpCallback httpcallback) {
        // callback is sent as token and callback1 as nickname.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/saveNickname"))
                .param("token", callback)
                .param("nickname", callback1)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void uploadFileWithKey(Context context, String callback, String callback1, HttpCallback httpcallback) {
    }

    @Override
    public void downloadFileWithKey(Context context, String callback, String callback1, HttpCallback httpcallback) {

    }

    @Override
    public void saveEmail(Context context, String callback, String callback1, HttpCallback httpcallback) {
        // callback is sent as token and callback1 as email.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/account/saveEmail"))
                .param("token", callback)
                .param("email", callback1)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void checkUpdate(Context context, HttpCallback httpcallback) {
        // Takes no value arguments; both parameters are read from the UserInfo singleton when the
        // request is built, so they reflect whatever it holds at that moment.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/event/checkUpdate"))
                .param("channel", UserInfo.getInstance().getAddress())
                .param("version", UserInfo.getInstance().getNickName())
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void checkMobile(Context context, String callback, HttpCallback httpcallback) {
        // Sends the single argument as mobile to a /common path rather than an /account one.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/common/isMobile"))
                .param("mobile",callback)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void getAddressPageList(Context context, String callback, int callback1, int callback2, HttpCallback httpcallback) {
        // The ints become strings by concatenation. For example, callback1 = 20 and callback2 = 1
        // send pageSize "20" and pageNumber "1"; size comes before page number in the argument
        // order.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/myAddress/pageList"))
                .param("token", callback)
                .param("pageSize",callback1 +"")
                .param("pageNumber",callback2 +"")
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void saveAddress(Context context, String callback, String callback1, String callback2, String callback3, String callback4, String callback5, String callback6, String callback7, HttpCallback httpcallback) {
        // Eight strings map by position: token, addressId, showName, mobile, districtId, address,
        // postCode and isDefault. Even isDefault travels as a string, so the caller picks its
        // textual form.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/myAddress/mergeAddress"))
                .param("token", callback)
                .param("addressId", callback1)
                .param("showName", callback2)
                .param("mobile", callback3)
                .param("districtId", callback4)
                .param("address", callback5)
                .param("postCode", callback6)
                .param("isDefault", callback7)
                .sign(true)
                .execute(context, httpcallback);
    }

    @Override
    public void deleteAddress(Context context, String callback, String callback1, HttpCallback httpcallback) {
        // callback is sent as token and callback1 as addressId.
        OkHttpRequest.builder()
                .url(ApiEndpoints.buildApiUrl("/myAddress/deleteAddress"))
                .param("token", callback)
                .param("addressId", callback1)
                .sign(true)
                .execute(context, httpcallback);
    }
}
