// Stands in for the gym's REST server (not available here): the handlers of the app's API_command endpoints.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import stubserver.Db.Booking;
import stubserver.Db.Course;
import stubserver.Db.Entry;
import stubserver.Db.Gift;
import stubserver.Db.Notice;
import stubserver.Db.PointType;
import stubserver.Db.Record;
import stubserver.Db.Slot;
import stubserver.Db.Store;
import stubserver.Db.Teacher;
import stubserver.Db.User;
import stubserver.StubServer.Err;
import stubserver.StubServer.Req;

/** Every endpoint, by method and path under api/v2/app/brands/{brandId}/; replies use the app's model keys. */
final class Api {
    interface Handler { Object on(Req r); }
    static final class Route {
        final String method; final String[] segs; final Handler handler;
        Route(String method, String path, Handler handler) { this.method = method; this.segs = path.split("/"); this.handler = handler; }
    }
    static final int PAGE = 4; // about lists and message-center tabs are paged by this many items

    final List<Route> routes = new ArrayList<>();
    private final Db db;

    Api(Db db) {
        this.db = db;
        on("GET", "checkVersion", this::checkVersion);
        on("GET", "home/appOutlook", r -> m("style", db.brand.style, "logo", db.base + "photos/logo.png",
                "launchIcon", db.base + "photos/launch_icon.png", "baseBackgroundColor", db.brand.baseBackgroundColor));
        on("GET", "home/settings", r -> m("isMultiStore", db.stores.size() > 1, "currentStoreNumber", db.stores.size(),
                "appScheduleDisplayDays", db.brand.appScheduleDisplayDays));
        on("GET", "home/banner", this::banner);
        on("GET", "home/searchFilter", this::searchFilter);
        on("GET", "home/userInfoConstraints", r -> db.brand.constraints);
        on("POST", "user", r -> sendCode(r, "register"));
        on("POST", "user/confirm", r -> checkCode(r, "register"));
        on("POST", "user/password", r -> setPassword(r, "register"));
        on("POST", "user/forgetPassword", r -> sendCode(r, "forget"));
        on("POST", "user/forgetPassword/confirm", r -> checkCode(r, "forget"));
        on("POST", "user/forgetPassword/setPassword", r -> setPassword(r, "forget"));
        on("POST", "user/verify", r -> sendCode(r, "verify"));
        on("POST", "user/verify/confirm", r -> checkCode(r, "verify"));
        on("POST", "user/verify/setPassword", r -> setPassword(r, "verify"));
        on("POST", "login", this::login);
        on("POST", "user/changePassword", this::changePassword);
        on("POST", "userInfo/pnId", r -> { User u = me(r); u.pnId = r.s("pnId"); return m("pnId", u.pnId); });
        on("GET", "userInfo/{userId}", r -> self(r).info);
        on("POST", "userInfo/{userId}", this::setMemberInfo);
        on("GET", "schedule", this::schedule);
        on("GET", "schedule/{scheduleId}", this::classInfo);
        on("GET", "schedule/{scheduleId}/availablePayment", this::payments);
        on("POST", "schedule/{scheduleId}/addBooking", this::addBooking);
        on("POST", "schedule/{scheduleId}/setFreeSeatNotification", r -> seatAlert(r, true));
        on("POST", "schedule/{scheduleId}/cancelFreeSeatNotification", r -> seatAlert(r, false));
        on("POST", "bookingOrder/{bookingOrderId}/cancelBooking", this::cancelBooking);
        on("GET", "bookingOrder/{bookingOrderId}", this::bookingInfo);
        on("GET", "bookingOrder", this::bookingList);
        on("GET", "wallet/{userId}", this::wallet);
        on("GET", "wallet/{userId}/withPointType", this::walletByType);
        on("GET", "wallet/{userId}/withPointType/{type}", this::walletOfType);
        on("GET", "wallet/{userId}/invalid", this::invalid);
        on("GET", "wallet/{userId}/history", this::history);
        on("GET", "wallet/{userId}/history/add", r -> historyRange(r, true));
        on("GET", "wallet/{userId}/history/sub", r -> historyRange(r, false));
        on("GET", "gift/list", this::giftList);
        on("GET", "gift/popup", this::giftPopup);
        on("POST", "gift/popup/markAsRead", r -> { for (Gift g : me(r).gifts) g.popupRead = true; return m(); });
        on("POST", "gift/take/{giftMemberId}", this::giftTake);
        for (String tab : new String[] {"brand", "personal", "repaas"}) {
            on("GET", "notificationCenter/pullToRefresh/" + tab, r -> notices(r, tab, Integer.MAX_VALUE));
            on("GET", "notificationCenter/loadMore/" + tab, r -> notices(r, tab, num(r.q("startFrom"), 0)));
        }
        on("GET", "store", r -> store(db.stores.get(0)));
        on("GET", "stores", r -> { List<Object> l = new ArrayList<>(); for (Store s : db.stores) l.add(store(s)); return l; });
        on("GET", "courses", this::courses);
        on("GET", "course/{courseId}", r -> about(course(r.p("courseId")), null));
        on("GET", "teachers", this::teachers);
        on("GET", "teacher/{teacherId}", r -> about(teacher(r.p("teacherId")), null));
    }

