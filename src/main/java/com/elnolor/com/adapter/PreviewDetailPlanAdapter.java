/*
 * Lists the steps of a card plan in a RecyclerView, using one layout for "sale" steps and another
 * for "payment" steps and any other type. getItemViewType turns each item's type string into 1, 2
 * or the base type. onCreateViewHolder picks a layout from that number, and onBindViewHolder fills
 * the row according to the holder class it gets back. Sale rows show only the time of day and a
 * clickable merchant name, while payment rows show the full date and time. The adapter keeps its
 * own list, so the caller's list can change without affecting the rows.
 */
package com.elnolor.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.interfaces.OnItemClickListener;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviewDetailPlanAdapter extends RecyclerView.Adapter {
    /**
     * Filled with addAll, so this adapter's ArrayList holds its own references to the plan items.
     */
    List<CardPlanList> cardPlanLists = new ArrayList<>();
    /**
     * planTime is passed to new Date(long), so it is read as epoch milliseconds. This format gives
     * payment rows the full date and time; timeFormat below gives sale rows the time only.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    Context context;
    OnItemClickListener onItemClickListener;

    /**
     * A null list yields an empty adapter instead of failing.
     */
    public PreviewDetailPlanAdapter(List<CardPlanList> cardPlanLists, Context context) {
        if (cardPlanLists != null) {
            this.cardPlanLists.addAll(cardPlanLists);
        }
        this.context = context;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the contents in place. It makes no notify call itself, so the RecyclerView shows
     * the new rows only after the caller notifies the adapter.
     */
    public void setCardPlanLists(List<CardPlanList> cardPlanLists) {
        this.cardPlanLists.clear();
        if (cardPlanLists != null) {
            this.cardPlanLists.addAll(cardPlanLists);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 (sale) gets the sale row; 2 (payment) and any other type, such as the base 0,
        // get the payment row.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_plan_detail_sale, parent, false);
            holder = new SaleVH(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_plan_detail_payment, parent, false);
            holder = new PaymentVH(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CardPlanList cardPlan = cardPlanLists.get(position);

        if (holder instanceof SaleVH) {
            onBindSaleViewHolder((SaleVH) holder, cardPlan, position);
        } else if (holder instanceof PaymentVH) {
            onBindPaymentViewHolder((PaymentVH) holder, cardPlan);
        }

    }

    private void onBindPaymentViewHolder(PaymentVH paymentVH, CardPlanList cardPlan) {
        paymentVH.tv_date_payment.setText(dateTimeFormat.format(new Date(cardPlan.getPlanTime())));
        // The amount goes through String.valueOf before the shared formatting utility.
        paymentVH.tv_money_payment.setText(CommonUtils.format00(String.valueOf(cardPlan.getToMoney())));
    }

    private void onBindSaleViewHolder(final SaleVH saleVH, CardPlanList cardPlan, final int position) {
        saleVH.tv_money_sale.setText(CommonUtils.format00(String.valueOf(cardPlan.getToMoney())));
        // Concatenating with "" turns a null merchant name into the text "null" instead of passing
        // null to setText.
        saleVH.tv_mer_sale.setText(cardPlan.getAcqmerchantName() + "");
        saleVH.tv_date_sale.setText(timeFormat.format(new Date(cardPlan.getPlanTime())));
        // The listener is set again on every bind, so a recycled row reports its current position.
        // The click passes the merchant TextView and that position.
        saleVH.tv_mer_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(saleVH.tv_mer_sale, position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        CardPlanList cardPlan = cardPlanLists.get(position);
        // Comparing through the literal tolerates a null type. For example, "sale" gives 1,
        // "payment" gives 2, and null or any other string falls to the base type 0, which gets the
        // payment layout.
        return "sale".equals(cardPlan.getType()) ? 1 : "payment".equals(cardPlan.getType()) ? 2
                : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return cardPlanLists.size();
    }

    /**
     * Looks up the three sale-row views once per holder, so binding needs no findViewById calls.
     */
    private class SaleVH extends RecyclerView.ViewHolder {

        private TextView tv_mer_sale;
        private TextView tv_money_sale;
        private TextView tv_date_sale;

        //sale
        private SaleVH(View itemView) {
            super(itemView);
            tv_money_sale = (TextView) itemView.findViewById(R.id.tv_money_sale);
            tv_date_sale = (TextView) itemView.findViewById(R.id.tv_date_sale);
            tv_mer_sale = (TextView) itemView.findViewById(R.id.tv_mer_sale);
        }
    }

    /**
     * Looks up the two payment-row views once per holder.
     */
    private class PaymentVH extends RecyclerView.ViewHolder {

        private TextView tv_date_payment;
        private TextView tv_money_payment;

        //payment
        private PaymentVH(View itemView) {
            super(itemView);
            tv_money_payment = (TextView) itemView.findViewById(R.id.tv_money_payment);
            tv_date_payment = (TextView) itemView.findViewById(R.id.tv_date_payment);

        }
    }


}
