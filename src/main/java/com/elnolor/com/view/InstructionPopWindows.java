/*
 * Builds a full-width popup that lists each channel's name, per-transaction limit, trading time
 * and remark. The constructor does all the work: it inflates the popup layout, then adds one
 * inflated row per channel to the list container, in list order. An empty channel list leaves the
 * container without rows.
 */
package com.elnolor.com.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.ChannelBean;

import java.util.List;

/**
 * 限额说明：列出每个通道的名称、单笔限额、交易时间和说明。
 */
public class InstructionPopWindows extends PopupWindow {

    public InstructionPopWindows(Context context, List<ChannelBean.Channel> channelList) {
        // The content view is inflated without a parent and becomes the popup's content. The popup
        // has full width, wraps its height and is focusable.
        super(LayoutInflater.from(context).inflate(R.layout.pop_instruction, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout ll_list = (LinearLayout) getContentView().findViewById(R.id.pop_instruction_list);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (ChannelBean.Channel channel : channelList) {
            // The row is inflated with attachToRoot false so that it takes the container's layout
            // params. The explicit addView below then adds it once.
            View item = inflater.inflate(R.layout.pop_instruction_item, ll_list, false);
            ((TextView) item.findViewById(R.id.pop_instruction_name)).setText(channel.getChannelName());
            ((TextView) item.findViewById(R.id.pop_instruction_limit)).setText("单笔限额：" + channel.getLimit());
            ((TextView) item.findViewById(R.id.pop_instruction_time)).setText("交易时间：" + channel.getT0date());
            ((TextView) item.findViewById(R.id.pop_instruction_remark)).setText(channel.getRemark());
            ll_list.addView(item);
        }
        // A transparent drawable gives the popup a background without any visible colour. On older
        // platform versions a popup without a background does not close on an outside touch or
        // back press.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