    private void on(String method, String path, Handler h) { routes.add(new Route(method, path, h)); }

    // ---------------------------------------------------------------- JSON and errors
    /** A JSON object from key/value pairs (null values are left out of the reply). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    static Map<String, Object> btn(String title, String androidAction, String androidTargetView) {
        return m("title", title, "androidAction", androidAction, "androidTargetView", androidTargetView);
    }
    /** The ErrorResponse shape: {message:{type,title,content,buttons}}; type 0 is shown as a toast. */
    @SafeVarargs
    static Map<String, Object> error(int type, String title, String content, Map<String, Object>... buttons) {
        return m("message", m("type", type, "title", title, "content", content, "buttons", Arrays.asList(buttons)));
    }
    @SafeVarargs
    static Err err(int status, String title, String content, Map<String, Object>... buttons) {
        return new Err(status, error(buttons.length == 0 ? 0 : 1, title, content, buttons));
    }
    static Map<String, Object> ok() { return btn("OK", "DISMISS", "BACK"); }
    static Map<String, Object> line(String left, String right) { return m("left", left, "right", right); }
    static int num(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
    /** A filter id: null, "" and "-1" mean any. */
    static String id(String s) { return s == null || s.isEmpty() || s.equals("-1") ? null : s; }

    private User me(Req r) {
        User u = r.session == null ? null : db.sessions.get(r.session);
        if (u == null) throw err(401, "Please log in", "Your session has ended. Please log in again.", btn("OK", "GOTO", "DISMISSORBTH"));
        return u;
    }
    private User who(Req r) { return r.session == null ? null : db.sessions.get(r.session); }
    /** The caller, who must be the {userId} of the path. */
    private User self(Req r) {
        User u = me(r);
        if (!u.userId.equals(r.p("userId"))) throw err(403, "Not allowed", "This belongs to another member.", btn("OK", "GOTO", "DISMISSORBTH"));
        return u;
    }

    // ---------------------------------------------------------------- start chain and home
    private Object checkVersion(Req r) {
        String v = r.q("version");
        return m("isForce", db.brand.isForce, "currentVersion", db.brand.currentVersion,
                "isLastestVersion", v != null && compareVersions(v, db.brand.currentVersion) >= 0);
    }
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private Object banner(Req r) {
        List<Object> slides = new ArrayList<>();
        for (Db.Banner b : db.banners) slides.add(m("photo", db.photo(b.photo), "linkURL", b.linkURL));
        return m("cycleTime", db.brand.bannerCycleTime, "slideshow", slides);
    }

    private Object searchFilter(Req r) {
        String store = id(r.q("storeId"));
        List<Object> stores = new ArrayList<>(), courses = new ArrayList<>(), teachers = new ArrayList<>();
        for (Store s : db.stores) stores.add(m("storeID", s.storeId, "name", s.name));
        for (Course c : db.courses) if (!storesOf(c.courseId, null, store).isEmpty()) courses.add(m("courseId", c.courseId, "name", c.name));
        for (Teacher t : db.teachers) if (!storesOf(null, t.teacherId, store).isEmpty()) teachers.add(m("teacherId", t.teacherId, "name", t.name));
        return m("storeFilter", stores, "teacherFilter", teachers, "courseFilter", courses);
    }
    /** Names of the stores whose timetable has this course / trainer (limited to one store if given). */
    private List<String> storesOf(String courseId, String teacherId, String storeId) {
        List<String> out = new ArrayList<>();
        for (Store s : db.stores)
            for (Slot t : db.timetable)
                if (t.storeId.equals(s.storeId) && (storeId == null || storeId.equals(s.storeId)) && (courseId == null || courseId.equals(t.courseId))
                        && (teacherId == null || teacherId.equals(t.teacherId)) && !out.contains(s.name)) out.add(s.name);
        return out;
    }

    // ---------------------------------------------------------------- accounts
    private String phone(Req r) {
        String a = r.s("account");
        if (a == null || !a.matches("\\+?[0-9]{8,15}")) throw err(400, "Invalid phone number", "Enter the phone number as digits, 8 to 15 of them.", ok());
        return a;
    }

    private Object sendCode(Req r, String purpose) {
        String acc = phone(r);
        User u = db.users.get(acc);
        if (purpose.equals("register") && u != null)
            throw u.password != null
                    ? err(400, "Phone number already registered", "This phone number already has an account. Log in, or reset the password if you forgot it.", btn("OK", "GOTO", "BACK_REGISTER"))
                    : err(400, "You are already a member", "This phone number belongs to a member. Use member verification to set a password.", btn("OK", "GOTO", "BACK_REGISTER"));
        if (purpose.equals("forget") && (u == null || u.password == null))
            throw err(400, "Phone number not found", "No account uses this phone number.", ok());
        if (purpose.equals("verify") && u == null)
            throw err(400, "No membership found", "No member record has this phone number. Please ask the front desk.", ok());
        if (purpose.equals("verify") && u.password != null)
            throw err(400, "Membership already verified", "This membership is verified. Log in with your password.", btn("OK", "GOTO", "BACK_VERIFY"));
        String code = String.format("%06d", db.random.nextInt(1000000));
        db.codes.put(acc, new String[] {code, purpose});
        // Here the code is only printed to the console and no SMS goes out, unlike a real server,
        // so the code has to be read from this output.
        System.out.println("[stub-server] SMS to " + acc + ": your " + purpose + " confirmation code is " + code);
        return m("userId", u != null ? u.userId : db.pending.computeIfAbsent(acc, k -> db.newUserId()), "account", acc);
    }

    private Map<String, Object> checkCode(Req r, String purpose) {
        String acc = phone(r);
        String[] c = db.codes.get(acc);
        if (c == null || !c[1].equals(purpose) || !c[0].equals(r.s("confirmCode")))
            throw err(400, "Wrong confirmation code", "The code does not match the last one sent to " + acc + ". Check the SMS or send a new code.", ok());
        User u = db.users.get(acc);
        return m("userId", u != null ? u.userId : db.pending.get(acc), "account", acc);
    }

    private Object setPassword(Req r, String purpose) {
        Map<String, Object> a = checkCode(r, purpose);
        String pw = r.s("password"), acc = (String) a.get("account");
        if (pw == null || pw.isEmpty()) throw err(400, "Password missing", "Please enter a password.", ok());
        User u = db.users.get(acc);
        if (u == null) {
            u = new User();
            u.userId = db.pending.remove(acc);
            u.account = acc;
            db.users.put(acc, u);
        }
        u.password = pw;
        u.authStatus = 1;
        db.codes.remove(acc);
        return m();
    }

    private Object login(Req r) {
        User u = db.users.get(r.s("account"));
        if (u == null) throw err(400, "Account not found", "No account uses this phone number. Create an account first.", ok());
        if (u.password == null) throw err(403, "Membership not verified", "Verify your membership to set a password first.", ok());
        if (!u.password.equals(r.s("password"))) throw err(400, "Wrong password", "The phone number or password is incorrect.", ok());
        if (r.s("pnId") != null) u.pnId = r.s("pnId");
        String sid = UUID.randomUUID().toString();
        db.sessions.put(sid, u);
        return m("userId", u.userId, "sessionId", sid, "authStatus", u.authStatus, "hasFullUserInfo", missing(u.info) == null);
    }

    private Object changePassword(Req r) {
        User u = me(r);
        if (!u.password.equals(r.s("oldPassword"))) throw err(400, "Wrong password", "The current password is incorrect.", ok());
        String pw = r.s("newPassword");
        if (pw == null || pw.isEmpty()) throw err(400, "Password missing", "Please enter a new password.", ok());
        u.password = pw;
        return m();
    }

    /** The first required field (by UserInfoConstraints) that is empty, or null. */
    private String missing(Db.Info i) {
        Map<String, Boolean> c = db.brand.constraints;
        Object[][] req = {{"isNameRequired", i.name, "name"}, {"isGenderRequired", i.sex, "gender"}, {"isBirthRequired", i.birthday, "birthday"},
                {"isEmailRequired", i.email, "email"}, {"isEmergContactNameRequired", i.emergContactName, "emergency contact"},
                {"isEmergContactPhoneRequired", i.emergContactPhone, "emergency contact phone"}};
        for (Object[] q : req)
            if (Boolean.TRUE.equals(c.get((String) q[0])) && (q[1] == null || q[1].toString().isBlank())) return (String) q[2];
        return null;
    }

    private Object setMemberInfo(Req r) {
        User u = self(r);
        Db.Info i = new Db.Info();
        i.name = r.s("name"); i.birthday = r.s("birthday"); i.email = r.s("email");
        i.emergContactName = r.s("emergContactName"); i.emergContactPhone = r.s("emergContactPhone");
        i.sex = r.body != null && r.body.has("sex") ? r.i("sex", -1) : null;
        String miss = missing(i);
        if (miss != null) throw err(400, "Please fill in your " + miss, "The " + miss + " is required.", ok());
        if (i.sex != null && i.sex != 0 && i.sex != 1) throw err(400, "Please choose a gender", "Gender must be 0 (Ms.) or 1 (Mr.).", ok());
        if (i.name != null && i.name.length() > 32) throw err(400, "Name too long", "The name can have at most 32 characters.", ok());
        if (i.email != null && !i.email.isEmpty() && !i.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw err(400, "Invalid email", "Please enter a valid email address.", ok());
        if (i.birthday != null && !i.birthday.isEmpty()) {
            try {
                LocalDate b = LocalDate.parse(i.birthday.replace('/', '-'));
                if (b.isAfter(LocalDate.now())) throw new IllegalArgumentException();
            } catch (Exception e) {
                throw err(400, "Invalid birthday", "Please enter the birthday as yyyy-MM-dd.", ok());
            }
        }
        u.info = i;
        return m();
    }

    // ---------------------------------------------------------------- schedule
    private Object schedule(Req r) {
        User u = who(r);
        String store = id(r.q("storeId")), course = id(r.q("courseId")), teacher = id(r.q("teacherId"));
        String from = r.q("startTime") == null || r.q("startTime").isEmpty() ? "00:00" : r.q("startTime");
        String to = r.q("endTime") == null || r.q("endTime").isEmpty() ? "23:59" : r.q("endTime");
        List<Object> dates = new ArrayList<>(), byDate = new ArrayList<>();
        Map<String, Object> courses = new LinkedHashMap<>(), teachers = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < db.brand.appScheduleDisplayDays; i++) {
            LocalDate d = today.plusDays(i);
            List<Object> list = new ArrayList<>();
            for (Slot s : db.timetable) {
                if (s.day != d.getDayOfWeek().getValue() || (store != null && !store.equals(s.storeId)) || (course != null && !course.equals(s.courseId))
                        || (teacher != null && !teacher.equals(s.teacherId)) || s.start.compareTo(from) < 0 || s.start.compareTo(to) > 0) continue;
                list.add(scheduleItem(s, d, u));
                courses.put(s.courseId, m("courseId", s.courseId, "name", db.course(s.courseId).name));
                teachers.put(s.teacherId, m("teacherId", s.teacherId, "name", db.teacher(s.teacherId).name));
            }
            if (list.isEmpty()) continue;
            dates.add(d.toString());
            String header = (i == 0 ? "Today " : i == 1 ? "Tomorrow " : "") + Db.day(d);
            byDate.add(m("date", d.toString(), "header", header, "scheduleList", list));
        }
        TreeSet<String> booked = new TreeSet<>();
        for (Booking b : db.active(u, null)) if (!Db.date(b.scheduleId).isBefore(today)) booked.add(Db.date(b.scheduleId).toString());
        return m("dateList", dates, "bookingDateList", new ArrayList<>(booked), "courseFilter", new ArrayList<>(courses.values()),
                "teacherFilter", new ArrayList<>(teachers.values()), "dataByList", byDate);
    }

    private Object scheduleItem(Slot s, LocalDate d, User u) {
        Course c = db.course(s.courseId);
        String sid = Db.scheduleId(s, d);
        int free = db.free(sid);
        String tag = !db.active(u, sid).isEmpty() ? "Booked" : db.started(sid) ? "Closed" : free == 0 ? "Full"
                : free <= 3 ? free + (free == 1 ? " seat left" : " seats left") : c.tag;
        return m("scheduleId", sid, "courseId", c.courseId, "teacherId", s.teacherId, "courseName", c.name,
                "teacherName", db.teacher(s.teacherId).name, "storeName", db.store(s.storeId).name, "startTime", s.start, "endTime", s.end,
                "duration", minutes(s) + " min", "tag", tag, "description", c.description, "photo", db.photo(c.photo), "paymentInfoList", payNames(c));
    }
    static long minutes(Slot s) { return java.time.Duration.between(LocalTime.parse(s.start), LocalTime.parse(s.end)).toMinutes(); }
    private List<String> payNames(Course c) { List<String> l = new ArrayList<>(); for (String t : c.cost.keySet()) l.add(db.type(num(t, 0)).name); return l; }
    private String cost(int type, int amount) { return Db.qty(amount, db.type(type).unit); }
    private static String seats(int n) { return n + (n == 1 ? " seat" : " seats"); }

    private Slot slot(Req r) {
        Slot s = db.slot(r.p("scheduleId"));
        if (s == null) throw err(400, "Class not found", "This class is not on the timetable.", ok());
        return s;
    }

    private Object classInfo(Req r) {
        Slot s = slot(r);
        String sid = r.p("scheduleId");
        User u = who(r);
        Course c = db.course(s.courseId);
        LocalDate d = Db.date(sid);
        List<Object> mine = new ArrayList<>();
        List<Booking> booked = db.active(u, sid);
        for (Booking b : booked)
            mine.add(m("left", seats(b.count), "right", payLabel(b), "bookingTime", b.time.format(Db.STAMP),
                    "bookingOrderId", b.bookingOrderId, "bookingCount", b.count, "maxCancel", b.count));
        int free = db.free(sid);
        Map<String, Object> button;
        if (db.started(sid)) button = m("title", "Booking closed", "isEnabled", false, "targetView", "");
        else if (!booked.isEmpty()) button = m("title", "Booked", "isEnabled", false, "targetView", "");
        else if (free == 0 && u != null && db.seatAlerts.contains(u.userId + "|" + sid))
            button = m("title", "Full - cancel the free-seat notice", "isEnabled", true, "targetView", "cancelFreeSeatNotification");
        else if (free == 0) button = m("title", "Full - notify me of a free seat", "isEnabled", true, "targetView", "FreeSeatNotificationAlertView");
        else button = m("title", "Book", "isEnabled", true, "targetView", "CoursePayView");
        List<String> payTags = new ArrayList<>();
        for (Map.Entry<String, Integer> e : c.cost.entrySet()) payTags.add(cost(num(e.getKey(), 0), e.getValue()));
        String time = s.start + " - " + s.end;
        return m("photoList", List.of(db.photo(c.photo)), "title", c.name, "openTime", List.of(Db.day(d), time), "paymentTagList", payTags,
                "infoTagList", c.infoTags, "storeName", db.store(s.storeId).name, "classroom", s.classroom, "freeSeat", String.valueOf(free),
                "bookingList", mine, "description", html(c.description), "teacherName", db.teacher(s.teacherId).name,
                "scheduleDate", Db.day(d), "scheduleTime", time, "pageButton", button, "teacherId", s.teacherId);
    }
    static String html(String text) { return "<p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p>"; }
    private String payLabel(Booking b) { return db.type(b.pointType).name + " " + cost(b.pointType, b.unitCost * b.count); }

    private Err noSeats() {
        return err(400, "No seats left", "This class is full. We can tell you when a seat frees up.",
                btn("Cancel", "DISMISS", "BACK"), btn("Notify me", "API", "BACK"));
    }
    private Err notEnough() {
        return err(403, "Not enough points", "Your wallet does not cover this class. Please buy a plan at the store.",
                btn("Call the store", "CALL", "BACK"), btn("Back to home", "BACKTOHOME", "BACK"));
    }
    private void bookable(String sid) {
        if (db.started(sid)) throw err(400, "Booking closed", "This class has already started.", ok());
        if (db.free(sid) == 0) throw noSeats();
    }

    private Object payments(Req r) {
        User u = me(r);
        Slot s = slot(r);
        String sid = r.p("scheduleId");
        bookable(sid);
        Course c = db.course(s.courseId);
        int free = db.free(sid), max = Math.min(s.maxBooking, free), start = Math.max(1, num(r.q("start"), 1));
        List<Object> counts = new ArrayList<>();
        for (int n = start; n <= Math.min(num(r.q("end"), start), max); n++) {
            List<Object> options = new ArrayList<>();
            for (Map.Entry<String, Integer> e : c.cost.entrySet()) {
                int type = num(e.getKey(), 0), price = e.getValue() * n, balance = db.balance(u, type);
                if (balance < price) continue;
                PointType pt = db.type(type);
                Object confirm = type != 1 ? null : error(1, "Pay with points?", "This booking uses " + cost(type, price) + ".",
                        btn("Cancel", "DISMISS", "BACK"), btn("Book", "DISMISS", "BACK"));
                options.add(m("pointType", type, "pointName", pt.name, "pointCost", cost(type, price),
                        "description", "Balance " + cost(type, balance) + ", after booking " + cost(type, balance - price), "alertDialog", confirm));
            }
            if (!options.isEmpty()) counts.add(m("bookingCount", n, "pointList", options));
        }
        if (counts.isEmpty()) throw notEnough();
        return m("minBookingNotice", db.brand.bookingNotice, "appFreeSeat", free, "maxBooking", max, "bookingCountToPointList", counts);
    }

    private Object addBooking(Req r) {
        User u = me(r);
        Slot s = slot(r);
        String sid = r.p("scheduleId");
        bookable(sid);
        int n = r.i("howManyBooking", 1), type = r.i("pointType", 0);
        if (n < 1 || n > s.maxBooking) throw err(400, "Too many people", "You can book 1 to " + s.maxBooking + " seats for this class.", ok());
        if (db.free(sid) < n) throw noSeats();
        Course c = db.course(s.courseId);
        Integer unit = c.cost.get(String.valueOf(type));
        if (unit == null) throw err(400, "Payment not accepted", "This class can't be paid that way.", ok());
        if (db.balance(u, type) < unit * n) throw notEnough();
        Booking b = new Booking();
        b.bookingOrderId = "bo" + db.nextId++;
        b.userId = u.userId; b.scheduleId = sid; b.count = n; b.pointType = type; b.unitCost = unit; b.time = LocalDateTime.now();
        List<Entry> pay = new ArrayList<>();
        for (Entry e : u.wallet) if (e.type == type && db.valid(e)) pay.add(e);
        pay.sort(Comparator.comparing((Entry e) -> e.expire));
        int left = unit * n;
        for (Entry e : pay) {
            int take = Math.min(left, e.amount);
            if (take == 0) continue;
            e.amount -= take;
            b.used.put(e, take);
            left -= take;
        }
        db.bookings.add(b);
        db.seatAlerts.remove(u.userId + "|" + sid);
        String what = c.name + " " + Db.day(Db.date(sid)) + " " + s.start;
        db.record(u, false, "Booked " + what, "-" + cost(type, unit * n) + " for " + seats(n), b.time);
        db.notice(u, "Booking confirmed: " + what + " (" + seats(n) + ").");
        return m("message", "Booked " + what, "bookingOrderId", b.bookingOrderId);
    }

    private Booking myBooking(Req r, User u) {
        Booking b = db.booking(r.p("bookingOrderId"));
        if (b == null || !b.userId.equals(u.userId)) throw err(400, "Booking not found", "There is no such booking in your account.", ok());
        return b;
    }

    private Object cancelBooking(Req r) {
        User u = me(r);
        Booking b = myBooking(r, u);
        int n = r.i("howManyCancel", b.count);
        if (b.count == 0) throw err(400, "Already cancelled", "This booking was cancelled before.", ok());
        if (n < 1 || n > b.count) throw err(400, "Wrong number of seats", "You can cancel 1 to " + b.count + " seats.", ok());
        if (db.started(b.scheduleId)) throw err(403, "Too late to cancel", "The class has already started.", ok());
        boolean wasFull = db.free(b.scheduleId) == 0;
        int refund = b.unitCost * n, left = refund;
        List<Entry> used = new ArrayList<>(b.used.keySet());
        Collections.reverse(used);
        for (Entry e : used) {
            int back = Math.min(left, b.used.get(e));
            e.amount += back;
            b.used.put(e, b.used.get(e) - back);
            left -= back;
        }
        b.count -= n;
        Slot s = db.slot(b.scheduleId);
        String what = db.course(s.courseId).name + " " + Db.day(Db.date(b.scheduleId)) + " " + s.start;
        db.record(u, true, "Cancelled " + what, "+" + cost(b.pointType, refund) + " for " + seats(n), LocalDateTime.now());
        db.notice(u, "Booking cancelled: " + what + " (" + seats(n) + "). " + cost(b.pointType, refund) + " returned to your wallet.");
        if (wasFull)
            for (String key : new ArrayList<>(db.seatAlerts))
                if (key.endsWith("|" + b.scheduleId)) {
                    User w = db.byId(key.substring(0, key.indexOf('|')));
                    if (w != null) db.notice(w, "A seat is free in " + what + ". Book it now!");
                    db.seatAlerts.remove(key);
                }
        return error(0, "Cancelled " + seats(n) + " - " + cost(b.pointType, refund) + " returned", what);
    }

    private Object seatAlert(Req r, boolean set) {
        User u = me(r);
        Slot s = slot(r);
        String sid = r.p("scheduleId"), key = u.userId + "|" + sid;
        if (!set) {
            db.seatAlerts.remove(key);
            return error(0, "Free-seat notice cancelled", db.course(s.courseId).name);
        }
        if (db.started(sid)) throw err(400, "Booking closed", "This class has already started.", ok());
        if (db.free(sid) > 0) throw err(400, "Seats are free", "This class has free seats - you can book now.");
        db.seatAlerts.add(key);
        return error(0, "We will tell you when a seat frees up", db.course(s.courseId).name);
    }

    private Object bookingInfo(Req r) {
        User u = me(r);
        Booking b = myBooking(r, u);
        Slot s = db.slot(b.scheduleId);
        Course c = db.course(s.courseId);
        boolean started = db.started(b.scheduleId), cancellable = b.count > 0 && !started;
        String status = b.count == 0 ? "Cancelled" : started ? "Attended" : "Booked";
        return m("title", c.name, "notice", db.brand.bookingNotice, "photo", db.photo(c.photo), "purchaseTime", b.time.format(Db.STAMP),
                "teacher", db.teacher(s.teacherId).name, "dateTime", line(Db.day(Db.date(b.scheduleId)), s.start + " - " + s.end),
                "storeName", db.store(s.storeId).name, "classroom", s.classroom, "bookingLogSectionTitle", "Booking",
                "bookingInfo", line(seats(b.count), payLabel(b)), "bookingCount", b.count, "attendStatus", status,
                "attendStatusColor", b.count == 0 ? "#9E9E9E" : started ? "#1E88E5" : "#43A047", "description", html(c.description),
                "pageButton", m("title", cancellable ? "Cancel booking" : status, "isEnabled", cancellable, "targetView", "cancelBooking"),
                "maxCancel", b.count);
    }

    private Object bookingList(Req r) {
        User u = me(r);
        Map<String, List<Object>> byDate = new TreeMap<>();
        boolean multi = db.stores.size() > 1;
        for (Booking b : db.active(u, null)) {
            Slot s = db.slot(b.scheduleId);
            Course c = db.course(s.courseId);
            boolean started = db.started(b.scheduleId);
            String time = s.start + " - " + s.end;
            List<Object> lines = multi
                    ? List.of(line("Store", db.store(s.storeId).name), line("Time", time), line("Seats", String.valueOf(b.count)), line("Paid", payLabel(b)))
                    : List.of(line("Time", time), line("Classroom", s.classroom), line("Seats", String.valueOf(b.count)), line("Paid", payLabel(b)));
            byDate.computeIfAbsent(Db.date(b.scheduleId).toString(), k -> new ArrayList<>()).add(m("bookingOrderId", b.bookingOrderId,
                    "scheduleId", b.scheduleId, "startTime", s.start, "title", c.name, "teacher", db.teacher(s.teacherId).name,
                    "tag", started ? "Attended" : "", "tagColor", started ? "#1E88E5" : "", "showCalendar", !started, "showTag", started,
                    "photo", db.photo(c.photo), "lines", lines));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDate.entrySet()) list.add(m("date", e.getKey(), "bookingList", e.getValue()));
        return m("dateList", new ArrayList<>(byDate.keySet()), "dataByList", list);
    }

    // ---------------------------------------------------------------- wallet
    private Map<String, Object> ticket(Entry e) {
        PointType pt = db.type(e.type);
        boolean soon = LocalDate.parse(e.expire).isBefore(LocalDate.now().plusDays(14));
        return m("title", e.name, "tag", soon ? "Expires soon" : "", "icon", m("title", pt.name, "iconName", pt.icon, "iconUrl", db.base + "photos/" + pt.icon + ".png"),
                "lines", List.of(line("Balance", db.qty(e)), line("Valid until", LocalDate.parse(e.expire).format(Db.SLASH))));
    }
    private String reason(Entry e) { return e.amount <= 0 ? "Used up" : "Expired"; }
    private Object walletHead(User u, Object... more) {
        Map<String, Object> o = m("welcome", db.brand.welcome, "name", u.info.name != null ? u.info.name : u.account, "notice", db.brand.walletNotice);
        o.putAll(m(more));
        return o;
    }

    private Object wallet(Req r) {
        User u = self(r);
        List<Object> list = new ArrayList<>();
        for (Entry e : u.wallet) if (db.valid(e)) list.add(ticket(e));
        return walletHead(u, "ticketList", list);
    }

    private Object walletByType(Req r) {
        User u = self(r);
        List<Object> points = new ArrayList<>(), coupons = new ArrayList<>(), invalid = new ArrayList<>();
        List<String> amounts = new ArrayList<>(), units = new ArrayList<>();
        for (int t = 1; t <= 4; t++) {
            String first = null;
            for (Entry e : u.wallet) if (e.type == t && db.valid(e) && (first == null || e.expire.compareTo(first) < 0)) first = e.expire;
            if (first != null) points.add(m("pointType", t, "pointName", db.type(t).name, "point", String.valueOf(db.balance(u, t)),
                    "pointUnit", db.type(t).unit, "description", "Next expiry " + LocalDate.parse(first).format(Db.SLASH)));
        }
        for (Entry e : u.wallet) {
            if (e.type == 5 && db.valid(e)) { amounts.add(String.valueOf(e.amount)); units.add(db.unit(e)); }
            if (!db.valid(e)) invalid.add(m("title", e.name, "tag", reason(e), "icon", m("title", reason(e), "iconName", "ic_expired", "iconUrl", db.base + "photos/ic_expired.png"),
                    "lines", List.of(line(reason(e) + " " + LocalDate.parse(e.expire).format(Db.SLASH), db.qty(e)))));
        }
        if (!amounts.isEmpty()) coupons.add(m("pointName", db.type(5).name, "point", amounts, "pointUnit", units, "description", "Show them at the front desk"));
        return walletHead(u, "remainPoints", points, "remainCoupon", coupons, "invalidTicket", invalid);
    }

    private Object walletOfType(Req r) {
        User u = self(r);
        int t = num(r.p("type"), 0);
        List<Object> list = new ArrayList<>();
        for (Entry e : u.wallet) if (e.type == t && db.valid(e)) list.add(ticket(e));
        return list;
    }

    private Object invalid(Req r) {
        User u = self(r);
        Map<String, List<Object>> sections = new TreeMap<>();
        for (Entry e : u.wallet)
            if (!db.valid(e)) sections.computeIfAbsent(reason(e), k -> new ArrayList<>()).add(m("title", e.name, "subtitle", db.type(e.type).name,
                    "tag", reason(e), "lines", List.of("Valid until " + LocalDate.parse(e.expire).format(Db.SLASH), "Left " + db.qty(e))));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : sections.entrySet()) out.add(m("sectionTitle", e.getKey(), "dataList", e.getValue()));
        return out;
    }

