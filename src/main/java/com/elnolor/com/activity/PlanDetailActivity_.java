/*
 * Extends the plan detail screen with launch and wiring logic: on creation it removes the title
 * bar, copies string extras from the launching intent into the superclass's fields, inflates the
 * plan-detail layout, binds every view field and click handler, and finally calls initData.
 * Control runs onCreate, then init_, then super.onCreate, then setContentView, whose override
 * fires the notifier, which calls onViewChanged, which ends in initData. The notifier field is the
 * state tying these steps together, because init_ registers this activity on it. The nested
 * builder writes the same 23 extra keys that injectExtras_ reads, and starts the screen from a
 * Context, a framework Fragment or a support Fragment.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.view.MyListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanDetailActivity_
    extends PlanDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key here is written by the matching builder setter and read back in injectExtras_, so a
     * key changed on only one side leaves its field unset on arrival.
     */
    public static final String BANK_ACCOUNT_EXTRA = "bankAccount";
    public static final String BANK_CODE_EXTRA = "bankCode";
    public static final String BANK_NAME_EXTRA = "bankName";
    public static final String BILL_DAY_EXTRA = "billDay";
    public static final String CONSUMED_EXTRA = "consumed";
    public static final String CREATE_TIME_EXTRA = "createTime";
    public static final String DEDUCT_FEE_EXTRA = "deductFee";
    public static final String DEDUCT_TIMES_FEE_EXTRA = "deductTimesFee";
    public static final String FROZEN_AMOUNT_EXTRA = "frozenAmount";
    public static final String LIMIT_EXTRA = "limit";
    public static final String NAME_EXTRA = "name";
    public static final String PAID_AMOUNT_NOW_EXTRA = "paidAmountNow";
    public static final String PAY_DAY_EXTRA = "payDay";
    public static final String PAY_TYPE_EXTRA = "payType";
    public static final String PLAN_CYCLE_EXTRA = "planCycle";
    public static final String PLAN_ID_EXTRA = "planId";
    public static final String PLAN_PROGRESS_EXTRA = "planProgress";
    public static final String PRE_PAY_FEE_EXTRA = "prePayFee";
    public static final String PRE_REPAY_AMOUNT_EXTRA = "preRepayAmount";
    public static final String PRE_TIMES_AMOUNT_EXTRA = "preTimesAmount";
    public static final String REPAY_PLAN_ID_EXTRA = "repayPlanId";
    public static final String STATUS_EXTRA = "status";
    public static final String WORKING_FUND_EXTRA = "workingFund";
    /**
     * Receives the listener registered in init_ and is fired by each setContentView overload once
     * the layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the static current one is what lets registerOnViewChangedListener
        // inside init_ land on onViewChanged_ rather than on whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the superclass's onCreate can already read the
        // injected extras, and the no-title request comes before any content view exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later registrations by other components from being
        // routed into this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View binding and initData happen only through this call, after super.onCreate has
        // returned.
        setContentView(R.layout.activity_plan_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The window feature must be requested before any content view is set; the framework
        // rejects a feature request made after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the super call, so the lookups in onViewChanged see the
     * newly attached hierarchy; calling any of them again rebinds all fields, reattaches the
     * listeners and runs initData once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder entry point for starting the screen from any Context; results of startForResult go
     * to that Context's activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Builder entry point that makes startForResult go through the given framework Fragment.
     */
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Builder entry point that makes startForResult go through the given support-library Fragment.
     */
    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Each field is filled by an id lookup, and an id absent from the layout leaves its field
     * null. Every click listener below forwards to the superclass's click method with the tapped
     * view, so that method must tell the eight possible sources apart from the view it is given.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_preRepayAmount = ((TextView) hasViews.findViewById(R.id.tv_preRepayAmount));
        tv_title_des = ((TextView) hasViews.findViewById(R.id.tv_title_des));
        bt_cancelPlan = ((Button) hasViews.findViewById(R.id.bt_cancelPlan));
        tv_bankEndNum = ((TextView) hasViews.findViewById(R.id.tv_bankEndNum));
        tv_workingFund = ((TextView) hasViews.findViewById(R.id.tv_workingFund));
        tv_payType = ((TextView) hasViews.findViewById(R.id.tv_payType));
        ll_surplus = ((LinearLayout) hasViews.findViewById(R.id.ll_surplus));
        tv_frozenAmount = ((TextView) hasViews.findViewById(R.id.tv_frozenAmount));
        tv_deductFee = ((TextView) hasViews.findViewById(R.id.tv_deductFee));
        tv_cancelTime = ((TextView) hasViews.findViewById(R.id.tv_cancelTime));
        tv_totalRefund = ((TextView) hasViews.findViewById(R.id.tv_totalRefund));
        tv_surplusFee = ((TextView) hasViews.findViewById(R.id.tv_surplusFee));
        tv_refundAmount = ((TextView) hasViews.findViewById(R.id.tv_refundAmount));
        tv_consumed = ((TextView) hasViews.findViewById(R.id.tv_consumed));
        tv_orderStatus = ((TextView) hasViews.findViewById(R.id.tv_orderStatus));
        tv_preTimesAmount = ((TextView) hasViews.findViewById(R.id.tv_preTimesAmount));
        myListView = ((MyListView) hasViews.findViewById(R.id.myListView));
        tv_prePayFee = ((TextView) hasViews.findViewById(R.id.tv_prePayFee));
        tv_deductTimesFee = ((TextView) hasViews.findViewById(R.id.tv_deductTimesFee));
        delete_btn = ((Button) hasViews.findViewById(R.id.delete_btn));
        btn = ((Button) hasViews.findViewById(R.id.btn));
        tv_surplusTimesFee = ((TextView) hasViews.findViewById(R.id.tv_surplusTimesFee));
        tv_planId = ((TextView) hasViews.findViewById(R.id.tv_planId));
        tv_paidAmountNow = ((TextView) hasViews.findViewById(R.id.tv_paidAmountNow));
        tv_surplusWorkingFund = ((TextView) hasViews.findViewById(R.id.tv_surplusWorkingFund));
        tv_planCycle = ((TextView) hasViews.findViewById(R.id.tv_planCycle));
        tv_planProgress = ((TextView) hasViews.findViewById(R.id.tv_planProgress));
        {
            // Looked up again instead of reusing bt_cancelPlan; the null check means a layout
            // without this id simply gets no handler.
            View view = hasViews.findViewById(R.id.bt_cancelPlan);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            // This id and the next three (ll_descriptionPreFee, tv_payFee, tv_payTimesFee) have no
            // field; they are found only to attach a click handler.
            View view = hasViews.findViewById(R.id.bt_copyOrderInfo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            // Tapping this container reaches click like every other wired view.
            View view = hasViews.findViewById(R.id.ll_descriptionPreFee);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_descriptionPreTimesFee);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_payFee);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_payTimesFee);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            // btn is both stored as a field above and wired here, through a second lookup of the
            // same id.
            View view = hasViews.findViewById(R.id.btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            // delete_btn is the last handler attached, and it too is followed only by initData.
            View view = hasViews.findViewById(R.id.delete_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                }
                );
            }
        }
        // Called last so that every field is assigned and every listener attached before the
        // superclass fills in data.
        initData();
    }

    /**
     * Copies each of the 23 keys into its field of the same name. With no extras at all, every
     * field keeps its prior value. The containsKey guard does the same for each single absent key,
     * so a missing key never overwrites a field. A key that is present but holds null sets its
     * field to null, and a value of a non-String type also comes back as null from getString.
     */
    private void injectExtras_() {
        // Reads whichever intent is current, which is why setIntent can reuse this method after
        // replacing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // planCycle, like every field below, is assigned only when its key is present.
            if (extras_.containsKey(PLAN_CYCLE_EXTRA)) {
                planCycle = extras_.getString(PLAN_CYCLE_EXTRA);
            }
            if (extras_.containsKey(BANK_CODE_EXTRA)) {
                bankCode = extras_.getString(BANK_CODE_EXTRA);
            }
            if (extras_.containsKey(PAID_AMOUNT_NOW_EXTRA)) {
                paidAmountNow = extras_.getString(PAID_AMOUNT_NOW_EXTRA);
            }
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                planId = extras_.getString(PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(BANK_NAME_EXTRA)) {
                bankName = extras_.getString(BANK_NAME_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
            if (extras_.containsKey(REPAY_PLAN_ID_EXTRA)) {
                repayPlanId = extras_.getString(REPAY_PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(LIMIT_EXTRA)) {
                limit = extras_.getString(LIMIT_EXTRA);
            }
            if (extras_.containsKey(PRE_REPAY_AMOUNT_EXTRA)) {
                preRepayAmount = extras_.getString(PRE_REPAY_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(FROZEN_AMOUNT_EXTRA)) {
                frozenAmount = extras_.getString(FROZEN_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(WORKING_FUND_EXTRA)) {
                workingFund = extras_.getString(WORKING_FUND_EXTRA);
            }
            if (extras_.containsKey(PRE_PAY_FEE_EXTRA)) {
                prePayFee = extras_.getString(PRE_PAY_FEE_EXTRA);
            }
            if (extras_.containsKey(PLAN_PROGRESS_EXTRA)) {
                planProgress = extras_.getString(PLAN_PROGRESS_EXTRA);
            }
            if (extras_.containsKey(DEDUCT_FEE_EXTRA)) {
                deductFee = extras_.getString(DEDUCT_FEE_EXTRA);
            }
            if (extras_.containsKey(DEDUCT_TIMES_FEE_EXTRA)) {
                deductTimesFee = extras_.getString(DEDUCT_TIMES_FEE_EXTRA);
            }
            if (extras_.containsKey(CREATE_TIME_EXTRA)) {
                createTime = extras_.getString(CREATE_TIME_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(PAY_TYPE_EXTRA)) {
                payType = extras_.getString(PAY_TYPE_EXTRA);
            }
            if (extras_.containsKey(PRE_TIMES_AMOUNT_EXTRA)) {
                preTimesAmount = extras_.getString(PRE_TIMES_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(PAY_DAY_EXTRA)) {
                payDay = extras_.getString(PAY_DAY_EXTRA);
            }
            if (extras_.containsKey(BILL_DAY_EXTRA)) {
                billDay = extras_.getString(BILL_DAY_EXTRA);
            }
            if (extras_.containsKey(CONSUMED_EXTRA)) {
                consumed = extras_.getString(CONSUMED_EXTRA);
            }
            // bankAccount is the last of the 23 keys copied.
            if (extras_.containsKey(BANK_ACCOUNT_EXTRA)) {
                bankAccount = extras_.getString(BANK_ACCOUNT_EXTRA);
            }
        }
    }

    /**
     * Re-injects so the fields follow the replacement intent. Only the fields change here;
     * onViewChanged and initData are not rerun, so the views are not refreshed by this method.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each setter stores one value under its key in the builder's intent and returns the builder
     * for chaining, for example intent(context).planId("7").status("1").
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlanDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, chosen by which constructor was used; both stay
         * null for the Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Without a fragment, startForResult falls through to the base builder, which starts from
         * this context.
         */
        public IntentBuilder_(Context context) {
            super(context, PlanDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the context for the intent, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), PlanDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Same as the framework-fragment constructor, but the fragment is kept in the support
            // field, which startForResult checks first.
            super(fragment.getActivity(), PlanDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment takes precedence, then the framework fragment, and only then the
         * base builder. For example, a builder made from a support Fragment with request code 5
         * calls that fragment's startActivityForResult(intent, 5), so the result comes back to the
         * fragment rather than to its activity.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        /**
         * Passing null still stores the key, so injectExtras_ will find it present and set
         * planCycle to null.
         */
        public PlanDetailActivity_.IntentBuilder_ planCycle(String planCycle) {
            return super.extra(PLAN_CYCLE_EXTRA, planCycle);
        }

        public PlanDetailActivity_.IntentBuilder_ bankCode(String bankCode) {
            return super.extra(BANK_CODE_EXTRA, bankCode);
        }

        public PlanDetailActivity_.IntentBuilder_ paidAmountNow(String paidAmountNow) {
            return super.extra(PAID_AMOUNT_NOW_EXTRA, paidAmountNow);
        }

        /**
         * Written under planId; the separate repayPlanId key below fills a different field.
         */
        public PlanDetailActivity_.IntentBuilder_ planId(String planId) {
            return super.extra(PLAN_ID_EXTRA, planId);
        }

        public PlanDetailActivity_.IntentBuilder_ bankName(String bankName) {
            return super.extra(BANK_NAME_EXTRA, bankName);
        }

        public PlanDetailActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public PlanDetailActivity_.IntentBuilder_ repayPlanId(String repayPlanId) {
            return super.extra(REPAY_PLAN_ID_EXTRA, repayPlanId);
        }

        public PlanDetailActivity_.IntentBuilder_ limit(String limit) {
            return super.extra(LIMIT_EXTRA, limit);
        }

        public PlanDetailActivity_.IntentBuilder_ preRepayAmount(String preRepayAmount) {
            return super.extra(PRE_REPAY_AMOUNT_EXTRA, preRepayAmount);
        }

        public PlanDetailActivity_.IntentBuilder_ frozenAmount(String frozenAmount) {
            return super.extra(FROZEN_AMOUNT_EXTRA, frozenAmount);
        }

        public PlanDetailActivity_.IntentBuilder_ workingFund(String workingFund) {
            return super.extra(WORKING_FUND_EXTRA, workingFund);
        }

        public PlanDetailActivity_.IntentBuilder_ prePayFee(String prePayFee) {
            return super.extra(PRE_PAY_FEE_EXTRA, prePayFee);
        }

        public PlanDetailActivity_.IntentBuilder_ planProgress(String planProgress) {
            return super.extra(PLAN_PROGRESS_EXTRA, planProgress);
        }

        public PlanDetailActivity_.IntentBuilder_ deductFee(String deductFee) {
            return super.extra(DEDUCT_FEE_EXTRA, deductFee);
        }

        public PlanDetailActivity_.IntentBuilder_ deductTimesFee(String deductTimesFee) {
            return super.extra(DEDUCT_TIMES_FEE_EXTRA, deductTimesFee);
        }

        public PlanDetailActivity_.IntentBuilder_ createTime(String createTime) {
            return super.extra(CREATE_TIME_EXTRA, createTime);
        }

        public PlanDetailActivity_.IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public PlanDetailActivity_.IntentBuilder_ payType(String payType) {
            return super.extra(PAY_TYPE_EXTRA, payType);
        }

        public PlanDetailActivity_.IntentBuilder_ preTimesAmount(String preTimesAmount) {
            return super.extra(PRE_TIMES_AMOUNT_EXTRA, preTimesAmount);
        }

        public PlanDetailActivity_.IntentBuilder_ payDay(String payDay) {
            return super.extra(PAY_DAY_EXTRA, payDay);
        }

        public PlanDetailActivity_.IntentBuilder_ billDay(String billDay) {
            return super.extra(BILL_DAY_EXTRA, billDay);
        }

        public PlanDetailActivity_.IntentBuilder_ consumed(String consumed) {
            return super.extra(CONSUMED_EXTRA, consumed);
        }

        /**
         * Last of the 23 setters, one per key constant above; a new extra needs a constant, a
         * setter here and a read in injectExtras_ together.
         */
        public PlanDetailActivity_.IntentBuilder_ bankAccount(String bankAccount) {
            return super.extra(BANK_ACCOUNT_EXTRA, bankAccount);
        }

    }

}
