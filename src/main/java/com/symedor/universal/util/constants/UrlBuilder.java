/*
 * Builds page URLs by joining an optional base address, a page path, an optional navbar-hiding
 * query, an optional caller query and the version query held in SessionState. Each query piece
 * gets its separator from appendQuery, which picks ? or & by looking at the text built so far, so
 * the pieces must be appended in this order. The class also holds base addresses and page-name
 * constants.
 */
package com.symedor.universal.util.constants;

import android.text.TextUtils;

/**
 * URL 构建工具类
 * 统一管理 baseUrl、info.json 路径和页面 URL 拼接逻辑
 */
public class UrlBuilder {

    public static final String releaseBaseUrl = "http://m.portal.example/";

    public static final String testBaseUrl = "http://test.portal.example/wechat/";

    // ======== 按构建类型切换的 BaseUrl ========
    public static String getBaseUrl() {
        // Every condition compares two string literals, so the first test is always true and
        // releaseBaseUrl is returned; the test base is never chosen here.
        if ("release".equals("release")
                || "debug_prod".equals("release")) {
            return releaseBaseUrl;
        } else if ("debug".equals("release")
                || "release_test".equals("release")
                || "debug_fake".equals("release")) {
            return testBaseUrl;
        }
        return releaseBaseUrl;
    }

    // 应用标识
    public static final String identifierValue = "<APP_ID>";

    public static final String hideNavbarQuery = "_hideNavbar=1&_hideNavbarBottom=1";

    /**
     * 页面配置文件路径
     */
    public static final String infoJsonPath = "/info.json";

    public static final String helpPage = "help";

    public static final String helpQuestionPage = "helpQuestion";

    public static final String safePage = "safe";

    public static final String peanutRulePage = "peanutRule";

    public static final String questionPage = "question";

    public static final String moreDetailPage = "moreDetail";

    public static final String riskInfoPage = "riskInfo";

    public static final String dqAgreementPage = "dqAgreement";

    public static final String rechargePage = "recharge";

    public static final String ticketRulePage = "ticketRule";

    public static final String productDetailPage = "productDetail";

    public static final String recommendPage = "recommend";

    public static final String companyPage = "company";

    public static final String registerAgreementPage = "registerAgreement";

    public static final String peanutPage = "peanut";

    public static final String projectDetailPage = "projectDetail";

    public static final String questionnairePage = "questionnaire";

    // ======== 工具方法 ========

    /**
     * 拼接页面完整 URL（含版本号查询串）
     */
    public static String buildUrl(String page, boolean hideNavbar, boolean isCompanyBaseUrl) {
        // A null or empty page yields "" without reading the base or the version query.
        if (TextUtils.isEmpty(page)) {
            return "";
        }
        String base = isCompanyBaseUrl ? getBaseUrl() : "";
        // appendQuery checks page, not base; neither base address contains a ?, so the separator
        // comes out the same either way.
        String hideNavbarArg = hideNavbar ?
                (appendQuery(page, hideNavbarQuery))
                : "";
        String url = String.format("%1$s%2$s%3$s", base, page, hideNavbarArg);
        String versionQuery = appendQuery(url, SessionState.getInstance().getVersionQuery());
        url += versionQuery;
        return url;
    }

    /**
     * 拼接页面完整 URL（含查询串 + 版本号查询串）
     */
    public static String buildUrlWithQuery(String page, String query, boolean hideNavbar, boolean isCompanyBaseUrl) {
        String url = "";
        String base = isCompanyBaseUrl ? getBaseUrl() : "";
        String hideNavbarArg = hideNavbar ?
                (appendQuery(page, hideNavbarQuery))
                : "";
        url = String.format("%1$s%2$s%3$s", base, page, hideNavbarArg);
        // query is passed without a leading separator; e.g. page recharge, query id=5, no navbar
        // or base, and version v=3 give recharge?id=5&v=3.
        String fullQuery = appendQuery(url, query);
        url += fullQuery;
        String versionQuery = appendQuery(url, SessionState.getInstance().getVersionQuery());
        url += versionQuery;
        return url;
    }

    //追加 query 查询参数
    private static String appendQuery(String page, String query) {
        // Returns only the separator plus query, not the joined string, so callers concatenate it
        // onto the text they tested.
        if (page.contains("?")) {
            return "&" + query;
        } else {
            return "?" + query;
        }
    }
}
