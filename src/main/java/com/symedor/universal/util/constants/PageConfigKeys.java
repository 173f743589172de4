/*
 * Gathers page-name string keys and the path of a pages JSON resource as public constants; the
 * class has no state or methods, so the values only matter where other code reads them.
 */
package com.symedor.universal.util.constants;

/**
 * 页面配置key常量
 */
public class PageConfigKeys {

    /**
     * Unlike the other constants this is a path rather than a page key, and it begins with a
     * slash.
     */
    public static final String pagesJsonPath = "/pages.json";

    public static final String helpPage = "help";

    public static final String helpQuestionPage = "helpQuestion";

    public static final String safePage = "safe";

    public static final String peanutRulePage = "peanutRule";

    public static final String questionPage = "question";

    public static final String moreDetailPage = "moreDetail";

    public static final String riskInfoPage = "riskInfo";

    public static final String dqAgreementPage = "dqAgreement";

    public static final String currentAgreementPage = "currentAgreement";

    public static final String rechargePage = "recharge";

    public static final String ticketRulePage = "ticketRule";

    public static final String productDetailPage = "productDetail";

    public static final String recommendPage = "recommend";
}
