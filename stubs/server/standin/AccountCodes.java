// Backend stand-in (test source, stubs/server): the processing codes of income, withdrawal, balance, team, customers, member upgrade (190112, 190153, 190888, ...).
//
// The customer's money: the incomes (state.incomes: amount, moneyType 10A 分润 / 10C 奖励, orderId,
// time "yyyy-MM-dd HH:mm:ss") less the withdrawals (kept here, moneyType 10B) make one balance, which
// 190112 (withdrawable) and 390089 (account balance) both show; 190888 lowers it. Top-ups are paid
// through the payment stand-in, which never pays, so nothing raises it.
// The team (state.team): phone, name, level "1".."7", freezeStatus ("10B" = certified), createTime
// (epoch ms) and referrer (the phone of who brought the member in: the customer for a direct member).
// The customer starts with the history below: a few incomes and team members.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

final class AccountCodes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final State state;
    /** Withdrawals, with the keys of an income (moneyType 10B). */
    private final List<Map<String, String>> withdrawals = new ArrayList<>();
    private int orderSeq;

    AccountCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime today = LocalDate.now().atStartOfDay();
        income("10A", "12.50", today);
        income("10C", "30.00", today.plusSeconds(1));
        income("10A", "8.20", now.minusDays(1));
        income("10A", "150.00", now.minusDays(5));
        income("10C", "99.30", now.minusDays(10));
        member("13800000101", "李四", "1", "10B", today, state.phone);
        member("13800000102", "王五", "2", "10A", now.minusDays(3), state.phone);
        member("13800000103", "赵六", "4", "10B", now.minusDays(20), state.phone);
        member("13800000201", "钱七", "1", "10B", today.plusSeconds(1), "13800000101");
        member("13800000202", "孙八", "1", "10A", now.minusDays(7), "13800000103");
    }

    private void income(String moneyType, String amount, LocalDateTime time) {
        state.incomes.add(entry(moneyType, amount, time));
    }

    private Map<String, String> entry(String moneyType, String amount, LocalDateTime time) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("amount", amount);
        m.put("moneyType", moneyType);
        m.put("orderId", String.format("P%s%04d", time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), ++orderSeq));
        m.put("time", time.format(TIME));
        return m;
    }

    private void member(String phone, String name, String level, String freezeStatus, LocalDateTime created, String referrer) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("phone", phone);
        m.put("name", name);
        m.put("level", level);
        m.put("freezeStatus", freezeStatus);
        m.put("createTime", String.valueOf(created.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        m.put("referrer", referrer);
        state.team.add(m);
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
        handlers.put("190112", this::incomeSummary);
        handlers.put("190153", this::incomeRecords);
        handlers.put("190999", this::agentRecords);
        handlers.put("390089", this::balance);
        handlers.put("190888", this::withdraw);
        handlers.put("190114", this::customers);
        handlers.put("190950", this::membersOfLevel);
        handlers.put("190209", this::upgradeAmounts);
    }

    /** The incomes less the withdrawals, yuan. */
    private BigDecimal balanceValue() {
        return new BigDecimal(State.sum(state.incomes)).subtract(new BigDecimal(State.sum(withdrawals)));
    }

    /** Sum of the incomes whose time falls on the given day. */
    private String incomeOn(LocalDate day) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : state.incomes) {
            if (m.get("time").startsWith(day.toString())) {
                list.add(m);
            }
        }
        return State.sum(list);
    }

    /** Incomes and withdrawals, newest first. */
    private List<Map<String, String>> movements() {
        List<Map<String, String>> all = new ArrayList<>(state.incomes);
        all.addAll(withdrawals);
        all.sort(Comparator.comparing((Map<String, String> m) -> m.get("time")).reversed());
        return all;
    }

    /** 190112 incentive summary. 42 = customerNum. Reply: 44 today, 45 yesterday, 46 all, 57 [{totalMoney}]. */
    void incomeSummary(Request req, Reply reply) {
        req.need(42, "25", state.customerNum);
        LocalDate today = LocalDate.now();
        reply.put(44, incomeOn(today));
        reply.put(45, incomeOn(today.minusDays(1)));
        reply.put(46, State.sum(state.incomes));
        Map<String, String> money = new LinkedHashMap<>();
        money.put("totalMoney", balanceValue().toPlainString());
        reply.putJson(57, List.of(money));
    }

    /** 190153 income/expense records. 42 = customerNum or agentNo. Reply 57: [{paymentOrderId, moneyType, trxAmt, createTime}]. */
    void incomeRecords(Request req, Reply reply) {
        req.need(42, "25", state.customerNum, state.agentNo);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> m : movements()) {
            list.add(State.pick(m, "paymentOrderId", "orderId", "moneyType", "moneyType", "trxAmt", "amount", "createTime", "time"));
        }
        reply.putJson(57, list);
    }

    /** 190999 agent payment records. 42 = agentNo. Reply 57: [{appPayment: [{MONEY_TYPE, PAYMENT_ORDER_ID, TRX_AMT, CREATE_TIME}]}]. */
    void agentRecords(Request req, Reply reply) {
        req.need(42, "25", state.agentNo);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> m : movements()) {
            list.add(State.pick(m, "MONEY_TYPE", "moneyType", "PAYMENT_ORDER_ID", "orderId", "TRX_AMT", "amount", "CREATE_TIME", "time"));
        }
        Map<String, Object> payments = new LinkedHashMap<>();
        payments.put("appPayment", list);
        reply.putJson(57, List.of(payments));
    }

    /** 390089 account balance. 42 = customerNum. Reply 36: the balance, yuan. */
    void balance(Request req, Reply reply) {
        req.need(42, "25", state.customerNum);
        reply.put(36, balanceValue().toPlainString());
    }

    /**
     * 190888 withdrawal to the settlement card. 5 = amount in yuan, 8 = money type ("10B"), 42 =
     * customerNum (6 = "1" from the account screen). A bad or non-positive amount gets "13", more
     * than the balance "51".
     */
    void withdraw(Request req, Reply reply) {
        req.need(42, "25", state.customerNum);
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.need(5)).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            reply.fail("13");
            return;
        }
        if (amount.signum() <= 0) {
            reply.fail("13");
        } else if (amount.compareTo(balanceValue()) > 0) {
            reply.fail("51");
        } else {
            withdrawals.add(entry(req.need(8), amount.toPlainString(), LocalDateTime.now()));
        }
    }

    /**
     * 190114 customers by the customer's phone (field 1). Reply: 4 / 5 the direct members (count,
     * list), 8 / 6 the indirect ones (members brought in by direct members), 9 isTuiguang, 10 the
     * total count. List entries: PHONE, LINK_PERSON, LEVEL, FREEZE_STATUS, CREATE_TIME {time: ms}.
     */
    void customers(Request req, Reply reply) {
        req.need(1, "25", state.phone);
        List<String> directPhones = new ArrayList<>();
        List<Map<String, Object>> direct = new ArrayList<>();
        List<Map<String, Object>> indirect = new ArrayList<>();
        for (Map<String, String> m : state.team) {
            if (state.phone.equals(m.get("referrer"))) {
                directPhones.add(m.get("phone"));
                direct.add(customerRow(m));
            }
        }
        for (Map<String, String> m : state.team) {
            if (directPhones.contains(m.get("referrer"))) {
                indirect.add(customerRow(m));
            }
        }
        reply.put(4, String.valueOf(direct.size()));
        reply.putJson(5, direct);
        reply.put(8, String.valueOf(indirect.size()));
        reply.putJson(6, indirect);
        reply.put(9, state.isTuiguang);
        reply.put(10, String.valueOf(direct.size() + indirect.size()));
    }

    private static Map<String, Object> customerRow(Map<String, String> m) {
        Map<String, Object> r = State.pick(m, "PHONE", "phone", "LINK_PERSON", "name", "LEVEL", "level", "FREEZE_STATUS", "freezeStatus");
        r.put("CREATE_TIME", State.time(m.get("createTime")));
        return r;
    }

    /** 190950 team members of the level in 41. 42 = customerNum. Reply 5: [{linkPhone, freezeStatus, merchantCnName, createTime, level}]. */
    void membersOfLevel(Request req, Reply reply) {
        req.need(42, "25", state.customerNum);
        String level = req.need(41);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> m : state.team) {
            if (level.equals(m.get("level"))) {
                Map<String, Object> r = State.pick(m, "linkPhone", "phone", "freezeStatus", "freezeStatus", "merchantCnName", "name");
                r.put("createTime", LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(m.get("createTime"))),
                        ZoneId.systemDefault()).format(TIME));
                r.put("level", m.get("level"));
                list.add(r);
            }
        }
        reply.putJson(5, list);
    }

    /**
     * 190209 member upgrade amounts of the customer (the request names none). Reply: 40 the price of
     * the next level up, 41 the prices of every level from there up to the last priced one (4) added
     * up, yuan; "0.00" where no level above is priced.
     */
    void upgradeAmounts(Request req, Reply reply) {
        BigDecimal total = BigDecimal.ZERO;
        for (int lev = Integer.parseInt(state.level) + 1; lev <= state.upgradePrices.length + 1; lev++) {
            total = total.add(new BigDecimal(state.upgradePrices[lev - 2]));
        }
        String next = state.nextUpgradePrice();
        reply.put(40, next.isEmpty() ? "0.00" : next);
        reply.put(41, total.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }
}
