// Stands in for the gym's REST server (not available here): its in-memory state, loaded from seed.json.
package stubserver;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The server's data: the seed's brand, stores, courses, trainers, timetable and users, plus what the app changes. */
public class Db {
    static final String HMAC_KEY = "YOUR_HMAC_KEY"; // Cfg.HMAC_KEY of the app; passwords travel as HmacSHA256 hex
    static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    // ---- seed shapes (field names are the keys of seed.json) ----
    public static class Brand {
        String brandId, currentVersion, style, baseBackgroundColor, welcome, walletNotice, bookingNotice;
        boolean isForce;
        int appScheduleDisplayDays, bannerCycleTime;
        Map<String, Boolean> constraints;
    }
    public static class PointType { String name, unit, icon; }
    public static class Store { String storeId, name, description, phone, address, openTime, photo; List<String> hours; }
    public static class Course { String courseId, name, description, tag, photo; List<String> infoTags; Map<String, Integer> cost; }
    public static class Teacher { String teacherId, name, description, photo; }
    public static class Banner { String photo, linkURL; }
    /** A weekly timetable slot: day 1 = Monday .. 7 = Sunday. */
    public static class Slot { public String slotId, storeId, courseId, teacherId, classroom, start, end; public int day, capacity, maxBooking; }
    /** A wallet item: points, class pack, hours, pass or voucher (type 1..5). */
    public static class Entry {
        public int type, amount;
        public String name, unit, expire; // expire: yyyy-MM-dd
        int validDays, boughtDaysAgo;
    }
    public static class Gift {
        public String giftMemberId, title, description, end;
        public boolean taken, popupRead;
        int days;
        Entry give;
    }
    public static class Notice { public int id; public String content, timestamp; int daysAgo; }
    public static class Record { public boolean add; public String title, description; transient LocalDateTime time; }
    /** Member info, the keys of GetMemberInformation / SetMemberInformationData. */
    public static class Info { public String name, birthday, email, emergContactName, emergContactPhone; public Integer sex; }
    public static class User {
        public String userId, account, password, pnId;
        public int authStatus;
        public Info info = new Info();
        public List<Entry> wallet = new ArrayList<>();
        public List<Gift> gifts = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Record> history = new ArrayList<>();
    }
    public static class Booking {
        public String bookingOrderId, userId, scheduleId;
        public int count, pointType, unitCost;
        public LocalDateTime time;
        final LinkedHashMap<Entry, Integer> used = new LinkedHashMap<>();
    }
    static class Seed {
        Brand brand; Map<String, PointType> pointTypes;
        List<Store> stores; List<Course> courses; List<Teacher> teachers; List<Slot> timetable; List<Banner> banners;
        List<Notice> brandNotices, systemNotices; List<User> users;
    }

    // ---- state ----
    final Brand brand;
    final Map<String, PointType> pointTypes;
    final List<Store> stores; final List<Course> courses; final List<Teacher> teachers; final List<Slot> timetable;
    final List<Banner> banners; final List<Notice> brandNotices, systemNotices;
    final Map<String, User> users = new LinkedHashMap<>();          // by account (phone)
    final Map<String, User> sessions = new HashMap<>();             // by session id
    final Map<String, String[]> codes = new HashMap<>();            // phone -> {code, purpose}
    final Map<String, String> pending = new HashMap<>();            // phone -> userId of a registration in progress
    final List<Booking> bookings = new ArrayList<>();
    final Set<String> seatAlerts = new HashSet<>();                 // userId|scheduleId
    final Random random = new Random();
    String base = "http://127.0.0.1/";
    int nextId = 1;

