/*
 * Binds the layout views, click handlers and launch extras of the plan preview screen onto the
 * fields of PreViewPlanActivity2, and provides a chainable builder for starting it. On creation,
 * the extras are copied into the inherited fields before the parent onCreate runs. Setting the
 * layout then fires the view-change notifier, whose callback looks up the views, routes three
 * clickable views into the shared onClick and calls initData. IntentBuilder_ writes each extra
 * under the same key that injectExtras_ reads, so the two lists must stay in step.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreViewPlanActivity2_
        extends PreViewPlanActivity2
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectExtras_. The builder methods below write the same strings as
     * literals, so renaming a key here without changing its builder method makes that extra
     * silently stop arriving.
     */
    public final static String BIND_CARD_EXTRA = "bindCard";
    public final static String PARENT_ID_EXTRA = "parentID";
    public final static String FEE_EXTRA = "fee";
    public final static String REPAY_FEE_EXTRA = "repayFee";
    public final static String END_TIME_EXTRA = "endTime";
    public final static String LESHUA_EXTRA = "leshua";
    public final static String START_TIME_EXTRA = "startTime";
    public final static String REPAY_AMOUNT_EXTRA = "repayAmount";
    public final static String CITY_ID_EXTRA = "cityId";
    public final static String WORKING_FUND_EXTRA = "workingFund";
    public final static String SELECTED_AREA_EXTRA = "selectedArea";
    public final static String CUSTOMIZECITY_EXTRA = "customizecity";
    public final static String DAY_TIMES_EXTRA = "dayTimes";
    public final static String ZHOUZHUAN_MONEY_EXTRA = "zhouzhuan_money";
    public final static String SELECTED_DATES_EXTRA = "selectedDates";
    public final static String TIMES_FEE_EXTRA = "timesFee";
    public final static String DIQUZHI_EXTRA = "diquzhi";
    public final static String INPUT_PAY_AMOUNT_EXTRA = "inputPayAmount";
    public final static String ACQCODE_EXTRA = "acqcode";
    public final static String ISLS_EXTRA = "isls";
    public final static String LUODI_EXTRA = "luodi";
    public final static String ISZIXUAN_EXTRA = "iszixuan";
    /**
     * Belongs to this instance and is made the current notifier only while onCreate runs;
     * setContentView fires it to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // displaced. init_ and anything that registers during the parent onCreate therefore attach
        // to this activity; the displaced notifier is put back once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that the parent's onCreate already sees the injected
        // extras in its fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, which fires onViewChanged, so initData
        // runs only after the parent onCreate has returned and the extras are in place.
        setContentView(R.layout.activity_pre_view_plan2);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which here is onViewChangedNotifier_ because
        // onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the content is set, so every later call re-runs onViewChanged:
     * the view fields are looked up again, new click listeners are attached and initData runs
     * again.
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
     * Launch entry point; chain extra setters on the returned builder and finish with start or
     * startForResult.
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
     * findViewById returns null when the id is absent from the current content, so any of these
     * fields can be null afterwards. Submit, back and reset all forward to the one onClick method,
     * which must tell them apart by the view it receives.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_reset = (TextView) hasViews.findViewById(R.id.tv_reset);
        tv_planNum = (TextView) hasViews.findViewById(R.id.tv_planNum);
        bt_submit_plan = (Button) hasViews.findViewById(R.id.bt_submit_plan);
        scrollView = (ScrollView) hasViews.findViewById(R.id.scrollView);
        tv_fee = (TextView) hasViews.findViewById(R.id.tv_fee);
        tv_payAmount = (TextView) hasViews.findViewById(R.id.tv_payAmount);
        ll_reset = (LinearLayout) hasViews.findViewById(R.id.ll_reset);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.recyclerView);
        if (bt_submit_plan!= null) {
            bt_submit_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewPlanActivity2_.this.onClick(view);
                }
            });
        }
        // The back view is not kept in a field; it is looked up only to attach its listener.
        View view = hasViews.findViewById(R.id.ll_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewPlanActivity2_.this.onClick(view);
                }
            });
        }
        if (ll_reset!= null) {
            ll_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewPlanActivity2_.this.onClick(view);
                }
            });
        }
        // Called last so that initData can read every view field set above, along with the extras
        // injected during onCreate.
        initData();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras, and then every field keeps its current
        // value. An absent key also leaves its field unchanged, but a key stored with a null value
        // counts as present, so its field is overwritten with null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(END_TIME_EXTRA)) {
                this.endTime = extras_.getString(END_TIME_EXTRA);
            }
            if (extras_.containsKey(CUSTOMIZECITY_EXTRA)) {
                this.customizecity = extras_.getString(CUSTOMIZECITY_EXTRA);
            }
            if (extras_.containsKey(INPUT_PAY_AMOUNT_EXTRA)) {
                this.inputPayAmount = extras_.getString(INPUT_PAY_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(SELECTED_DATES_EXTRA)) {
                // The generic cast is unchecked at runtime; the element types of the stored list
                // are not verified here.
                this.selectedDates = ((List<Date> ) extras_.getSerializable(SELECTED_DATES_EXTRA));
            }
            if (extras_.containsKey(START_TIME_EXTRA)) {
                this.startTime = extras_.getString(START_TIME_EXTRA);
            }
            if (extras_.containsKey(DIQUZHI_EXTRA)) {
                this.diquzhi = extras_.getString(DIQUZHI_EXTRA);
            }
            if (extras_.containsKey(SELECTED_AREA_EXTRA)) {
                // Also an unchecked cast; the map holds what was passed to selectedArea on the
                // builder.
                this.selectedArea = ((HashMap<String, Area> ) extras_.getSerializable(SELECTED_AREA_EXTRA));
            }
            if (extras_.containsKey(DAY_TIMES_EXTRA)) {
                this.dayTimes = extras_.getString(DAY_TIMES_EXTRA);
            }
            if (extras_.containsKey(LUODI_EXTRA)) {
                this.luodi = extras_.getString(LUODI_EXTRA);
            }
            if (extras_.containsKey(ISLS_EXTRA)) {
                this.isls = extras_.getString(ISLS_EXTRA);
            }
            if (extras_.containsKey(FEE_EXTRA)) {
                this.fee = extras_.getString(FEE_EXTRA);
            }
            if (extras_.containsKey(ZHOUZHUAN_MONEY_EXTRA)) {
                this.zhouzhuan_money = extras_.getString(ZHOUZHUAN_MONEY_EXTRA);
            }
            if (extras_.containsKey(PARENT_ID_EXTRA)) {
                this.parentID = extras_.getString(PARENT_ID_EXTRA);
            }
            if (extras_.containsKey(REPAY_AMOUNT_EXTRA)) {
                this.repayAmount = extras_.getString(REPAY_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(BIND_CARD_EXTRA)) {
                // The card must have been stored through bindCard; an object of another class
                // under this key makes this cast throw ClassCastException.
                this.bindCard = ((BindCard) extras_.getSerializable(BIND_CARD_EXTRA));
            }
            if (extras_.containsKey(WORKING_FUND_EXTRA)) {
                this.workingFund = extras_.getString(WORKING_FUND_EXTRA);
            }
            if (extras_.containsKey(TIMES_FEE_EXTRA)) {
                this.timesFee = extras_.getString(TIMES_FEE_EXTRA);
            }
            if (extras_.containsKey(ACQCODE_EXTRA)) {
                this.acqcode = extras_.getString(ACQCODE_EXTRA);
            }
            if (extras_.containsKey(ISZIXUAN_EXTRA)) {
                this.iszixuan = extras_.getString(ISZIXUAN_EXTRA);
            }
            if (extras_.containsKey(REPAY_FEE_EXTRA)) {
                this.repayFee = extras_.getString(REPAY_FEE_EXTRA);
            }
            if (extras_.containsKey(LESHUA_EXTRA)) {
                this.leshua = extras_.getString(LESHUA_EXTRA);
            }
            if (extras_.containsKey(CITY_ID_EXTRA)) {
                this.cityId = extras_.getString(CITY_ID_EXTRA);
            }
        }
    }

    /**
     * Re-injects so that the fields follow the new intent. Keys missing from it keep their earlier
     * values, and the views are not refreshed because initData is not called here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Collects extras on an Intent aimed at PreViewPlanActivity2_ and remembers the launching
     * fragment, if there is one, so that a result can be returned to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PreViewPlanActivity2_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PreViewPlanActivity2_.class);
        }

        /**
         * Uses the fragment's host activity as context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PreViewPlanActivity2_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PreViewPlanActivity2_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches through the support fragment when one was given, else through the platform
         * fragment, else through the builder's context. Each constructor sets at most one fragment
         * field, so at most one of the first two branches can apply. Launching through a fragment
         * routes the result to that fragment's onActivityResult.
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
         * Every setter returns the builder for chaining and writes under a literal that matches
         * the corresponding constant above.
         */
        public PreViewPlanActivity2_.IntentBuilder_ endTime(String endTime) {
            return super.extra("endTime", endTime);
        }

        public PreViewPlanActivity2_.IntentBuilder_ customizecity(String customizecity) {
            return super.extra("customizecity", customizecity);
        }

        public PreViewPlanActivity2_.IntentBuilder_ inputPayAmount(String inputPayAmount) {
            return super.extra("inputPayAmount", inputPayAmount);
        }

        /**
         * The list is cast to Serializable before it is stored, so the caller must pass a list
         * class that implements Serializable, such as ArrayList; otherwise this cast throws
         * ClassCastException.
         */
        public PreViewPlanActivity2_.IntentBuilder_ selectedDates(List<Date> selectedDates) {
            return super.extra("selectedDates", ((Serializable) selectedDates));
        }

        public PreViewPlanActivity2_.IntentBuilder_ startTime(String startTime) {
            return super.extra("startTime", startTime);
        }

        public PreViewPlanActivity2_.IntentBuilder_ diquzhi(String diquzhi) {
            return super.extra("diquzhi", diquzhi);
        }

        public PreViewPlanActivity2_.IntentBuilder_ selectedArea(HashMap<String, Area> selectedArea) {
            return super.extra("selectedArea", selectedArea);
        }

        public PreViewPlanActivity2_.IntentBuilder_ dayTimes(String dayTimes) {
            return super.extra("dayTimes", dayTimes);
        }

        public PreViewPlanActivity2_.IntentBuilder_ luodi(String luodi) {
            return super.extra("luodi", luodi);
        }

        public PreViewPlanActivity2_.IntentBuilder_ isls(String isls) {
            return super.extra("isls", isls);
        }

        public PreViewPlanActivity2_.IntentBuilder_ fee(String fee) {
            return super.extra("fee", fee);
        }

        public PreViewPlanActivity2_.IntentBuilder_ zhouzhuan_money(String zhouzhuan_money) {
            return super.extra("zhouzhuan_money", zhouzhuan_money);
        }

        public PreViewPlanActivity2_.IntentBuilder_ parentID(String parentID) {
            return super.extra("parentID", parentID);
        }

        public PreViewPlanActivity2_.IntentBuilder_ repayAmount(String repayAmount) {
            return super.extra("repayAmount", repayAmount);
        }

        public PreViewPlanActivity2_.IntentBuilder_ bindCard(BindCard bindCard) {
            return super.extra("bindCard", bindCard);
        }

        public PreViewPlanActivity2_.IntentBuilder_ workingFund(String workingFund) {
            return super.extra("workingFund", workingFund);
        }

        public PreViewPlanActivity2_.IntentBuilder_ timesFee(String timesFee) {
            return super.extra("timesFee", timesFee);
        }

        public PreViewPlanActivity2_.IntentBuilder_ acqcode(String acqcode) {
            return super.extra("acqcode", acqcode);
        }

        public PreViewPlanActivity2_.IntentBuilder_ iszixuan(String iszixuan) {
            return super.extra("iszixuan", iszixuan);
        }

        public PreViewPlanActivity2_.IntentBuilder_ repayFee(String repayFee) {
            return super.extra("repayFee", repayFee);
        }

        public PreViewPlanActivity2_.IntentBuilder_ leshua(String leshua) {
            return super.extra("leshua", leshua);
        }

        public PreViewPlanActivity2_.IntentBuilder_ cityId(String cityId) {
            return super.extra("cityId", cityId);
        }

    }

}
