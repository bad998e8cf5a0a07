/*
 * Drives an animated expandable list of bound cards, where each group row is one card from the
 * supplied list and each group has exactly one child row of four action areas. The group row shows
 * a shortened account number, the bill and repayment days, and a background picked by testing the
 * card's short bank name against a fixed list of name fragments. Clicks on any action area go to
 * one shared listener together with the group position, so the listener tells the actions apart by
 * the clicked view's id. The list is kept by reference, not copied, so changes the caller makes to
 * it are what the adapter reads.
 */
package com.elnolor.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.interfaces.OnItemClickListener;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.view.AnimatedExpandableListView;

import java.util.List;

/**
 * 自定义的ExpandableListView的适配器，继承自AnimatedExpandableListAdapter
 * <p>
 * 银行卡列表
 */
public class CommonExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Used only to inflate the group and child layouts.
     */
    private Context context;
    private List<BindCard> groupList;
    /**
     * Optional; while it is null, clicks on the child action areas do nothing.
     */
    private OnItemClickListener onItemClickListener;


    /**
     * The list reference is stored as given and must not be null, because getGroupCount calls size
     * on it.
     */
    public CommonExpandableListAdapter(Context context, List<BindCard> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    /**
     * The listener is read when a click happens, not when a row is built, so a listener set after
     * rows exist still receives their clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inflates a new child row on every call without reusing convertView. All four areas report
     * the same groupPosition, so each click says which card it is for, and v.getId() says which
     * action.
     */
    @Override
    public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView,
                                 ViewGroup parent) {

        View view = View.inflate(context, R.layout.item_child, null);
        View ll_makeDesign = view.findViewById(R.id.ll_makeDesign);
        View ll_lookPlan = view.findViewById(R.id.ll_lookPlan);
        View ll_lookData = view.findViewById(R.id.ll_lookData);
        View ll_cardBind = view.findViewById(R.id.ll_cardBind);

        // groupPosition is final so each anonymous listener captures the position of the group
        // this row was built for.
        ll_makeDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, groupPosition);
                }

            }
        });
        ll_lookPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, groupPosition);
                }

            }
        });
        ll_lookData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, groupPosition);
                }

            }
        });
        ll_cardBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, groupPosition);
                }

            }
        });
        return view;
    }

    /**
     * Exactly one child per group, so expanding a card always reveals just its single action row.
     */
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    // 分组获取的数据
    public int getGroupCount() {
        return groupList.size();
    }

    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * The child row takes no data object; it is built purely from its layout.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Group ids are the group positions themselves, so a group's id follows its place in the list
     * rather than the card.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * The child row itself is not selectable; its clicks are handled by the listeners on its inner
     * areas.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Inflates a new group row on every call. The text and background are filled in only when the
     * account number is non-null; otherwise the layout's defaults are shown unchanged.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_bank_card, null);
        BindCard bean = groupList.get(groupPosition);
        String bankNum = bean.getBANK_ACCOUNT();
        if (null != bankNum) {
            TextView tv_bankNum = ((TextView) view.findViewById(R.id.tv_bankNum));
            // The account number is passed with 4 and 4 to the shared utility, which produces the
            // shortened form shown on the card.
            tv_bankNum.setText(CommonUtils.translateShortNumber(bankNum, 4, 4));

            ((TextView) view.findViewById(R.id.tv_billDay)).setText("账单日" + bean.getBILL_DAY() + "日");
            ((TextView) view.findViewById(R.id.tv_payDay)).setText("还款日" + bean.getREPAYMENT_DAY() + "日");
            RelativeLayout bind_item = (RelativeLayout) view.findViewById(R.id.rl_bank_bg);
            // The fragments are tested in order with contains, and the first match wins, so a name
            // containing two fragments gets the background of whichever is tested first. A name
            // matching none gets the default background.
            String bankName = bean.getShort_cn_name();
            if (bankName.contains("华夏银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_huaxia);
            } else if (bankName.contains("建设银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_jianshe);
            } else if (bankName.contains("交通银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_jiaotong);
            } else if (bankName.contains("民生银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_minsheng);
            } else if (bankName.contains("农业银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_nongye);
            } else if (bankName.contains("平安银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_pingan);
            } else if (bankName.contains("浦发银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_pufa);
            } else if (bankName.contains("招商银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_zhaoshang);
            } else if (bankName.contains("邮政储蓄银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_youzheng);
            } else if (bankName.contains("工商银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_gongshang);
            } else if (bankName.contains("广东发展银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_guangfa);
            } else if (bankName.contains("光大银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_guangda);
            } else if (bankName.contains("中国银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_zhongguo);
            } else if (bankName.contains("中信银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_zhongxin);
            } else if (bankName.contains("兴业银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_xingye);
            } else if (bankName.contains("上海银行")) {
                bind_item.setBackgroundResource(R.drawable.bg_shanghai);
            } else {
                bind_item.setBackgroundResource(R.drawable.bg_yl);
            }
        }
        return view;
    }


}