    Db() {
        Seed s;
        try (InputStreamReader in = new InputStreamReader(Db.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/seed.json not readable", e);
        }
        brand = s.brand; pointTypes = s.pointTypes; stores = s.stores; courses = s.courses; teachers = s.teachers;
        timetable = s.timetable; banners = s.banners; brandNotices = s.brandNotices; systemNotices = s.systemNotices;
        timetable.sort(Comparator.comparing((Slot t) -> t.start));
        List<Notice> all = new ArrayList<>(brandNotices);
        all.addAll(systemNotices);
        LocalDate today = LocalDate.now();
        for (User u : s.users) {
            if (u.userId == null) u.userId = newUserId();
            if (u.password != null) u.password = hash(u.password);
            if (u.info == null) u.info = new Info();
            for (Entry e : u.wallet) {
                e.expire = today.plusDays(e.validDays).toString();
                record(u, true, "Bought " + e.name, "+" + qty(e), LocalDateTime.now().minusDays(e.boughtDaysAgo));
            }
            for (Gift g : u.gifts) { g.giftMemberId = "g" + nextId++; g.end = today.plusDays(g.days).toString(); }
            all.addAll(u.notices);
            users.put(u.account, u);
        }
        all.sort(Comparator.comparingInt((Notice n) -> -n.daysAgo));
        for (Notice n : all) {
            n.id = nextId++;
            n.timestamp = LocalDateTime.now().minusDays(n.daysAgo).withHour(9).withMinute(0).format(STAMP);
        }
    }

    // ---- helpers shared by the handlers ----
    static String hash(String plain) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(plain.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newUserId() { return "u" + Integer.toHexString(0x10000000 + random.nextInt(0x6fffffff)); }

    PointType type(int t) { return pointTypes.get(String.valueOf(t)); }
    String unit(Entry e) { return e.unit != null ? e.unit : type(e.type).unit; }
    String qty(Entry e) { return qty(e.amount, unit(e)); }
    /** "3 classes", "1 class", "1 pt". */
    static String qty(int n, String unit) {
        return n + " " + (n != 1 || !unit.endsWith("s") ? unit : unit.substring(0, unit.length() - (unit.endsWith("sses") ? 2 : 1)));
    }
    User byId(String userId) { for (User u : users.values()) if (u.userId.equals(userId)) return u; return null; }
    Store store(String id) { for (Store x : stores) if (x.storeId.equals(id)) return x; return null; }
    Course course(String id) { for (Course x : courses) if (x.courseId.equals(id)) return x; return null; }
    Teacher teacher(String id) { for (Teacher x : teachers) if (x.teacherId.equals(id)) return x; return null; }
    Slot slotById(String id) { for (Slot x : timetable) if (x.slotId.equals(id)) return x; return null; }
    Booking booking(String id) { for (Booking b : bookings) if (b.bookingOrderId.equals(id)) return b; return null; }

    /** A class on a date: scheduleId = slotId + "-" + yyyyMMdd. */
    static String scheduleId(Slot s, LocalDate d) { return s.slotId + "-" + d.toString().replace("-", ""); }
    Slot slot(String scheduleId) {
        int i = scheduleId == null ? -1 : scheduleId.lastIndexOf('-');
        Slot s = i < 0 ? null : slotById(scheduleId.substring(0, i));
        LocalDate d = s == null ? null : date(scheduleId);
        return d != null && d.getDayOfWeek() == DayOfWeek.of(s.day) ? s : null;
    }
    static LocalDate date(String scheduleId) {
        try {
            return LocalDate.parse(scheduleId.substring(scheduleId.lastIndexOf('-') + 1), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }
    LocalDateTime startOf(String scheduleId) { return date(scheduleId).atTime(LocalTime.parse(slot(scheduleId).start)); }
    boolean started(String scheduleId) { return !LocalDateTime.now().isBefore(startOf(scheduleId)); }
    int taken(String scheduleId) { int n = 0; for (Booking b : bookings) if (b.scheduleId.equals(scheduleId)) n += b.count; return n; }
    int free(String scheduleId) { return Math.max(0, slot(scheduleId).capacity - taken(scheduleId)); }
    List<Booking> active(User u, String scheduleId) {
        List<Booking> out = new ArrayList<>();
        for (Booking b : bookings)
            if (u != null && b.userId.equals(u.userId) && b.count > 0 && (scheduleId == null || b.scheduleId.equals(scheduleId))) out.add(b);
        out.sort(Comparator.comparing((Booking b) -> startOf(b.scheduleId)));
        return out;
    }

    boolean valid(Entry e) { return e.amount > 0 && !LocalDate.parse(e.expire).isBefore(LocalDate.now()); }
    int balance(User u, int type) { int n = 0; for (Entry e : u.wallet) if (e.type == type && valid(e)) n += e.amount; return n; }

    void record(User u, boolean add, String title, String description, LocalDateTime time) {
        Record r = new Record();
        r.add = add; r.title = title; r.description = description; r.time = time;
        u.history.add(r);
    }
    void notice(User u, String content) {
        Notice n = new Notice();
        n.id = nextId++; n.content = content; n.timestamp = LocalDateTime.now().format(STAMP);
        u.notices.add(n);
    }

    /** PHOTO bean: pictures are drawn by the server itself under /photos/. */
    Map<String, Object> photo(String name) {
        return Api.m("filename", name + ".png", "url", base + "photos/" + name + ".png",
                "thumbnailFilename", name + "_t.png", "thumbnailURL", base + "photos/" + name + "_t.png");
    }
    static String day(LocalDate d) { return d.format(SLASH) + " (" + d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + ")"; }
}