    /** Months with additions / subtractions, newest first, grouped by year; each month is a yyyy-MM-dd range. */
    private Object history(Req r) {
        User u = self(r);
        return m("hasData", !u.history.isEmpty(), "add", months(u, true), "sub", months(u, false));
    }
    private List<Object> months(User u, boolean add) {
        TreeSet<YearMonth> set = new TreeSet<>(Comparator.reverseOrder());
        for (Record x : u.history) if (x.add == add) set.add(YearMonth.from(x.time));
        Map<Integer, List<Object>> years = new LinkedHashMap<>();
        for (YearMonth ym : set)
            years.computeIfAbsent(ym.getYear(), k -> new ArrayList<>()).add(m("title", ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "startTime", ym.atDay(1).toString(), "endTime", ym.atEndOfMonth().toString()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> e : years.entrySet()) out.add(m("sectionTitle", String.valueOf(e.getKey()), "data", e.getValue()));
        return out;
    }

    private Object historyRange(Req r, boolean add) {
        User u = self(r);
        LocalDate from = date(r.q("startTime"), LocalDate.MIN), to = date(r.q("endTime"), LocalDate.MAX);
        Map<LocalDate, List<Object>> days = new TreeMap<>(Comparator.reverseOrder());
        List<Record> recs = new ArrayList<>(u.history);
        recs.sort(Comparator.comparing((Record x) -> x.time).reversed());
        for (Record x : recs) {
            LocalDate d = x.time.toLocalDate();
            if (x.add == add && !d.isBefore(from) && !d.isAfter(to))
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(m("title", x.title, "description", x.description, "time", x.time.toLocalTime().withNano(0).withSecond(0).toString()));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Object>> e : days.entrySet()) out.add(m("sectionTitle", e.getKey().format(Db.SLASH), "data", e.getValue()));
        return out;
    }
    private static LocalDate date(String s, LocalDate def) {
        try { return LocalDate.parse(s.trim().substring(0, 10).replace('/', '-')); } catch (Exception e) { return def; }
    }

    // ---------------------------------------------------------------- gifts and message center
    private Map<String, Object> gift(Gift g) {
        return m("giftMemberId", g.giftMemberId, "title", g.title, "description", g.description,
                "endTime", "Until " + LocalDate.parse(g.end).format(Db.SLASH),
                "button", m("title", g.taken ? "Received" : "Get it", "isEnabled", !g.taken, "targetView", ""));
    }
    private boolean open(Gift g) { return !LocalDate.parse(g.end).isBefore(LocalDate.now()); }

    private Object giftList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Gift g : me(r).gifts) if (open(g)) list.add(gift(g));
        return m("title", "Gift box", "emptyString", "No gifts right now", "hasGift", !list.isEmpty(), "giftList", list);
    }

    private Object giftPopup(Req r) {
        List<Object> list = new ArrayList<>();
        for (Gift g : me(r).gifts) if (open(g) && !g.taken && !g.popupRead) list.add(gift(g));
        return m("hasNew", !list.isEmpty(), "giftList", list);
    }

    private Object giftTake(Req r) {
        User u = me(r);
        Gift g = null;
        for (Gift x : u.gifts) if (x.giftMemberId.equals(r.p("giftMemberId"))) g = x;
        if (g == null) throw err(400, "Gift not found", "This gift is not in your gift box.", ok());
        if (g.taken) throw err(400, "You already received this gift", "");
        if (!open(g)) throw err(400, "This gift has expired", "The gift could be taken until " + LocalDate.parse(g.end).format(Db.SLASH) + ".", ok());
        if (missing(u.info) != null) throw err(403, "Please complete your profile", "Fill in your " + missing(u.info) + " to receive gifts.",
                btn("Later", "DISMISS", "BACK"), btn("Edit profile", "GOTO", "EDITMEMBER"));
        Entry e = new Entry();
        e.type = g.give.type; e.name = g.give.name; e.amount = g.give.amount; e.unit = g.give.unit;
        e.expire = LocalDate.now().plusDays(g.give.validDays).toString();
        u.wallet.add(e);
        g.taken = true;
        g.popupRead = true;
        String what = db.qty(e) + " (" + e.name + ")";
        db.record(u, true, "Gift " + g.title, "+" + what, LocalDateTime.now());
        db.notice(u, "Gift received: " + what + " added to your wallet.");
        return m("title", "Gift received", "content", what + " was added to your wallet.");
    }

    /** A message-center tab, newest first; loadMore passes the last id shown as startFrom. */
    private Object notices(Req r, String tab, int before) {
        List<Notice> all = tab.equals("personal") ? me(r).notices : tab.equals("brand") ? db.brandNotices : db.systemNotices;
        List<Notice> sorted = new ArrayList<>(all);
        sorted.sort(Comparator.comparingInt((Notice n) -> -n.id));
        List<Object> out = new ArrayList<>();
        for (Notice n : sorted) if (n.id < before && out.size() < PAGE) out.add(m("id", n.id, "content", n.content, "timestamp", n.timestamp));
        return out;
    }

    // ---------------------------------------------------------------- about
    private Object store(Store s) {
        List<Object> week = new ArrayList<>();
        int today = LocalDate.now().getDayOfWeek().getValue();
        for (int d = 1; d <= 7; d++)
            week.add(m("dayOfWeek", DayOfWeek.of(d).getDisplayName(TextStyle.FULL, Locale.ENGLISH), "openTimeDesc", s.hours.get(d - 1),
                    "color", d == today ? db.brand.baseBackgroundColor : null));
        return m("storeId", s.storeId, "name", s.name, "description", html(s.description), "phone", m("text", s.phone),
                "address", m("text", s.address), "openTime", m("text", s.openTime), "openTimeDetail", week, "photoList", List.of(db.photo(s.photo)));
    }

    private Course course(String id) {
        Course c = db.course(id);
        if (c == null) throw err(400, "Course not found", "There is no such course.", ok());
        return c;
    }
    private Teacher teacher(String id) {
        Teacher t = db.teacher(id);
        if (t == null) throw err(400, "Trainer not found", "There is no such trainer.", ok());
        return t;
    }
    /** InfoCourse(Details) / InfoTeacher(Details): list items carry the id and plain text, details carry HTML. */
    private Map<String, Object> about(Object x, String idKey) {
        boolean isCourse = x instanceof Course;
        String id = isCourse ? ((Course) x).courseId : ((Teacher) x).teacherId;
        String text = isCourse ? ((Course) x).description : ((Teacher) x).description;
        Map<String, Object> o = m("name", isCourse ? ((Course) x).name : ((Teacher) x).name, "description", idKey == null ? html(text) : text,
                "photo", db.photo(isCourse ? ((Course) x).photo : ((Teacher) x).photo),
                "storeList", isCourse ? storesOf(id, null, null) : storesOf(null, id, null));
        if (idKey != null) o.put(idKey, id);
        return o;
    }

    /** One page of items after the cursor id (the last id the app has), in seed order. */
    private List<Object> page(List<?> items, String after, String idKey) {
        List<Object> out = new ArrayList<>();
        boolean on = id(after) == null;
        for (Object x : items) {
            String id = x instanceof Course ? ((Course) x).courseId : ((Teacher) x).teacherId;
            if (on && out.size() < PAGE) out.add(about(x, idKey));
            if (id.equals(after)) on = true;
        }
        return out;
    }
    private Object courses(Req r) { return page(db.courses, r.q("courseId"), "courseId"); }
    private Object teachers(Req r) { return page(db.teachers, r.q("teacherId"), "teacherId"); }
}
