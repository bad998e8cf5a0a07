// Backend stand-in (test source, stubs/server): the processing codes of collecting payments: channels, SMS codes, orders, areas, merchants, Huabei, trade lists (490027, 190959, ...).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

final class CollectCodes {

    /**
     * The channels: acqcode, channelName, limit per order in yuan ("min-max"), t0date, isld, number
     * ("1": an order names its merchant by number, otherwise by name), flags: Q listed by 390013 (快捷),
     * W listed by 490027 (无卡), B the card must be bound to it, M an order names a merchant, P an
     * order answers a pay-page URL (otherwise "00": the SMS code confirmed it). Rate and fee are the
     * customer's level rate.
     */
    private static final String[][] CHANNELS = {
            {"8046", "快捷通道A", "500-20000", "09:00-21:00", "0", "1", "QP"},
            {"8056", "快捷通道B", "100-20000", "09:00-21:00", "0", "1", "QP"},
            {"8058", "快捷通道C", "100-50000", "00:00-22:00", "0", "1", "Q"},
            {"8062", "银联通道", "100-50000", "00:00-22:00", "0", "1", "QM"},
            {"8068", "罗迪通道", "100-50000", "00:00-22:00", "0", "2", "QBM"},
            {"8072", "无卡通道", "100-20000", "09:00-21:00", "0", "1", "WP"},
            {"WK01", "无卡落地通道", "100-50000", "00:00-22:00", "1", "1", "WBM"},
    };
    /** acqcode of 高汇通, which LookCreditActivity binds with type "02". */
    private static final String GAOHUITONG = "02";

    /** Provinces and cities: id, divisionName, parentId ("0" for a province). */
    private static final String[][] AREAS = {
            {"110000", "北京市", "0"}, {"110100", "北京市", "110000"},
            {"310000", "上海市", "0"}, {"310100", "上海市", "310000"},
            {"440000", "广东省", "0"}, {"440100", "广州市", "440000"}, {"440300", "深圳市", "440000"},
    };

    /** Merchants: acqMerchantNo, acqMerchantName, province id, city id, acqcode of their channel. */
    private static final String[][] MERCHANTS = {
            {"Y110100001", "北京华联超市", "110000", "110100", "8062"},
            {"Y440300001", "深圳百货商行", "440000", "440300", "8062"},
            {"L440100001", "广州天河餐饮店", "440000", "440100", "8068"},
            {"L440300001", "深圳南山便利店", "440000", "440300", "8068"},
            {"W310100001", "上海徐汇服装店", "310000", "310100", "WK01"},
            {"W440300001", "深圳福田电器行", "440000", "440300", "WK01"},
    };

    /** The customer's Huabei collection codes: the last part of snNo and terminalNo. */
    private static final String[] HUABEI_CODES = {"01", "02"};

    private final BackendServer server;
    private final State state;
    /** Orders taken (190959, 390035), newest first; keys are those of the app's QueryModel. */
    private final List<Map<String, String>> orders = new ArrayList<>();
    private int orderSeq;

    CollectCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
        handlers.put("390013", this::quickChannels);
        handlers.put("490027", this::noCardChannels);
        handlers.put("490026", this::cardChannels);
        handlers.put("390021", this::cardQuickChannels);
        handlers.put("190919", this::sendSmsCode);
        handlers.put("490018", this::checkSmsCode);
        handlers.put("190959", this::placeOrder);
        handlers.put("390033", this::huabeiCodes);
        handlers.put("390035", this::huabeiOrder);
        handlers.put("190960", this::orderList);
        handlers.put("490014", this::areas);
        handlers.put("490022", this::channelAreas);
        handlers.put("490017", this::allAreas);
        handlers.put("490013", this::merchants);
        handlers.put("490023", this::merchants);
    }

    /** 390013 quick channels. 42 = customerNum. Reply 57 = JSON text {"acqData":[channel..]}. */
    void quickChannels(Request req, Reply reply) {
        channels(req, reply, 'Q');
    }

    /** 490027 no-card channels, as 390013. */
    void noCardChannels(Request req, Reply reply) {
        channels(req, reply, 'W');
    }

    private void channels(Request req, Reply reply, char list) {
        req.need(42, "03", state.customerNum);
        String[] rateFee = state.levelRate(state.level).split("\\+");
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] c : CHANNELS) {
            if (c[6].indexOf(list) < 0) {
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("acqcode", c[0]);
            m.put("channelName", c[1]);
            m.put("rate", rateFee[0]);
            m.put("remark", "手续费" + rateFee[1] + "元/笔");
            m.put("limit", c[2]);
            m.put("t0date", c[3]);
            m.put("tag", "1");
            m.put("isld", c[4]);
            m.put("isluodi", c[4]);
            m.put("number", c[5]);
            data.add(m);
        }
        reply.putJson(57, Collections.singletonMap("acqData", data));
    }

    /**
     * 490026 a card's state per channel. 42 = customerNum, 45 = card number. Reply 36 = JSON text
     * [{type: acqcode, status: "开通" (usable) or "未开通" (to be bound first), category: "0" (bound
     * on the credit-card page with an SMS code)}]. An unknown card gets "14".
     */
    void cardChannels(Request req, Reply reply) {
        Set<String> bound = boundChannels(req);
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] c : CHANNELS) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("type", c[0]);
            m.put("status", c[6].indexOf('B') < 0 || bound.contains(c[0]) ? "开通" : "未开通");
            m.put("category", "0");
            list.add(m);
        }
        reply.putJson(36, list);
    }

    /**
     * 390021 a card's binding to the channels the card pages name. 42 = customerNum, 45 = card number.
     * Reply 38 = "00" when bound to the 落地 channel (state.wkCode), else "01"; 37 = "00" when bound
     * to 高汇通, else "ght"; 31 = "00" when bound to 8068 (汇潮/罗迪), else "8068", the channel still
     * to bind.
     */
    void cardQuickChannels(Request req, Reply reply) {
        Set<String> bound = boundChannels(req);
        reply.put(38, bound.contains(state.wkCode) ? "00" : "01");
        reply.put(37, bound.contains(GAOHUITONG) ? "00" : "ght");
        reply.put(31, bound.contains("8068") ? "00" : "8068");
    }

    /** The channels the card of field 45 is bound to; refuses another customer (42) with "03", an unknown card with "14". */
    private Set<String> boundChannels(Request req) {
        req.need(42, "03", state.customerNum);
        Map<String, String> card = State.find(state.cards, "BANK_ACCOUNT", req.need(45));
        if (card == null) {
            throw new BackendServer.Refused("14", "unknown card");
        }
        return state.boundTo(card);
    }

    /** 190919 sends an SMS code to the phone in field 1 (printed: no SMS leaves this machine). */
    void sendSmsCode(Request req, Reply reply) {
        state.sendSms(req.need(1));
    }

    /** 490018 checks the SMS code: 5 = phone, 7 = code. A wrong code gets "99"; a right one is used up. */
    void checkSmsCode(Request req, Reply reply) {
        if (!state.smsOk(req.need(5), req.need(7))) {
            reply.fail("99");
        }
    }

    /**
     * 190959 no-card order. 5 = amount in fen, 40 = merchant (number or name, for a channel that
     * names one), 41 = card number, 42 = customerNum, 43 = acqcode, 44 = rate, 45 = CVN, 46 = expiry
     * (MMYY). Refused: unknown channel "12", card "14", CVN/expiry "59", amount "13", outside the
     * channel's limit "61", card not bound to the channel "57", unknown merchant "03". Reply 30 = the
     * pay-page URL for a channel paid on its page, otherwise "00". The order is kept unpaid (10A).
     */
    void placeOrder(Request req, Reply reply) {
        req.need(42, "03", state.customerNum);
        String[] ch = channel(req.need(43));
        Map<String, String> card = State.find(state.cards, "BANK_ACCOUNT", req.need(41));
        String fen = req.need(5);
        if (ch == null) {
            reply.fail("12");
        } else if (card == null) {
            reply.fail("14");
        } else if (!Objects.equals(card.get("cvn"), req.get(45))
                || !String.valueOf(card.get("expdate")).replace("/", "").equals(req.get(46))) {
            reply.fail("59");
        } else if (!fen.matches("\\d+") || Long.parseLong(fen) == 0) {
            reply.fail("13");
        } else if (!withinLimit(new BigDecimal(fen).movePointLeft(2), ch[2])) {
            reply.fail("61");
        } else if (ch[6].indexOf('B') >= 0
                && !state.boundTo(card).contains(ch[0])) {
            reply.fail("57");
        } else if (ch[6].indexOf('M') >= 0 && merchant(req.get(40)) == null) {
            reply.fail("03");
        } else {
            Map<String, String> order = takeOrder(new BigDecimal(fen).movePointLeft(2), ch[1], card.get("BANK_ACCOUNT"));
            reply.put(30, ch[6].indexOf('P') >= 0
                    ? "http://pay.example:" + server.port() + "/posp-proxy/nocardpay.html?orderNo=" + order.get("orderNo")
                    : "00");
        }
    }

    private static boolean withinLimit(BigDecimal yuan, String limit) {
        String[] minMax = limit.split("-");
        return yuan.compareTo(new BigDecimal(minMax[0])) >= 0 && yuan.compareTo(new BigDecimal(minMax[1])) <= 0;
    }

    /** 390033 the customer's Huabei collection codes. 35 = customerNum. Reply 31 = JSON text [{snNo, terminalNo}]. */
    void huabeiCodes(Request req, Reply reply) {
        req.need(35, "03", state.customerNum);
        reply.putJson(31, huabeiCodeList());
    }

    /**
     * 390035 Huabei order: 5 = amount in yuan, 31 = snNo of the collection code, 35 = customerNum,
     * 38 = goods name. Unknown code "25", bad amount "13". Reply 35 = URL of the code's pay page for
     * the order, which is kept unpaid.
     */
    void huabeiOrder(Request req, Reply reply) {
        req.need(35, "03", state.customerNum);
        req.need(38);
        Map<String, String> code = null;
        for (Map<String, String> c : huabeiCodeList()) {
            if (c.get("snNo").equals(req.need(31))) {
                code = c;
            }
        }
        BigDecimal yuan;
        try {
            yuan = new BigDecimal(req.need(5));
        } catch (NumberFormatException e) {
            yuan = BigDecimal.ZERO;
        }
        if (code == null) {
            reply.fail("25");
        } else if (yuan.signum() <= 0) {
            reply.fail("13");
        } else {
            Map<String, String> order = takeOrder(yuan, "花呗收款", "");
            reply.put(35, "http://pay-proxy.example:" + server.port() + "/posp-proxy/huabeipay.jsp?terminalNo="
                    + code.get("terminalNo") + "&orderNo=" + order.get("orderNo"));
        }
    }

    private List<Map<String, String>> huabeiCodeList() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String n : HUABEI_CODES) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("snNo", "HB" + state.customerNum + n);
            m.put("terminalNo", "T" + state.customerNum.substring(state.customerNum.length() - 6) + n);
            list.add(m);
        }
        return list;
    }

    private Map<String, String> takeOrder(BigDecimal yuan, String typeName, String cardNo) {
        Date now = new Date();
        Map<String, String> o = new LinkedHashMap<>();
        o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", ++orderSeq));
        o.put("tradeMoney", yuan.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.put("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        o.put("tradeStatus", "待支付");
        o.put("payStatus", "10A");
        o.put("tradeTypeName", typeName);
        o.put("cardNo", cardNo);
        o.put("feeRate", state.levelRate(state.level).split("\\+")[0] + "%");
        o.put("merchantCnName", state.name);
        orders.add(0, o);
        return o;
    }

    /** 190960 orders taken: 7 = "1" today's, "2" earlier ones; 42 = customerNum. Reply 57 = JSON text [order..]. */
    void orderList(Request req, Reply reply) {
        req.need(42, "03", state.customerNum);
        String which = req.need(7);
        if (!which.equals("1") && !which.equals("2")) {
            reply.fail("30");
            return;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> o : orders) {
            if (o.get("tradeTime").startsWith(today) == which.equals("1")) {
                list.add(o);
            }
        }
        reply.putJson(57, list);
    }

    /** 490014 provinces (41 = "0") or the cities of province 41. Reply 38 = JSON text [{id, divisionName, value, parentId}]. */
    void areas(Request req, Reply reply) {
        reply.putJson(38, areaList(req.need(41), null));
    }

    /** 490022 as 490014, only the areas where channel 33 has merchants. */
    void channelAreas(Request req, Reply reply) {
        reply.putJson(38, areaList(req.need(41), req.need(33)));
    }

    /** 490017 every area at once; 42 = customerNum. Reply 57 = JSON text {provinceList: [..], cityList: [..]}. */
    void allAreas(Request req, Reply reply) {
        req.need(42, "03", state.customerNum);
        List<Map<String, String>> cities = new ArrayList<>();
        for (Map<String, String> p : areaList("0", null)) {
            cities.addAll(areaList(p.get("id"), null));
        }
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("provinceList", areaList("0", null));
        all.put("cityList", cities);
        reply.putJson(57, all);
    }

    private List<Map<String, String>> areaList(String parent, String acqcode) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] a : AREAS) {
            if (!a[2].equals(parent) || acqcode != null && merchantList(a[0], acqcode).isEmpty()) {
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", a[0]);
            m.put("divisionName", a[1]);
            m.put("value", a[1]);
            m.put("parentId", a[2]);
            list.add(m);
        }
        return list;
    }

    /**
     * 490013 merchants of a city; 490023 only those of channel 33. 31 = province id, 32 = city id.
     * Reply 38 = JSON text [{acqMerchantNo, acqMerchantName}].
     */
    void merchants(Request req, Reply reply) {
        req.need(31);
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] m : merchantList(req.need(32), req.get(33))) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("acqMerchantNo", m[0]);
            o.put("acqMerchantName", m[1]);
            list.add(o);
        }
        reply.putJson(38, list);
    }

    /** Merchants in the area (a province or city id), of the channel unless acqcode is null or empty. */
    private static List<String[]> merchantList(String area, String acqcode) {
        List<String[]> list = new ArrayList<>();
        for (String[] m : MERCHANTS) {
            if ((m[2].equals(area) || m[3].equals(area)) && (acqcode == null || acqcode.isEmpty() || m[4].equals(acqcode))) {
                list.add(m);
            }
        }
        return list;
    }

    private static String[] merchant(String noOrName) {
        for (String[] m : MERCHANTS) {
            if (m[0].equals(noOrName) || m[1].equals(noOrName)) {
                return m;
            }
        }
        return null;
    }

    private static String[] channel(String acqcode) {
        for (String[] c : CHANNELS) {
            if (c[0].equals(acqcode)) {
                return c;
            }
        }
        return null;
    }
}
