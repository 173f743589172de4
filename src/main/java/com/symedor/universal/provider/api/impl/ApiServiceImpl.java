/*
 * Implements ApiService by turning each call into one HTTP request, built with the fluent
 * HttpRequests builder. Each method chooses post or get and sets a URL, in most cases
 * ApiEndpoints.buildApiUrl applied to a fixed path. It then adds form fields as strings, sets the
 * withCommonParams flag and calls execute with the context and callback, so the reply reaches the
 * listener that was passed in. Two methods read from other bases: one uses a fixed absolute URL
 * and one uses UrlBuilder.getBaseUrl. The payment-account group passes false to withCommonParams
 * and posts ApiEndpoints.getCommonParams() as a "common" field, usually with a "callbackUrl"
 * keyword. The class holds no state, so calls need no particular order.
 */
package com.symedor.universal.provider.api.impl;

import android.content.Context;

import com.symedor.universal.provider.api.ApiService;
import com.symedor.universal.util.ApiEndpoints;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.util.android.util.http.okhttp.HttpRequests;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.util.http.okhttp.callback.ObjectCallback;
import com.symedor.util.android.util.http.okhttp.callback.config.PageConfigCallback;

/**
 * Has no fields, so no call here depends on or changes anything left by an earlier call; each
 * method builds and runs its own request.
 */
public class ApiServiceImpl implements ApiService {

