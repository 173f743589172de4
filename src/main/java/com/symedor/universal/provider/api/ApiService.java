/*
 * Declares the app's remote API calls as void methods, one per operation. Every method takes an
 * Android Context first and also accepts a callback parameter, since nothing is returned. Most
 * methods end with an HttpCallback. getPageConfig takes a PageConfigCallback and getVerifyCode an
 * ObjectCallback instead, and activateBosAccount places a boolean after its HttpCallback.
 * ApiProviderFactory supplies the implementation, so callers only hold this interface.
 */
package com.symedor.universal.provider.api;

import android.content.Context;

import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.util.http.okhttp.callback.ObjectCallback;
import com.symedor.util.android.util.http.okhttp.callback.config.PageConfigCallback;

public interface ApiService {


    /**
     * Mixes types by position, an int then a double; calculateInterest adds a String after the
     * same pair.
     */
    void estimateInterest(Context context, int callback, double callback1, HttpCallback httpcallback);

    void calculateInterest(Context context, int callback, double callback1, String callback2, HttpCallback httpcallback);

    /**
     * Four int arguments in a row, so a misordered call still compiles.
     */
    void getIntegralProductPageList(Context context, int callback, int callback1, int callback2, int callback3, HttpCallback httpcallback);

    void getRegularCategoryPageList(Context context, int callback, int callback1, int callback2, HttpCallback httpcallback);

    void getProductPageList(Context context, int callback, int callback1, HttpCallback httpcallback);

    /**
     * Seven value parameters, with ints in the first, second and sixth positions and strings
     * elsewhere. Type checks catch only some misorderings.
     */
    void initiateTender(Context context, int callback, int callback1, String callback2, String callback3, String callback4, int callback5, String callback6, HttpCallback httpcallback);

    void getProjectDetail(Context context, int callback, HttpCallback httpcallback);

    void getRegularInterestProfit(Context context, int callback, String callback1, String callback2, HttpCallback httpcallback);

    /**
     * One of two methods without an HttpCallback; results come through a PageConfigCallback.
     */
    void getPageConfig(Context context, PageConfigCallback callback);

    /**
     * Takes no value parameters, like several later methods such as checkServerStatus, getAppInfo
     * and getBankQuotaList.
     */
    void getCarousel(Context context, HttpCallback httpcallback);

    /**
     * The only method whose last parameter is not a callback: the boolean follows the
     * HttpCallback.
     */
    void activateBosAccount(Context context, HttpCallback httpcallback, boolean callback);

    /**
     * Takes an ObjectCallback rather than an HttpCallback, and no value parameters.
     */
    void getVerifyCode(Context context, ObjectCallback callback);

    void getCashCoupons(Context context, String callback, int callback1, int callback2, int callback3, HttpCallback httpcallback);

    void getTransactionRecords(Context context, String callback, int callback1, int callback2, HttpCallback httpcallback);

    void getMyTickets(Context context, String callback, int callback1, HttpCallback httpcallback);

    void getInvitationStat(Context context, String callback, HttpCallback httpcallback);

    void getInvitationPageList(Context context, String callback, String callback1, int callback2, int callback3, HttpCallback httpcallback);

    void savePushSwitch(Context context, String callback, String callback1, HttpCallback httpcallback);

    void getRepaymentCalendar(Context context, String callback, String callback1, String callback2, HttpCallback httpcallback);

    void confirmOrder(Context context, String callback, String callback1, String callback2, String callback3, HttpCallback httpcallback);

    /**
     * Not an overload of register below: this takes five strings, and register takes seven.
     */
    void registerAccount(Context context, String callback, String callback1, String callback2, String callback3, String callback4, HttpCallback httpcallback);

    void register(Context context, String callback, String callback1, String callback2, String callback3, String callback4, String callback5, String callback6, HttpCallback httpcallback);

    void getRegularPaymentPlan(Context context, int callback, int callback1, int callback2, HttpCallback httpcallback);

    void getActivityPageList(Context context, int callback, int callback1, HttpCallback httpcallback);

    void getProjectRepaymentPlan(Context context, int callback, HttpCallback httpcallback);

    void checkServerStatus(Context context, HttpCallback httpcallback);

    void getRateCouponPageList(Context context, String callback, int callback1, int callback2, int callback3, HttpCallback httpcallback);

    void getEarningPageList(Context context, String callback, int callback1, int callback2, HttpCallback httpcallback);

    void getMyInvestments(Context context, String callback, int callback1, HttpCallback httpcallback);

