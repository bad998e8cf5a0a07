// Backend stand-in (test source, stubs/server): the app's real backend can't be had, so this plain
// server answers its requests from this in-memory state. It holds one customer: who they are, their
// settlement card, their status and rates, and their lists (bound credit cards, plans, trade records,
// incomes, team members), which start empty but for the incomes and team members AccountCodes gives
// the customer at start. Handlers read and change it; nothing is saved.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    // --- login ---
    String phone = "13800000000";
    /** MD5 of the login password "123456", UPPERCASE hex like the app's CommonUtils.Md5 (field 8 of 190927). */
    String passwordMd5 = md5("123456");
    /** MD5 of the trade password "123456", compared on the device with CommonUtils.Md5(input). */
    String tradePasswordMd5 = md5("123456");

    // --- who the customer is ---
    String customerNum = "8800000001";
    String agentNo = "A8800000001";
    String merchantId = "M8800000001";
    String name = "张三";
    String idCardNumber = "110101199001011234";
    /** Member level "1".."7" (普通, vip, 超级vip, 代理商, 合伙人, 运营中心, 分公司). */
    String level = "1";
    /** "10B" = certified. */
    String freezeStatus = "10B";
    /** Four two-character switches: w = 微信, z = 支付宝, s = 刷卡, k = 快捷; "1" open, "2" closed. */
    String zhifutype = "w1z1s1k1";
    String isTuiguang = "0";
    /** Identity images the customer has uploaded, served by the stand-in under /images/. */
    String image10M = "info_10M.png";
    String image10E = "info_10E.png";
    String image10K = "info_10K.png";

    // --- settlement (debit) card ---
    String bankAccount = "6222020200000000001";
    /** Bank code of the settlement card: 0102 = 中国工商银行. */
    String bankCode = "0102";
    String bankDetail = "中国工商银行北京海淀支行";

    // --- rates and prices ---
    /** Repayment (代还) rate and fee per payment, "rate+fee". */
    String ykRate = "0.75+1";
    /** acqcode of the no-card (无卡) channel. */
    String wkCode = "WK01";
    /** Per level 1..7: card rate in percent and fee per trade in yuan, "rate+fee". */
    String[] levelRates = {"0.60+2", "0.55+2", "0.50+2", "0.45+2", "0.42+2", "0.40+2", "0.38+2"};
    /** Lowest rate of any level, in percent. */
    String lowestRate = "0.38";
    /** Price in yuan of becoming level 2, 3, 4 (index 0 = level 2). */
    String[] upgradePrices = {"99.00", "199.00", "999.00"};

    // --- lists; each entry holds the named fields the replies carry ---
    final List<Map<String, String>> cards = new ArrayList<>();
    final List<Map<String, String>> plans = new ArrayList<>();
    /** Trade records; "amount" in yuan. */
    final List<Map<String, String>> records = new ArrayList<>();
    /** Incomes (分润, 奖励); "amount" in yuan. */
    final List<Map<String, String>> incomes = new ArrayList<>();
    /** Channels (acqcode) each card (ID) is bound to: CardCodes binds, the channel codes read it. */
    final Map<String, java.util.Set<String>> boundChannels = new java.util.HashMap<>();
    /** SMS codes sent (190919), phone -> last code: checked by 490018, read by tests through BackendServer.smsCode. */
    final Map<String, String> smsCodes = new java.util.HashMap<>();
    private final java.util.Random random = new java.util.Random();

    /** The channels (acqcode) the card is bound to. */
    Set<String> boundTo(Map<String, String> card) {
        return boundChannels.getOrDefault(card.get("ID"), Collections.emptySet());
    }

    /** Sends a new SMS code to the phone: kept in smsCodes and printed, since no SMS leaves this machine. */
    void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": 验证码 " + code);
    }

    /** True when code is the last one sent to the phone, which it uses up. */
    boolean smsOk(String phone, String code) {
        return code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }
    /** Customers this customer brought in; "level" "1".."7". */
    final List<Map<String, String>> team = new ArrayList<>();

    /** "rate+fee" of the given level "1".."7". */
    String levelRate(String lev) {
        return levelRates[Integer.parseInt(lev) - 1];
    }

    /** Price of the next level up, "" at level 4 and above (no price is listed for those). */
    String nextUpgradePrice() {
        int next = Integer.parseInt(level) + 1;
        return next >= 2 && next <= 4 ? upgradePrices[next - 2] : "";
    }

    /** The first entry of the list (cards, plans..) whose key holds the value, or null. */
    static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (value != null && value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    /** A reply row of an entry: under names[0], names[2].. the entry's values of names[1], names[3].. */
    static Map<String, Object> pick(Map<String, String> entry, String... names) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i += 2) {
            row.put(names[i], entry.get(names[i + 1]));
        }
        return row;
    }

    /** A time as replies carry it: {time: epoch ms}. */
    static Map<String, Object> time(String ms) {
        return Collections.singletonMap("time", Long.parseLong(ms));
    }

    /** Sum of the "amount" values of a list, in yuan with two decimals. */
    static String sum(List<Map<String, String>> list) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, String> m : list) {
            total = total.add(new BigDecimal(m.get("amount")));
        }
        return total.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** UPPERCASE hex MD5 of the UTF-8 bytes of s. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