    /**
     * 获取我的优惠券信息
     *
     * @param context
     * @param status
     * @param listener
     */
    @Override
    public void getMyTickets(Context context, String token, int status, HttpCallback listener) {
        // The int status goes through status + "" to become a decimal string, so status 2 is sent
        // as "2". The token is posted as a plain form field next to whatever
        // withCommonParams(true) adds.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myTickets"))
                .addParam("token", token)
                .addParam("status", status + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取投资记录
     *
     * @param context
     * @param flag
     * @param listener
     */
    @Override
    public void getMyInvestments(Context context, String token, int flag, HttpCallback listener) {
        // Follows the same token-plus-int pattern as getMyTickets: flag is turned into text, so
        // flag 0 is sent as "0".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myInvestment"))
                .addParam("token", token)
                .addParam("flag", flag + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取投资记录列表的详情
     *
     * @param context
     * @param recordId
     * @param listener
     */
    @Override
    public void getMyInvestmentDetail(Context context, String token, int recordId, HttpCallback listener) {
        // recordId is an int here and is sent as its decimal text. getRepaymentPlan takes a
        // recordId as a String instead and sends no token.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myInvestmentDetail"))
                .addParam("token", token)
                .addParam("recordId", recordId + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取交易记录
     *
     * @param context
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getTransactionRecords(Context context, String token, int pageSize, int pageNumber, HttpCallback listener) {
        // Paging values are passed through unchanged, so pageSize 10 and pageNumber 2 are sent as
        // "10" and "2". Whether pages count from 0 or 1 is left to the caller and the server.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/transactionRecord"))
                .addParam("token", token)
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取邀请统计
     *
     * @param context
     * @param listener
     */
    @Override
    public void getInvitationStat(Context context, String token, HttpCallback listener) {
        // Sends only the token. The rest of the request body comes from withCommonParams(true).
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myInvitationStat"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取收益列表
     *
     * @param context
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getEarningPageList(Context context, String token, int pageSize, int pageNumber, HttpCallback listener) {
        // Uses the same paging fields as getTransactionRecords, with the token first.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myEarningPageList"))
                .addParam("token", token)
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取推荐列表
     *
     * @param context
     * @param status
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getInvitationPageList(Context context, String token, String status, int pageSize, int pageNumber, HttpCallback listener) {
        // Here status is already a String and is sent as given, unlike the int status of
        // getMyTickets, which is turned into text.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myInvitationPageList"))
                .addParam("token", token)
                .addParam("status", status)
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获得我的积分列表
     *
     * @param context
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getIntegralPageList(Context context, String token, int pageSize, int pageNumber, HttpCallback listener) {
        // Token plus paging, with the same field names as the other paged account lists.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/myIntegralPageList"))
                .addParam("token", token)
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获得订单信息
     *
     * @param context
     * @param productId
     * @param productCount
     * @param addressId
     * @param listener
     */
    @Override
    public void confirmOrder(Context context, String token, String productId, String productCount, String addressId, HttpCallback listener) {
        // All three order values are Strings and are added without parsing or checks, so
        // productCount "3" reaches the server exactly as typed.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/orderConfirm"))
                .addParam("token", token)
                .addParam("productId", productId)
                .addParam("productCount", productCount)
                .addParam("addressId", addressId)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取回款日历
     *
     * @param context
     * @param token
     * @param year
     * @param month
     * @param listener
     */
    @Override
    public void getRepaymentCalendar(Context context, String token, String year, String month, HttpCallback listener) {
        // year and month are sent as given, so the caller decides on padding, for example "3"
        // versus "03".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/repaymentCalendar"))
                .addParam("token", token)
                .addParam("year", year)
                .addParam("month", month)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取还款计划
     *
     * @param context
     * @param recordId
     * @param listener
     */
    @Override
    public void getRepaymentPlan(Context context, String recordId, HttpCallback listener) {
        // Unlike the other account paths, this one adds no token field; only recordId and the
        // common parameters are sent.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/repaymentPlan"))
                .addParam("recordId", recordId)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取订单列表
     *
     * @param context
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getOrderPageList(Context context, String token, int pageSize, int pageNumber, HttpCallback listener) {
        // Token plus paging, the same shape as getEarningPageList.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/orderPageList"))
                .addParam("token", token)
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 保存推送开关的选项
     *
     * @param context
     * @param listener
     */
    @Override
    public void savePushSwitch(Context context, String token, String pushSwitch, HttpCallback listener) {
        // The pushSwitch string is forwarded as given; this method does not map it to any fixed
        // set of values.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/savePushSwitch"))
                .addParam("token", token)
                .addParam("pushSwitch", pushSwitch)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获得轮播图
     *
     * @param context
     * @param listener
     */
    @Override
    public void getCarousel(Context context, HttpCallback listener) {
        // Needs no arguments beyond the context: the request carries only what
        // withCommonParams(true) supplies.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/event/carousel"))
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 检查服务状态
     *
     * @param context
     * @param listener
     */
    @Override
    public void checkServerStatus(Context context, HttpCallback listener) {
        // Built the same way as getCarousel, with no fields of its own.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/event/checkServerStatus"))
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获得新手任务信息
     *
     * @param context
     * @param listener
     */
    @Override
    public void getNewUserTask(Context context, HttpCallback listener) {
        // Sends no token, so the request depends only on the common parameters.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/event/newUserTask"))
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 上报分享成功信息
     *
     * @param context
     * @param channel
     * @param listener
     */
    @Override
    public void reportShareSuccess(Context context, String token, int channel, HttpCallback listener) {
        // The int channel is posted under the field name "code", not "channel", so channel 3
        // arrives as code="3".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/event/shareSuccess"))
                .addParam("token", token)
                .addParam("code", channel + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取商品列表
     *
     * @param context
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getProductPageList(Context context, int pageSize, int pageNumber, HttpCallback listener) {
        // A public list: paging only, with no token field.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/mall/productPageList"))
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取商品详情
     *
     * @param context
     * @param productId
     * @param listener
     */
    @Override
    public void getProductDetail(Context context, String productId, HttpCallback listener) {
        // productId is already a String, so appending "" changes nothing except that a null id
        // becomes the text "null".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/mall/productDetail"))
                .addParam("productId", productId + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取活动列表
     *
     * @param context
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getActivityPageList(Context context, int pageSize, int pageNumber, HttpCallback listener) {
        // Paging only, with no token, like getProductPageList.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/more/activityPageList"))
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取项目详情
     *
     * @param context
     * @param projectId
     * @param listener
     */
    @Override
    public void getProjectDetail(Context context, int projectId, HttpCallback listener) {
        // The int projectId is sent as decimal text, so 42 becomes "42".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/detail"))
                .addParam("projectId", projectId + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取推荐项目
     *
     * @param context
     * @param listener
     */
    @Override
    public void getRecommendProjects(Context context, HttpCallback listener) {
        // Has no arguments of its own; the server picks the items.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/recommend"))
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取投资列表
     *
     * @param context
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getProjectPageList(Context context, int pageSize, int pageNumber, HttpCallback listener) {
        // Paging only; no category or token is sent.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/pageList"))
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取定期项目分类列表
     *
     * @param context    application context
     * @param categoryId 项目种类
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getRegularCategoryPageList(Context context, int categoryId, int pageSize, int pageNumber, HttpCallback listener) {
        // categoryId is sent under the field name "projectCategory", so a change to the server
        // field must be made here and not in the parameter name.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/regular/categoryPageList"))
                .addParam("projectCategory", categoryId + "")
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取项目还款计划
     *
     * @param context
     * @param projectId
     * @param listener
     */
    @Override
    public void getProjectRepaymentPlan(Context context, int projectId, HttpCallback listener) {
        // Keyed by an int projectId under the /project path. getRepaymentPlan, by contrast, is
        // keyed by a String recordId under /account.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/repaymentPlan"))
                .addParam("projectId", projectId + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取投资记录
     *
     * @param context
     * @param projectId
     * @param listener
     */
    @Override
    public void getProjectInvestmentRecords(Context context, int projectId, HttpCallback listener) {
        // Sends projectId only; there are no paging fields, so the whole list comes in one
        // request.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/investmentRecords"))
                .addParam("projectId", projectId + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 收益计算
     * projectId 项目id
     * amount 投资
     * rateTicketId 加息券id
     *
     * @param context
     * @param listener
     */
    @Override
    public void calculateInterest(Context context, int projectId, double amount, String rateTicketId, HttpCallback listener) {
        // amount is a double, and amount + "" uses Double.toString: 1000 is sent as "1000.0", 0.5
        // as "0.5" and 10000000 as "1.0E7". rateTicketId is added as given.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/interestCalculation"))
                .addParam("projectId", projectId + "")
                .addParam("amount", amount + "")
                .addParam("rateTicketId", rateTicketId)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 收益估算
     *
     * @param context
     * @param projectId
     * @param amount 投资金额
     * @param listener
     */
    @Override
    public void estimateInterest(Context context, int projectId, double amount, HttpCallback listener) {
        // Converts amount to text the same way as calculateInterest but sends no rate ticket, and
        // it posts to a different path.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/project/interestCalculator"))
                .addParam("projectId", projectId + "")
                .addParam("amount", amount + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取广告信息
     *
     * @param context
     * @param adCode
     * @param listener
     */
    @Override
    public void getAdPosition(Context context, String adCode, HttpCallback listener) {
        // The adCode string selects the ad position and is forwarded unchanged.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/getAdPositionInfo"))
                .addParam("adCode", adCode)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取活动信息
     *
     * @param context
     * @param listener
     */
    @Override
    public void getActivityInfo(Context context, HttpCallback listener) {
        // Has no parameters of its own; only the common parameters are sent.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/activityInfo"))
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 注册
     * @param context
     * @param phoneNo
     * @param password
     * @param smsCode
     * @param inviteCode
     * @param from
     * @param listener
     */
    @Override
    public void registerAccount(Context context, String phoneNo, String password, String smsCode, String inviteCode, String from, HttpCallback listener) {
        // Renames fields on the way out: phoneNo goes as "mobile" and from goes as "channel". This
        // posts to /account/register, while register posts to /index/register.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/register"))
                .addParam("mobile", phoneNo)
                .addParam("password", password)
                .addParam("smsCode", smsCode)
                .addParam("inviteCode", inviteCode)
                .addParam("channel", from)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 注册
     *
     * @param context
     * @param mobile 手机号码
     * @param password 密码
     * @param smsCode 短信验证码
     * @param verifyCode 图形验证码
     * @param inviteCode 邀请码
     * @param channel 渠道
     * @param from 渠道标记
     * @param listener
     */
    @Override
    public void register(Context context, String mobile, String password, String smsCode, String verifyCode, String inviteCode, String channel, String from, HttpCallback listener) {
        // Adds "registerSource" as the fixed value "android" and sends from as "inviteSource". The
        // channel argument fills the "channel" field.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/register"))
                .addParam("mobile", mobile)
                .addParam("password", password)
                .addParam("smsCode", smsCode)
                .addParam("inviteCode", inviteCode)
                .addParam("channel", channel)
                .addParam("registerSource", "android")
                .addParam("inviteSource", from)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取版本升级信息
     *
     * @param context
     * @param listener
     */
    @Override
    public void getAppInfo(Context context, HttpCallback listener) {
        // A GET to a fixed absolute URL rather than one from ApiEndpoints, so changing the API
        // base does not move it. It also passes false to withCommonParams.
        HttpRequests.get().url("http://m.lender.example//info.json")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 获取界面配置信息
     *
     * @param context
     * @param listener
     */
    @Override
    public void getPageConfig(Context context, PageConfigCallback listener) {
        // Built from UrlBuilder.getBaseUrl rather than ApiEndpoints, so the page configuration
        // follows that base, not the API path. The listener is a PageConfigCallback, not the general
        // HttpCallback.
        HttpRequests.get().url(UrlBuilder.getBaseUrl() + "/pages.json")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param listener
     */
    @Override
    public void getVerifyCode(Context context, ObjectCallback listener) {
        // Takes an ObjectCallback rather than an HttpCallback, and sends no fields beyond the
        // common parameters.
        HttpRequests.post()
                .url(ApiEndpoints.buildApiUrl("/index/getVerifyCode"))
                .withCommonParams(true)
                .execute(null, listener);
    }

    /*********************************/
    /******* 消息提示***************/
    /********************************/

    /**
     * 获取消息列表
     *
     * @param context
     * @param listener
     */
    @Override
    public void getMessagePageList(Context context, String token, String type, int pageSize, int pageNumber, HttpCallback listener) {
        // The message type string and the paging values are sent alongside the token; the path
        // sits under /myMessage.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myMessage/messagePageList"))
                .addParam("token", token)
                .addParam("type", type)
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取紧急消息
     *
     * @param context
     * @param token
     * @param listener
     */
    @Override
    public void getEmergencyMessage(Context context, String token, HttpCallback listener) {
        // Its path sits under /message, not /myMessage like the other message calls, and it sends
        // only the token.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/message/emergencyMessage"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 批量已读/未读
     *
     * @param context
     * @param token
     * @param messageIds
     * @param listener
     */
    @Override
    public void updateMessages(Context context, String token, String messageIds, HttpCallback listener) {
        // updateType is fixed at "1", so this method cannot request any other update type.
        // messageIds is one string, so the caller joins several ids itself.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myMessage/updateMessage"))
                .addParam("token", token)
                .addParam("updateType", "1")
                .addParam("messageIds", messageIds)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**************************************/
    /******* 优惠券信息*****/
    /**************************************/
    /**
     * 获取最优优惠券信息
     *
     * @param context
     * @param amount   投资金额 可选
     * @param listener
     */
    @Override
    public void intelligentChoose(Context context, String token, String amount, HttpCallback listener) {
        // amount is forwarded as given, including an empty or null value, since the method does no
        // check.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/account/intelligentChoose"))
                .addParam("token", token)
                .addParam("amount", amount)
                .withCommonParams(true)
                .execute(context, listener);
    }


    /*******************************/
    /******** 消息信息统计 *******/
    /*******************************/
    /**
     * 获取消息统计
     *
     * @param context
     * @param listener
     */
    @Override
    public void getMessageStatistic(Context context, String token, HttpCallback listener) {
        // Sends only the token under the /myMessage path.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myMessage/messageStatistic"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }


    /**************/
    /*** 会员中心 ***/
    /**************/

    /**
     * 获取投资失败的冻结金额
     *
     * @param context
     * @param listener
     */
    @Override
    public void getFrozenAmountByInvestFail(Context context, String token, HttpCallback listener) {
        // Sends only the token; the frozen amount is worked out by the server.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myAccount/frozenAmountByInvestFail"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * The int type is sent under the field name "status", so type 1 is posted as status="1".
     */
    @Override
    public void getCashCouponStatistic(Context context, String token, int type, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myCoupons/cashCouponStatistic"))
                .addParam("token", token)
                .addParam("status",type+"")
                .withCommonParams(true)
                .execute(context, listener);
    }


    /**
     * 获取最优优惠券信息
     */
    @Override
    public void chooseIntelligentCoupon(Context context, String token, String amount, HttpCallback listener) {
        // Sends the same fields as intelligentChoose (token and amount) but to the /myCoupons
        // path.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myCoupons/intelligentChoose"))
                .addParam("token", token)
                .addParam("amount", amount)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取现金券列表
     */
    @Override
    public void getCashCoupons(Context context, String token, int status, int pageSize, int pageNumber, HttpCallback listener) {
        // The int status and the paging values are turned into decimal text, so status 0, pageSize
        // 20 and pageNumber 1 are sent as "0", "20" and "1".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myCoupons/cashCoupon"))
                .addParam("token", token)
                .addParam("status", status + "")
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取提现券信息
     */
    @Override
    public void withdrawCoupon(Context context, String token, HttpCallback listener) {
        // Sends only the token.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myCoupons/withdrawCoupon"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * The paged version of getRateCouponList: it sends the same status field plus pageSize and
     * pageNumber.
     */
    @Override
    public void getRateCouponPageList(Context context, String token, int status, int pageSize, int pageNumber, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myCoupons/rateCouponPageList"))
                .addParam("token", token)
                .addParam("status", status + "")
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * An unpaged list, filtered only by the int status sent as text.
     */
    @Override
    public void getRateCouponList(Context context, String token, int status, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myCoupons/rateCouponList"))
                .addParam("token", token)
                .addParam("status", status + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * Sends only the token, like getMyAssets and getMyProfit, which differ only in path.
     */
    @Override
    public void getMyInfo(Context context, String token, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myAccount/myInfo"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * Same token-only request as getMyInfo, aimed at the assets path.
     */
    @Override
    public void getMyAssets(Context context, String token, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myAccount/myAssets"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * Same token-only request as getMyInfo, aimed at the profit path.
     */
    @Override
    public void getMyProfit(Context context, String token, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/myAccount/myProfit"))
                .addParam("token", token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取商品列表
     *
     * @param context
     * @param type       商品类型
     */
    @Override
    public void getIntegralProductPageList(Context context, int type, int flag,int pageSize, int pageNumber, HttpCallback listener) {
        // Sends type, flag and paging as decimal text with no token, so the list does not depend
        // on who is logged in.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/integralMall/productPageList"))
                .addParam("type", type + "")
                .addParam("flag", flag + "")
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * Paging only, under the /integralMall path.
     */
    @Override
    public void getIntegralGamesPageList(Context context, int pageSize, int pageNumber, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/integralMall/gamesPageList"))
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取推荐标列表
     * @param context
     * @param isNewUser
     * @param listener
     */
    @Override
    public void getRegularRecommend(Context context, String isNewUser, HttpCallback listener) {
        // isNewUser is a String sent verbatim, so its exact spelling is fixed by the caller.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/regular/recommend"))
                .addParam("isNewUser", isNewUser)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * amount is a String here, so it is sent exactly as passed. calculateInterest instead takes a
     * double and reformats it through Double.toString.
     */
    @Override
    public void getRegularInterestProfit(Context context, int projectId, String amount, String rateTicketId, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/regular/getInterestProfit"))
                .addParam("projectId", projectId + "")
                .addParam("amount", amount)
                .addParam("rateTicketId", rateTicketId)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取标的还款计划
     * @param context
     * @param projectId
     * @param pageSize
     * @param pageNumber
     * @param listener
     */
    @Override
    public void getRegularPaymentPlan(Context context, int projectId, int pageSize, int pageNumber, HttpCallback listener) {
        // projectId and paging are all turned into decimal text; there is no token.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/regular/projectPaymentPlan"))
                .addParam("projectId", projectId + "")
                .addParam("pageSize", pageSize + "")
                .addParam("pageNumber", pageNumber + "")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 注册汇付用户
     * @param context
     * @param usrName 用户名
     * @param cardId 银行卡号
     * @param bankId 银行Id
     * @param provId 省份ID
     * @param areaId 城市
     * @param idNo 身份证号
     * @param mobile 手机号
     * @param listener
     */
    @Override
    public void registerHuifuUser(Context context, String usrName, String cardId, String bankId, String provId, String areaId, String idNo, String mobile, HttpCallback listener) {
        // This group posts ApiEndpoints.getCommonParams() as a form field named "common" and
        // passes false to withCommonParams. The phone number travels as "usrMp", and callbackUrl
        // is the keyword "register".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/userRegister"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("callbackUrl", "register")
                .addParam("usrName", usrName)
                .addParam("cardId", cardId)
                .addParam("bankId", bankId)
                .addParam("provId", provId)
                .addParam("areaId", areaId)
                .addParam("idNo", idNo)
                .addParam("usrMp", mobile)
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * Sends only the "common" field and the callbackUrl keyword "bind".
     */
    @Override
    public void bindHuifuBank(Context context, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/userBindBank"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("callbackUrl", "bind")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 汇付账户激活
     * @param context
     * @param listener
     */
    @Override
    public void activateBosAccount(Context context, HttpCallback listener, boolean fromBindCard) {
        // fromBindCard picks the callbackUrl: true sends "bind", the same keyword as
        // bindHuifuBank, and false sends "activate".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/bosAcctActivate"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("callbackUrl", fromBindCard ? "bind" : "activate")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 预留信息更改
     * @param context
     * @param listener
     */
    @Override
    public void resetHuifuMobile(Context context, HttpCallback listener) {
        // Sends only the "common" field, with no callbackUrl, unlike most methods in this group.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/resetMobile"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 汇付充值
     * @param context
     * @param amount 金额
     * @param listener
     */
    @Override
    public void directRecharge(Context context, String amount, HttpCallback listener) {
        // gateBusiId is a fixed value that the caller cannot change. amount goes out as
        // "transAmt", and callbackUrl is "recharge".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/directRecharge"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("gateBusiId", "QP")
                .addParam("transAmt", amount)
                .addParam("callbackUrl", "recharge")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 独立投标
     * @param context
     * @param projectId
     * @param transferProjectId 转让项目ID
     * @param amount 投资金额
     * @param rateTicketId 加息券ID
     * @param ticketIds 优惠券ID，支持多个
     * @param ticketAmount 优惠券金额
     * @param type 投标类型
     * @param listener
     */
    @Override
    public void initiateTender(Context context, int projectId, int transferProjectId, String amount, String rateTicketId,
                               String ticketIds, int ticketAmount,String type, HttpCallback listener) {
        // The int ids and ticketAmount are turned into text, so ticketAmount 50 is sent as "50".
        // The String fields pass through as given, and callbackUrl is "invest".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/initiativeTender"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("projectId", projectId + "")
                .addParam("transferProjectId",transferProjectId + "")
                .addParam("amount", amount)
                .addParam("rateTicketId", rateTicketId)
                .addParam("ticketIds", ticketIds)
                .addParam("ticketAmount", ticketAmount+"")
                .addParam("type", type)
                .addParam("callbackUrl", "invest")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 汇付提现
     * @param context
     * @param amount 金额
     * @param listener
     */
    @Override
    public void withdrawCash(Context context, String amount, HttpCallback listener) {
        // Here the amount is sent under the field name "amount", not "transAmt" as in
        // directRecharge; callbackUrl is "cash".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/cash"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("amount", amount)
                .addParam("callbackUrl", "cash")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 获取汇付城市列表
     * @param context
     * @param listener
     */
    @Override
    public void getHuifuAreaList(Context context, HttpCallback listener) {
        // Sends only the "common" field; no filter is passed.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/areaList"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 发送短信接口
     * @param context
     * @param busiType 交易码
     * @param openAcctId 汇付账号
     * @param phoneNo 手机号
     * @param smsTempType 短信模板类型
     * @param listener
     */
    @Override
    public void sendHuifuSmsCode(Context context, String busiType, String openAcctId, String phoneNo, String smsTempType, HttpCallback listener) {
        // The phone number goes out as "usrMp", matching registerHuifuUser and changeHuifuMobile;
        // no callbackUrl is sent.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/sendSmsCode"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("busiType", busiType)
                .addParam("openAcctId", openAcctId)
                .addParam("usrMp", phoneNo)
                .addParam("smsTempType", smsTempType)
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 换卡接口
     * @param context
     * @param listener
     */
    @Override
    public void changeHuifuCard(Context context, HttpCallback listener) {
        // Sends the "common" field and callbackUrl "change_card".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/changeCard"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("callbackUrl", "change_card")
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 解绑接口
     * @param context
     * @param listener
     */
    @Override
    public void unbindHuifuCard(Context context, HttpCallback listener) {
        // Sends only the "common" field, with no callbackUrl.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/unbindCard"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 更换手机号接口
     * @param context
     * @param phoneNo
     * @param listener
     */
    @Override
    public void changeHuifuMobile(Context context, String phoneNo, HttpCallback listener) {
        // Sends the new phone number as "usrMp" together with callbackUrl "change_mobile".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/huifu/changeMp"))
                .addParam("common", ApiEndpoints.getCommonParams())
                .addParam("callbackUrl", "change_mobile")
                .addParam("usrMp", phoneNo)
                .withCommonParams(false)
                .execute(context, listener);
    }

    /**
     * 首页快捷布局
     * @param context
     * @param max 返回的数量
     * @param listener
     */
    @Override
    public void getShortcutMenu(Context context, int max, HttpCallback listener) {
        // Returns to withCommonParams(true). max is sent under the field name "limit", so max 8 is
        // posted as limit="8".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/shortcutMenu"))
                .addParam("limit", max+"")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 充值页面：银行限额列表
     * @param context
     * @param listener
     */
    @Override
    public void getBankQuotaList(Context context, HttpCallback listener) {
        // Has no arguments of its own; only the common parameters go with it.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/accountManage/bankQuotaList"))
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取银行卡信息
     * @param context
     * @param listener
     */
    @Override
    public void getBankInfo(Context context, String token, HttpCallback listener) {
        // Sends only the token; the path text is kept exactly as the server names it.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/accountManage/bankInfor"))
                .addParam("token",token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 获取底部菜单
     * @param context
     * @param pageTheme
     * @param listener
     */
    @Override
    public void getBottomMenu(Context context, String pageTheme, HttpCallback listener) {
        // pageTheme is sent under the field name "theme".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/bottomMenu"))
                .addParam("theme",pageTheme)
                .withCommonParams(true)
                .execute(context, listener);

    }

    /**
     * flag is fixed at "0" and no paging fields are sent, so callers cannot choose a page or
     * another flag here.
     */
    @Override
    public void getNoticePageList(Context context, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/getNoticePageList"))
                .addParam("flag","0")
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * The id is sent under the field name "noticeId".
     */
    @Override
    public void getNoticeDetails(Context context, String id, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/getNoticeDetails"))
                .addParam("noticeId",id)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * Sends the token under the /integralMall path.
     */
    @Override
    public void getIntegralAreaList(Context context, String token, HttpCallback listener) {
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/integralMall/areaListByApp"))
                .addParam("token",token)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 发送短信验证码
     */
    @Override
    public void sendVerifyCode(Context context, String phoneNo, String codeType, HttpCallback listener) {
        // codeType travels in the field named "verifyCode", and the phone number in "mobile".
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/sendSmsCode"))
                .addParam("mobile",phoneNo)
                .addParam("verifyCode",codeType)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 校验短信验证码
     * @param context
     * @param phoneNo
     * @param codeType
     * @param smsCode
     * @param listener
     */
    @Override
    public void checkSmsCode(Context context, String phoneNo, String codeType, String smsCode, HttpCallback listener) {
        // Uses the same "mobile" and "verifyCode" field mapping as sendVerifyCode and adds the
        // user's smsCode.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/checkSmsCode"))
                .addParam("mobile",phoneNo)
                .addParam("verifyCode",codeType)
                .addParam("smsCode", smsCode)
                .withCommonParams(true)
                .execute(context, listener);
    }

    /**
     * 短信，密码登录接口
     * @param context
     * @param phoneNo
     * @param password
     * @param smsCode
     * @param verifyCode
     * @param checkType
     * @param listener
     */
    @Override
    public void login(Context context, String phoneNo, String password, String smsCode, String verifyCode, String checkType, HttpCallback listener) {
        // All five strings are added as given, with checkType sent as "type". This method does not
        // decide between password and SMS login; both values are passed on to HttpRequests.
        HttpRequests.post().url(ApiEndpoints.buildApiUrl("/index/login"))
                .addParam("mobile",phoneNo)
                .addParam("password",password)
                .addParam("smsCode",smsCode)
                .addParam("verifyCode",verifyCode)
                .addParam("type",checkType)
                .withCommonParams(true)
                .execute(context, listener);
    }
}
