// Stands in for the ride-share backend (and the SMS gateway, passenger app side); not the real server.
package stubserver;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** In-memory state and the handler table (path -> lambda). Callers hold the lock on this object. */
class Backend {
    static final String LIMIT = "账号限制操作，请重新登录", WXAPPID = "YOUR_WX_APP_ID", PARTNER = "1900000000", ALIAPPID = "2021000000000000";
    static final String[] DOCS = {"sfzzm", "sfzbm", "clxsz", "cljsz", "clbxd"};
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), LEAVE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** Request parameters; names matched case-insensitively without '_'; "" and "null" count as absent. */
    static class P {
        final Map<String, String> v = new LinkedHashMap<>();
        final Map<String, byte[]> f = new HashMap<>();
        static String k(String n) { return n.toLowerCase(Locale.ROOT).replace("_", ""); }
        void put(String n, String val) { v.put(k(n), val); }
        String s(String n) {
            String x = v.get(k(n));
            return x == null || x.trim().isEmpty() || x.equals("null") ? null : x.trim();
        }
        Integer i(String n) {
            try { return s(n) == null ? null : (int) Double.parseDouble(s(n)); } catch (NumberFormatException e) { return null; }
        }
        int i(String n, int def) { Integer x = i(n); return x == null ? def : x; }
        Double d(String n) {
            try { return s(n) == null ? null : Double.parseDouble(s(n)); } catch (NumberFormatException e) { return null; }
        }
    }

    static class Driver {
        int id, sex = 2;
        String phone, password, city, plate, series, seats, owner, regDate, name, card, license, head, token;
        final Map<String, String> docs = new LinkedHashMap<>();
    }

    static class Card {
        int id, driver;
        boolean off;
        String account, name, idCard, bank, phone, bankName, date;
    }

    /** States: 0 waiting for a driver, 1 given/accepted, 11 on the way, 8 waiting at pickup, 9 aboard, 10 finished, 2 cancelled by passenger, 3 by driver. */
    static class Order {
        int id, type, state, client, driver, seats, money, mileage, pay;
        String no, nick, phone, head, from, to, station, fromArea, toArea, reason;
        double clat, clng, mlat, mlng;
        LocalDateTime leave;
        long created, given, boarded, finished;
        boolean city() { return type == 2 || type == 3; }
        boolean cancelled() { return state == 2 || state == 3; }
        boolean ended() { return cancelled() || state == 10; }
    }

    /** A province (pid 0) or a city with its areas, from data/places.txt. */
    static class Place {
        int id, pid;
        String name, prov;
        boolean start, end;
        List<String> areas = new ArrayList<>();
    }

    final Map<String, Function<P, Object>> routes = new HashMap<>();
    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Object[]> sms = new HashMap<>();
    final Map<Integer, List<Map<String, Object>>> notices = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> locations = new ConcurrentHashMap<>();
    final List<Place> places = new ArrayList<>();
    final File dir = dataDir();
    final BiConsumer<String, String> push;
    final SecureRandom rnd = new SecureRandom();
    final byte[] key = new byte[32];
    long offset;
    int seq;

    Backend(BiConsumer<String, String> push) {
        this.push = push;
        rnd.nextBytes(key);
        loadPlaces();
        String d = "shunfeng/driverbase/", c = "shunfeng/clientbase/", o = "shunfeng/orderinfo/";
        routes.put(d + "driverLogin", this::login);
        routes.put(c + "randomidcode", this::sendCode);
        routes.put(d + "driverregister", p -> p.s("id") != null ? editDriver(p) : register(p));
        routes.put(d + "uploadDriverHeadImg", p -> p.f.get("file") == null ? fail("请选择头像") : ok(store("upload/head/" + (++seq) + ".jpg", p.f.get("file"))));
        routes.put(d + "updateDriverHeadImg", this::changePortrait);
        routes.put(d + "findDriverUserById", this::driverInfo);
        routes.put(d + "findDriverPassword", this::password);
        routes.put(d + "updateDriverPassword", this::password);
        routes.put(d + "updateDriverPhone", this::changePhone);
        routes.put(d + "adddriverbank", this::addCard);
        routes.put(d + "finddriverbanklistbyid", this::cardList);
        routes.put(d + "finddriverbankbyid", p -> {
            Card k = cards.get(p.i("id", -1));
            return k == null || k.off ? fail("银行卡不存在") : ok(m("id", k.id, "bankname", k.bankName, "account", k.account,
                    "openingbank", k.bank, "binddate", k.date, "realname", k.name, "phone", k.phone));
        });
        routes.put(d + "updateunlockbank", p -> {
            Card k = cards.get(p.i("id", -1));
            if (k == null || k.off) return fail("银行卡不存在");
            k.off = true;
            return ok();
        });
        routes.put(d + "queryNewsInfoList", p -> drivers.containsKey(p.i("driverid", -1))
                ? ok(notices.getOrDefault(p.i("driverid", -1), new ArrayList<>())) : fail("用户不存在"));
        for (String t : new String[]{"queryProtocol", "queryPrivacy", "queryPact", "queryRePro", "queryLaw"})
            routes.put(c + t, p -> text(t));
        routes.put(o + "findDriverOrderListByPage", this::fastList);
        routes.put(o + "findDriverOrderByOrderNumb", this::fastDetail);
        routes.put(o + "updateDriverOrderState", this::orderState);
        routes.put(o + "updateOrderState", this::orderState);
        routes.put(o + "checkTimeOut", this::judge);
        routes.put(o + "CancelOrderBydDriverId", p -> driverCancel(p, false));
        routes.put(o + "CancelIntercityOrderBydDriverId", p -> driverCancel(p, true));
        routes.put(o + "CancelFineMoney", p -> {
            Order x = orders.get(p.s("ordernumber"));
            if (x == null) return fail("订单不存在");
            return x.cancelled() ? fail("此单已经被取消") : ok(m("finemoney", String.valueOf(Math.max(5, Math.round(x.money * 0.2)))));
        });
        routes.put("shunfeng/pay/driverWXpay.do", p -> pay(p, true));
        routes.put("shunfeng/pay/alipay.do", p -> pay(p, false));
        routes.put(o + "findIntercityOrderList", this::cityList);
        routes.put(o + "selectIntercityOrderByCondition", this::search);
        routes.put(o + "updateIntercityOrderAcceptState", this::accept);
        routes.put(o + "checkIntercityStartingAddress", p -> placeList(true));
        routes.put(o + "checkIntercityBournAddress", p -> placeList(false));
        routes.put(o + "checkIntercityStartAddressByPid", p -> areas(p, true));
        routes.put(o + "checkIntercityAddressByPid", p -> areas(p, false));
        routes.put(o + "findDriverOrderlist", this::noEnd);
        routes.put(o + "findDriverOrderByIntercityOrderNumb", this::cityDetail);
        routes.put(o + "CheckGetDistance", this::finishJudge);
        routes.put(o + "updateIntercityOrderFinishState", this::finishCity);
        routes.put("passenger/order", this::newOrder);
        routes.put("passenger/cancel", this::passengerCancel);
        routes.put("passenger/clock", p -> {
            offset += p.i("minutes", 0) * 60000L;
            return ok(fmt(now()));
        });
    }

    Object call(String path, P p) {
        if (files.containsKey(path)) return files.get(path);
        Function<P, Object> h = routes.get(path);
        return h == null ? fail("没有这个接口: " + path) : h.apply(p);
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Map<String, Object> ok() { return m("state", "success", "msg", "成功"); }
    static Map<String, Object> ok(Object data) { return m("state", "success", "msg", "成功", "data", data); }
    static Map<String, Object> fail(String msg) { return m("state", "fail", "msg", msg); }
    long now() { return System.currentTimeMillis() + offset; }
    static LocalDateTime ldt(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()); }
    static String fmt(long ms) { return DT.format(ldt(ms)); }
    static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(0, (page - 1) * 10);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + 10)));
    }
    Driver byPhone(String phone) {
        for (Driver d : drivers.values()) if (d.phone != null && d.phone.equals(phone)) return d;
        return null;
    }
    /** The driver named by driverid whose current token was sent, else null. */
    Driver auth(P p) {
        Driver d = drivers.get(p.i("driverid", -1));
        return d != null && d.token != null && d.token.equals(p.s("token")) ? d : null;
    }
    String store(String path, byte[] data) {
        files.put(path, data);
        return path;
    }
    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
    /** Fast fare in whole yuan: 8 for the first 3 km, then 2 a km. */
    static int fare(double metres) { return (int) Math.round(8 + 2 * Math.max(0, metres / 1000 - 3)); }
    String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return hex(mac.doFinal(s.getBytes(UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- SMS gateway ----
    Object sendCode(P p) {
        String phone = p.s("phone");
        if (phone == null) return fail("请输入手机号码");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, new Object[]{code, now()});
        // The code only goes to the log and is never sent as a text message. It stays stored for
        // the phone until it is used or a newer code replaces it.
        StubServer.log("SMS to " + phone + ": 您的验证码是 " + code + "，10分钟内有效");
        return ok();
    }
    String lastCode(String phone) { Object[] c = sms.get(phone); return c == null ? null : (String) c[0]; }
    /** Checks and uses up the code last sent to the phone (valid 10 minutes). */
    boolean code(String phone, String code) {
        Object[] c = phone == null ? null : sms.get(phone);
        if (c == null || !c[0].equals(code) || now() - (long) c[1] > 600000) return false;
        sms.remove(phone);
        return true;
    }

    // ---- drivers ----
    Object register(P p) {
        String phone = p.s("phoneNum"), pw = p.s("password");
        if (phone == null || pw == null) return fail("手机号和密码不能为空");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        for (String f : DOCS) if (p.f.get(f) == null) return fail("请上传全部证件照片");
        if (!code(phone, p.s("code"))) return fail("验证码错误");
        Driver d = newDriver(phone, pw);
        fill(d, p);
        d.seats = p.s("cartype");
        d.license = p.s("licenseDate");
        for (String f : DOCS) d.docs.put(f, store("upload/doc/" + d.id + "_" + f + ".jpg", p.f.get(f)));
        return ok(d.id);
    }
    Driver newDriver(String phone, String pw) {
        Driver d = new Driver();
        d.id = drivers.size() + 1;
        d.phone = phone;
        d.password = pw;
        drivers.put(d.id, d);
        return d;
    }
    int seed(String phone, String pw, String name) {
        Driver d = byPhone(phone);
        if (d == null) d = newDriver(phone, pw);
        d.name = name;
        return d.id;
    }
    void fill(Driver d, P p) {
        if (p.s("driverName") != null) d.name = p.s("driverName");
        if (p.i("gender") != null) d.sex = p.i("gender");
        if (p.s("city") != null) d.city = p.s("city");
        if (p.s("carNum") != null) d.plate = p.s("carNum");
        if (p.s("car_series") != null) d.series = p.s("car_series");
        if (p.s("ownName") != null) d.owner = p.s("ownName");
        if (p.s("registerTime") != null) d.regDate = p.s("registerTime");
        if (p.s("cardNum") != null) d.card = p.s("cardNum");
    }
    Object editDriver(P p) {
        Driver d = drivers.get(p.i("id", -1));
        if (d == null) return fail("用户不存在");
        String phone = p.s("phoneNum");
        if (phone != null && byPhone(phone) != null && byPhone(phone) != d) return fail("该手机号已注册");
        fill(d, p);
        if (phone != null) d.phone = phone;
        return ok();
    }
    Object login(P p) {
        Driver d = byPhone(p.s("phone"));
        if (d == null || !d.password.equals(p.s("password"))) return fail("用户名或密码错误");
        d.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> r = m("state", "success", "msg", "登录成功", "token", d.token);
        r.put("data", m("id", d.id, "phone", d.phone, "headPicture", d.head, "carName", d.name, "sex", d.sex, "carSeries", d.series,
                "city", d.city, "realname", d.owner, "plateNumber", d.plate, "carRegisterdate", d.regDate, "identityCard", d.card));
        return r;
    }
    Object driverInfo(P p) {
        Driver d = drivers.get(p.i("id", -1));
        return d == null ? fail("用户不存在") : ok(m("id", d.id, "head_picture", d.head, "car_name", d.name, "city", d.city, "sex", d.sex,
                "phone", d.phone, "plate_number", d.plate, "car_series", d.series, "realname", d.owner, "car_registerdate", d.regDate,
                "identity_card", d.card, "car_type", d.seats));
    }
    Object changePortrait(P p) {
        Driver d = byPhone(p.s("phone"));
        if (d == null) return fail("用户不存在");
        if (p.f.get("file") == null) return fail("请选择头像");
        d.head = store("upload/head/" + (++seq) + ".jpg", p.f.get("file"));
        return ok(d.head);
    }
    Object password(P p) {
        Driver d = byPhone(p.s("phone"));
        String pw = p.s("password");
        if (d == null) return fail("该手机号未注册");
        if (pw == null || !pw.equals(p.s("password2"))) return fail("两次密码输入不一致");
        if (!code(d.phone, p.s("code"))) return fail("验证码错误");
        d.password = pw;
        d.token = null;
        return ok();
    }
    Object changePhone(P p) {
        Driver d = byPhone(p.s("phone"));
        String np = p.s("newphone");
        if (d == null) return fail("该手机号未注册");
        if (np == null) return fail("请输入新手机号");
        if (byPhone(np) != null) return fail("该手机号已注册");
        if (!code(d.phone, p.s("code"))) return fail("验证码错误");
        d.phone = np;
        d.token = null;
        return ok();
    }

    // ---- bank cards ----
    Object addCard(P p) {
        Driver d = drivers.get(p.i("driverid", -1));
        if (d == null) return fail("用户不存在");
        if (p.s("account") == null) return fail("请输入银行卡号");
        for (Card k : cards.values()) if (!k.off && k.driver == d.id && k.account.equals(p.s("account"))) return fail("该银行卡已绑定");
        if (!code(p.s("phone"), p.s("code"))) return fail("验证码错误");
        Card k = new Card();
        k.id = cards.size() + 1;
        k.driver = d.id;
        k.account = p.s("account");
        k.name = p.s("realname");
        k.idCard = p.s("identity_card");
        k.bank = p.s("openingbank");
        k.phone = p.s("phone");
        k.bankName = p.s("bankname");
        k.date = p.s("binddate") == null ? fmt(now()) : p.s("binddate");
        cards.put(k.id, k);
        return ok(k.id);
    }
    Object cardList(P p) {
        Driver d = drivers.get(p.i("id", -1));
        if (d == null) return m("state", "failed", "msg", "用户不存在");
        List<Object> l = new ArrayList<>();
        for (Card k : cards.values())
            if (!k.off && k.driver == d.id) l.add(m("id", k.id, "account", k.account, "bankname", k.bankName, "openingbank", k.bank));
        return ok(l);
    }

    // ---- texts and places (stubs/data) ----
    static File dataDir() {
        String s = System.getProperty("tailwind.stubdata");
        if (s != null) return new File(s);
        List<File> roots = new ArrayList<>(Arrays.asList(new File("").getAbsoluteFile()));
        try { roots.add(new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI())); } catch (Exception ignored) { }
        for (File r : roots) for (File f = r; f != null; f = f.getParentFile()) if (new File(f, "stubs/data").isDirectory()) return new File(f, "stubs/data");
        return new File("stubs/data");
    }
    List<String> lines(String name) {
        try {
            return Files.readAllLines(new File(dir, name).toPath(), UTF_8).stream().filter(l -> !l.startsWith("#")).collect(Collectors.toList());
        } catch (IOException e) {
            StubServer.log("cannot read " + new File(dir, name));
            return new ArrayList<>();
        }
    }
    Object text(String name) {
        String t = String.join("\n", lines("texts/" + name + ".txt")).trim();
        return t.isEmpty() ? fail("暂无内容") : m("state", "SUCCESS", "msg", t);
    }
    /** Lines "S|E|SE province city area...": S start places, E destination places. */
    void loadPlaces() {
        Map<String, Place> provs = new HashMap<>();
        for (String l : lines("places.txt")) {
            String[] w = l.trim().split("\\s+");
            if (w.length < 3) continue;
            Place pr = provs.get(w[1]);
            if (pr == null) {
                provs.put(w[1], pr = new Place());
                pr.id = places.size() + 1;
                pr.name = w[1];
                places.add(pr);
            }
            Place c = new Place();
            c.id = places.size() + 1;
            c.pid = pr.id;
            c.name = w[2];
            c.prov = w[1];
            c.start = w[0].contains("S");
            c.end = w[0].contains("E");
            pr.start |= c.start;
            pr.end |= c.end;
            c.areas.addAll(Arrays.asList(w).subList(3, w.length));
            places.add(c);
        }
    }
    Object placeList(boolean start) {
        List<Object> l = new ArrayList<>();
        for (Place x : places) if (start ? x.start : x.end) l.add(m("id", x.id, "name", x.name, "type", x.pid == 0 ? "0" : "1", "pid", x.pid));
        return ok(l);
    }
    Object areas(P p, boolean start) {
        for (Place x : places)
            if (x.id == p.i("pid", -1) && x.pid != 0 && (start ? x.start : x.end) && !x.areas.isEmpty())
                return ok(x.areas.stream().map(a -> m("sitename", a)).collect(Collectors.toList()));
        return m("state", "failed", "msg", "没有区域");
    }
    /** True when "province-city-area" is a known start (or destination) area. */
    boolean knownArea(String a, boolean start) {
        for (Place x : places)
            if (x.pid != 0 && (start ? x.start : x.end)) for (String s : x.areas) if ((x.prov + "-" + x.name + "-" + s).equals(a)) return true;
        return false;
    }

    // ---- notices ----
    void note(Order o, String what) {
        if (o.driver == 0) return;
        List<Map<String, Object>> l = notices.computeIfAbsent(o.driver, k -> new ArrayList<>());
        l.add(0, m("id", ++seq, "ordernumber", o.no, "ordertype", o.type, "title", "订单状态变更",
                "content", "订单" + o.no + "（" + o.from + " → " + o.to + "）" + what, "createtime", fmt(now())));
    }

    // ---- orders ----
    List<Order> mine(int driver, boolean city, boolean ended) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) if (o.driver == driver && o.city() == city && o.ended() == ended) l.add(0, o);
        return l;
    }
    Object fastList(P p) {
        Driver d = auth(p);
        if (d == null) return fail(LIMIT);
        List<Object> l = new ArrayList<>();
        for (Order o : page(mine(d.id, false, "0".equals(p.s("type"))), p.i("page", 1)))
            l.add(m("id", o.id, "orderNumber", o.no, "clientId", o.client, "orderType", o.type, "orderState", o.state, "payment", o.pay,
                    "payState", o.pay, "startAddress", o.from, "endAddress", o.to, "clatitude", o.clat, "clongitude", o.clng,
                    "mlatitude", o.mlat, "mlongitude", o.mlng, "totalMoney", o.money, "leave_date", LEAVE.format(o.leave)));
        return ok(l);
    }
    Object fastDetail(P p) {
        Order o = orders.get(p.s("ordernumber"));
        return o == null ? fail("订单不存在") : ok(m("id", o.id, "orderNumber", o.no, "order_state", o.state, "order_type", o.type,
                "nickname", o.nick, "phone", o.phone, "head_picture", o.head, "startAddress", o.from, "endAddress", o.to,
                "order_date", fmt(o.created), "leave_date", LEAVE.format(o.leave), "total_money", o.money, "payment", o.pay,
                "clatitude", o.clat, "clongitude", o.clng, "mlatitude", o.mlat, "mlongitude", o.mlng));
    }
    /** A driver's order for a change: error answer, or null when o may change. */
    static Map<String, Object> changeable(Order o, Driver d) {
        if (o == null) return fail("订单不存在");
        if (o.driver != d.id) return fail("这不是您的订单");
        if (o.cancelled()) return fail("此单已经被取消");
        return o.state == 10 ? fail("订单已完成") : null;
    }
    Object orderState(P p) {
        Driver d = auth(p);
        if (d == null) return fail(LIMIT);
        Order o = orders.get(p.s("ordernumber"));
        Map<String, Object> err = changeable(o, d);
        if (err != null) return err;
        int st = p.i("state", -1);
        if (st == 11 || st == 8 || st == 9) {
            o.state = st;
            if (st == 9) o.boarded = now();
            note(o, st == 11 ? "：司机正在前往上车点" : st == 8 ? "：司机已到达上车点" : "：乘客已上车");
            return ok();
        }
        if (st != 10) return fail("订单状态错误");
        o.state = 10;
        o.finished = now();
        if (p.i("mile") != null) o.mileage = p.i("mile");
        if (!o.city()) o.money = fare(o.mileage);
        note(o, "已完成，行程" + String.format("%.1f", o.mileage / 1000.0) + "公里，" + o.money + "元");
        return ok(m("ordernumber", o.no, "traveltime", String.valueOf((o.finished - (o.boarded > 0 ? o.boarded : o.given)) / 60000),
                "totalmoney", String.valueOf(o.money), "orderdate", fmt(o.created)));
    }
    Object judge(P p) {
        Order o = orders.get(p.s("ordernumber"));
        if (o == null) return fail("订单不存在");
        if (o.cancelled()) return fail("此单已经被取消");
        if (o.state == 10) return fail("订单已完成");
        return m("state", "success", "msg", now() - o.given < 300000 ? "没有超时，可免费取消" : "接单已超过5分钟");
    }
    Object driverCancel(P p, boolean city) {
        Order o = orders.get(p.s("ordernumber"));
        if (o == null || o.city() != city) return fail("订单不存在");
        if (o.cancelled()) return ok();
        if (o.driver != p.i("driverid", -1)) return fail("这不是您的订单");
        if (o.state == 10) return fail("订单已完成，不能取消");
        o.state = 3;
        o.reason = p.s("reason");
        note(o, "已取消" + (o.reason == null ? "" : "：" + o.reason));
        return ok();
    }
    Object pay(P p, boolean wx) {
        Order o = orders.get(p.s("ordernumber"));
        String money = p.s("money");
        if (o == null || o.cancelled()) return fail("订单已经取消");
        if (p.d("money") == null || p.d("money") <= 0) return fail("金额错误");
        String ts = String.valueOf(now() / 1000), nonce = UUID.randomUUID().toString().replace("-", "");
        if (wx) {
            // The prepay id is made up locally from an HMAC of the order, the amount and the time,
            // and the sign uses the key drawn at random for this process. WeChat Pay issues the
            // prepay id from its unified-order call and signs with the merchant's key.
            String prepay = "wx" + hmac(o.no + "|" + money + "|" + ts).substring(0, 30);
            String sign = hmac("appid=" + WXAPPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER
                    + "&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase(Locale.ROOT);
            return ok(m("appid", WXAPPID, "partnerid", PARTNER, "prepay_id", prepay, "nonstr", nonce, "paysign", sign, "timestamp", ts, "package", "Sign=WXPay"));
        }
        // This is signed as HMAC-SHA256 with the random per-process key. Alipay app payment signs
        // with RSA2 or RSA private keys instead.
        Map<String, Object> f = m("app_id", ALIAPPID, "biz_content", StubServer.GSON.toJson(m("out_trade_no", o.no, "total_amount", money,
                "subject", "订单取消赔偿金", "product_code", "QUICK_MSECURITY_PAY")), "charset", "utf-8", "method", "alipay.trade.app.pay",
                "sign_type", "HMAC-SHA256", "timestamp", fmt(now()), "version", "1.0");
        StringBuilder plain = new StringBuilder(), enc = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : f.entrySet()) {
                plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                enc.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
            }
            return ok(enc + "sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(hmac(plain.toString()).getBytes(UTF_8)), "UTF-8"));
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
    Map<String, Object> cityRow(Order o) {
        return m("orderid", o.id, "orderNumber", o.no, "orderstate", o.state, "order_type", o.type, "client_id", o.client, "nickname", o.nick,
                "phone", o.phone, "head_picture", o.head, "startAddress", o.from, "startStation", o.station, "endAddress", o.to,
                "leave_date", LEAVE.format(o.leave), "rideNumber", o.seats, "orderMileage", Math.round(o.mileage / 1000.0), "total_money", o.money,
                "clatitude", o.clat, "clongitude", o.clng, "mlatitude", o.mlat, "mlongitude", o.mlng);
    }
    // CityOrderMessage: type 0 = unfinished orders, 1 = ended orders
    Object cityList(P p) {
        Driver d = auth(p);
        if (d == null) return fail(LIMIT);
        return ok(page(mine(d.id, true, p.i("type", 0) == 1), p.i("page", 1)).stream().map(this::cityRow).collect(Collectors.toList()));
    }
    static Set<String> areaSet(String s) {
        if (s == null) return null;
        Set<String> r = new HashSet<>();
        for (String a : s.split(",")) if (!a.replaceAll("['\"\\s]", "").isEmpty()) r.add(a.replaceAll("['\"\\s]", ""));
        return r;
    }
    Object search(P p) {
        Set<String> from = areaSet(p.s("startAddress")), to = areaSet(p.s("endAddress"));
        LocalDateTime lo = null, hi = null;
        String slot = p.s("leavedate");
        if (slot != null) try {
            String[] w = slot.split("\\s+");
            LocalDate day = LocalDate.parse(w[0], DateTimeFormatter.ofPattern("y-M-d"));
            String[] t = w.length > 1 ? w[1].split("-") : new String[]{"00:00", "24:00"};
            lo = day.atStartOfDay().plusMinutes(minutes(t[0]));
            hi = day.atStartOfDay().plusMinutes(minutes(t[1]));
        } catch (RuntimeException e) { return fail("日期格式错误"); }
        Integer type = p.i("ordertype");
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values())
            if (o.city() && o.state == 0 && (type == null || o.type == type) && (from == null || from.contains(o.fromArea))
                    && (to == null || to.contains(o.toArea)) && (lo == null || !o.leave.isBefore(lo) && o.leave.isBefore(hi))) l.add(o);
        l.sort(Comparator.comparing((Order o) -> o.leave));
        return ok(page(l, p.i("page", 1)).stream().map(this::cityRow).collect(Collectors.toList()));
    }
    static int minutes(String hm) {
        String[] t = hm.split(":");
        return Integer.parseInt(t[0].trim()) * 60 + Integer.parseInt(t[1].trim());
    }
    Object accept(P p) {
        Driver d = auth(p);
        if (d == null) return fail(LIMIT);
        Order o = orders.get(p.s("ordernumber"));
        if (o == null || !o.city()) return fail("订单不存在");
        if (o.cancelled()) return fail("此单已经被取消");
        if (o.driver != 0) return fail(o.driver == d.id ? "您已接过此单" : "此单已被其他司机接走");
        if (p.i("ridenumber") != null && p.i("ridenumber") != o.seats) return fail("座位数与订单不符");
        o.driver = d.id;
        o.state = 1;
        o.given = now();
        note(o, "已接单");
        return ok();
    }
    Object noEnd(P p) {
        Driver d = auth(p);
        if (d == null) return fail(LIMIT);
        List<Order> l = mine(d.id, false, false);
        l.addAll(mine(d.id, true, false));
        List<Object> r = new ArrayList<>();
        for (Order o : l)
            r.add(m("orderid", o.id, "order_number", o.no, "order_type", o.type, "orderstate", o.state, "paystate", o.pay, "client_id", o.client,
                    "phone", o.phone, "head_picture", o.head, "startAddress", o.from, "endAddress", o.to, "leave_date", LEAVE.format(o.leave),
                    "orderdate", fmt(o.created), "clatitude", o.clat, "clongitude", o.clng, "mlatitude", o.mlat, "mlongitude", o.mlng,
                    "ride_number", o.seats, "driverid", d.id, "driver_id", d.id, "carName", d.name, "plate_number", d.plate,
                    "car_series", d.series, "ordersum", l.size(), "ordermileage", String.format("%.1f", o.mileage / 1000.0),
                    "totalMoney", String.valueOf(o.money)));
        return ok(r);
    }
    Object cityDetail(P p) {
        Order o = orders.get(p.s("ordernumber"));
        if (o == null) return fail("订单不存在");
        Driver d = drivers.get(o.driver);
        return ok(m("id", o.id, "order_number", o.no, "order_state", o.state, "state", o.state, "order_type", o.type, "client_id", o.client,
                "nickname", o.nick, "phone", o.phone, "head_picture", o.head, "startAddress", o.from, "startStation", o.station,
                "endAddress", o.to, "leave_date", LEAVE.format(o.leave), "leavedate", LEAVE.format(o.leave), "order_date", fmt(o.created),
                "clatitude", o.clat, "clongitude", o.clng, "mlatitude", o.mlat, "mlongitude", o.mlng, "ride_number", o.seats,
                "total_money", o.money, "order_mileage", Math.round(o.mileage / 1000.0), "coupon_money", 0, "order_score", 0,
                "pay_state", o.pay, "payment", o.pay, "driver_id", o.driver, "car_type", d == null || d.seats == null ? 0 : Integer.parseInt(d.seats)));
    }
    Object finishJudge(P p) {
        Order o = orders.get(p.s("ordernumber"));
        if (o == null) return fail("订单不存在");
        if (p.d("latitude") == null || p.d("longitude") == null) return fail("没有定位信息");
        long left = Math.round(dist(p.d("latitude"), p.d("longitude"), o.mlat, o.mlng));
        return left <= 2000 ? m("state", "success", "msg", "已到达目的地附近，可以完成订单") : fail("距离目的地还有" + left + "米，不能完成订单");
    }
    Object finishCity(P p) {
        Driver d = auth(p);
        if (d == null) return fail(LIMIT);
        Order o = orders.get(p.s("ordernumber"));
        Map<String, Object> err = changeable(o, d);
        if (err != null) return err;
        if (!o.city()) return fail("这不是城际订单");
        o.state = 10;
        o.finished = now();
        note(o, "已完成");
        return ok();
    }

    // ---- passenger side (not in the app) ----
    Object newOrder(P p) {
        Order o = new Order();
        o.type = p.i("ordertype", 0);
        Driver d = null;
        if (o.city()) {
            o.fromArea = p.s("startarea");
            o.toArea = p.s("endarea");
            if (!knownArea(o.fromArea, true)) return fail("起点区域不存在: " + o.fromArea);
            if (!knownArea(o.toArea, false)) return fail("终点区域不存在: " + o.toArea);
        } else if (o.type == 0 || o.type == 1 || o.type == 4) {
            if ((d = drivers.get(p.i("driverid", -1))) == null) return fail("司机不存在");
        } else return fail("订单类型错误");
        Double[] c = {p.d("clatitude"), p.d("clongitude"), p.d("mlatitude"), p.d("mlongitude")};
        if (Arrays.asList(c).contains(null)) return fail("请提供起点和终点坐标");
        o.clat = c[0];
        o.clng = c[1];
        o.mlat = c[2];
        o.mlng = c[3];
        o.mileage = (int) Math.round(dist(o.clat, o.clng, o.mlat, o.mlng));
        o.id = orders.size() + 1;
        o.created = now();
        o.no = (o.city() ? "C" : "F") + DAY.format(ldt(o.created)) + String.format("%04d", o.id);
        o.client = p.i("clientid", 1);
        o.nick = p.s("nickname") == null ? "乘客" + o.client : p.s("nickname");
        o.phone = p.s("phone");
        o.head = p.s("headpicture");
        o.from = p.s("startaddress") == null ? o.fromArea : p.s("startaddress");
        o.to = p.s("endaddress") == null ? o.toArea : p.s("endaddress");
        o.station = p.s("startstation") == null ? o.from : p.s("startstation");
        o.seats = p.i("ridenumber", 1);
        try {
            o.leave = p.s("leavedate") == null ? ldt(o.created) : LocalDateTime.of(LocalDate.parse(p.s("leavedate").split("\\s+")[0],
                    DateTimeFormatter.ofPattern("y-M-d")), LocalTime.parse(p.s("leavedate").split("\\s+")[1], DateTimeFormatter.ofPattern("H:m")));
        } catch (RuntimeException e) { return fail("出发时间格式应为 yyyy-M-d H:mm"); }
        double km = o.mileage / 1000.0;
        o.money = p.i("money", o.city() ? (int) Math.max(20, Math.round(km * (o.type == 3 ? 2 : 0.5 * o.seats))) : fare(o.mileage));
        orders.put(o.no, o);
        if (d != null) {
            o.driver = d.id;
            o.state = 1;
            o.given = o.created;
            note(o, "已派给您");
            push.accept("pushtopic/" + d.id, StubServer.GSON.toJson(m("type", "sendorder", "ordernumber", o.no, "ordertype", o.type,
                    "clientid", o.client, "nickname", o.nick, "phone", o.phone, "head_picture", o.head, "startaddress", o.from,
                    "endaddress", o.to, "latitude", String.valueOf(o.clat), "longitude", String.valueOf(o.clng), "mlatitude", String.valueOf(o.mlat),
                    "mlongitude", String.valueOf(o.mlng), "leavedate", LEAVE.format(o.leave), "forecastprice", (double) o.money,
                    "forecastdistance", String.format("%.1f", km), "forecasttime", String.valueOf(Math.round(km * 2 + 1)))));
        }
        return ok(m("ordernumber", o.no, "orderid", o.id, "total_money", o.money));
    }
    Object passengerCancel(P p) {
        Order o = orders.get(p.s("ordernumber"));
        if (o == null) return fail("订单不存在");
        if (o.cancelled()) return ok(m("ordernumber", o.no));
        if (o.state == 10) return fail("订单已完成");
        o.state = 2;
        note(o, "乘客已取消");
        if (o.driver != 0) push.accept("pushtopic/" + o.driver, StubServer.GSON.toJson(m("type", "cancelorder", "ordernumber", o.no)));
        return ok(m("ordernumber", o.no));
    }
    int state(String no) { Order o = orders.get(no); return o == null ? -1 : o.state; }
    void location(String driverId, String json) { locations.put(driverId, json); }
}
