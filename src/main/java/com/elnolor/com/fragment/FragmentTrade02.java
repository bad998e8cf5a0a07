package com.elnolor.com.fragment;

/**
 * 交易汇总 - 历史交易 (second tab of ActivityTradeCollect, declared in activity_trade_collect).
 * <p>
 * The list of FragmentTrade01 with 7="2" (orders before today) and identify 2 for the details.
 */
public class FragmentTrade02 extends FragmentTrade01 {

    public FragmentTrade02() {
        listKind = 2;
    }
}
