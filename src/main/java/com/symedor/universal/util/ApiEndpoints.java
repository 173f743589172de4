/*
 * Holds the server base addresses and the relative paths of the app's HTTP API, and builds full
 * request URLs from them. A caller passes one of the path constants to buildApiUrl. That method
 * picks a base address from the environment name held by the EnvironmentConfig singleton, appends
 * the path, runs the result through UrlUtil.normalize and logs it. getCommonParams separately
 * serializes the CommonEntity singleton to JSON and passes it through HexEncoder.stringToHex.
 * Every member here is static, and no state is kept between calls.
 */
package com.symedor.universal.util;

import android.util.Log;

import com.symedor.universal.provider.model.CommonEntity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.java.net.UrlUtil;
import com.symedor.util.project.session.ClientIdentity;

/**
 * API路径EndPoint
 */

public class ApiEndpoints extends ClientIdentity {

    /**
     * Fallback base address: buildApiUrl uses it whenever the environment name is neither "test"
     * nor "production", which includes any misspelled or other name. Unlike the two named bases
     * further down, it is a bare host and port with no path segment.
     */
    public final static String BASE_URL = "https://fakeapi.platform.example:3000";
    /**
     * Each relative path starts with a slash and carries no host, because buildApiUrl appends it
     * directly to the chosen base address. This path sits under /myAccount, like the four paths at
     * the end of the class, not under /account.
     */
    public final static String SIGN = "/myAccount/sign";// 签到
    // 账号
    public final static String ACCOUNT_LOGIN_URL = "/account/login";// 登录
    public final static String LOGOUT_URL = "/account/logout";// 登出
    public final static String REGISTER_URL = "/account/register";// 注册
    public final static String CHANGE_PASSWORD_URL = "/account/changePassword";// 修改密码
    public final static String RESET_PASSWORD_URL = "/account/resetPassword";// 忘记密码
    public final static String HAS_REGISTERED_URL = "/account/hasRegistered";// 手机号是否注册
    /**
     * One of three SMS-code paths. INDEX_SEND_SMS_CODE_URL and HUIFU_SEND_SMS_CODE_URL use the
     * /index and /huifu prefixes, so the three are separate endpoints.
     */
    public final static String ACCOUNT_SEND_SMS_CODE_URL = "/account/sendSmsCode";// 手机验证码
    public final static String MY_ACCOUNT_URL = "/account/my";// 我的账户
    public final static String MY_INTEGRAL_PAGE_LIST_URL = "/account/myIntegralPageList";// 我的积分明细
    public final static String MY_EARNING_PAGE_LIST_URL = "/account/myEarningPageList";// 我的收益列表
    public final static String MY_EARNING_TICKET_PAGE_LIST_URL = "/account/myEarningTicketPageList";// 我的收益券列表
    public final static String MY_INVESTMENT_URL = "/account/myInvestment";// 我的投资
    public final static String MY_INVITATION_STAT_URL = "/account/myInvitationStat";// 我的邀请数量
    public final static String MY_INVITATION_PAGE_LIST_URL = "/account/myInvitationPageList";// 我的邀请列表
    public final static String MY_TICKETS_URL = "/account/myTickets";// 我的奖券
    /**
     * Shares its last segment with COUPON_INTELLIGENT_CHOOSE_URL, but this one is under /account,
     * so the two are different endpoints.
     */
    public final static String INTELLIGENT_CHOOSE_URL = "/account/intelligentChoose";// 智能选标
    public final static String ORDER_CONFIRM_URL = "/account/orderConfirm";// 确认投标
    public final static String ORDER_PAGE_LIST_URL = "/account/orderPageList";// 投资记录列表
    public final static String MY_INVESTMENT_DETAIL_URL = "/account/myInvestmentDetail";// 投资列表详情
    public final static String SAVE_NICKNAME_URL = "/account/saveNickname";// 保存昵称
    public final static String SAVE_AVATAR_URL = "/account/saveAvatar";// 保存头像
    public final static String SAVE_EMAIL_URL = "/account/saveEmail";// 保存邮箱
    public final static String SAVE_MOBILE_URL = "/account/saveMobile";// 保存手机
    public final static String SAVE_PUSH_SWITCH_URL = "/account/savePushSwitch";// 保存推送开关
    public final static String REPAYMENT_CALENDAR_URL = "/account/repaymentCalendar";// 还款日程
    /**
     * Three repayment-plan paths exist: this one under /account, PROJECT_REPAYMENT_PLAN_URL under
     * /project and REGULAR_PROJECT_PAYMENT_PLAN_URL under /regular.
     */
    public final static String ACCOUNT_REPAYMENT_PLAN_URL = "/account/repaymentPlan";// 回款计划
    public final static String TRANSACTION_RECORD_URL = "/account/transactionRecord";// 交易记录
    public final static String IS_MOBILE_URL = "/common/isMobile";// 是否手机
    // 事件
    public final static String EVENT_CAROUSEL_URL = "/event/carousel";// 轮播
    public final static String CHECK_UPDATE_URL = "/event/checkUpdate";// 检查更新
    public final static String NEW_USER_TASK_URL = "/event/newUserTask";// 新手任务
    public final static String SHARE_SUCCESS_URL = "/event/shareSuccess";// 分享成功
    public final static String CHECK_SERVER_STATUS_URL = "/event/checkServerStatus";// 服务器状态
    // 商城
    public final static String PRODUCT_DETAIL_URL = "/mall/productDetail";// 商品详情
    public final static String PRODUCT_PAGE_LIST_URL = "/mall/productPageList";// 商品列表
    // 消息
    public final static String MESSAGE_PAGE_LIST_URL = "/myMessage/messagePageList";// 消息列表
    /**
     * Uses the /message prefix, while the other message paths next to it use /myMessage.
     */
    public final static String EMERGENCY_MESSAGE_URL = "/message/emergencyMessage";// 用户未读紧急消息
    public final static String UPDATE_MESSAGE_URL = "/myMessage/updateMessage";// 消息变为已读
    public final static String MESSAGE_STATISTIC_URL = "/myMessage/messageStatistic"; // 我的消息
    // 更多
    public final static String ACTIVITY_PAGE_LIST_URL = "/more/activityPageList";// 活动列表
    // 项目
    public final static String PROJECT_DETAIL_URL = "/project/detail";// 项目详情
    public final static String INTEREST_CALCULATION_URL = "/project/interestCalculation";// 融任计算收益
    /**
     * A second interest calculator path, REGULAR_INTEREST_PROFIT_URL, lives under /regular.
     */
    public final static String INTEREST_CALCULATOR_URL = "/project/interestCalculator";// 利息计算器
    public final static String INVESTMENT_RECORDS_URL = "/project/investmentRecords";// 最新投资记录
    public final static String PROJECT_PAGE_LIST_URL = "/project/pageList";// 分页列表
    public static final String ADDRESS_PAGE_LIST_URL = "/myAddress/pageList";// 地址管理列表
    public final static String MERGE_ADDRESS_URL = "/myAddress/mergeAddress";// 地址管理新增, 更新
    public final static String DELETE_ADDRESS_URL = "/myAddress/deleteAddress";// 地址管理删除
    /**
     * Chosen by buildApiUrl when the environment name equals "production". It already ends in a
     * path segment, so the paths below are appended after that segment.
     */
    public static final String PRODUCTION_BASE_URL = "http://www.portal.example/f/api";// 生产
    /**
     * Chosen when the environment name equals "test"; buildApiUrl checks this branch first.
     */
    public static final String TEST_BASE_URL = "http://203.0.113.15:9101/f/api";// 测试
    public static final String RATE_COUPON_PAGE_LIST_URL = "/myCoupons/rateCouponPageList";//加息券分页列表
    public static final String RATE_COUPON_LIST_URL = "/myCoupons/rateCouponList";//可用加息券列表
    public static final String INTEGRAL_MALL_AREA_LIST_URL = "/integralMall/areaListByApp";// 积分商城专区列表
    public static final String INTEGRAL_MALL_PRODUCT_PAGE_LIST_URL = "/integralMall/productPageList";// 礼品兑换商城专区商品列表
    public static final String INTEGRAL_MALL_GAMES_PAGE_LIST_URL = "/integralMall/gamesPageList";// 游戏跳转商城专区商品列表
    public static final String BANK_QUOTA_LIST_URL = "/accountManage/bankQuotaList";//银行限额列表
    public static final String BANK_INFO_URL = "/accountManage/bankInfor";//银行信息
    // 汇付
    public static final String HUIFU_USER_REGISTER_URL = "/huifu/userRegister";//开户
    public static final String HUIFU_USER_BIND_BANK_URL = "/huifu/userBindBank";//绑定银行卡
    public static final String HUIFU_BOS_ACCT_ACTIVATE_URL = "/huifu/bosAcctActivate";//银行账号激活
    public static final String HUIFU_RESET_MOBILE_URL = "/huifu/resetMobile";//设置预留手机号
    public static final String HUIFU_DIRECT_RECHARGE_URL = "/huifu/directRecharge";//充值
    public static final String HUIFU_INITIATIVE_TENDER_URL = "/huifu/initiativeTender";//主动投标
    public static final String HUIFU_CASH_URL = "/huifu/cash";//提现
    public static final String HUIFU_AREA_LIST_URL = "/huifu/areaList";//地区
    public static final String HUIFU_SEND_SMS_CODE_URL = "/huifu/sendSmsCode";//手机验证码
    public static final String HUIFU_CHANGE_CARD_URL = "/huifu/changeCard";//修改银行卡
    public static final String HUIFU_UNBIND_CARD_URL = "/huifu/unbindCard";//解除银行卡
    public static final String HUIFU_CHANGE_MP_URL = "/huifu/changeMp";//修改预留手机号
    public static final String PROJECT_RECOMMEND_URL = "/project/recommend";//项目推荐
    public static final String PROJECT_REPAYMENT_PLAN_URL = "/project/repaymentPlan";//项目详情，回款计划
    public static final String WECHAT_JS_SIGNATURE_URL = "/wechat/jsSignature";// 微信js签名
    // 优惠券
    public static final String CASH_COUPON_STATISTIC_URL = "/myCoupons/cashCouponStatistic";//代金券统计
    public static final String COUPON_INTELLIGENT_CHOOSE_URL = "/myCoupons/intelligentChoose";//加权平均，可用代金券分页列表
    public static final String CASH_COUPON_URL = "/myCoupons/cashCoupon";//可用代金券分页列表
    public static final String WITHDRAW_COUPON_URL = "/myCoupons/withdrawCoupon";//可用提现券分页列表
    // 定期
    public static final String REGULAR_CATEGORY_PAGE_LIST_URL = "/regular/categoryPageList";//定期分类列表
    public static final String REGULAR_RECOMMEND_URL = "/regular/recommend";//定期推荐项目
    public static final String REGULAR_INTEREST_PROFIT_URL = "/regular/getInterestProfit";//利息计算器
    public static final String REGULAR_PROJECT_PAYMENT_PLAN_URL = "/regular/projectPaymentPlan";//定期回款计划
    //首页
    public static final String GET_VERIFY_CODE_URL = "/index/getVerifyCode";//图形验证码
    public static final String INDEX_SEND_SMS_CODE_URL = "/index/sendSmsCode";//手机验证码
    public static final String CHECK_SMS_CODE_URL = "/index/checkSmsCode";//验证手机验证码
    /**
     * Distinct from ACCOUNT_LOGIN_URL, which is under /account. Likewise INDEX_REGISTER_URL below
     * is distinct from REGISTER_URL.
     */
    public static final String LOGIN_URL = "/index/login";//用户登录
    public static final String INDEX_REGISTER_URL = "/index/register";//用户注册
    public static final String AD_POSITION_INFO_URL = "/index/getAdPositionInfo";//轮播图资源
    public static final String ACTIVITY_INFO_URL = "/index/activityInfo";//热门活动
    public static final String SHORTCUT_MENU_URL = "/index/shortcutMenu";//快捷菜单
    public static final String BOTTOM_MENU_URL = "/index/bottomMenu";//底部菜单
    public static final String NOTICE_PAGE_LIST_URL = "/index/getNoticePageList";//公告分页列表
    public static final String NOTICE_DETAILS_URL = "/index/getNoticeDetails";//公告详情
    //我的
    public static final String FROZEN_AMOUNT_BY_INVEST_FAIL_URL = "/myAccount/frozenAmountByInvestFail";// 投资失败冻结金额
    public static final String MY_INFO_URL = "/myAccount/myInfo";// 账号信息
    public static final String MY_ASSETS_URL = "/myAccount/myAssets";//所有资金,现金,网站,借款,投资
    public static final String MY_PROFIT_URL = "/myAccount/myProfit";//总收益,本月,本周,上月,上周