    void getRepaymentPlan(Context context, String callback, HttpCallback httpcallback);

    void getMessagePageList(Context context, String callback, String callback1, int callback2, int callback3, HttpCallback httpcallback);

    void updateMessages(Context context, String callback, String callback1, HttpCallback httpcallback);

    void checkSmsCode(Context context, String callback, String callback1, String callback2, HttpCallback httpcallback);

    void sendHuifuSmsCode(Context context, String callback, String callback1, String callback2, String callback3, HttpCallback httpcallback);

    /**
     * Declares five strings, unlike the two-string login in AccountProvider; the two belong to
     * different interfaces.
     */
    void login(Context context, String callback, String callback1, String callback2, String callback3, String callback4, HttpCallback httpcallback);

    /**
     * Seven string parameters in a row, so argument order is the only safeguard.
     */
    void registerHuifuUser(Context context, String callback, String callback1, String callback2, String callback3, String callback4, String callback5, String callback6, HttpCallback httpcallback);

    void getProjectPageList(Context context, int callback, int callback1, HttpCallback httpcallback);

    void getProjectInvestmentRecords(Context context, int callback, HttpCallback httpcallback);

    void getNewUserTask(Context context, HttpCallback httpcallback);

    void getIntegralPageList(Context context, String callback, int callback1, int callback2, HttpCallback httpcallback);

    void getMyInvestmentDetail(Context context, String callback, int callback1, HttpCallback httpcallback);

    void getProductDetail(Context context, String callback, HttpCallback httpcallback);

    void intelligentChoose(Context context, String callback, String callback1, HttpCallback httpcallback);

    void getIntegralGamesPageList(Context context, int callback, int callback1, HttpCallback httpcallback);

    void getShortcutMenu(Context context, int callback, HttpCallback httpcallback);

    void getRecommendProjects(Context context, HttpCallback httpcallback);

    void getOrderPageList(Context context, String callback, int callback1, int callback2, HttpCallback httpcallback);

    void reportShareSuccess(Context context, String callback, int callback1, HttpCallback httpcallback);

    void getEmergencyMessage(Context context, String callback, HttpCallback httpcallback);

    void chooseIntelligentCoupon(Context context, String callback, String callback1, HttpCallback httpcallback);

    void getAppInfo(Context context, HttpCallback httpcallback);

    void getCashCouponStatistic(Context context, String callback, int callback1, HttpCallback httpcallback);

    void getMessageStatistic(Context context, String callback, HttpCallback httpcallback);

    void sendVerifyCode(Context context, String callback, String callback1, HttpCallback httpcallback);

    void getActivityInfo(Context context, HttpCallback httpcallback);

    void getRateCouponList(Context context, String callback, int callback1, HttpCallback httpcallback);

    void getFrozenAmountByInvestFail(Context context, String callback, HttpCallback httpcallback);

    void getBankQuotaList(Context context, HttpCallback httpcallback);

    void withdrawCoupon(Context context, String callback, HttpCallback httpcallback);

    void getNoticePageList(Context context, HttpCallback httpcallback);

    void getIntegralAreaList(Context context, String callback, HttpCallback httpcallback);

    void bindHuifuBank(Context context, HttpCallback httpcallback);

    /**
     * A String and an HttpCallback, like most single-value methods in this interface.
     */
    void getAdPosition(Context context, String callback,HttpCallback httpcallback);

    void resetHuifuMobile(Context context, HttpCallback httpcallback);

    void getMyInfo(Context context, String callback, HttpCallback httpcallback);

    void getHuifuAreaList(Context context, HttpCallback httpcallback);

    void getMyAssets(Context context, String callback, HttpCallback httpcallback);

    void changeHuifuCard(Context context, HttpCallback httpcallback);

    void getMyProfit(Context context, String callback, HttpCallback httpcallback);

    void unbindHuifuCard(Context context, HttpCallback httpcallback);

    void getRegularRecommend(Context context, String callback, HttpCallback httpcallback);

    void getBankInfo(Context context, String callback, HttpCallback httpcallback);

    void getBottomMenu(Context context, String callback, HttpCallback httpcallback);

    void getNoticeDetails(Context context,  String callback, HttpCallback httpcallback);

    void directRecharge(Context context, String callback, HttpCallback httpcallback);

    void withdrawCash(Context context, String callback, HttpCallback httpcallback);

    /**
     * Like directRecharge and withdrawCash above, it takes a single String between the Context and
     * the HttpCallback.
     */
    void changeHuifuMobile(Context context, String callback, HttpCallback httpcallback);
}
