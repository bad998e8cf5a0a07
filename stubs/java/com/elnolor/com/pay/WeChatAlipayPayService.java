// Stand-in for the WeChat Pay / Alipay payment service, which cannot be reached here. It takes the
// order (pay type and amount) and always answers that the order is unpaid; it never reports a
// payment as made.
package com.elnolor.com.pay;

public class WeChatAlipayPayService {

    /** Pay type "w": WeChat Pay. */
    public static final String WECHAT = "w";
    /** Pay type "z": Alipay. */
    public static final String ALIPAY = "z";

    /**
     * Asks the payment service to collect moneyFen (an amount in fen) by the given pay type.
     *
     * @return whether the order was paid; this stand-in always answers false (unpaid)
     */
    public static boolean pay(String payType, String moneyFen) {
        return false;
    }
}
