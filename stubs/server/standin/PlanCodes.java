// Backend stand-in (test source, stubs/server): the processing codes of repayment plans: compute, submit, list, detail, enable/cancel, delete, re-run (193000, 190210, 190212, ...).
//
// A plan repays an amount into a bound credit card in groups spread over chosen days. Each group is a
// payment into the card, fronted from the working fund, and a sale from the card an hour later that
// brings the payment back with its fees. The stand-in has no clock of its own: whenever a plan code is
// asked, it first runs the groups whose time has come. A group's sale goes through only while its card
// is bound and the sale is within the card's limit; otherwise the group fails and with it the plan.
//
// Plan statuses (STATUS): 10A new, 10B running, 10C cancelled, 10D failed, 10E done.
// Group statuses: 10A not run yet, 10B done, 10C failed (may be run again, 191200).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class PlanCodes {

    private static final long HOUR = 3600_000L;

    private final BackendServer server;
    private final State state;
    /** The groups of each plan (plan ID -> groups in time order), keys as 190213 answers them, time in ms. */
    private final Map<String, List<Map<String, String>>> groups = new HashMap<>();
    private int sequence;

    PlanCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
        handlers.put("193000", this::compute);
        handlers.put("190210", this::submit);
        handlers.put("190212", this::list);
        handlers.put("190213", this::detail);
        handlers.put("190214", this::enableOrCancel);
        handlers.put("390002", this::delete);
        handlers.put("191200", this::rerun);
    }

    /**
     * 193000 compute a plan. Request: 7 = groups a day (1 or 2), 8 = amount in yuan (to the fen), 10 = the days
     * "yyyy-MM-dd" joined by ",", 11 / 12 = card number and card ID, 14 = the working fund the customer
     * keeps ("" = none), 42 = customer, 43 = channel. The rate is the repayment rate "rate+fee" (percent,
     * yuan per payment). The amount is split evenly to the fen over days x count groups; a group is a
     * payment of its share at 09:00 (13:00 for the second of a day) and at 10:00 (14:00) a sale of
     * (share + fee) / (1 - rate) rounded up to the fen, which brings back the share and the fee after the rate.
     * Reply: 57 = the entries {time, groupNum, cardNo, bindID, money, type "payment" or "sale", status
     * "10A"}; 9 = amount x rate, unrounded; 7 = fee x groups; 41 = what the sales bring in beyond the
     * amount and those two (the rate taken on the fees themselves); 40 = the working fund, that is the
     * largest payment, or the fund of 14. Failures: a bad amount "13", an unknown card "14", a sale
     * above the card's limit or a payment above the fund of 14 "61".
     */
    void compute(BackendServer.Request req, BackendServer.Reply reply) {
        req.need(42, "25", state.customerNum);
        int perDay = "2".equals(req.need(7)) ? 2 : 1;
        BigDecimal amount = yuan(req.need(8));
        TreeSet<LocalDate> days = new TreeSet<>();
        try {
            for (String d : req.need(10).split(",")) {
                days.add(LocalDate.parse(d.trim()));
            }
        } catch (DateTimeParseException e) {
            throw new BackendServer.Refused("30", "field 10: " + e.getMessage());
        }
        Map<String, String> card = State.find(state.cards, "ID", req.need(12));
        if (amount == null || card == null || !card.get("BANK_ACCOUNT").equals(req.need(11))) {
            reply.fail(amount == null ? "13" : "14");
            return;
        }
        String fundText = req.get(14);
        BigDecimal fund = fundText == null || fundText.isEmpty() ? null : decimal(fundText, 14);
        BigDecimal rate = rate(), fee = feePerPayment();
        int count = days.size() * perDay;
        long cents = amount.movePointRight(2).longValueExact();
        if (cents / count == 0) {
            reply.fail("13");
            return;
        }
        List<Map<String, String>> entries = new ArrayList<>();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        BigDecimal sales = BigDecimal.ZERO, largest = BigDecimal.ZERO;
        int n = 0;
        for (LocalDate day : days) {
            for (int j = 0; j < perDay; j++, n++) {
                BigDecimal pay = BigDecimal.valueOf(cents / count + (n < cents % count ? 1 : 0), 2);
                BigDecimal sale = pay.add(fee).divide(BigDecimal.ONE.subtract(rate), 2, RoundingMode.UP);
                sales = sales.add(sale);
                largest = largest.max(pay);
                if (over(sale, card.get("LIMIT_MONEY")) || (fund != null && pay.compareTo(fund) > 0)) {
                    reply.fail("61");
                    return;
                }
                entries.add(entry(day.atTime(9 + 4 * j, 0).format(f), n + 1, card, pay, "payment"));
                entries.add(entry(day.atTime(10 + 4 * j, 0).format(f), n + 1, card, sale, "sale"));
            }
        }
        BigDecimal repayFee = amount.multiply(rate), timesFee = fee.multiply(BigDecimal.valueOf(count));
        reply.putJson(57, entries);
        reply.put(9, repayFee.stripTrailingZeros().toPlainString());
        reply.put(7, timesFee.toPlainString());
        reply.put(41, sales.subtract(amount).subtract(repayFee).subtract(timesFee).setScale(2, RoundingMode.HALF_UP).toPlainString());
        reply.put(40, (fund != null ? fund : largest).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private static Map<String, String> entry(String time, int group, Map<String, String> card, BigDecimal money, String type) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("time", time);
        e.put("groupNum", String.valueOf(group));
        e.put("cardNo", card.get("BANK_ACCOUNT"));
        e.put("bindID", card.get("ID"));
        e.put("money", money.toPlainString());
        e.put("type", type);
        e.put("status", "10A");
        return e;
    }

    /**
     * 190210 submit a plan. Request: 8 = amount in yuan (to the fen), 9 = working fund, 14 = groups a day, 42 =
     * customer, 57 = the entries as CardPlanList.toString() writes them, a JSON array: either a "payment"
     * and a "sale" entry for each groupNum (PreViewPlanActivity2, PreViewPlanActivity) or, without a
     * type, one entry a group from fromCard to toCard (YuLanPlanActivity). The other fields (10-13,
     * 20-23, 43) are the app's own view of the figures; the stand-in reckons them from the groups.
     * The payments must add up to the amount ("64" otherwise); the card is the bound card of the
     * sales' fromBindId ("14" when not bound); a group without its payment or sale is refused with "30".
     * The plan is stored new (10A) with its groups.
     */
    void submit(BackendServer.Request req, BackendServer.Reply reply) {
        req.need(42, "25", state.customerNum);
        BigDecimal amount = yuan(req.need(8));
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(req.need(57));
        } catch (JsonParseException e) {
            throw new BackendServer.Refused("30", "field 57: " + e.getMessage());
        }
        if (!parsed.isJsonArray() || parsed.getAsJsonArray().isEmpty()) {
            throw new BackendServer.Refused("30", "field 57 is not a list of entries");
        }
        Map<String, Map<String, String>> byGroup = new LinkedHashMap<>();
        for (JsonElement o : parsed.getAsJsonArray()) {
            JsonObject e = o.getAsJsonObject();
            String type = text(e.get("type"));
            Map<String, String> g = byGroup.computeIfAbsent(type == null ? "#" + byGroup.size() : text(e.get("groupNum")), k -> new HashMap<>());
            if (!"sale".equals(type)) {
                g.put("toMoney", text(e.get("toMoney")));
                g.put("toIncreaseId", text(e.get("toCard")));
            }
            if (!"payment".equals(type)) {
                g.put("money", text(e.get("fromMoney")));
                g.put("fromIncreaseId", text(e.get("fromCard")));
                g.put("bindId", text(e.get("fromBindId")));
            }
            long time = decimal(text(e.get("planTime")), 57).longValue();
            if (g.get("time") == null || time > Long.parseLong(g.get("time"))) {
                g.put("time", String.valueOf(time));
            }
        }
        BigDecimal paid = BigDecimal.ZERO;
        for (Map<String, String> g : byGroup.values()) {
            if (g.get("money") == null || g.get("toMoney") == null) {
                throw new BackendServer.Refused("30", "a group lacks its sale or its payment");
            }
            decimal(g.get("money"), 57);
            paid = paid.add(decimal(g.get("toMoney"), 57));
        }
        List<Map<String, String>> list = new ArrayList<>(byGroup.values());
        list.sort((a, b) -> Long.compare(Long.parseLong(a.get("time")), Long.parseLong(b.get("time"))));
        Map<String, String> card = State.find(state.cards, "ID", list.get(0).get("bindId"));
        if (amount == null || card == null || paid.compareTo(amount) != 0) {
            reply.fail(amount == null ? "13" : card == null ? "14" : "64");
            return;
        }
        String id = String.format("%08d", ++sequence) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("id", id + String.format("%03d", i + 1));
            list.get(i).put("status", "10A");
        }
        Map<String, String> plan = new LinkedHashMap<>();
        plan.put("ID", id);
        plan.put("REPAY_PLAN_ID", "R" + id);
        plan.put("STATUS", "10A");
        plan.put("BANK_ACCOUNT", card.get("BANK_ACCOUNT"));
        plan.put("BANK_NAME", card.get("BANK_NAME"));
        plan.put("PLAN_AMT", amount.toPlainString());
        plan.put("CB_AMT", req.get(9));
        plan.put("EVERY_NUM", req.get(14));
        plan.put("CREATE_TIME", String.valueOf(System.currentTimeMillis()));
        state.plans.add(plan);
        groups.put(id, list);
    }

    /**
     * 190212 the customer's plans. Request: 42 = customer, 43 = card number (optional: only that card's
     * plans). Reply 57 (left out when there is none): per plan ID, REPAY_PLAN_ID, STATUS, BANK_ACCOUNT,
     * BANK_NAME (bank code), PLAN_AMT, CB_AMT (working fund), EVERY_NUM, START_TIME / END_TIME /
     * CREATE_TIME as {time: ms}, SALE_FREE (fees beyond the fees per payment), PAY_FREE (fees per payment),
     * THAW_TRX (working fund still frozen: all of it until the plan is done), and what the groups done
     * so far came to: payed (payments), saled (sales), numed (fees per payment), fred (the other fees).
     */
    void list(BackendServer.Request req, BackendServer.Reply reply) {
        req.need(42, "25", state.customerNum);
        runDue();
        String account = req.get(43);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> plan : state.plans) {
            if (account == null || account.equals(plan.get("BANK_ACCOUNT"))) {
                rows.add(row(plan));
            }
        }
        if (!rows.isEmpty()) {
            reply.putJson(57, rows);
        }
    }

    private Map<String, Object> row(Map<String, String> plan) {
        List<Map<String, String>> list = groups.get(plan.get("ID"));
        BigDecimal fee = feePerPayment();
        BigDecimal payed = BigDecimal.ZERO, saled = BigDecimal.ZERO, all = BigDecimal.ZERO, allPaid = BigDecimal.ZERO;
        int done = 0;
        for (Map<String, String> g : list) {
            BigDecimal money = new BigDecimal(g.get("money")), toMoney = new BigDecimal(g.get("toMoney"));
            all = all.add(money);
            allPaid = allPaid.add(toMoney);
            if ("10B".equals(g.get("status"))) {
                saled = saled.add(money);
                payed = payed.add(toMoney);
                done++;
            }
        }
        BigDecimal numed = fee.multiply(BigDecimal.valueOf(done)), payFree = fee.multiply(BigDecimal.valueOf(list.size()));
        Map<String, Object> row = new LinkedHashMap<>(plan);
        row.put("START_TIME", State.time(list.get(0).get("time")));
        row.put("END_TIME", State.time(list.get(list.size() - 1).get("time")));
        row.put("CREATE_TIME", State.time(plan.get("CREATE_TIME")));
        row.put("SALE_FREE", all.subtract(allPaid).subtract(payFree).toPlainString());
        row.put("PAY_FREE", payFree.toPlainString());
        row.put("THAW_TRX", "10E".equals(plan.get("STATUS")) ? "0" : plan.get("CB_AMT"));
        row.put("payed", payed.toPlainString());
        row.put("saled", saled.toPlainString());
        row.put("numed", numed.toPlainString());
        row.put("fred", saled.subtract(payed).subtract(numed).toPlainString());
        return row;
    }

    /**
     * 190213 the groups of a plan. Request: 8 = plan ID ("25" when unknown). Reply 57: per group id,
     * status, money (the sale), toMoney (the payment), fromIncreaseId / toIncreaseId (card numbers) and
     * planTime {time: ms}, in time order.
     */
    void detail(BackendServer.Request req, BackendServer.Reply reply) {
        runDue();
        Map<String, String> plan = State.find(state.plans, "ID", req.need(8));
        if (plan == null) {
            reply.fail("25");
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> g : groups.get(plan.get("ID"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "status", "money", "toMoney", "fromIncreaseId", "toIncreaseId"}) {
                row.put(key, g.get(key));
            }
            row.put("planTime", State.time(g.get("time")));
            rows.add(row);
        }
        reply.putJson(57, rows);
    }

    /**
     * 190214 enable or cancel a plan. Request: 7 = "1" enable (a cancelled plan runs again, 10B) or "0"
     * cancel (a new, running or failed plan, 10C); 8 = plan ID. Unknown plan "25"; a plan in any other
     * state "12".
     */
    void enableOrCancel(BackendServer.Request req, BackendServer.Reply reply) {
        runDue();
        boolean enable = "1".equals(req.need(7));
        Map<String, String> plan = State.find(state.plans, "ID", req.need(8));
        if (plan == null) {
            reply.fail("25");
        } else if (enable ? !"10C".equals(plan.get("STATUS")) : !List.of("10A", "10B", "10D").contains(plan.get("STATUS"))) {
            reply.fail("12");
        } else {
            plan.put("STATUS", enable ? "10B" : "10C");
        }
    }

    /** 390002 delete a plan with its groups. Request: 8 = plan ID ("25" when unknown), 42 = customer. */
    void delete(BackendServer.Request req, BackendServer.Reply reply) {
        req.need(42, "25", state.customerNum);
        Map<String, String> plan = State.find(state.plans, "ID", req.need(8));
        if (plan == null) {
            reply.fail("25");
            return;
        }
        state.plans.remove(plan);
        groups.remove(plan.get("ID"));
    }

    /**
     * 191200 run a failed group again. Request: 42 = customer, 45 = group id ("25" when unknown, "12"
     * when the group has not failed). The group is due again at its time of day, on the next day that
     * time has not passed yet, and its failed plan is running again.
     */
    void rerun(BackendServer.Request req, BackendServer.Reply reply) {
        req.need(42, "25", state.customerNum);
        runDue();
        String id = req.need(45);
        for (Map<String, String> plan : state.plans) {
            for (Map<String, String> g : groups.get(plan.get("ID"))) {
                if (id.equals(g.get("id"))) {
                    if (!"10C".equals(g.get("status"))) {
                        reply.fail("12");
                        return;
                    }
                    long time = Long.parseLong(g.get("time")), now = System.currentTimeMillis();
                    while (time <= now) {
                        time += 24 * HOUR;
                    }
                    g.put("status", "10A");
                    g.put("time", String.valueOf(time));
                    if ("10D".equals(plan.get("STATUS"))) {
                        plan.put("STATUS", "10B");
                    }
                    return;
                }
            }
        }
        reply.fail("25");
    }

    /** Runs the groups whose time has come, of every new or running plan, in time order. */
    private void runDue() {
        long now = System.currentTimeMillis();
        for (Map<String, String> plan : state.plans) {
            if (!"10A".equals(plan.get("STATUS")) && !"10B".equals(plan.get("STATUS"))) {
                continue;
            }
            List<Map<String, String>> list = groups.get(plan.get("ID"));
            int done = 0;
            for (Map<String, String> g : list) {
                if ("10A".equals(g.get("status")) && Long.parseLong(g.get("time")) <= now) {
                    Map<String, String> card = State.find(state.cards, "ID", g.get("bindId"));
                    boolean ok = card != null && !over(new BigDecimal(g.get("money")), card.get("LIMIT_MONEY"));
                    g.put("status", ok ? "10B" : "10C");
                    plan.put("STATUS", ok ? "10B" : "10D");
                    if (!ok) {
                        break;
                    }
                }
                done += "10B".equals(g.get("status")) ? 1 : 0;
            }
            if (done == list.size()) {
                plan.put("STATUS", "10E");
            }
        }
    }

    // ------------------------------------------------------------------------------------------

    /** The repayment rate as a fraction (0.75 percent = 0.0075). */
    private BigDecimal rate() {
        return new BigDecimal(state.ykRate.split("\\+")[0]).movePointLeft(2);
    }

    private BigDecimal feePerPayment() {
        return new BigDecimal(state.ykRate.split("\\+")[1]);
    }

    /** True when money is above the card's limit; a card without a limit in figures has none. */
    private static boolean over(BigDecimal money, String limit) {
        try {
            return money.compareTo(new BigDecimal(limit)) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** An amount in yuan to the fen ("500", "500.00", "2000.50" as 2000.5), or null when finer or not above 0. */
    private static BigDecimal yuan(String text) {
        BigDecimal v = decimal(text, 8).stripTrailingZeros();
        return v.signum() > 0 && v.scale() <= 2 ? v : null;
    }

    private static BigDecimal decimal(String text, int field) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            throw new BackendServer.Refused("30", "field " + field + " is not a number: " + text);
        }
    }

    private static String text(JsonElement v) {
        return v == null || v.isJsonNull() ? null : !v.isJsonPrimitive() ? v.toString()
                : v.getAsJsonPrimitive().isNumber() ? v.getAsBigDecimal().toPlainString() : v.getAsString();
    }
}
