package com.elnolor.com.collect;

import com.elnolor.com.AppTestSupport;
import com.elnolor.com.model.BindCard;

/**
 * The collect tests (issue 7). The card is added before the login where a screen reads the store the login
 * fills (isAuth: the customer has a credit card).
 */
public abstract class CollectFixture extends AppTestSupport {

    protected static final String CARD = "6225880000000001", BANK_PHONE = "13900000000";

    /** Adds the credit card CARD (工商银行, limit 50000), bound to the channels given. */
    protected BindCard addCard(String... channels) throws Exception {
        return addCard(CARD, "工商银行", BANK_PHONE, "50000", channels);
    }
}
