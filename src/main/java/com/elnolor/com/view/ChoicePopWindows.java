/*
 * Fills a bottom popup with the order's amount, channel name, rate and optional merchant, and
 * closes it from its close button; the caller still has to show it.
 */
package com.elnolor.com.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.ChannelBean;

/**
 * 底部弹出的订单信息：金额、通道、费率和所选商户（industryNo，未选时不显示）。
 */
public class ChoicePopWindows extends PopupWindow {

    public ChoicePopWindows(Context context, String money, ChannelBean.Channel channel, String industryNo) {
        // Full width, content height, and focusable so it takes key input, including the back key.
        super(LayoutInflater.from(context).inflate(R.layout.pop_choice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.pop_choice_money)).setText("交易金额：￥" + money);
        ((TextView) view.findViewById(R.id.pop_choice_channel)).setText("通道：" + channel.getChannelName());
        ((TextView) view.findViewById(R.id.pop_choice_rate)).setText("费率：" + channel.getRate() + "%");
        // GONE also removes the row's space, so the remaining rows close up when there is no
        // merchant.
        TextView tv_merchant = (TextView) view.findViewById(R.id.pop_choice_merchant);
        if (TextUtils.isEmpty(industryNo)) {
            tv_merchant.setVisibility(View.GONE);
        } else {
            tv_merchant.setText("商户：" + industryNo);
        }
        view.findViewById(R.id.pop_choice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // PopupWindow needs a background to close on outside touches and the back key; a
        // transparent one leaves the layout's own look visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
