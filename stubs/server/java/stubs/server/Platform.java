/*
 * Stand-in for the platform's backend server: not the real one. It keeps the platform's state in
 * memory (users, tokens, SMS and captcha codes, projects, investments, coupons, money, messages,
 * addresses, mall, points, invitations) and answers each API path the app calls from that state.
 * BackendStandIn puts it on HTTP.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The platform's state and the endpoint logic. Every public entry point is called under the
 * instance lock by BackendStandIn.
 */
final class Platform {

    /** An endpoint: gets the request, returns the answer's data (Map, List, String or number). */
    interface Handler {
        Object handle(Req r);
    }

    /** A refused request: answered as {code, text, data:""}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    static final int CODE_FAIL = -1;
    static final int CODE_TOKEN = 1;
    static final int CODE_CAPTCHA_NEEDED = 2;
    static final int CODE_CAPTCHA_WRONG = 3;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final BigDecimal ZERO = new BigDecimal("0.00");
    static final BigDecimal HUNDRED = new BigDecimal(100);

    // ---------------------------------------------------------------- entities

    static final class User {
        int id;
        String mobile, password, nickname = "", email = "", avatar = "", channel = "", registerSource = "";
        User inviter;
        LocalDateTime registerDt;
        boolean pushSwitch = true;
        boolean newUser = true, recharged, opened, cardBound;
        String trustStatus = "", customerName = "", certNum = "";
        String bankCode = "", cardNo = "", bankMobile = "";
        BigDecimal balance = ZERO, frozen = ZERO, reward = ZERO;
        int integral;
        LocalDate lastSign;
        int streak;
        int failedLogins;
        String assessLevel = "", assessLabel = "";
        int cardSerial;
    }

    static final class Project {
        int id, type, status, duration, unit, investNum;
        String name, typeName, riskInfo, introduce;
        BigDecimal plan, raised = ZERO, starting, rate, rateAdd = BigDecimal.ZERO;
        boolean forNewUser, useTicket = true, useInterest = true, recommend;
        LocalDateTime online, startFunding, endFunding;
        LocalDate fullDate;

        BigDecimal remaining() {
            return plan.subtract(raised);
        }
    }

    static final class Coupon {
        int id;
        User user;
        boolean rateCoupon;
        BigDecimal amount = ZERO, useLimit = ZERO, rate = BigDecimal.ZERO, maxAmount = ZERO;
        int rateDuration;
        LocalDate begin, end;
        int usedStatus;      // 0 not used, 1 used, 3 frozen
        String remark;
    }

    static final class PlanRow {
        LocalDate date;
        BigDecimal principal, interest, extra;

        BigDecimal money() {
            return principal.add(interest).add(extra);
        }
    }

    static final class Investment {
        int id;
        User user;
        Project project;
        BigDecimal amount, ticketAmount = ZERO;
        Coupon rateCoupon;
        LocalDateTime opDt;
        final List<PlanRow> plan = new ArrayList<>();
        /** Principal sold to others through transfers; the investment this one was bought from. */
        BigDecimal transferred = ZERO;
        Investment from;
    }

    static final class Message {
        int id, type, targetType;
        User user;
        String title, content, target = "";
        LocalDateTime dt;
        boolean read;
    }

    static final class Address {
        int id;
        User user;
        String showName, mobile, districtId, address, postCode;
        boolean isDefault;
        LocalDateTime createDt;
    }

    static final class Product {
        int id, zone, typeId, price, stock;
        String name, title, content;
        BigDecimal face = ZERO;
    }

    static final class Order {
        String code;
        User user;
        Product product;
        int count;
        Address address;
        LocalDateTime dt;
    }

    static final class Ledger {
        User user;
        LocalDateTime dt;
        String type, typeName;
        BigDecimal value;
    }

    static final class PointRecord {
        User user;
        LocalDateTime dt;
        int value;
        String remark;
    }

    static final class PayTx {
        int code;
        String callbackUrl, text;
    }

    // ---------------------------------------------------------------- request

    /** One decoded request: path after the API prefix, form and query parameters. */
    final class Req {
        final String path;
        final Map<String, String> params;
        String text = "操作成功";

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        BigDecimal money(String key) {
            try {
                return new BigDecimal(p(key).replace(",", "")).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new Fail(CODE_FAIL, "金额格式不正确");
            }
        }

        /**
         * The user: the token parameter as a token, then as an account id (several screens send
         * the user id there), then the token inside the hex "common" parameter.
         */
        User userOrNull() {
            String t = p("token");
            User u = tokens.get(t);
            if (u == null && !t.isEmpty()) {
                u = usersByAccountId(t);
            }
            if (u == null) {
                u = tokens.get(commonToken(p("common")));
            }
            return u;
        }

        User user() {
            User u = userOrNull();
            if (u == null) {
                throw new Fail(CODE_TOKEN, "登录已失效，请重新登录");
            }
            return u;
        }
    }

    /** The token inside "common": hex of the JSON {"client":{..},"auth":{"token":".."}}. */
    static String commonToken(String hex) {
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            return "";
        }
        try {
            JsonElement e = JsonParser.parseString(new String(hexToBytes(hex), StandardCharsets.UTF_8));
            JsonObject auth = e.getAsJsonObject().getAsJsonObject("auth");
            JsonElement token = auth == null ? null : auth.get("token");
            return token == null || token.isJsonNull() ? "" : token.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Passwords that the app hex-encodes before sending (login, register, change password). */
    static String unhexPassword(String value) {
        if (value.isEmpty() || value.length() % 2 != 0 || !value.matches("[0-9A-Fa-f]+")) {
            throw new Fail(CODE_FAIL, "密码格式不正确");
        }
        return new String(hexToBytes(value), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- state

    final Map<String, Handler> routes = new LinkedHashMap<>();
    final Random random = new Random();
    String baseUrl = "http://127.0.0.1";

    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    String captcha = "";
    final List<Project> projects = new ArrayList<>();
    final List<Investment> investments = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<PointRecord> points = new ArrayList<>();
    final Map<Integer, PayTx> payments = new HashMap<>();
    PayTx nextPayFailure;
    final List<Map<String, Object>> banners = new ArrayList<>();
    final List<Map<String, Object>> shortcuts = new ArrayList<>();
    final List<Map<String, Object>> notices = new ArrayList<>();
    final List<Map<String, Object>> activities = new ArrayList<>();
    final List<Map<String, Object>> games = new ArrayList<>();
    final Map<String, Map<String, Object>> adPositions = new HashMap<>();
    final Map<String, String[]> banks = new LinkedHashMap<>();
    /** Emergency statement: id, title, content; readers are kept per user. */
    int statementId;
    String statementTitle = "", statementContent = "";
    final List<User> statementReaders = new ArrayList<>();
    String appVersion = "1.0.0", appUpdateContent = "";
    boolean appUpdateForced;
    int pageVersion = 1;
    /** Bottom menu theme set by a control path, and its four tab names; null keeps the app's theme. */
    String menuTheme;
    String[] menuTabs;
    int nextId = 100;

    /** Routes only; {@link #reset()} seeds the state once baseUrl is known. */
    Platform() {
        routes();
    }

    int id() {
        return ++nextId;
    }

    User usersByAccountId(String accountId) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(accountId)) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Project project(int id) {
        for (Project p : projects) {
            if (p.id == id) {
                return p;
            }
        }
        throw new Fail(CODE_FAIL, "项目不存在");
    }

    /** Newest first. Times keep sub-second precision, so two made in the same second stay in order. */
    static <T> Comparator<T> newestFirst(java.util.function.Function<T, LocalDateTime> at) {
        return Comparator.comparing(at).reversed();
    }

    static LocalDateTime now() {
        return LocalDateTime.now();
    }

    static BigDecimal m2(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** A JSON object; null values become "" so that no JSON null is ever sent. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return map;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10));
        int number = Math.max(1, r.i("pageNumber", 1));
        int from = (number - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String mask(String s, int head, int tail) {
        if (s.length() <= head + tail) {
            return s;
        }
        return s.substring(0, head) + "*".repeat(s.length() - head - tail) + s.substring(s.length() - tail);
    }

    // ---------------------------------------------------------------- seed

    /** Drops everything and seeds the platform: projects, banks, mall, home content, two users. */
    void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        captcha = "";
        projects.clear();
        investments.clear();
        coupons.clear();
        messages.clear();
        addresses.clear();
        products.clear();
        orders.clear();
        ledger.clear();
        points.clear();
        payments.clear();
        nextPayFailure = null;
        banners.clear();
        shortcuts.clear();
        notices.clear();
        activities.clear();
        games.clear();
        adPositions.clear();
        banks.clear();
        statementId = 0;
        statementTitle = "";
        statementContent = "";
        statementReaders.clear();
        menuTheme = null;
        appVersion = "1.0.0";
        appUpdateContent = "";
        appUpdateForced = false;
        nextId = 100;

        banks.put("CMB", new String[]{"招商银行", "50000", "200000"});
        banks.put("ICBC", new String[]{"工商银行", "50000", "100000"});
        banks.put("CCB", new String[]{"建设银行", "20000", "50000"});
        banks.put("ABC", new String[]{"农业银行", "20000", "50000"});
        banks.put("BOC", new String[]{"中国银行", "10000", "50000"});

        LocalDateTime now = now();
        // Open projects: one for new users, twelve regular ones.
        newProject("新手专享-01", 1, true, 1, 15, "0.1000", "0", 200000, 100, now.minusDays(1));
        int[] months = {1, 3, 6, 12};
        String[] rates = {"0.0600", "0.0750", "0.0850", "0.1000"};
        for (int i = 0; i < 12; i++) {
            Project p = newProject("稳盈宝-" + (1701 + i), 1 + i % 3, false, 2, months[i % 4], rates[i % 4],
                    i % 4 == 3 ? "0.005" : "0", 100000 + 50000 * (i % 3), 100, now.minusDays(2).plusHours(i));
            p.recommend = i < 3;
        }
        // Past projects: one full and repaying, two settled.
        Project full = newProject("安心投-1601", 2, false, 2, 6, "0.0850", "0", 50000, 100, now.minusMonths(2).minusDays(5));
        Project settled1 = newProject("安心投-1501", 2, false, 2, 3, "0.0750", "0", 30000, 100, now.minusMonths(5));
        Project settled2 = newProject("周转通-1401", 3, false, 1, 30, "0.0600", "0", 20000, 100, now.minusMonths(3));

        products.add(product(1, 2, "10元现金券", 100, 999, "10", "投资满1000元可用"));
        products.add(product(1, 3, "5元余额红包", 60, 999, "5", "兑换后直接转入可用余额"));
        products.add(product(1, 4, "1%加息券", 80, 999, "0.01", "单笔投资5万元以内可用"));
        products.add(product(2, 1, "定制保温杯", 30, 50, "0", "316不锈钢，容量500ml"));
        products.add(product(2, 1, "蓝牙耳机", 600, 10, "0", "无线蓝牙5.0"));
        products.add(product(2, 1, "品牌雨伞", 120, 0, "0", "自动开合"));

        banners.add(m("name", "新手福利", "imageUrl", img("banner-newuser"), "type", 2, "target", String.valueOf(projects.get(0).id)));
        banners.add(m("name", "邀请有礼", "imageUrl", img("banner-invite"), "type", 1, "target", "pages/invite"));
        banners.add(m("name", "花生乐园", "imageUrl", img("banner-peanut"), "type", 3, "target", "mall"));
        shortcuts.add(m("name", "花生乐园", "image_2x", img("shortcut-peanut@2x"), "image_3x", img("shortcut-peanut@3x"), "hrefType", 2, "hrefTarget", "101"));
        shortcuts.add(m("name", "安全保障", "image_2x", img("shortcut-safe@2x"), "image_3x", img("shortcut-safe@3x"), "hrefType", 2, "hrefTarget", "102"));
        shortcuts.add(m("name", "邀请好友", "image_2x", img("shortcut-invite@2x"), "image_3x", img("shortcut-invite@3x"), "hrefType", 2, "hrefTarget", "103"));
        notices.add(m("noticeId", "7", "title", "系统维护通知", "createDate", now.minusDays(1).format(DAY),
                "content", "<p>平台将于本周日凌晨2点至4点进行系统维护，期间暂停充值与提现。</p>"));
        notices.add(m("noticeId", "6", "title", "存管系统上线公告", "createDate", now.minusDays(20).format(DAY),
                "content", "<p>平台已完成银行存管系统对接。</p>"));
        // type 1 opens the target page (a full address with a query), type 2 a project; status 1 = ended.
        activities.add(m("activityId", 1, "title", "邀请好友得现金", "imageUrl", img("activity-invite"), "type", "1",
                "target", baseUrl + "/pages/invite?from=activity",
                "startDt", now.minusDays(10).format(DAY), "endDt", now.plusDays(20).format(DAY), "status", 0, "statusName", "进行中"));
        activities.add(m("activityId", 2, "title", "签到领花生", "imageUrl", img("activity-sign"), "type", "1",
                "target", baseUrl + "/pages/peanutRule?from=activity",
                "startDt", now.minusDays(30).format(DAY), "endDt", now.plusDays(60).format(DAY), "status", 0, "statusName", "进行中"));
        games.add(m("gameId", 1, "title", "幸运大转盘", "imageUrl", img("game-wheel"), "target", "pages/game-wheel"));
        games.add(m("gameId", 2, "title", "砸金蛋", "imageUrl", img("game-egg"), "target", "pages/game-egg"));
        adPositions.put("1003", m("imageUrl", img("ad-home"), "target", String.valueOf(projects.get(4).id), "type", 2));
        adPositions.put("1002", m("imageUrl", img("ad-invest"), "target", "pages/invite", "type", 1));

        // Demo user with an account history.
        User a = newUser("13900000001", "a123456", "", "seed", now.minusMonths(8));
        a.nickname = "张三";
        a.email = "zhangsan@example.com";
        a.assessLevel = "C3";
        a.assessLabel = "稳健型";
        openAccount(a, "张三", "330102198001011234", "CMB", "6225880212341234", a.mobile);
        a.newUser = false;
        a.recharged = true;
        a.integral = 500;
        a.balance = new BigDecimal("5000.00");
        addLedger(a, now.minusMonths(7), "1", "充值", new BigDecimal("20000.00"));
        seedInvestment(a, settled1, new BigDecimal("10000"), now.minusMonths(5).plusDays(1));
        seedInvestment(a, settled2, new BigDecimal("5000"), now.minusMonths(3).plusDays(1));
        seedInvestment(a, full, new BigDecimal("2000"), now.minusMonths(2).minusDays(4));
        fill(settled1, now.minusMonths(5).plusDays(2).toLocalDate());
        fill(settled2, now.minusMonths(3).plusDays(2).toLocalDate());
        fill(full, now.minusMonths(2).minusDays(3).toLocalDate());
        settled1.status = 6;
        settled2.status = 6;
        cashCoupon(a, "20", "1000", now.toLocalDate().plusDays(30), "注册奖励");
        cashCoupon(a, "50", "20000", now.toLocalDate().plusDays(30), "活动奖励");
        cashCoupon(a, "5", "500", now.toLocalDate().plusDays(10), "活动奖励").usedStatus = 1;
        cashCoupon(a, "10", "1000", now.toLocalDate().minusDays(1), "活动奖励");
        rateCoupon(a, "0.01", "50000", 90, now.toLocalDate().plusDays(30), "活动奖励");
        rateCoupon(a, "0.005", "20000", 30, now.toLocalDate().minusDays(2), "活动奖励");
        Address addr = new Address();
        addr.id = id();
        addr.user = a;
        addr.showName = "张三";
        addr.mobile = a.mobile;
        addr.districtId = "110105";
        addr.address = "望京街道1号";
        addr.postCode = "100102";
        addr.isDefault = true;
        addr.createDt = now.minusMonths(1);
        addresses.add(addr);
        message(a, 1, "充值成功", "您已成功充值20000.00元。", now.minusMonths(7)).read = true;
        message(a, 0, "存管系统上线", "平台已完成银行存管系统对接。", now.minusDays(20));
        // Read, and linked to its project as an investment's message is (see tender).
        Message invested = message(a, 1, "投资成功", "您已成功投资" + full.name + " 2000.00元。", now.minusMonths(2).minusDays(4));
        invested.targetType = 2;
        invested.target = String.valueOf(full.id);
        invested.read = true;
        points.add(pointRecord(a, now.minusMonths(1), 500, "活动奖励"));

        // A user whose custodian account is opened but not yet activated, without a bound card.
        User b = newUser("13900000002", "a123456", "", "seed", now.minusMonths(1));
        b.opened = true;
        b.trustStatus = "A";
        b.customerName = "李四";
        b.certNum = "330102199002021234";
    }

    String img(String name) {
        return baseUrl + "/img/" + name + ".png";
    }

    Project newProject(String name, int type, boolean forNewUser, int unit, int duration, String rate, String rateAdd,
                       int plan, int starting, LocalDateTime online) {
        Project p = new Project();
        p.id = id();
        p.name = name;
        p.type = type;
        p.typeName = new String[]{"", "车贷", "房贷", "企业贷"}[type];
        p.forNewUser = forNewUser;
        p.useTicket = !forNewUser;
        p.useInterest = !forNewUser;
        p.unit = unit;
        p.duration = duration;
        p.rate = new BigDecimal(rate);
        p.rateAdd = new BigDecimal(rateAdd);
        p.plan = new BigDecimal(plan).setScale(2);
        p.starting = new BigDecimal(starting).setScale(2);
        p.status = 3;
        p.online = online;
        p.startFunding = online;
        p.endFunding = online.plusDays(15);
        p.riskInfo = "<p>借款人信用良好，抵押物足值。</p>";
        p.introduce = "<p>" + name + "：借款用于资金周转。</p>";
        projects.add(p);
        return p;
    }

    Product product(int zone, int typeId, String name, int price, int stock, String face, String content) {
        Product p = new Product();
        p.id = id();
        p.zone = zone;
        p.typeId = typeId;
        p.name = name;
        p.title = name;
        p.price = price;
        p.stock = stock;
        p.face = new BigDecimal(face);
        p.content = content;
        return p;
    }

    User newUser(String mobile, String password, String channel, String source, LocalDateTime at) {
        User u = new User();
        u.id = 100000 + users.size() + 1;
        u.mobile = mobile;
        u.password = password;
        u.channel = channel;
        u.registerSource = source;
        u.registerDt = at;
        users.add(u);
        return u;
    }

    void openAccount(User u, String name, String idNo, String bankCode, String cardNo, String bankMobile) {
        u.opened = true;
        u.trustStatus = "N";
        u.customerName = name;
        u.certNum = idNo;
        bindCard(u, bankCode, cardNo, bankMobile);
    }

    void bindCard(User u, String bankCode, String cardNo, String bankMobile) {
        u.cardBound = true;
        u.bankCode = bankCode;
        u.cardNo = cardNo;
        u.bankMobile = bankMobile;
    }

    Coupon cashCoupon(User u, String amount, String useLimit, LocalDate end, String remark) {
        Coupon c = new Coupon();
        c.id = id();
        c.user = u;
        c.amount = new BigDecimal(amount).setScale(2);
        c.useLimit = new BigDecimal(useLimit).setScale(2);
        c.begin = end.minusDays(60);
        c.end = end;
        c.remark = remark;
        coupons.add(c);
        return c;
    }

    Coupon rateCoupon(User u, String rate, String maxAmount, int days, LocalDate end, String remark) {
        Coupon c = new Coupon();
        c.id = id();
        c.user = u;
        c.rateCoupon = true;
        c.rate = new BigDecimal(rate);
        c.maxAmount = new BigDecimal(maxAmount).setScale(2);
        c.rateDuration = days;
        c.begin = end.minusDays(60);
        c.end = end;
        c.remark = remark;
        coupons.add(c);
        return c;
    }

    /** Coupon state: 0 usable, 1 used, 2 expired, 3 frozen. */
    static int status(Coupon c) {
        if (c.usedStatus != 0) {
            return c.usedStatus;
        }
        return c.end.isBefore(LocalDate.now()) ? 2 : 0;
    }

    static String statusName(Coupon c) {
        return new String[]{"未使用", "已使用", "已过期", "冻结中"}[status(c)];
    }

    Message message(User u, int type, String title, String content, LocalDateTime at) {
        Message msg = new Message();
        msg.id = id();
        msg.user = u;
        msg.type = type;
        msg.title = title;
        msg.content = content;
        msg.dt = at;
        messages.add(msg);
        return msg;
    }

    void addLedger(User u, LocalDateTime at, String type, String typeName, BigDecimal value) {
        Ledger l = new Ledger();
        l.user = u;
        l.dt = at;
        l.type = type;
        l.typeName = typeName;
        l.value = m2(value);
        ledger.add(l);
    }

    PointRecord pointRecord(User u, LocalDateTime at, int value, String remark) {
        PointRecord p = new PointRecord();
        p.user = u;
        p.dt = at;
        p.value = value;
        p.remark = remark;
        return p;
    }

    void seedInvestment(User u, Project p, BigDecimal amount, LocalDateTime at) {
        invest(u, p, m2(amount), ZERO, null, at);
        addLedger(u, at, "3", "投资", amount.negate());
    }

    /** Brings a project to full on a given day. */
    void fill(Project p, LocalDate day) {
        p.raised = p.plan;
        p.status = 5;
        p.fullDate = day;
    }

    // ---------------------------------------------------------------- money rules

    /** Interest of an amount at a yearly rate over the project's term. */
    static BigDecimal interest(Project p, BigDecimal amount, BigDecimal rate) {
        BigDecimal term = p.unit == 1 ? new BigDecimal(p.duration).divide(new BigDecimal(365), 10, RoundingMode.HALF_UP)
                : new BigDecimal(p.duration).divide(new BigDecimal(12), 10, RoundingMode.HALF_UP);
        return m2(amount.multiply(rate).multiply(term));
    }

    /** Yearly rate with the project's extra rate (both are fractions, 0.085 for 8.5%). */
    static BigDecimal yearRate(Project p) {
        return p.rate.add(p.rateAdd);
    }

    /** Extra interest of a rate coupon: on at most maxAmount, over at most rateDuration days (a month counts 30). */
    static BigDecimal couponInterest(Project p, Coupon c, BigDecimal amount) {
        if (c == null) {
            return ZERO;
        }
        BigDecimal base = amount.min(c.maxAmount);
        int term = p.unit == 1 ? p.duration : p.duration * 30;
        BigDecimal years = new BigDecimal(Math.min(term, c.rateDuration)).divide(new BigDecimal(365), 10, RoundingMode.HALF_UP);
        return m2(base.multiply(c.rate).multiply(years));
    }

    /**
     * Records an investment and its repayment plan: monthly interest with the principal last for
     * terms in months, everything at the end for terms in days.
     */
    Investment invest(User u, Project p, BigDecimal amount, BigDecimal ticketAmount, Coupon rateCoupon, LocalDateTime at) {
        Investment inv = new Investment();
        inv.id = id();
        inv.user = u;
        inv.project = p;
        inv.amount = amount;
        inv.ticketAmount = ticketAmount;
        inv.rateCoupon = rateCoupon;
        inv.opDt = at;
        BigDecimal totalInterest = interest(p, amount, yearRate(p));
        BigDecimal totalExtra = couponInterest(p, rateCoupon, amount);
        int rows = p.unit == 1 ? 1 : p.duration;
        BigDecimal perInterest = totalInterest.divide(new BigDecimal(rows), 2, RoundingMode.DOWN);
        BigDecimal perExtra = totalExtra.divide(new BigDecimal(rows), 2, RoundingMode.DOWN);
        for (int k = 1; k <= rows; k++) {
            PlanRow row = new PlanRow();
            boolean last = k == rows;
            row.date = p.unit == 1 ? at.toLocalDate().plusDays(p.duration) : at.toLocalDate().plusMonths(k);
            row.principal = last ? amount : ZERO;
            row.interest = last ? totalInterest.subtract(perInterest.multiply(new BigDecimal(rows - 1))) : perInterest;
            row.extra = last ? totalExtra.subtract(perExtra.multiply(new BigDecimal(rows - 1))) : perExtra;
            inv.plan.add(row);
        }
        p.raised = p.raised.add(amount);
        p.investNum++;
        if (p.raised.compareTo(p.plan) >= 0) {
            p.status = 5;
            p.fullDate = at.toLocalDate();
        }
        investments.add(inv);
        return inv;
    }

    /** A plan row is paid once its day is past. */
    static boolean paid(PlanRow row) {
        return row.date.isBefore(LocalDate.now());
    }

    /** Investment state: 3 in tender, 5 repaying, 6 settled. */
    static int status(Investment inv) {
        if (inv.project.status == 3) {
            return 3;
        }
        return inv.plan.stream().allMatch(Platform::paid) ? 6 : 5;
    }

    static String statusName(Investment inv) {
        switch (status(inv)) {
            case 3:
                return "投标中";
            case 5:
                return "回款中";
            default:
                return "已结清";
        }
    }

    static BigDecimal sum(List<PlanRow> rows, Predicate<PlanRow> which, java.util.function.Function<PlanRow, BigDecimal> what) {
        BigDecimal s = ZERO;
        for (PlanRow r : rows) {
            if (which.test(r)) {
                s = s.add(what.apply(r));
            }
        }
        return s;
    }

    List<Investment> investmentsOf(User u) {
        return investments.stream().filter(i -> i.user == u)
                .sorted(newestFirst((Investment i) -> i.opDt)).collect(Collectors.toList());
    }

    BigDecimal willPrincipal(User u) {
        BigDecimal s = ZERO;
        for (Investment i : investmentsOf(u)) {
            s = s.add(sum(i.plan, r -> !paid(r), r -> r.principal));
        }
        return s;
    }

    BigDecimal willProfit(User u) {
        BigDecimal s = ZERO;
        for (Investment i : investmentsOf(u)) {
            s = s.add(sum(i.plan, r -> !paid(r), r -> r.interest.add(r.extra)));
        }
        return s;
    }

    BigDecimal receivedProfit(User u) {
        BigDecimal s = ZERO;
        for (Investment i : investmentsOf(u)) {
            s = s.add(sum(i.plan, Platform::paid, r -> r.interest.add(r.extra)));
        }
        return s;
    }

    long unread(User u, int type) {
        return messages.stream().filter(x -> x.user == u && !x.read && (type < 0 || x.type == type)).count();
    }

    List<Coupon> couponsOf(User u, boolean rate, int status) {
        return coupons.stream().filter(c -> c.user == u && c.rateCoupon == rate && (status < 0 || status(c) == status))
                .sorted(Comparator.comparing((Coupon c) -> c.end)).collect(Collectors.toList());
    }

    void addPoints(User u, int value, String remark) {
        u.integral += value;
        points.add(pointRecord(u, now(), value, remark));
    }

    // ---------------------------------------------------------------- answers

    Map<String, Object> projectJson(Project p) {
        return m("projectId", p.id, "projectName", p.name, "projectType", p.type, "projectTypeName", p.typeName,
                "projectTypeCode", p.type, "target", "",
                "repaymentMode", p.unit == 1 ? 2 : 1, "repaymentModeName", p.unit == 1 ? "到期还本付息" : "按月付息，到期还本",
                "planAmount", p.plan, "amount", m2(p.remaining()), "status", p.status, "statusName", projectStatusName(p),
                "annualizedRate", yearRate(p).stripTrailingZeros().toPlainString(),
                "annualizedRateNormal", p.rate.stripTrailingZeros().toPlainString(),
                "annualizedRateAdd", p.rateAdd.stripTrailingZeros().toPlainString(),
                "agentUser", "", "agentUserLogo", "", "borrowersUser", "",
                "projectDuration", p.duration, "durationUnit", p.unit, "durationUnitName", p.unit == 1 ? "天" : "个月",
                "remainingTime", Math.max(0, ChronoUnit.SECONDS.between(now(), p.endFunding)),
                "startingAmount", p.starting,
                "dateNode", m("onlineDt", p.online.format(TIME), "startFundingDt", p.startFunding.format(TIME),
                        "endFundingDt", p.endFunding.format(TIME)),
                "biddingDeadline", p.endFunding.format(TIME), "projectIntroduce", p.introduce, "area", "", "useMethod", "资金周转",
                "transferCode", 0, "transferConstraint", "", "riskInfo", p.riskInfo, "aboutFiles", new ArrayList<>(),
                "investmentCount", p.investNum, "investNum", String.valueOf(p.investNum),
                "isNewUser", p.forNewUser ? "1" : "0", "isRecommend", p.recommend ? "1" : "0",
                "rate", p.raised.multiply(HUNDRED).divide(p.plan, 2, RoundingMode.DOWN).toPlainString(),
                "isUseTicket", p.useTicket ? "1" : "0", "isUseInterest", p.useInterest ? "1" : "0", "isCanAssign", "0",
                "terminalCodes", "0,1,2,3", "activityRemark", p.rateAdd.signum() > 0 ? "加息" + p.rateAdd.multiply(HUNDRED).stripTrailingZeros().toPlainString() + "%" : "");
    }

    static String projectStatusName(Project p) {
        switch (p.status) {
            case 3:
                return "募集中";
            case 5:
                return "还款中";
            default:
                return "已结清";
        }
    }

    Map<String, Object> couponJson(Coupon c) {
        if (c.rateCoupon) {
            return m("rateTicketId", c.id, "rate", c.rate.toPlainString(), "rateDuration", c.rateDuration,
                    "maxAmount", c.maxAmount, "beginValidDate", c.begin.format(DAY), "endValidDate", c.end.format(DAY),
                    "getRemark", c.remark, "status", status(c), "statusName", statusName(c),
                    "useInfo", "单笔投资" + c.maxAmount.stripTrailingZeros().toPlainString() + "元以内可用，加息" + c.rateDuration + "天");
        }
        return m("ticketId", c.id, "type", 1, "typeName", "抵用券", "amount", c.amount.toPlainString(),
                "useLimit", c.useLimit.toPlainString(),
                "useInfo", "单笔投资满" + c.useLimit.stripTrailingZeros().toPlainString() + "元可用",
                "status", status(c), "statusName", statusName(c), "invalidDt", c.end.format(DAY),
                "beginValidDate", c.begin.format(DAY), "endValidDate", c.end.format(DAY), "getRemark", c.remark,
                "canUse", status(c) == 0, "isUse", false, "isSelect", "0");
    }

    Map<String, Object> messageJson(Message x) {
        return m("messageId", String.valueOf(x.id), "title", x.title, "content", x.content, "createDt", x.dt.format(TIME),
                "status", x.read ? 2 : 1, "isClick", x.targetType == 0 ? 0 : 1, "targetType", x.targetType,
                "target", x.target, "type", x.type);
    }

    Map<String, Object> addressJson(Address a) {
        String[] names = district(a.districtId);
        return m("addressId", String.valueOf(a.id), "showName", a.showName, "mobile", a.mobile, "provinceName", names[0],
                "cityName", names[1], "districtName", names[2], "districtId", a.districtId, "address", a.address,
                "postCode", a.postCode, "isDefault", a.isDefault ? "1" : "0", "createDt", a.createDt.format(TIME));
    }

    Map<String, Object> productJson(Product p) {
        return m("productId", String.valueOf(p.id), "productName", p.name, "title", p.title, "type", p.zone,
                "typeId", String.valueOf(p.typeId), "price", p.price, "showPrice", p.price + ".00",
                "productSurplus", String.valueOf(p.stock), "logoMin", img("product-" + p.id + "-min"),
                "logoNormal", img("product-" + p.id), "content", p.content, "target", "");
    }

    Map<String, Object> myInfo(User u) {
        String[] bank = banks.getOrDefault(u.bankCode, new String[]{"", "", ""});
        BigDecimal principal = willPrincipal(u);
        boolean repaymentToday = investmentsOf(u).stream()
                .anyMatch(i -> i.plan.stream().anyMatch(r -> r.date.equals(LocalDate.now())));
        return m("accountId", String.valueOf(u.id), "mobile", u.mobile, "nickname", u.nickname, "avatar", u.avatar,
                "email", u.email, "customerName", u.customerName, "certNum", mask(u.certNum, 6, 4),
                "availableBalance", u.balance, "frozenAmount", u.frozen, "availableIntegral", u.integral,
                "isNewUser", u.newUser ? 1 : 0, "hasRecharged", u.recharged ? 1 : 0,
                "hasOpenThirdAccount", u.opened ? 1 : 0, "hasBindBankCard", u.cardBound ? 1 : 0,
                "trustAccountStatus", u.trustStatus, "assessLevel", u.assessLevel, "assessLabel", u.assessLabel,
                "bankCode", u.bankCode, "bankName", bank[0],
                "cashCouponCount", couponsOf(u, false, 0).size(), "interestCouponCount", couponsOf(u, true, 0).size(),
                "unreadMsgTotal", unread(u, -1), "hasRepaymentToday", repaymentToday ? 1 : 0,
                "netAssets", u.balance.add(u.frozen).add(principal), "willPrincipal", principal, "willProfit", willProfit(u),
                "sumProfit", receivedProfit(u).add(u.reward),
                "hasSigned", LocalDate.now().equals(u.lastSign) ? 1 : 0, "consecutiveDays", u.streak,
                "pushSwitch", u.pushSwitch ? 1 : 0, "registerDt", u.registerDt.format(TIME));
    }

    /** The theme set by the control path: its name and, per tab, its name and icons for both densities. */
    Map<String, Object> bottomMenu() {
        Map<String, Object> menu = m("themeStatus", 1, "theme", menuTheme);
        String[] keys = {"home", "investment", "my", "find"};
        for (int i = 0; i < keys.length; i++) {
            String icon = "theme-" + menuTheme + "-" + keys[i];
            menu.put(keys[i], m("name", menuTabs[i],
                    "image_2x", m("select", img(icon + "-select-2x"), "unselect", img(icon + "-unselect-2x")),
                    "image_3x", m("select", img(icon + "-select-3x"), "unselect", img(icon + "-unselect-3x"))));
        }
        return menu;
    }

    // ---------------------------------------------------------------- pay flow

    /** Keeps the result for the custodian page and answers with that page's address. */
    String payPage(String callbackUrl, String text) {
        PayTx tx = new PayTx();
        tx.code = 0;
        tx.callbackUrl = callbackUrl;
        tx.text = text;
        int id = id();
        payments.put(id, tx);
        return baseUrl + "/__pay/" + id;
    }

    /** A failure armed through the control path: the custodian page reports it, nothing changes. */
    String armedFailure(String callbackUrl) {
        if (nextPayFailure == null) {
            return null;
        }
        PayTx tx = nextPayFailure;
        nextPayFailure = null;
        tx.callbackUrl = callbackUrl;
        int id = id();
        payments.put(id, tx);
        return baseUrl + "/__pay/" + id;
    }

    User custodian(Req r) {
        User u = r.user();
        if (!u.opened) {
            throw new Fail(CODE_FAIL, "请先开通存管账户");
        }
        return u;
    }

    // ---------------------------------------------------------------- areas

    static final String[][] AREAS = {
            // provinceCode, provinceName, then cityCode, cityName pairs
            {"11", "北京", "1100", "北京"},
            {"31", "上海", "3100", "上海"},
            {"44", "广东", "4401", "广州", "4403", "深圳"},
            {"33", "浙江", "3301", "杭州", "3302", "宁波"},
    };

    /** District ids are city code + two digits; names per city. */
    static final String[][] DISTRICTS = {
            {"1100", "110101", "东城区", "110105", "朝阳区", "110108", "海淀区"},
            {"3100", "310101", "黄浦区", "310115", "浦东新区"},
            {"4401", "440103", "荔湾区", "440106", "天河区"},
            {"4403", "440303", "罗湖区", "440305", "南山区"},
            {"3301", "330102", "上城区", "330106", "西湖区"},
            {"3302", "330203", "海曙区"},
    };

    static String[] district(String districtId) {
        for (String[] province : AREAS) {
            for (int c = 2; c < province.length; c += 2) {
                for (String[] d : DISTRICTS) {
                    if (!d[0].equals(province[c])) {
                        continue;
                    }
                    for (int k = 1; k < d.length; k += 2) {
                        if (d[k].equals(districtId)) {
                            return new String[]{province[1], province[c + 1], d[k + 1]};
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- routes

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void routes() {
        // ----- login, register, SMS, captcha
        route("/index/sendSmsCode", r -> {
            String mobile = r.p("mobile");
            if (captcha.isEmpty() || !captcha.equalsIgnoreCase(r.p("verifyCode"))) {
                throw new Fail(CODE_FAIL, "图形验证码错误");
            }
            captcha = "";
            sendSms(mobile);
            r.text = "短信验证码已发送";
            return "";
        });
        route("/account/sendSmsCode", r -> {
            sendSms(r.p("mobile"));
            r.text = "短信验证码已发送";
            return "";
        });
        route("/index/checkSmsCode", r -> {
            checkSms(r.p("mobile"), r.p("smsCode"), false);
            return "";
        });
        route("/account/hasRegistered", r -> {
            if (userByMobile(r.p("mobile")) == null) {
                throw new Fail(CODE_FAIL, "该手机号尚未注册");
            }
            r.text = "该手机号已注册";
            return "";
        });
        route("/common/isMobile", r -> {
            if (userByMobile(r.p("mobile")) == null) {
                throw new Fail(CODE_FAIL, "推荐人不存在");
            }
            r.text = "推荐人有效";
            return "";
        });
        route("/index/login", r -> {
            User u = userByMobile(r.p("mobile"));
            if (u == null) {
                throw new Fail(CODE_FAIL, "该手机号尚未注册");
            }
            if ("2".equals(r.p("type"))) {
                checkSms(u.mobile, r.p("smsCode"), true);
            } else {
                if (u.failedLogins >= 3) {
                    if (r.p("verifyCode").isEmpty()) {
                        throw new Fail(CODE_CAPTCHA_NEEDED, "请输入图形验证码");
                    }
                    if (captcha.isEmpty() || !captcha.equalsIgnoreCase(r.p("verifyCode"))) {
                        captcha = "";
                        throw new Fail(CODE_CAPTCHA_WRONG, "图形验证码错误");
                    }
                    captcha = "";
                }
                if (!u.password.equals(unhexPassword(r.p("password")))) {
                    u.failedLogins++;
                    throw new Fail(u.failedLogins >= 3 ? CODE_CAPTCHA_NEEDED : CODE_FAIL, "手机号或密码错误");
                }
                u.failedLogins = 0;
            }
            r.text = "登录成功";
            return m("token", issueToken(u));
        });
        route("/account/login", r -> {
            User u = userByMobile(r.p("mobile"));
            if (u == null) {
                throw new Fail(CODE_FAIL, "该手机号尚未注册");
            }
            if (!r.p("smsCode").isEmpty()) {
                checkSms(u.mobile, r.p("smsCode"), true);
            } else if (r.p("password").matches("(?!.*(.).*\\1)[0-8]{4,9}")) {
                // A gesture (the app's pattern string: 4-9 distinct cells 0-8; a login password
                // always has a letter), sent to close the gesture lock. The app checked it against
                // the one it saved and never sends that one here, so only the account is checked.
                r.text = "手势密码已关闭";
                return "";
            } else if (!u.password.equals(r.p("password"))) {
                throw new Fail(CODE_FAIL, "密码错误");
            }
            r.text = "验证成功";
            return m("token", issueToken(u));
        });
        Handler register = r -> {
            String mobile = r.p("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail(CODE_FAIL, "手机号格式不正确");
            }
            if (userByMobile(mobile) != null) {
                throw new Fail(CODE_FAIL, "该手机号已注册");
            }
            String password = unhexPassword(r.p("password"));
            User inviter = null;
            if (!r.p("inviteCode").isEmpty()) {
                inviter = userByMobile(r.p("inviteCode"));
                if (inviter == null || r.p("inviteCode").equals(mobile)) {
                    throw new Fail(CODE_FAIL, "推荐人不存在");
                }
            }
            checkSms(mobile, r.p("smsCode"), true);
            User u = newUser(mobile, password, r.p("channel"), r.p("registerSource"), now());
            u.inviter = inviter;
            cashCoupon(u, "10", "1000", LocalDate.now().plusDays(30), "注册奖励");
            message(u, 0, "欢迎加入", "恭喜您注册成功，新手红包10元已发放至您的账户。", now());
            if (inviter != null) {
                cashCoupon(inviter, "10", "1000", LocalDate.now().plusDays(30), "邀请好友奖励");
                message(inviter, 1, "邀请奖励", "您邀请的好友" + mask(mobile, 3, 4) + "已注册，10元抵用券已发放。", now());
            }
            r.text = "注册成功";
            return m("token", issueToken(u));
        };
        route("/index/register", register);
        route("/account/register", register);
        route("/account/logout", r -> {
            User u = r.user();
            tokens.values().removeIf(x -> x == u);
            r.text = "已退出登录";
            return "";
        });
        route("/account/changePassword", r -> {
            User u = r.user();
            if (!u.password.equals(unhexPassword(r.p("oldPassword")))) {
                throw new Fail(CODE_FAIL, "原密码错误");
            }
            u.password = unhexPassword(r.p("newPassword"));
            tokens.values().removeIf(x -> x == u);
            r.text = "密码修改成功";
            return m("token", issueToken(u));
        });
        route("/account/resetPassword", r -> {
            User u = userByMobile(r.p("mobile"));
            if (u == null) {
                throw new Fail(CODE_FAIL, "该手机号尚未注册");
            }
            if (r.p("newPassword").length() < 6) {
                throw new Fail(CODE_FAIL, "密码至少6位");
            }
            checkSms(u.mobile, r.p("smsCode"), true);
            u.password = r.p("newPassword");
            u.failedLogins = 0;
            tokens.values().removeIf(x -> x == u);
            r.text = "密码重置成功，请重新登录";
            return "";
        });

        // ----- profile
        Handler info = r -> myInfo(r.user());
        route("/myAccount/myInfo", info);
        route("/account/my", info);
        route("/myAccount/myAssets", r -> {
            User u = r.user();
            BigDecimal principal = willPrincipal(u);
            return m("availableBalance", u.balance, "congealVal", u.frozen, "regularInvestment", principal,
                    "netAssets", u.balance.add(u.frozen).add(principal));
        });
        route("/myAccount/myProfit", r -> {
            User u = r.user();
            BigDecimal regular = receivedProfit(u);
            return m("profitTotal", regular.add(u.reward), "regularProfit", regular, "currentProfit", ZERO,
                    "activityReward", u.reward, "willProfit", willProfit(u));
        });
        route("/myAccount/frozenAmountByInvestFail", r -> m("amount", r.user().frozen));
        route("/myAccount/sign", r -> {
            User u = r.user();
            LocalDate today = LocalDate.now();
            if (today.equals(u.lastSign)) {
                throw new Fail(CODE_FAIL, "今日已签到");
            }
            u.streak = today.minusDays(1).equals(u.lastSign) ? u.streak + 1 : 1;
            u.lastSign = today;
            int value = 5 + Math.min(u.streak - 1, 5);
            addPoints(u, value, "签到奖励");
            r.text = "签到成功";
            return m("changeVal", value, "consecutiveDays", u.streak);
        });
        route("/account/saveNickname", r -> {
            User u = r.user();
            // The app's limit: at most 16 bytes in GBK, i.e. 8 Chinese or 16 Latin characters.
            if (r.p("nickname").isEmpty() || r.p("nickname").getBytes(java.nio.charset.Charset.forName("GBK")).length > 16) {
                throw new Fail(CODE_FAIL, "昵称最多8个汉字或16个字母、数字");
            }
            u.nickname = r.p("nickname");
            r.text = "昵称修改成功";
            return m("nickname", u.nickname);
        });
        route("/account/saveEmail", r -> {
            User u = r.user();
            if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fail(CODE_FAIL, "邮箱格式不正确");
            }
            u.email = r.p("email");
            r.text = "邮箱修改成功";
            return m("email", u.email);
        });
        route("/account/saveAvatar", r -> {
            User u = r.user();
            if (r.p("avatar").isEmpty()) {
                throw new Fail(CODE_FAIL, "请选择头像");
            }
            // The uploaded value is kept as it came; the answer is the address the avatar is served at.
            u.avatar = img("avatar-" + u.id + "-" + id());
            r.text = "头像上传成功";
            return m("avatar", u.avatar);
        });
        route("/account/savePushSwitch", r -> {
            User u = r.user();
            u.pushSwitch = !"false".equals(r.p("pushSwitch"));
            return "";
        });

        // ----- home and configuration
        route("/event/carousel", r -> new ArrayList<>(banners));
        route("/index/shortcutMenu", r -> new ArrayList<>(shortcuts.subList(0, Math.min(shortcuts.size(), Math.max(0, r.i("limit", 3))))));
        route("/index/getNoticePageList", r -> m("count", notices.size(), "resultList",
                notices.stream().map(n -> m("noticeId", n.get("noticeId"), "title", n.get("title"), "createDate", n.get("createDate")))
                        .collect(Collectors.toList())));
        route("/index/getNoticeDetails", r -> notices.stream().filter(n -> n.get("noticeId").equals(r.p("noticeId"))).findFirst()
                .orElseThrow(() -> new Fail(CODE_FAIL, "公告不存在")));
        route("/index/getAdPositionInfo", r -> adPositions.getOrDefault(r.p("adCode"), m()));
        route("/index/bottomMenu", r -> menuTheme == null || menuTheme.equals(r.p("theme"))
                ? m("themeStatus", 0, "theme", r.p("theme")) : bottomMenu());
        route("/index/activityInfo", r -> activities.isEmpty() ? m() : activities.get(0));
        route("/more/activityPageList", r -> m("count", activities.size(), "resultList", page(activities, r)));
        route("/event/checkServerStatus", r -> m("status", 1));
        route("/event/newUserTask", r -> m(
                "step1", "注册成功,新手红包10元已发放",
                "step2", "开通存管账户,资金由银行存管更安全",
                "step3", "首次充值,任意金额即可",
                "step4", "首次投资,新手专享年化10%"));
        route("/event/shareSuccess", r -> {
            r.user();
            r.text = "分享成功";
            return "";
        });
        route("/event/checkUpdate", r -> {
            boolean older = compareVersions(r.p("version"), appVersion) < 0;
            // updateMethod 2 forces the update (the app's CheckUpdateHelper.UPDATE_METHOD_FORCE), 1 offers it.
            return m("needUpdate", older ? 1 : 0, "updateMethod", older && appUpdateForced ? 2 : 1, "version", appVersion,
                    "url", baseUrl + "/download/app-" + appVersion + ".apk", "updateDesc", appUpdateContent);
        });
        route("/info.json", r -> m("version", String.valueOf(pageVersion)));

        // ----- projects
        route("/regular/categoryPageList", r -> {
            int category = r.i("projectCategory", 1);
            List<Map<String, Object>> list = projects.stream()
                    .filter(p -> category == 1 ? p.status == 3 : p.status != 3)
                    .sorted(Comparator.comparing((Project p) -> !p.forNewUser).thenComparing(p -> p.online, Comparator.reverseOrder()))
                    .map(this::projectJson)
                    .collect(Collectors.toList());
            return m("count", list.size(), "resultList", page(list, r));
        });
        route("/project/pageList", r -> m("count", projects.size(), "resultList",
                page(projects.stream().map(p -> projectJson(p)).collect(Collectors.toList()), r)));
        route("/project/recommend", r -> projects.stream().filter(p -> p.status == 3 && p.recommend)
                .map(p -> projectJson(p)).collect(Collectors.toList()));
        route("/regular/recommend", r -> {
            boolean newUser = "true".equals(r.p("isNewUser")) || "1".equals(r.p("isNewUser"));
            Project p = projects.stream().filter(x -> x.status == 3 && x.forNewUser == newUser).findFirst()
                    .orElse(projects.stream().filter(x -> x.status == 3).findFirst().orElse(null));
            return p == null ? m() : projectJson(p);
        });
        route("/project/detail", r -> projectJson(project(r.i("projectId", -1))));
        route("/project/investmentRecords", r -> {
            Project p = project(r.i("projectId", -1));
            return investments.stream().filter(i -> i.project == p)
                    .sorted(newestFirst((Investment i) -> i.opDt))
                    .map(i -> m("investmentUser", mask(i.user.mobile, 3, 4), "amount", i.amount, "opDt", i.opDt.format(TIME),
                            "opTerm", "Android"))
                    .collect(Collectors.toList());
        });
        route("/regular/projectPaymentPlan", r -> {
            List<Map<String, Object>> rows = projectPlan(project(r.i("projectId", -1)));
            return m("count", rows.size(), "resultList", page(rows, r));
        });
        route("/project/repaymentPlan", r -> projectPlan(project(r.i("projectId", -1))));
        route("/project/interestCalculator", r -> {
            Project p = project(r.i("projectId", -1));
            BigDecimal amount = r.money("amount");
            BigDecimal fundRate = new BigDecimal("0.035"), bankRate = new BigDecimal("0.0035");
            return m("project", m("projectName", p.name, "annualizedRate", yearRate(p).stripTrailingZeros(), "interest", interest(p, amount, yearRate(p)).toPlainString()),
                    "monetaryFund", m("projectName", "货币基金", "annualizedRate", fundRate, "interest", interest(p, amount, fundRate).toPlainString()),
                    "bankCurrent", m("projectName", "银行活期", "annualizedRate", bankRate, "interest", interest(p, amount, bankRate).toPlainString()));
        });
        Handler profit = r -> {
            Project p = project(r.i("projectId", -1));
            BigDecimal amount = r.p("amount").isEmpty() ? ZERO : r.money("amount");
            Coupon c = r.p("rateTicketId").isEmpty() ? null : ownCoupon(r.userOrNull(), r.p("rateTicketId"), true);
            return m("projectProfit", interest(p, amount, yearRate(p)).toPlainString(), "rateTicketProfit", couponInterest(p, c, amount));
        };
        route("/regular/getInterestProfit", profit);
        route("/project/interestCalculation", profit);
        route("/project/operation", r -> {
            Project p = project(r.i("projectId", -1));
            return p.rateAdd.signum() > 0
                    ? m("type", 5, "content", "加息" + p.rateAdd.multiply(HUNDRED).stripTrailingZeros().toPlainString() + "%")
                    : m("type", 0, "content", "");
        });

        // ----- transfers: every repaying investment can be bought from its holder, in part or whole
        route("/project/assignmentPageList", r -> {
            List<Map<String, Object>> list = investments.stream().filter(i -> status(i) == 5 && i.amount.signum() > 0)
                    .sorted(newestFirst((Investment i) -> i.opDt))
                    .map(this::transferJson)
                    .collect(Collectors.toList());
            return m("count", list.size(), "resultList", page(list, r));
        });
        route("/project/assignmentDetail", r -> transferDetail(transferOffer(r.i("transferProjectId", -1))));

        // ----- custodian (pay flow)
        route("/huifu/areaList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] a : AREAS) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (int c = 2; c < a.length; c += 2) {
                    cities.add(m("cityCode", a[c], "cityName", a[c + 1]));
                }
                list.add(m("provinceCode", a[0], "provinceName", a[1], "cityList", cities));
            }
            return list;
        });
        route("/huifu/userRegister", r -> {
            User u = r.user();
            if (u.opened) {
                throw new Fail(CODE_FAIL, "存管账户已开通");
            }
            if (r.p("usrName").isEmpty() || !r.p("idNo").matches("\\d{17}[\\dXx]") || !r.p("cardId").matches("\\d{12,19}")
                    || !banks.containsKey(r.p("bankId")) || !r.p("usrMp").matches("1\\d{10}")) {
                throw new Fail(CODE_FAIL, "开户信息不完整或格式不正确");
            }
            String failed = armedFailure("register");
            if (failed != null) {
                return failed;
            }
            openAccount(u, r.p("usrName"), r.p("idNo").toUpperCase(), r.p("bankId"), r.p("cardId"), r.p("usrMp"));
            message(u, 1, "存管账户开通成功", "您的银行存管账户已开通。", now());
            return payPage("register", "存管账户开通成功");
        });
        route("/huifu/bosAcctActivate", r -> {
            User u = custodian(r);
            if ("N".equals(u.trustStatus)) {
                throw new Fail(CODE_FAIL, "存管账户已激活");
            }
            String label = r.p("callbackUrl").isEmpty() ? "activate" : r.p("callbackUrl");
            String failed = armedFailure(label);
            if (failed != null) {
                return failed;
            }
            u.trustStatus = "N";
            if (!u.cardBound) {
                bindCard(u, "CMB", newCardNo(u), u.mobile);
            }
            message(u, 1, "存管账户激活成功", "您的银行存管账户已激活。", now());
            return payPage(label, "存管账户激活成功");
        });
        route("/huifu/userBindBank", r -> {
            User u = custodian(r);
            String failed = armedFailure("bind");
            if (failed != null) {
                return failed;
            }
            bindCard(u, u.bankCode.isEmpty() ? "CMB" : u.bankCode, newCardNo(u), u.bankMobile.isEmpty() ? u.mobile : u.bankMobile);
            return payPage("bind", "银行卡绑定成功");
        });
        route("/huifu/directRecharge", r -> {
            User u = custodian(r);
            BigDecimal amount = r.money("transAmt");
            if (amount.signum() <= 0) {
                throw new Fail(CODE_FAIL, "充值金额须大于0");
            }
            String failed = armedFailure("recharge");
            if (failed != null) {
                return failed;
            }
            u.balance = u.balance.add(amount);
            u.recharged = true;
            addLedger(u, now(), "1", "充值", amount);
            message(u, 1, "充值成功", "您已成功充值" + amount.toPlainString() + "元。", now());
            return payPage("recharge", "充值成功");
        });
        route("/huifu/cash", r -> {
            User u = custodian(r);
            BigDecimal amount = r.money("amount");
            if (!u.cardBound) {
                throw new Fail(CODE_FAIL, "请先绑定银行卡");
            }
            if (amount.signum() <= 0) {
                throw new Fail(CODE_FAIL, "提现金额须大于0");
            }
            if (amount.compareTo(u.balance) > 0) {
                throw new Fail(CODE_FAIL, "提现金额超出了可用余额");
            }
            String failed = armedFailure("cash");
            if (failed != null) {
                return failed;
            }
            u.balance = u.balance.subtract(amount);
            addLedger(u, now(), "2", "提现", amount.negate());
            message(u, 1, "提现成功", "您已成功提现" + amount.toPlainString() + "元。", now());
            return payPage("cash", "提现成功");
        });
        route("/huifu/initiativeTender", this::tender);
        route("/huifu/changeCard", r -> {
            User u = custodian(r);
            if (!u.cardBound) {
                throw new Fail(CODE_FAIL, "尚未绑定银行卡");
            }
            String failed = armedFailure("change_card");
            if (failed != null) {
                return failed;
            }
            bindCard(u, u.bankCode, newCardNo(u), u.bankMobile);
            message(u, 1, "换卡成功", "您的银行卡已更换为尾号" + u.cardNo.substring(u.cardNo.length() - 4) + "的卡片。", now());
            return payPage("change_card", "换卡成功");
        });
        route("/huifu/unbindCard", r -> {
            User u = custodian(r);
            if (!u.cardBound) {
                throw new Fail(CODE_FAIL, "尚未绑定银行卡");
            }
            if (u.balance.signum() > 0 || willPrincipal(u).signum() > 0) {
                throw new Fail(CODE_FAIL, "账户尚有余额或待收本金，不能解绑");
            }
            u.cardBound = false;
            u.cardNo = "";
            u.bankCode = "";
            r.text = "解绑成功";
            return "";
        });
        route("/huifu/changeMp", r -> {
            User u = custodian(r);
            if (!r.p("usrMp").matches("1\\d{10}")) {
                throw new Fail(CODE_FAIL, "请输入正确的11位手机号码");
            }
            String failed = armedFailure("change_mobile");
            if (failed != null) {
                return failed;
            }
            u.bankMobile = r.p("usrMp");
            return payPage("change_mobile", "预留手机号修改成功");
        });
        route("/huifu/resetMobile", r -> {
            custodian(r);
            String failed = armedFailure("reset_pwd");
            return failed != null ? failed : payPage("reset_pwd", "预留信息已确认");
        });
        route("/huifu/sendSmsCode", r -> {
            custodian(r);
            if (!r.p("usrMp").matches("1\\d{10}")) {
                throw new Fail(CODE_FAIL, "请输入正确的11位手机号码");
            }
            sendSms(r.p("usrMp"));
            r.text = "短信验证码已发送";
            return "SEQ" + id();
        });

        // ----- bank and money
        route("/accountManage/bankInfor", r -> {
            User u = r.user();
            String[] bank = banks.getOrDefault(u.bankCode, new String[]{"", "0", "0"});
            return m("bankCode", u.bankCode, "bankName", bank[0], "bankLogo", u.bankCode.isEmpty() ? "" : img("bank-" + u.bankCode),
                    "cardNo", u.cardNo.isEmpty() ? "" : mask(u.cardNo, 4, 4).replaceAll("\\*+", "****"),
                    "usrBankMobile", u.bankMobile, "quota", bank[1], "dayQuota", bank[2], "expressFlag", u.cardBound,
                    "amount", u.balance);
        });
        route("/accountManage/bankQuotaList", r -> {
            List<Map<String, Object>> quick = new ArrayList<>();
            banks.forEach((code, b) -> quick.add(m("bankCode", code, "bankName", b[0], "bankLogo", img("bank-" + code),
                    "quota", b[1], "dayQuota", b[2])));
            return m("quick", quick);
        });
        route("/account/transactionRecord", r -> {
            User u = r.user();
            List<Map<String, Object>> list = ledger.stream().filter(l -> l.user == u)
                    .sorted(newestFirst((Ledger l) -> l.dt))
                    .map(l -> m("opDt", l.dt.format(TIME), "changeType", l.type, "changeTypeName", l.typeName,
                            "changeVal", l.value.toPlainString()))
                    .collect(Collectors.toList());
            return page(list, r);
        });
        route("/account/myInvestment", r -> {
            User u = r.user();
            int flag = r.i("flag", 1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Investment i : investmentsOf(u)) {
                int s = status(i);
                if ((flag == 1 && s == 3) || (flag == 2 && (s == 4 || s == 5)) || (flag == 3 && s >= 6)) {
                    list.add(investmentJson(i));
                }
            }
            return m("count", list.size(), "projectList", list);
        });
        route("/account/myInvestmentDetail", r -> investmentJson(ownInvestment(r.user(), r.p("recordId"))));
        route("/account/repaymentPlan", r -> {
            User u = r.userOrNull();
            Investment inv = investments.stream().filter(i -> String.valueOf(i.id).equals(r.p("recordId"))
                    && (u == null || i.user == u)).findFirst().orElseThrow(() -> new Fail(CODE_FAIL, "投资记录不存在"));
            return inv.plan.stream().map(row -> m("planDate", row.date.format(DAY), "planMoney", m2(row.money()),
                    "principal", row.principal, "interest", row.interest, "interestAmount", row.extra,
                    "status", paid(row) ? 2 : 1, "statusName", paid(row) ? "已回款" : "待回款")).collect(Collectors.toList());
        });
        route("/account/repaymentCalendar", r -> {
            User u = r.user();
            int year = r.i("year", LocalDate.now().getYear());
            int month = r.i("month", LocalDate.now().getMonthValue());
            Map<Integer, List<Map<String, Object>>> days = new java.util.TreeMap<>();
            BigDecimal monthTotal = ZERO, pending = ZERO;
            for (Investment i : investmentsOf(u)) {
                for (PlanRow row : i.plan) {
                    if (!paid(row)) {
                        pending = pending.add(row.money());
                    }
                    if (row.date.getYear() == year && row.date.getMonthValue() == month) {
                        monthTotal = monthTotal.add(row.money());
                        days.computeIfAbsent(row.date.getDayOfMonth(), d -> new ArrayList<>())
                                .add(m("projectName", i.project.name, "planDate", row.date.format(DAY),
                                        "principal", row.principal.toPlainString(),
                                        "interest", row.interest.add(row.extra).toPlainString()));
                    }
                }
            }
            List<Map<String, Object>> dayList = new ArrayList<>();
            days.forEach((d, list) -> dayList.add(m("day", String.valueOf(d), "recordList", list)));
            return m("year", String.valueOf(year), "month", String.valueOf(month), "repaymentAmout", monthTotal.toPlainString(),
                    "sumRepaymentAmout", pending.toPlainString(), "dayList", dayList);
        });
        route("/account/myEarningPageList", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Ledger l : ledger) {
                if (l.user == u && "邀请奖励".equals(l.typeName)) {
                    list.add(0, m("opDt", l.dt.format(TIME), "projectName", l.typeName, "changeVal", l.value.toPlainString()));
                }
            }
            return page(list, r);
        });

        // ----- coupons
        route("/account/myBonus", r -> {
            List<Coupon> list = couponsOf(r.user(), false, 0);
            BigDecimal total = ZERO;
            for (Coupon c : list) {
                total = total.add(c.amount);
            }
            return m("count", list.size(), "amount", total);
        });
        route("/myCoupons/cashCouponStatistic", r -> {
            List<Coupon> list = couponsOf(r.user(), false, r.i("status", 0));
            BigDecimal total = ZERO;
            for (Coupon c : list) {
                total = total.add(c.amount);
            }
            return m("cashCouponCount", list.size(), "cashCouponAmount", total);
        });
        route("/myCoupons/cashCoupon", r -> {
            List<Map<String, Object>> list = couponsOf(r.user(), false, r.i("status", 0)).stream().map(this::couponJson)
                    .collect(Collectors.toList());
            return m("count", list.size(), "resultList", page(list, r));
        });
        route("/account/myTickets", r -> couponsOf(r.user(), false, r.i("status", 0)).stream().map(this::couponJson)
                .collect(Collectors.toList()));
        route("/myCoupons/intelligentChoose", r -> {
            List<Coupon> chosen = choose(r.user(), r.p("amount"));
            BigDecimal total = ZERO;
            for (Coupon c : chosen) {
                total = total.add(c.amount);
            }
            return m("amount", total.stripTrailingZeros().toPlainString(), "couponsIds", chosen.stream().map(c -> String.valueOf(c.id))
                            .collect(Collectors.joining(",", "[", "]")),
                    "resultList", chosen.stream().map(c -> {
                        Map<String, Object> j = couponJson(c);
                        j.put("isUse", true);
                        j.put("isSelect", "1");
                        return j;
                    }).collect(Collectors.toList()));
        });
        route("/account/intelligentChoose", r -> choose(r.user(), r.p("amount")).stream().map(this::couponJson)
                .collect(Collectors.toList()));
        route("/myCoupons/rateCouponPageList", r -> {
            List<Map<String, Object>> list = couponsOf(r.user(), true, r.i("status", 0)).stream().map(this::couponJson)
                    .collect(Collectors.toList());
            return m("count", list.size(), "resultList", page(list, r));
        });
        route("/myCoupons/rateCouponList", r -> couponsOf(r.user(), true, r.i("status", 0)).stream().map(this::couponJson)
                .collect(Collectors.toList()));
        // The platform issues no withdrawal coupons; the list holds what a user has of that kind.
        route("/myCoupons/withdrawCoupon", r -> {
            r.user();
            return new ArrayList<>();
        });

        // ----- messages
        route("/myMessage/messagePageList", r -> {
            User u = r.user();
            int type = r.i("type", 1);
            List<Map<String, Object>> list = messages.stream().filter(x -> x.user == u && x.type == type)
                    .sorted(newestFirst((Message x) -> x.dt)).map(this::messageJson)
                    .collect(Collectors.toList());
            return m("count", list.size(), "resultList", page(list, r));
        });
        route("/myMessage/messageStatistic", r -> {
            User u = r.user();
            return m("account", m("unreadCount", unread(u, 1)), "system", m("unreadCount", unread(u, 0)),
                    "unreadCount", unread(u, -1));
        });
        route("/myMessage/updateMessage", r -> {
            User u = r.user();
            for (String id : r.p("messageIds").split(",")) {
                String trimmed = id.trim();
                if (trimmed.equals(String.valueOf(statementId)) && statementId != 0 && !statementReaders.contains(u)) {
                    statementReaders.add(u);
                }
                messages.stream().filter(x -> x.user == u && String.valueOf(x.id).equals(trimmed)).forEach(x -> x.read = true);
            }
            return "";
        });
        route("/message/emergencyMessage", r -> {
            if (statementId == 0) {
                return m();
            }
            User u = r.userOrNull();
            return m("messageId", String.valueOf(statementId), "title", statementTitle, "content", statementContent,
                    "status", u != null && statementReaders.contains(u) ? 2 : 1);
        });

        // ----- addresses
        route("/myAddress/pageList", r -> {
            User u = r.user();
            List<Map<String, Object>> list = addresses.stream().filter(a -> a.user == u)
                    .sorted(Comparator.comparing((Address a) -> !a.isDefault).thenComparing(a -> a.createDt, Comparator.reverseOrder()))
                    .map(this::addressJson).collect(Collectors.toList());
            return m("count", list.size(), "resultList", page(list, r));
        });
        route("/myAddress/mergeAddress", r -> {
            User u = r.user();
            if (r.p("showName").isEmpty() || !r.p("mobile").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}") || r.p("address").isEmpty()
                    || !r.p("postCode").matches("\\d{6}")) {
                throw new Fail(CODE_FAIL, "收货信息不完整或格式不正确");
            }
            if (district(r.p("districtId")) == null) {
                throw new Fail(CODE_FAIL, "请选择所在地区");
            }
            Address a;
            if (r.p("addressId").isEmpty()) {
                a = new Address();
                a.id = id();
                a.user = u;
                a.createDt = now();
                addresses.add(a);
            } else {
                a = ownAddress(u, r.p("addressId"));
            }
            a.showName = r.p("showName");
            a.mobile = r.p("mobile");
            a.districtId = r.p("districtId");
            a.address = r.p("address");
            a.postCode = r.p("postCode");
            a.isDefault = "1".equals(r.p("isDefault")) || addresses.stream().noneMatch(x -> x.user == u && x != a);
            if (a.isDefault) {
                addresses.stream().filter(x -> x.user == u && x != a).forEach(x -> x.isDefault = false);
            }
            r.text = "地址保存成功";
            return addressJson(a);
        });
        route("/myAddress/deleteAddress", r -> {
            User u = r.user();
            Address a = ownAddress(u, r.p("addressId"));
            addresses.remove(a);
            if (a.isDefault) {
                addresses.stream().filter(x -> x.user == u).findFirst().ifPresent(x -> x.isDefault = true);
            }
            r.text = "地址已删除";
            return "";
        });
        route("/integralMall/areaListByApp", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] a : AREAS) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (int c = 2; c < a.length; c += 2) {
                    List<Map<String, Object>> districts = new ArrayList<>();
                    for (String[] d : DISTRICTS) {
                        if (d[0].equals(a[c])) {
                            for (int k = 1; k < d.length; k += 2) {
                                districts.add(m("districtId", d[k], "districtName", d[k + 1]));
                            }
                        }
                    }
                    cities.add(m("cityName", a[c + 1], "districtList", districts));
                }
                list.add(m("provinceName", a[1], "cityList", cities));
            }
            return list;
        });

        // ----- mall, points, invitations
        route("/integralMall/productPageList", r -> {
            int zone = r.i("type", 1);
            List<Map<String, Object>> list = products.stream().filter(p -> p.zone == zone).map(this::productJson)
                    .collect(Collectors.toList());
            return m("count", list.size(), "resultList", page(list, r));
        });
        route("/mall/productPageList", r -> m("count", products.size(), "resultList",
                page(products.stream().map(this::productJson).collect(Collectors.toList()), r)));
        route("/integralMall/gamesPageList", r -> page(games, r));
        route("/mall/productDetail", r -> productJson(product(r.p("productId"))));
        route("/account/orderConfirm", this::order);
        route("/account/orderPageList", r -> {
            User u = r.user();
            List<Map<String, Object>> list = orders.stream().filter(o -> o.user == u)
                    .sorted(newestFirst((Order o) -> o.dt))
                    .map(o -> {
                        Map<String, Object> j = productJson(o.product);
                        j.putAll(m("orderCode", o.code, "createDt", o.dt.format(TIME), "productCount", o.count,
                                "totalPrice", o.product.price * o.count, "status", o.product.typeId == 1 ? 1 : 2,
                                "statusName", o.product.typeId == 1 ? "待发货" : "已发放"));
                        return j;
                    }).collect(Collectors.toList());
            return page(list, r);
        });
        route("/account/myIntegralPageList", r -> {
            User u = r.user();
            List<Map<String, Object>> list = points.stream().filter(p -> p.user == u)
                    .sorted(newestFirst((PointRecord p) -> p.dt))
                    .map(p -> m("opDt", p.dt.format(TIME), "changeVal", p.value, "changeType", p.value >= 0 ? "1" : "2",
                            "changeTypeName", p.remark, "remark", p.remark))
                    .collect(Collectors.toList());
            return page(list, r);
        });
        route("/account/myInvitationStat", r -> {
            User u = r.user();
            List<User> invited = users.stream().filter(x -> x.inviter == u).collect(Collectors.toList());
            BigDecimal tickets = ZERO;
            for (Coupon c : coupons) {
                if (c.user == u && !c.rateCoupon && "邀请好友奖励".equals(c.remark)) {
                    tickets = tickets.add(c.amount);
                }
            }
            return m("invitationCount", invited.size(), "investCount", invited.stream().filter(x -> !x.newUser).count(),
                    "earningAmount", u.reward.toPlainString(), "earningTicketAmount", tickets.toPlainString());
        });
        route("/account/myInvitationPageList", r -> {
            User u = r.user();
            List<Map<String, Object>> list = users.stream().filter(x -> x.inviter == u)
                    .sorted(newestFirst((User x) -> x.registerDt))
                    .filter(x -> r.p("status").isEmpty() || r.p("status").equals(x.newUser ? "1" : "2"))
                    .map(x -> m("account", mask(x.mobile, 3, 4), "name", x.customerName.isEmpty() ? "未实名" : mask(x.customerName, 1, 0),
                            "registerDt", x.registerDt.format(DAY), "registerChannel", x.registerSource,
                            "status", x.newUser ? 1 : 2, "statusName", x.newUser ? "已注册" : "已投资"))
                    .collect(Collectors.toList());
            return page(list, r);
        });
    }

    // ---------------------------------------------------------------- endpoint helpers

    void sendSms(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(CODE_FAIL, "手机号格式不正确");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
    }

    void checkSms(String mobile, String code, boolean consume) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Fail(CODE_FAIL, "短信验证码错误");
        }
        if (consume) {
            smsCodes.remove(mobile);
        }
    }

    String newCaptcha() {
        captcha = String.format("%04d", random.nextInt(10000));
        return captcha;
    }

    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    String newCardNo(User u) {
        u.cardSerial++;
        return "62258802" + String.format("%06d", u.id % 1000000) + String.format("%04d", (u.id * 7 + u.cardSerial * 1301) % 10000);
    }

    static int compareVersions(String a, String b) {
        if (a.isEmpty()) {
            return 0;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Coupon ownCoupon(User u, String id, boolean rate) {
        for (Coupon c : coupons) {
            if (String.valueOf(c.id).equals(id) && c.rateCoupon == rate && (u == null || c.user == u)) {
                return c;
            }
        }
        throw new Fail(CODE_FAIL, "优惠券不存在");
    }

    Investment ownInvestment(User u, String id) {
        return investments.stream().filter(i -> i.user == u && String.valueOf(i.id).equals(id)).findFirst()
                .orElseThrow(() -> new Fail(CODE_FAIL, "投资记录不存在"));
    }

    Address ownAddress(User u, String id) {
        return addresses.stream().filter(a -> a.user == u && String.valueOf(a.id).equals(id)).findFirst()
                .orElseThrow(() -> new Fail(CODE_FAIL, "地址不存在"));
    }

    Product product(String id) {
        return products.stream().filter(p -> String.valueOf(p.id).equals(id)).findFirst()
                .orElseThrow(() -> new Fail(CODE_FAIL, "商品不存在"));
    }

    /** Usable cash coupons whose threshold the amount reaches, largest first, within 0.5% of the amount. */
    List<Coupon> choose(User u, String amountText) {
        BigDecimal amount;
        try {
            amount = amountText.isEmpty() ? ZERO : new BigDecimal(amountText);
        } catch (NumberFormatException e) {
            throw new Fail(CODE_FAIL, "金额格式不正确");
        }
        BigDecimal cap = amount.multiply(new BigDecimal("0.005")).divide(new BigDecimal(5), 0, RoundingMode.DOWN).multiply(new BigDecimal(5));
        List<Coupon> usable = couponsOf(u, false, 0).stream().filter(c -> c.useLimit.compareTo(amount) <= 0)
                .sorted(Comparator.comparing((Coupon c) -> c.amount).reversed()).collect(Collectors.toList());
        List<Coupon> chosen = new ArrayList<>();
        BigDecimal total = ZERO;
        for (Coupon c : usable) {
            if (total.add(c.amount).compareTo(cap) <= 0) {
                chosen.add(c);
                total = total.add(c.amount);
            }
        }
        return chosen;
    }

    Map<String, Object> investmentJson(Investment i) {
        Project p = i.project;
        LocalDate next = i.plan.stream().filter(row -> !paid(row)).map(row -> row.date).findFirst().orElse(null);
        long left = i.plan.stream().filter(row -> !paid(row)).count();
        return m("recordId", i.id, "projectId", p.id, "projectName", p.name, "projectType", p.type, "amount", i.amount,
                "annualizedRate", yearRate(p).stripTrailingZeros().toPlainString(), "rate", yearRate(p).stripTrailingZeros().toPlainString(),
                "projectDuration", p.duration, "durationUnit", p.unit,
                "opDt", i.opDt.format(DAY), "lastRepaymentDate", i.plan.get(i.plan.size() - 1).date.format(DAY),
                "remainingDays", next == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), next),
                "status", status(i), "statusName", statusName(i),
                "willProfit", sum(i.plan, row -> !paid(row), row -> row.interest.add(row.extra)),
                "receivedProfit", sum(i.plan, Platform::paid, row -> row.interest.add(row.extra)),
                "ticketAmount", i.ticketAmount, "rateTicketRate", i.rateCoupon == null ? "0" : i.rateCoupon.rate.toPlainString(),
                "repaymentModeName", p.unit == 1 ? "到期还本付息" : "按月付息，到期还本",
                "investmentPeriod", p.duration + (p.unit == 1 ? "天" : "个月"),
                "remaindAndTotalMonth", left + "/" + i.plan.size());
    }

    List<Map<String, Object>> projectPlan(Project p) {
        BigDecimal base = p.raised.signum() > 0 ? p.raised : p.plan;
        LocalDate start = p.fullDate != null ? p.fullDate : p.endFunding.toLocalDate();
        BigDecimal total = interest(p, base, yearRate(p));
        int rows = p.unit == 1 ? 1 : p.duration;
        BigDecimal per = total.divide(new BigDecimal(rows), 2, RoundingMode.DOWN);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int k = 1; k <= rows; k++) {
            boolean last = k == rows;
            LocalDate date = p.unit == 1 ? start.plusDays(p.duration) : start.plusMonths(k);
            BigDecimal interest = last ? total.subtract(per.multiply(new BigDecimal(rows - 1))) : per;
            BigDecimal principal = last ? base : ZERO;
            boolean done = p.fullDate != null && date.isBefore(LocalDate.now());
            list.add(m("planDate", date.format(DAY), "planMoney", m2(principal.add(interest)), "principal", principal,
                    "interest", interest, "status", done ? 2 : 1, "statusName", done ? "已还款" : "待还款"));
        }
        return list;
    }

    /** A repaying investment offered for transfer, by its id (the transfer project id). */
    Investment transferOffer(int id) {
        for (Investment i : investments) {
            if (i.id == id && status(i) == 5) {
                return i;
            }
        }
        throw new Fail(CODE_FAIL, "转让项目不存在");
    }

    long buyers(Investment offer) {
        return investments.stream().filter(i -> i.from == offer).count();
    }

    /** Transfer list row, in the fields of the app's ProjectAssiDetailReturn ("0" turns a row tag on). */
    Map<String, Object> transferJson(Investment i) {
        Project p = i.project;
        BigDecimal offered = i.amount.add(i.transferred);
        LocalDate next = i.plan.stream().filter(row -> !paid(row)).map(row -> row.date).findFirst().orElse(LocalDate.now());
        LocalDate last = i.plan.get(i.plan.size() - 1).date;
        return m("transferProjectId", i.id, "projectId", p.id, "projectName", p.name, "projectType", String.valueOf(p.type),
                "projectTypeName", p.typeName, "repaymentMode", p.unit == 1 ? 2 : 1,
                "repaymentModeName", p.unit == 1 ? "到期还本付息" : "按月付息，到期还本",
                "planAmount", offered, "amount", i.amount,
                "rate", i.transferred.multiply(HUNDRED).divide(offered, 2, RoundingMode.DOWN).toPlainString(),
                "status", 3, "statusName", "转让中", "annualizedRate", yearRate(p).stripTrailingZeros().toPlainString(),
                "borrowersUser", mask(i.user.mobile, 3, 4), "projectDuration", p.duration,
                "remainingTime", ChronoUnit.DAYS.between(LocalDate.now(), last), "startingAmount", p.starting.min(i.amount),
                "biddingDeadline", last.format(DAY), "projectIntroduce", p.introduce, "useMethod", "资金周转",
                "transferCode", 0, "transferConstraint", "", "riskInfo", p.riskInfo, "aboutFiles", new ArrayList<>(),
                "investmentCount", buyers(i), "isNewUser", "1", "isRecommend", "1", "isUseTicket", "1", "isCanAssign", "0",
                "planDate", next.format(DAY));
    }

    /**
     * Transfer detail, in the fields of the older screen's ProjectInfo: state 0 on sale, 4 sold
     * out; buyType 1 (bought outright); activityFlag 1 when the project runs an extra rate.
     */
    Map<String, Object> transferDetail(Investment i) {
        Project p = i.project;
        BigDecimal offered = i.amount.add(i.transferred);
        LocalDate last = i.plan.get(i.plan.size() - 1).date;
        long paidRows = i.plan.stream().filter(Platform::paid).count();
        return m("projectId", p.id, "transferId", i.id, "name", p.name, "nameCircle", String.valueOf(p.type - 1),
                "state", i.amount.signum() > 0 ? 0 : 4, "newUserFlag", "1",
                "percent", yearRate(p).multiply(HUNDRED).setScale(2, RoundingMode.HALF_UP),
                "time", ChronoUnit.DAYS.between(LocalDate.now(), last), "timeUnit", 1,
                "progress", i.transferred.multiply(HUNDRED).divide(offered, 2, RoundingMode.DOWN),
                "financingMoney", offered, "voteMoney", i.amount,
                "returnWay", p.unit == 1 ? "到期还本付息" : "按月付息，到期还本", "startingAmount", p.starting.min(i.amount),
                "endDate", last.format(DAY), "returnInfo", "已回款" + paidRows + "期/共" + i.plan.size() + "期",
                "investCount", buyers(i), "buyType", 1, "interestType", 0, "activityFlag", p.rateAdd.signum() > 0 ? 1 : 0);
    }

    /**
     * /huifu/initiativeTender with type 2: the buyer pays the holder and takes over that share of
     * the holder's principal and of the unpaid plan rows.
     */
    Object buyTransfer(User u, Req r) {
        Investment offer = transferOffer(r.i("transferProjectId", -1));
        if (offer.user == u) {
            throw new Fail(CODE_FAIL, "不能购买自己的转让项目");
        }
        if (offer.amount.signum() <= 0) {
            throw new Fail(CODE_FAIL, "该转让项目已售罄");
        }
        BigDecimal amount = r.money("amount");
        BigDecimal starting = offer.project.starting.min(offer.amount);
        if (amount.compareTo(starting) < 0) {
            throw new Fail(CODE_FAIL, "投资金额不能低于起投金额" + starting.toPlainString() + "元");
        }
        if (amount.compareTo(offer.amount) > 0) {
            throw new Fail(CODE_FAIL, "投资金额超过剩余可投金额");
        }
        if (amount.compareTo(u.balance) > 0) {
            throw new Fail(CODE_FAIL, "可用余额不足");
        }
        String failed = armedFailure("invest");
        if (failed != null) {
            return failed;
        }
        BigDecimal share = amount.divide(offer.amount, 10, RoundingMode.HALF_UP);
        Investment bought = new Investment();
        bought.id = id();
        bought.user = u;
        bought.project = offer.project;
        bought.amount = amount;
        bought.opDt = now();
        bought.from = offer;
        for (PlanRow row : offer.plan) {
            if (paid(row)) {
                continue;
            }
            PlanRow part = new PlanRow();
            part.date = row.date;
            part.principal = m2(row.principal.multiply(share));
            part.interest = m2(row.interest.multiply(share));
            part.extra = m2(row.extra.multiply(share));
            row.principal = row.principal.subtract(part.principal);
            row.interest = row.interest.subtract(part.interest);
            row.extra = row.extra.subtract(part.extra);
            bought.plan.add(part);
        }
        offer.amount = offer.amount.subtract(amount);
        offer.transferred = offer.transferred.add(amount);
        investments.add(bought);
        u.balance = u.balance.subtract(amount);
        offer.user.balance = offer.user.balance.add(amount);
        addLedger(u, now(), "3", "投资", amount.negate());
        addLedger(offer.user, now(), "6", "债权转让", amount);
        u.newUser = false;
        Message done = message(u, 1, "投资成功", "您已成功购买转让项目" + offer.project.name + " " + amount.toPlainString() + "元。", now());
        done.targetType = 2;
        done.target = String.valueOf(offer.project.id);
        message(offer.user, 1, "转让成功", "您持有的" + offer.project.name + "已转让" + amount.toPlainString() + "元，款项已到账。", now());
        return payPage("invest", "投资成功");
    }

    /** /huifu/initiativeTender: checks the order, applies it, answers with the custodian page. */
    Object tender(Req r) {
        User u = custodian(r);
        if (!"N".equals(u.trustStatus)) {
            throw new Fail(CODE_FAIL, "请先激活存管账户");
        }
        if ("2".equals(r.p("type"))) {
            return buyTransfer(u, r);
        }
        Project p = project(r.i("projectId", -1));
        if (p.status != 3) {
            throw new Fail(CODE_FAIL, "该项目已停止募集");
        }
        if (p.forNewUser && !u.newUser) {
            throw new Fail(CODE_FAIL, "新手标仅限新用户投资");
        }
        BigDecimal amount = r.money("amount");
        if (amount.compareTo(p.starting) < 0) {
            throw new Fail(CODE_FAIL, "投资金额不能低于起投金额" + p.starting.toPlainString() + "元");
        }
        if (amount.compareTo(p.remaining()) > 0) {
            throw new Fail(CODE_FAIL, "投资金额超过项目剩余可投金额");
        }
        List<Coupon> tickets = new ArrayList<>();
        BigDecimal offset = ZERO;
        for (String id : r.p("ticketIds").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Coupon c = ownCoupon(u, id.trim(), false);
            if (status(c) != 0 || c.useLimit.compareTo(amount) > 0) {
                throw new Fail(CODE_FAIL, "抵用券不可用");
            }
            tickets.add(c);
            offset = offset.add(c.amount);
        }
        if (!tickets.isEmpty() && (!p.useTicket || u.newUser)) {
            throw new Fail(CODE_FAIL, "该项目不能使用抵用券");
        }
        Coupon rate = null;
        if (!r.p("rateTicketId").isEmpty()) {
            rate = ownCoupon(u, r.p("rateTicketId"), true);
            if (status(rate) != 0 || !p.useInterest || u.newUser) {
                throw new Fail(CODE_FAIL, "加息券不可用");
            }
        }
        BigDecimal pay = amount.subtract(offset).max(ZERO);
        if (pay.compareTo(u.balance) > 0) {
            throw new Fail(CODE_FAIL, "可用余额不足");
        }
        String failed = armedFailure("invest");
        if (failed != null) {
            return failed;
        }
        boolean firstInvestment = u.newUser;
        u.balance = u.balance.subtract(pay);
        for (Coupon c : tickets) {
            c.usedStatus = 1;
        }
        if (rate != null) {
            rate.usedStatus = 1;
        }
        invest(u, p, amount, offset, rate, now());
        addLedger(u, now(), "3", "投资", pay.negate());
        u.newUser = false;
        int earned = amount.divide(HUNDRED, 0, RoundingMode.DOWN).intValue();
        if (earned > 0) {
            addPoints(u, earned, "投资奖励");
        }
        Message done = message(u, 1, "投资成功", "您已成功投资" + p.name + " " + amount.toPlainString() + "元。", now());
        done.targetType = 2;
        done.target = String.valueOf(p.id);
        if (firstInvestment && u.inviter != null) {
            User inviter = u.inviter;
            BigDecimal bonus = new BigDecimal("5.00");
            inviter.balance = inviter.balance.add(bonus);
            inviter.reward = inviter.reward.add(bonus);
            addLedger(inviter, now(), "4", "邀请奖励", bonus);
            message(inviter, 1, "邀请奖励", "您邀请的好友完成首次投资，奖励5.00元已到账。", now());
        }
        return payPage("invest", "投资成功");
    }

    /** /account/orderConfirm: exchanges points for a mall product. */
    Object order(Req r) {
        User u = r.user();
        Product p = product(r.p("productId"));
        int count = r.i("productCount", 0);
        if (count < 1) {
            throw new Fail(CODE_FAIL, "兑换数量不正确");
        }
        if (p.stock < count) {
            throw new Fail(CODE_FAIL, "商品库存不足");
        }
        int total = p.price * count;
        if (total > u.integral) {
            throw new Fail(CODE_FAIL, "花生豆余额不足");
        }
        Address address = null;
        if (p.typeId == 1) {
            if (r.p("addressId").isEmpty()) {
                throw new Fail(CODE_FAIL, "请添加或选择收货地址");
            }
            address = ownAddress(u, r.p("addressId"));
        }
        p.stock -= count;
        addPoints(u, -total, "兑换" + p.name);
        for (int k = 0; k < count; k++) {
            if (p.typeId == 2) {
                cashCoupon(u, p.face.toPlainString(), "1000", LocalDate.now().plusDays(30), "花生乐园兑换");
            } else if (p.typeId == 3) {
                u.balance = u.balance.add(p.face);
                u.reward = u.reward.add(p.face);
                addLedger(u, now(), "5", "红包", p.face);
            } else if (p.typeId == 4) {
                rateCoupon(u, p.face.toPlainString(), "50000", 30, LocalDate.now().plusDays(30), "花生乐园兑换");
            }
        }
        Order o = new Order();
        o.code = "DH" + now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id();
        o.user = u;
        o.product = p;
        o.count = count;
        o.address = address;
        o.dt = now();
        orders.add(o);
        r.text = "兑换成功";
        Map<String, Object> j = productJson(p);
        j.putAll(m("orderCode", o.code, "createDt", o.dt.format(TIME), "productCount", count, "totalPrice", total));
        return j;
    }

    /** Used by the control path to set the platform statement; an empty title clears it. */
    void setStatement(String title, String content) {
        statementReaders.clear();
        if (title.isEmpty()) {
            statementId = 0;
            statementTitle = "";
            statementContent = "";
        } else {
            statementId = id();
            statementTitle = title;
            statementContent = content;
        }
    }
}