    /**
     * 按当前环境拼接完整的API地址
     */
    public static String buildApiUrl(String path) {
        // The environment is read on every call, so a change to EnvironmentConfig affects the next
        // URL built. For example, with environment "test" and ACCOUNT_LOGIN_URL, the result is
        // TEST_BASE_URL followed by the login path, then normalized.
        String baseUrl;
        if (EnvironmentConfig.getInstance().getEnvironment().equals("test")) {
            baseUrl = TEST_BASE_URL;
        } else if (EnvironmentConfig.getInstance().getEnvironment().equals("production")) {
            baseUrl = PRODUCTION_BASE_URL;
        } else {
            baseUrl = BASE_URL;
        }
        // Plain concatenation with no separator inserted, so a path must begin with a slash, as
        // every constant here does.
        baseUrl += path;
        baseUrl = UrlUtil.normalize(baseUrl);
        // Every built URL is logged at debug level, tagged with this class's fully qualified name.
        Log.d(ApiEndpoints.class.getName(), baseUrl);
        return baseUrl;
    }

    /**
     * Builds the shared request parameters. JsonUtil.toJson serializes the CommonEntity singleton,
     * the JSON goes through HexEncoder.stringToHex, and that result is returned. The value is
     * recomputed on each call from the singleton's fields at that moment.
     */
    public static String getCommonParams() {
        String commonParams = JsonUtil.toJson(CommonEntity.getInstance());
        return HexEncoder.stringToHex(commonParams);
    }


}
