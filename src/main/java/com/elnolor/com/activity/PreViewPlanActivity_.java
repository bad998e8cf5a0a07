/*
 * Fills the fields of PreViewPlanActivity from the launch intent and the activity_pre_view_plan
 * layout, and provides a chainable builder that starts the screen with those extras. onCreate
 * installs this instance's notifier, registers the activity and injects the extras before the
 * parent onCreate, then restores the previous notifier and sets the layout. Setting the layout
 * fires onViewChanged, which resolves the display views, hooks four clickable views to the shared
 * onClick and finally calls initData. Every extra here is a plain string, written by
 * IntentBuilder_ under the same key that injectExtras_ reads.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelor.com.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreViewPlanActivity_
    extends PreViewPlanActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and the builder methods, which repeat them as string literals;
     * both sides must change together.
     */
    public final static String FEE_LOSS_AMOUNT_EXTRA = "feeLossAmount";
    public final static String F57_EXTRA = "f57";
    public final static String PARENT_ID_EXTRA = "parentID";
    public final static String FEE_EXTRA = "fee";
    public final static String END_TIME_EXTRA = "endTime";
    public final static String CUSTOMIZECITY_EXTRA = "customizecity";
    public final static String LESHUA_EXTRA = "leshua";
    public final static String START_TIME_EXTRA = "startTime";
    public final static String REPAY_AMOUNT_EXTRA = "repayAmount";
    public final static String CITY_ID_EXTRA = "cityId";
    public final static String WORKING_FUND_EXTRA = "workingFund";
    public final static String DIQUZHI_EXTRA = "diquzhi";
    public final static String BANK_ACCOUNT_EXTRA = "bankAccount";
    public final static String BANK_CODE_EXTRA = "bankCode";
    public final static String PAY_DAY_EXTRA = "payDay";
    public final static String LIMIT_EXTRA = "limit";
    public final static String TIMES_FEE_EXTRA = "timesFee";
    public final static String LUODI_EXTRA = "luodi";
    public final static String PAY_TOTAL_MONEY_EXTRA = "payTotalMoney";
    public final static String DAY_TIMES_EXTRA = "dayTimes";
    public final static String BILL_DAY_EXTRA = "billDay";
    public final static String BIND_ID_EXTRA = "bindId";
    /**
     * Owned by this instance and made current only while onCreate runs; setContentView fires it to
     * reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in before init_ makes the registration in init_ land on this
        // instance. Restoring it afterwards sends any registration made after onCreate back to the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected ahead of the parent onCreate so that the parent can already use
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Routed through the overridden setContentView, so views are bound and initData runs once
        // the parent onCreate has finished.
        setContentView(R.layout.activity_pre_view_plan);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Any call to these overloads, including a later one made by the parent class, re-resolves the
     * view fields, adds fresh click listeners and repeats initData.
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
     * Launch entry point; each call creates a fresh builder to chain extras on.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Views missing from the current layout come back null, so the assigned fields may be null;
     * click listeners are attached only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_day_times = (TextView) hasViews.findViewById(R.id.tv_day_times);
        tv_limit2 = (TextView) hasViews.findViewById(R.id.tv_limit2);
        iv_bankIcon = (ImageView) hasViews.findViewById(R.id.iv_bankIcon);
        tv_diqu = (TextView) hasViews.findViewById(R.id.tv_diqu);
        tv_title_des = (TextView) hasViews.findViewById(R.id.tv_title_des);
        tv_limit = (TextView) hasViews.findViewById(R.id.tv_limit);
        tv_bankName = (TextView) hasViews.findViewById(R.id.tv_bankName);
        bt_submit_plan = (Button) hasViews.findViewById(R.id.bt_submit_plan);
        tv_billDay = (TextView) hasViews.findViewById(R.id.tv_billDay);
        tv_fee = (TextView) hasViews.findViewById(R.id.tv_fee);
        tv_userName = (TextView) hasViews.findViewById(R.id.tv_userName);
        tv_feeLossAmount = (TextView) hasViews.findViewById(R.id.tv_feeLossAmount);
        tv_payDay = (TextView) hasViews.findViewById(R.id.tv_payDay);
        tv_money_cyc = (TextView) hasViews.findViewById(R.id.tv_money_cyc);
        tv_repay_cyc = (TextView) hasViews.findViewById(R.id.tv_repay_cyc);
        tv_fee2 = (TextView) hasViews.findViewById(R.id.tv_fee2);
        tv_bankEndNum = (TextView) hasViews.findViewById(R.id.tv_bankEndNum);
        tv_total_money = (TextView) hasViews.findViewById(R.id.tv_total_money);
        // Four views (plan detail, submit, back and change plan) all forward to the single
        // onClick, which has to distinguish them by view. Of these four, only the submit button is
        // also kept in a field.
        View view = hasViews.findViewById(R.id.bt_plan_detail);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewPlanActivity_.this.onClick(view);
                }
            });
        }
        if (bt_submit_plan!= null) {
            bt_submit_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewPlanActivity_.this.onClick(view);
                }
            });
        }
        // The local variable is reused for each lookup. Each listener receives the clicked view as
        // a parameter, so the reuse does not affect which view onClick gets.
        view = hasViews.findViewById(R.id.ll_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewPlanActivity_.this.onClick(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.bt_changePlan);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewPlanActivity_.this.onClick(view);
                }
            });
        }
        // Runs after all the lookups, so initData can use the view fields and the extras injected
        // earlier.
        initData();
    }

    private void injectExtras_() {
        // With no extras at all, nothing is assigned. A missing key leaves its field as it was,
        // while a key stored as null still counts as present and sets the field to null; for
        // example, calling limit(null) on the builder sets limit to null here.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(F57_EXTRA)) {
                // Read with getString, matching the f57 builder method; a value of another type
                // under this key makes getString return null instead of throwing.
                this.f57 = extras_.getString(F57_EXTRA);
            }
            if (extras_.containsKey(PARENT_ID_EXTRA)) {
                this.parentID = extras_.getString(PARENT_ID_EXTRA);
            }
            if (extras_.containsKey(DIQUZHI_EXTRA)) {
                this.diquzhi = extras_.getString(DIQUZHI_EXTRA);
            }
            if (extras_.containsKey(CUSTOMIZECITY_EXTRA)) {
                this.customizecity = extras_.getString(CUSTOMIZECITY_EXTRA);
            }
            if (extras_.containsKey(BIND_ID_EXTRA)) {
                this.bindId = extras_.getString(BIND_ID_EXTRA);
            }
            if (extras_.containsKey(BANK_ACCOUNT_EXTRA)) {
                this.bankAccount = extras_.getString(BANK_ACCOUNT_EXTRA);
            }
            if (extras_.containsKey(LUODI_EXTRA)) {
                this.luodi = extras_.getString(LUODI_EXTRA);
            }
            if (extras_.containsKey(FEE_LOSS_AMOUNT_EXTRA)) {
                this.feeLossAmount = extras_.getString(FEE_LOSS_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(FEE_EXTRA)) {
                this.fee = extras_.getString(FEE_EXTRA);
            }
            if (extras_.containsKey(LESHUA_EXTRA)) {
                this.leshua = extras_.getString(LESHUA_EXTRA);
            }
            if (extras_.containsKey(CITY_ID_EXTRA)) {
                this.cityId = extras_.getString(CITY_ID_EXTRA);
            }
            if (extras_.containsKey(TIMES_FEE_EXTRA)) {
                this.timesFee = extras_.getString(TIMES_FEE_EXTRA);
            }
            if (extras_.containsKey(PAY_TOTAL_MONEY_EXTRA)) {
                this.payTotalMoney = extras_.getString(PAY_TOTAL_MONEY_EXTRA);
            }
            if (extras_.containsKey(PAY_DAY_EXTRA)) {
                this.payDay = extras_.getString(PAY_DAY_EXTRA);
            }
            if (extras_.containsKey(START_TIME_EXTRA)) {
                this.startTime = extras_.getString(START_TIME_EXTRA);
            }
            if (extras_.containsKey(BANK_CODE_EXTRA)) {
                this.bankCode = extras_.getString(BANK_CODE_EXTRA);
            }
            if (extras_.containsKey(END_TIME_EXTRA)) {
                this.endTime = extras_.getString(END_TIME_EXTRA);
            }
            if (extras_.containsKey(REPAY_AMOUNT_EXTRA)) {
                this.repayAmount = extras_.getString(REPAY_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(BILL_DAY_EXTRA)) {
                this.billDay = extras_.getString(BILL_DAY_EXTRA);
            }
            if (extras_.containsKey(LIMIT_EXTRA)) {
                this.limit = extras_.getString(LIMIT_EXTRA);
            }
            if (extras_.containsKey(WORKING_FUND_EXTRA)) {
                this.workingFund = extras_.getString(WORKING_FUND_EXTRA);
            }
            if (extras_.containsKey(DAY_TIMES_EXTRA)) {
                this.dayTimes = extras_.getString(DAY_TIMES_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras from the new intent so that the fields match it. Keys missing from the
     * new intent keep their earlier values, and initData is not re-run, so the displayed views are
     * not updated here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds an Intent targeting PreViewPlanActivity_ and keeps the launching fragment, when one
     * is given, so that startForResult can deliver the result there.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PreViewPlanActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PreViewPlanActivity_.class);
        }

        /**
         * The host activity serves as context, so the fragment needs to be attached when the
         * builder is constructed.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PreViewPlanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PreViewPlanActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then the builder's own
         * context. Each constructor sets at most one fragment field, so the order only decides
         * when to fall back to the context.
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
         * Each setter stores one string extra under a literal equal to its constant above and
         * returns the builder, for example intent(ctx).billDay(day).payDay(pay).start().
         */
        public PreViewPlanActivity_.IntentBuilder_ f57(String f57) {
            return super.extra("f57", f57);
        }

        public PreViewPlanActivity_.IntentBuilder_ parentID(String parentID) {
            return super.extra("parentID", parentID);
        }

        public PreViewPlanActivity_.IntentBuilder_ diquzhi(String diquzhi) {
            return super.extra("diquzhi", diquzhi);
        }

        public PreViewPlanActivity_.IntentBuilder_ customizecity(String customizecity) {
            return super.extra("customizecity", customizecity);
        }

        public PreViewPlanActivity_.IntentBuilder_ bindId(String bindId) {
            return super.extra("bindId", bindId);
        }

        public PreViewPlanActivity_.IntentBuilder_ bankAccount(String bankAccount) {
            return super.extra("bankAccount", bankAccount);
        }

        public PreViewPlanActivity_.IntentBuilder_ luodi(String luodi) {
            return super.extra("luodi", luodi);
        }

        public PreViewPlanActivity_.IntentBuilder_ feeLossAmount(String feeLossAmount) {
            return super.extra("feeLossAmount", feeLossAmount);
        }

        public PreViewPlanActivity_.IntentBuilder_ fee(String fee) {
            return super.extra("fee", fee);
        }

        public PreViewPlanActivity_.IntentBuilder_ leshua(String leshua) {
            return super.extra("leshua", leshua);
        }

        public PreViewPlanActivity_.IntentBuilder_ cityId(String cityId) {
            return super.extra("cityId", cityId);
        }

        public PreViewPlanActivity_.IntentBuilder_ timesFee(String timesFee) {
            return super.extra("timesFee", timesFee);
        }

        public PreViewPlanActivity_.IntentBuilder_ payTotalMoney(String payTotalMoney) {
            return super.extra("payTotalMoney", payTotalMoney);
        }

        public PreViewPlanActivity_.IntentBuilder_ payDay(String payDay) {
            return super.extra("payDay", payDay);
        }

        public PreViewPlanActivity_.IntentBuilder_ startTime(String startTime) {
            return super.extra("startTime", startTime);
        }

        public PreViewPlanActivity_.IntentBuilder_ bankCode(String bankCode) {
            return super.extra("bankCode", bankCode);
        }

        public PreViewPlanActivity_.IntentBuilder_ endTime(String endTime) {
            return super.extra("endTime", endTime);
        }

        public PreViewPlanActivity_.IntentBuilder_ repayAmount(String repayAmount) {
            return super.extra("repayAmount", repayAmount);
        }

        public PreViewPlanActivity_.IntentBuilder_ billDay(String billDay) {
            return super.extra("billDay", billDay);
        }

        public PreViewPlanActivity_.IntentBuilder_ limit(String limit) {
            return super.extra("limit", limit);
        }

        public PreViewPlanActivity_.IntentBuilder_ workingFund(String workingFund) {
            return super.extra("workingFund", workingFund);
        }

        /**
         * Adding an extra takes a constant, a branch in injectExtras_ and a setter here, all using
         * the same key.
         */
        public PreViewPlanActivity_.IntentBuilder_ dayTimes(String dayTimes) {
            return super.extra("dayTimes", dayTimes);
        }

    }

}
