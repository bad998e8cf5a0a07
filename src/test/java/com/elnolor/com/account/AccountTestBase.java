package com.elnolor.com.account;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.WodeLirun_itemActivity;

import org.junit.Before;

/**
 * The income, team and account screens' tests: the customer has logged in through LoginActivity. The
 * stand-in's customer has incomes of 300.00 yuan (42.50 today, 8.20 yesterday) and a team of 5 (3 direct, 2 indirect).
 */
public abstract class AccountTestBase extends AppTestSupport {

    @Before
    public void logIn() throws Exception {
        login();
    }

    MyIncomeActivity openIncome() throws Exception {
        MyIncomeActivity income = open(MyIncomeActivity.class);
        waitFor(() -> !income.loadingDialog.isShowing());
        return income;
    }

    /** The income screen's withdraw button, then the amount on the withdrawal screen. */
    WodeLirun_itemActivity withdrawFrom(MyIncomeActivity income, String amount) throws Exception {
        click(income, R.id.bt_tixian);
        WodeLirun_itemActivity w = follow(income, WodeLirun_itemActivity.class);
        type(w, R.id.tixian_money, amount);
        click(w, R.id.tixian_submit);
        waitFor(() -> !w.loadingDialog.isShowing());
        return w;
    }
}
