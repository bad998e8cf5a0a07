// Backend stand-in (test source, stubs/server): the processing codes of home page, notices, banner, help, sign-in and image pages (190108, 190103, 690001, ...).
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class HomeCodes {

    private final BackendServer server;
    private final State state;

    /** Banner pictures of the home page, served under /images/. */
    private final List<String> banners = List.of("banner_1.png", "banner_2.png", "banner_3.png");

    /** Notices, newest first: updateDateStr ("yyyy-MM-dd HH:mm:ss"), title, content. */
    private final List<Map<String, String>> notices = new ArrayList<>();

    /** Days the customer has signed in on, each with the time of that sign-in (epoch ms). */
    private final Map<LocalDate, Long> signIns = new LinkedHashMap<>();

    /** Streak (consecutive days up to today) at which a sign-in earns a cash award, and the award in yuan. */
    private static final Map<Integer, String> AWARDS = Map.of(7, "2.00", 10, "20.00", 30, "60.00", 90, "180.00");

    HomeCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
        notice("2024-06-18 09:30:00", "系统升级通知", "6月20日凌晨0点至2点系统升级，期间暂停还款与收款服务，给您带来不便敬请谅解。");
        notice("2024-05-12 10:00:00", "费率调整公告", "自5月15日起，会员升级后可享受更低的刷卡费率，详情请咨询客服400-000-0000。");
        // The customer has signed in on the six days before today and once more a week before those.
        LocalDate today = LocalDate.now();
        signIns.put(today.minusDays(13), at(today.minusDays(13)));
        for (int back = 6; back >= 1; back--) {
            signIns.put(today.minusDays(back), at(today.minusDays(back)));
        }
    }

    private void notice(String updateDateStr, String title, String content) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("updateDateStr", updateDateStr);
        n.put("title", title);
        n.put("content", content);
        notices.add(n);
    }

    private static long at(LocalDate day) {
        return day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
        handlers.put("190108", this::banner);
        handlers.put("190103", this::notices);
        handlers.put("690001", this::signIn);
    }

    /** 190108 home banner (no customer field). Reply 57: JSON text [{singleNo: image URL}]. */
    void banner(BackendServer.Request req, BackendServer.Reply reply) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String name : banners) {
            list.add(Map.of("singleNo", server.imageUrl(name)));
        }
        reply.putJson(57, list);
    }

    /** 190103 notices. Request 42 = customerNum (another customer gets "25"). Reply 60: JSON text of the notices. */
    void notices(BackendServer.Request req, BackendServer.Reply reply) {
        req.need(42, "25", state.customerNum);
        reply.putJson(60, notices);
    }

    /**
     * 690001 daily sign-in. Request 42 = customerNum (another customer gets "25"). The first sign-in of
     * the day answers 39 = "签到成功" and 57 = {realMoney: the award in yuan, "0.00" unless the streak
     * reaches 7, 10, 30 or 90 days}; a second one the same day answers "94" (重复交易). Either way
     * 58 = {allDays: days signed in all, days: the streak up to today} and
     * 59 = [{gmtCreate: {time: epoch ms}}] of every sign-in.
     */
    void signIn(BackendServer.Request req, BackendServer.Reply reply) {
        req.need(42, "25", state.customerNum);
        LocalDate today = LocalDate.now();
        boolean signed = !signIns.containsKey(today);
        if (signed) {
            signIns.put(today, System.currentTimeMillis());
        }
        int days = 0;
        while (signIns.containsKey(today.minusDays(days))) {
            days++;
        }
        if (signed) {
            reply.put(39, "签到成功");
            reply.putJson(57, Map.of("realMoney", AWARDS.getOrDefault(days, "0.00")));
        } else {
            reply.fail("94");
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("allDays", signIns.size());
        counts.put("days", days);
        reply.putJson(58, counts);
        List<Map<String, Object>> dates = new ArrayList<>();
        for (LocalDate day : new TreeSet<>(signIns.keySet())) {
            dates.add(Map.of("gmtCreate", Map.of("time", signIns.get(day))));
        }
        reply.putJson(59, dates);
    }
}
