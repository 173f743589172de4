/*
 * Holds shared keys and codes on top of BaseConstant: the server base address, intent extra keys
 * for page routing, status and broadcast type strings, SharedPreferences keys, and an enum of
 * onboarding steps for a new user. All values are compile-time constants, so callers compare and
 * look them up by exact text.
 */
package com.symedor.universal.util;

import com.symedor.util.project.constant.BaseConstant;

public class ProjectConstant extends BaseConstant {

    /** BASE URL */
    public static final String BASE_URL = "http://www.app.example/";

    /** 项目ID */
    public static final String KEY_PROJECT_ID = "project_id";

    /** 绑卡 手机更换 校验状态：待，已通过，未申请*/
    public static final String STATUS_VERIFYING = "VERIFYING";
    /**
     * Matching these with equals is case-sensitive, so only the exact uppercase text matches.
     */
    public static final String STATUS_VERIFIED = "VERIFIED";
    public static final String STATUS_UNBIND = "UNBIND";

    /** 页面跳转去向 intent key:KEY_TYPE,Value:定义如下 */
    public static final String KEY_TYPE = "key_type";

    /** 页面跳转去向 intent key:KEY_TARGET,Value:需要自定义 */
    public static final String KEY_TARGET = "key_target";

    /** Broadcast Type code 客户资料修改申请 系统公告 灯塔学院 */
    public static final String TYPE_CODE_1001 = "1001";
    /**
     * Type codes are numeric strings rather than ints, so they compare as text: "1001" does not
     * equal "01001".
     */
    public static final String TYPE_CODE_1002 = "1002";
    public static final String TYPE_CODE_1003 = "1003";

    /**
     * 手势密码
     * Value：key.getBytes Base64(AES(value))
     */
    public static final String SP_LOCK_PATTERN = "sp_lock_pattern";
    /** 是否允许PUSH消息 boolean value */
    public static final String SP_IS_PUSH_MESSAGE = "sp_is_push_message";
    /** 广告信息 Json String value */
    public static final String SP_AD_JSON = "sp_ad_json";
    /** 登录页面的输入框内电话记录 String value */
    public static final String SP_PHONE_NUM_HISTORY = "sp_phone_num_history";
    /** 底部菜单主题 断网时的 String value，请在登录后成功设置一次 */
    public static final String SP_BOTTOM_MENU_THEME = "sp_bottom_menu_theme";

    /** 账号冻结期间的密码错误次数，解锁后会清空 */
    public static final String SP_FROZEN_TIME = "sp_frozen_time";

    /** 首页弹窗广告时间 相对于SP_AD_JSON 存于文件名相同xml，pop_time/splash_time 文件 */
    public static final String SP_TIME_AD_POP = "sp_time_ad_pop";
    /**
     * SP_TIME_AD_POP and SP_TIME_AD_SPLASH are separate keys, so the pop and splash values are
     * read and written independently.
     */
    public static final String SP_TIME_AD_SPLASH = "sp_time_ad_splash";

    /**
     * 新手引导操作状态
     */
    public enum NewUserStatus {
        /**
         * 未登陆
         */
        UNLOGIN,

        /**
         * 注册
         */
        REGISTER,

        /**
         * 开户
         */
        OPEN,

        /**
         * 充值
         */
        RECHARGE,

        /**
         * 投资
         */
        INVEST;
    }

}
