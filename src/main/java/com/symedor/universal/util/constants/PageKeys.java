/*
 * Lists page-name keys as public string constants, grouped by blank lines into related sets of
 * pages; nothing here holds state or behavior, so a page is identified purely by its string value.
 */
package com.symedor.universal.util.constants;

/**
 * 页面配置 Key 常量
 */
public class PageKeys {

    public static final String recommendInfoPage = "recommendInfo";
    public static final String investInfoPage = "investInfo";
    public static final String myInfoPage = "myInfo";
    public static final String moreInfoPage = "moreInfo";

    public static final String bannerWebPage = "bannerWeb";

    /**
     * Same string as UrlBuilder.projectDetailPage, so the two constants match the same key when
     * compared with equals.
     */
    public static final String projectDetailPage = "projectDetail";
    public static final String assignmentDetailPage = "assignmentDetail";
    public static final String projectToBuyPage = "projectToBuy";

    public static final String registerPage = "register";
    public static final String loginByPasswordPage = "loginByPassword";
    public static final String passwordPage = "password";
    public static final String findPasswordPage = "findPassword";
    public static final String messagePage = "message";
    public static final String myDetailPage = "myDetail";
    public static final String myTicketsPage = "myTickets";
    /**
     * Equal to UrlBuilder.peanutPage; the two can be used interchangeably in string comparisons.
     */
    public static final String peanutPage = "peanut";

    public static final String repaymentCalendarPage = "repaymentCalendar";
    public static final String myInvestmentPage = "myInvestment";
    public static final String tradeRecordPage = "tradeRecord";

    public static final String myRaiseFundsPage = "myRaiseFunds";
    public static final String myWillRaiseFundsPage = "myWillRaiseFunds";

    public static final String activityPage = "activity";
    /**
     * Same value as helpPage in PageConfigKeys and UrlBuilder, so any of the three constants
     * matches the same key.
     */
    public static final String helpPage = "help";
    public static final String riskPage = "risk";
    public static final String aboutPage = "about";
    public static final String callOurPage = "callOur";
}
