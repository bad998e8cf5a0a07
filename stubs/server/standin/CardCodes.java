// Backend stand-in (test source, stubs/server): the processing codes of the customer's cards: list, add, bind to channels, unbind, card doctor (190932, 490024, 490025, 190520, ...).
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

final class CardCodes {

    /** acqcode of 乐刷 (490016 binds, 490009 tells); 落地 (490003) is state.wkCode, as 390021 reads it. */
    static final String LESHUA = "03";

    private final BackendServer server;
    private final State state;
    /** SMS orders: order number (or "cardId/acqcode" for 490011) -> the card number, phone and bank code. */
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    /** Card doctor tests by serial number: the phone, the verify token, and how often 790002 asked for the result. */
    private final Map<String, Map<String, String>> doctorTests = new HashMap<>();
    private int nextId = 1001;

    CardCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
        handlers.put("190932", this::cardList);
        handlers.put("490024", this::sendCode);
        handlers.put("490007", this::sendCode);
        handlers.put("490025", this::bind);
        handlers.put("490021", this::bind);
        handlers.put("190520", this::unbind);
        handlers.put("490011", this::sendChannelCode);
        handlers.put("490012", this::bindWithCode);
        handlers.put("490003", this::applyLuodi);
        handlers.put("490016", this::applyLeshua);
        handlers.put("490009", this::leshuaBound);
        handlers.put("490028", this::improve);
        handlers.put("790001", this::doctorSendCode);
        handlers.put("790003", this::doctorCheckCode);
        handlers.put("790002", this::doctorResult);
    }

    private void bindChannel(Map<String, String> card, String acqcode) {
        state.boundChannels.computeIfAbsent(card.get("ID"), k -> new HashSet<>()).add(acqcode);
    }

    /** 190932: 42 = customerNum. Reply 57 = JSON array text of the cards (keys = the BindCard JSON keys). */
    void cardList(Request req, Reply reply) {
        req.need(42, "25", state.customerNum);
        reply.putJson(57, state.cards);
    }

    /**
     * 490024 (AddCreditActivity) / 490007 (BindCardActivity): sends the SMS code for adding a card or binding one to a
     * channel. 41 = card number, 46 = phone, 45 = bank code (490024), 50 = merchantId. Reply 31 = order number.
     */
    void sendCode(Request req, Reply reply) {
        req.need(50, "03", state.merchantId);
        Map<String, String> order = new HashMap<>();
        order.put("phone", req.need(46));
        order.put("card", req.need(41));
        order.put("bankCode", req.get(45));
        String orderNo = String.valueOf(System.nanoTime());
        orders.put(orderNo, order);
        state.sendSms(order.get("phone"));
        reply.put(31, orderNo);
    }

    /**
     * 490025 (AddCreditActivity, CardPacketFragment2) / 490021 (BindCardActivity). 49 = "A" adds a card (37 = "0") or
     * replaces card 37; any other 49 is the acqcode card 37 is bound to. 31 = order of 490024/490007 (" " when no SMS
     * was sent: refused for "A"), 41 = its SMS code (" " when not sent), 42 = ID number, 43 = merchantId, 45 = card
     * number, 46 = phone, 47 = expiry MMYY, 48 = CVV, 5/6/7 = limit, bill day, pay day, 40 = bank name, 50 = holder.
     * Reply 38 = "00": bound.
     */
    void bind(Request req, Reply reply) {
        req.need(43, "03", state.merchantId);
        String type = req.need(49);
        String cardNo = req.need(45);
        String orderNo = req.get(31) == null ? "" : req.get(31).trim();
        Map<String, String> order = orders.get(orderNo);
        if (orderNo.isEmpty() ? "A".equals(type) : order == null || !cardNo.equals(order.get("card"))) {
            reply.fail("25");
            return;
        }
        String code = req.get(41) == null ? "" : req.get(41).trim();
        if (!code.isEmpty() && (order == null || !state.smsOk(order.get("phone"), code))) {
            reply.fail("99");
            return;
        }
        String id = req.need(37);
        Map<String, String> card = "0".equals(id) ? null : State.find(state.cards, "ID", id);
        if (!"0".equals(id) && card == null) {
            reply.fail("25");
            return;
        }
        if ("A".equals(type)) {
            if (!state.idCardNumber.equals(req.get(42)) || !state.name.equals(req.get(50))) {
                reply.fail("05");
                return;
            }
            if (card == null && State.find(state.cards, "BANK_ACCOUNT", cardNo) != null) {
                reply.fail("94");
                return;
            }
            if (card == null) {
                card = new LinkedHashMap<>();
                card.put("ID", String.valueOf(nextId++));
                card.put("INCREASE_LIMIT_STATUS", "10B");
                state.cards.add(card);
            }
            card.put("BANK_ACCOUNT", cardNo);
            card.put("BANK_NAME", order.get("bankCode"));
            card.put("short_cn_name", req.get(40));
            card.put("LIMIT_MONEY", req.get(5));
            card.put("BILL_DAY", req.get(6));
            card.put("REPAYMENT_DAY", req.get(7));
            card.put("BANK_PHONE", req.need(46));
            card.put("cvn", req.need(48));
            card.put("expdate", req.need(47));
            card.put("ID_CARD_NUMBER", state.idCardNumber);
            card.put("BANK_ACCOUNT_NAME", state.name);
        } else {
            if (card == null || !cardNo.equals(card.get("BANK_ACCOUNT"))) {
                reply.fail("14");
                return;
            }
            bindChannel(card, type);
        }
        orders.remove(orderNo);
        reply.put(38, "00");
    }

    /** 190520: 8 = card number, 42 = customerNum. Removes the card and its channel bindings. */
    void unbind(Request req, Reply reply) {
        Map<String, String> card = State.find(state.cards, "BANK_ACCOUNT", req.need(8));
        req.need(42, "25", state.customerNum);
        if (card == null) {
            reply.fail("25");
            return;
        }
        state.cards.remove(card);
        state.boundChannels.remove(card.get("ID"));
    }

    /** 490011 (BindLeShuaActivity): sends the SMS code for binding card 37 (card number 41) to channel 49. */
    void sendChannelCode(Request req, Reply reply) {
        Map<String, String> card = State.find(state.cards, "ID", req.need(37));
        if (card == null || !card.get("BANK_ACCOUNT").equals(req.need(41))) {
            reply.fail("14");
            return;
        }
        Map<String, String> order = new HashMap<>();
        order.put("card", card.get("BANK_ACCOUNT"));
        orders.put(card.get("ID") + "/" + req.need(49), order);
        state.sendSms(req.need(46));
    }

    /** 490012 (BindLeShuaActivity): binds card 37 to channel 49 with the SMS code (51) 490011 sent to phone 46. */
    void bindWithCode(Request req, Reply reply) {
        String key = req.need(37) + "/" + req.need(49);
        if (!orders.containsKey(key)) {
            reply.fail("25");
            return;
        }
        if (!state.smsOk(req.need(46), req.need(51))) {
            reply.fail("99");
            return;
        }
        orders.remove(key);
        bindChannel(State.find(state.cards, "ID", req.need(37)), req.need(49));
    }

    /** 490003: 落地 chosen for card 31 (card number 45). Reply 38 = URL of the channel's page (LuodiActivity). */
    void applyLuodi(Request req, Reply reply) {
        Map<String, String> card = State.find(state.cards, "ID", req.need(31));
        req.need(43, "25", state.merchantId);
        if (card == null || !card.get("BANK_ACCOUNT").equals(req.need(45))) {
            reply.fail("25");
            return;
        }
        bindChannel(card, state.wkCode);
        reply.put(38, server.imageUrl("luodi_" + card.get("ID") + ".png"));
    }

    /** 490016: 乐刷 chosen for card number 41 of customer 50. Reply 57 = URL of the channel's page. */
    void applyLeshua(Request req, Reply reply) {
        Map<String, String> card = State.find(state.cards, "BANK_ACCOUNT", req.need(41));
        req.need(50, "25", state.customerNum);
        if (card == null) {
            reply.fail("25");
            return;
        }
        bindChannel(card, LESHUA);
        reply.put(57, server.imageUrl("leshua_" + card.get("ID") + ".png"));
    }

    /** 490009: is card 27 bound to 乐刷? "00" yes, "01" not yet. */
    void leshuaBound(Request req, Reply reply) {
        Map<String, String> card = State.find(state.cards, "ID", req.need(27));
        if (card == null) {
            reply.fail("14");
        } else if (!state.boundTo(card).contains(LESHUA)) {
            reply.fail("01");
        }
    }

    /**
     * 490028 (ImproveActivity): the data of card 37 completed: 45 = card number, 46 = phone, 48 = CVV, 7 = pay day,
     * 40 = bank name, 42/50 = ID number and holder, 52..56 = the five photos (JPEG, Base64), 5 = amount in fen.
     */
    void improve(Request req, Reply reply) {
        Map<String, String> card = State.find(state.cards, "ID", req.need(37));
        if (card == null || !card.get("BANK_ACCOUNT").equals(req.need(45))) {
            reply.fail("14");
            return;
        }
        if (!state.idCardNumber.equals(req.get(42)) || !state.name.equals(req.get(50))) {
            reply.fail("05");
            return;
        }
        for (int f = 52; f <= 56; f++) {
            req.need(f);
        }
        card.put("BANK_PHONE", req.need(46));
        card.put("cvn", req.need(48));
        card.put("REPAYMENT_DAY", req.need(7));
        card.put("short_cn_name", req.need(40));
    }

    /** 790001: card doctor SMS for phone 41, ID number 42, card number 43, name 44. Reply 5 = serial number. */
    void doctorSendCode(Request req, Reply reply) {
        for (int f = 41; f <= 44; f++) {
            req.need(f);
        }
        String serial = String.valueOf(System.nanoTime());
        Map<String, String> test = new HashMap<>();
        test.put("phone", req.get(41));
        test.put("token", "T" + serial);
        test.put("polls", "0");
        doctorTests.put(serial, test);
        state.sendSms(req.get(41));
        reply.put(5, serial);
    }

    /** 790003: 46 = SMS code, 47 = serial. Reply 5 = "true" and 28 = the verify token, or 5 = "false". */
    void doctorCheckCode(Request req, Reply reply) {
        Map<String, String> test = doctorTests.get(req.need(47));
        if (test == null) {
            reply.fail("25");
            return;
        }
        boolean ok = state.smsOk(test.get("phone"), req.need(46));
        reply.put(5, String.valueOf(ok));
        if (ok) {
            reply.put(28, test.get("token"));
        }
    }

    /** 790002: 45 = verify token, 47 = serial. The first ask gets "01" (not ready); later ones 5 = the result's URL. */
    void doctorResult(Request req, Reply reply) {
        Map<String, String> test = doctorTests.get(req.need(47));
        if (test == null || !test.get("token").equals(req.need(45))) {
            reply.fail("25");
            return;
        }
        int polls = Integer.parseInt(test.get("polls"));
        test.put("polls", String.valueOf(polls + 1));
        if (polls == 0) {
            reply.fail("01");
            return;
        }
        reply.put(5, server.imageUrl("doctor_" + req.get(47) + ".png"));
    }
}
