/*
 * Subclass of MakeDesignActivity that copies launch extras into the inherited fields, binds the
 * inherited view fields once a layout is set, and routes five views' clicks to click(). In
 * onCreate, the extras are read before super.onCreate runs, and the views are bound only when
 * setContentView fires the instance notifier, which calls onViewChanged and then initData(). The
 * nested IntentBuilder_ writes extras under the same key constants that injectExtras_ reads. This
 * keeps the sender and receiver in step.
 */
package com.elnolor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MakeDesignActivity_
    extends MakeDesignActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); renaming one
     * changes both sides.
     */
    public final static String ACQCODE_EXTRA = "acqcode";
    public final static String BIND_CARD_EXTRA = "bindCard";
    public final static String CHANNEL_EXTRA = "channel";
    public final static String ISLD_EXTRA = "isld";
    public final static String ISSHANGHU_EXTRA = "isshanghu";
    public final static String ISLS_EXTRA = "isls";
    public final static String ISZIXUAN_EXTRA = "iszixuan";
    /**
     * Per-instance notifier; every setContentView override fires it so onViewChanged runs against
     * the new layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so the
        // instance notifier is installed first. The one returned here is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees
        // isshanghu, channel, bindCard and the other fields filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but it notifies onViewChanged_ directly.
        // Until this line the view fields are still null.
        setContentView(R.layout.activity_make_design);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds all view fields, reattaches listeners and calls initData() again, so
        // setting a second layout repeats the whole setup.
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
     * Static entry points returning a builder; e.g.
     * intent(fragment).bindCard(card).acqcode(code).startForResult(1) launches with both extras
     * and routes the result to that fragment.
     */
    public static MakeDesignActivity_ .IntentBuilder_ intent(Context context) {
        return new MakeDesignActivity_ .IntentBuilder_(context);
    }

    public static MakeDesignActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MakeDesignActivity_ .IntentBuilder_(fragment);
    }

    public static MakeDesignActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MakeDesignActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id. The cast passes null through, so
        // any missing view leaves its field null.
        et_inputPayAmount = ((EditText) hasViews.findViewById(R.id.et_inputPayAmount));
        tv_billDay = ((TextView) hasViews.findViewById(R.id.tv_billDay));
        tv_payFee = ((TextView) hasViews.findViewById(R.id.tv_payFee));
        viewa = hasViews.findViewById(R.id.viewa);
        tv_feeLossAmount = ((TextView) hasViews.findViewById(R.id.tv_feeLossAmount));
        tv_limit = ((TextView) hasViews.findViewById(R.id.tv_limit));
        tv_choiceArea = ((TextView) hasViews.findViewById(R.id.tv_choiceArea));
        tv_pendingPayAmount = ((TextView) hasViews.findViewById(R.id.tv_pendingPayAmount));
        tv_title_des = ((TextView) hasViews.findViewById(R.id.tv_title_des));
        tv_bankEndNum = ((TextView) hasViews.findViewById(R.id.tv_bankEndNum));
        tv_payEndDay = ((TextView) hasViews.findViewById(R.id.tv_payEndDay));
        tv_workingFund = ((TextView) hasViews.findViewById(R.id.tv_workingFund));
        spinner = ((Spinner) hasViews.findViewById(R.id.spinner));
        tv_payDay = ((TextView) hasViews.findViewById(R.id.tv_payDay));
        tv_payTimesFee = ((TextView) hasViews.findViewById(R.id.tv_payTimesFee));
        tv_payCycleLimitDesc = ((TextView) hasViews.findViewById(R.id.tv_payCycleLimitDesc));
        laydiqu = ((LinearLayout) hasViews.findViewById(R.id.laydiqu));
        et_zhouzhuan_money = ((EditText) hasViews.findViewById(R.id.et_zhouzhuan_money));
        tishiyu = ((TextView) hasViews.findViewById(R.id.tishiyu));
        zonge = ((RelativeLayout) hasViews.findViewById(R.id.zonge));
        tv_userName = ((TextView) hasViews.findViewById(R.id.tv_userName));
        tv_moneyLimit = ((TextView) hasViews.findViewById(R.id.tv_moneyLimit));
        caidan = ((RelativeLayout) hasViews.findViewById(R.id.caidan));
        tv_bankName = ((TextView) hasViews.findViewById(R.id.tv_bankName));
        ll_calculateWorkingFund = ((LinearLayout) hasViews.findViewById(R.id.ll_calculateWorkingFund));
        ll_zhouzhuan_money = ((LinearLayout) hasViews.findViewById(R.id.ll_zhouzhuan_money));
        bt_calculateWorkingFund = ((Button) hasViews.findViewById(R.id.bt_calculateWorkingFund));
        tv_payStartDay = ((TextView) hasViews.findViewById(R.id.tv_payStartDay));
        tv_select_date = ((TextView) hasViews.findViewById(R.id.tv_select_date));
        zhouzhuanlay = ((RelativeLayout) hasViews.findViewById(R.id.zhouzhuanlay));
        iv_bankIcon = ((ImageView) hasViews.findViewById(R.id.iv_bankIcon));
        // ll_back and bt_previewPlan have no field, so one local variable is reused to attach
        // their listeners.
        View view = hasViews.findViewById(R.id.ll_back);
        // Listeners are attached only to views that were found. A missing view simply gets no
        // click handling.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // All five clickable views share click(view), which must tell them apart by
                    // the view passed in.
                    MakeDesignActivity_ .this.click(view);
                }

            }
            );
        }
        if (bt_calculateWorkingFund!= null) {
            bt_calculateWorkingFund.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MakeDesignActivity_ .this.click(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.bt_previewPlan);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MakeDesignActivity_ .this.click(view);
                }

            }
            );
        }
        if (tv_choiceArea!= null) {
            tv_choiceArea.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MakeDesignActivity_ .this.click(view);
                }

            }
            );
        }
        if (tv_select_date!= null) {
            tv_select_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MakeDesignActivity_ .this.click(view);
                }

            }
            );
        }
        // Called last, so initData can use every bound field and every attached listener.
        initData();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras. Then no field is touched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is copied only if present, so an absent key leaves the field at its
            // previous value instead of resetting it to null.
            if (extras_.containsKey(ISSHANGHU_EXTRA)) {
                isshanghu = extras_.getString(ISSHANGHU_EXTRA);
            }
            if (extras_.containsKey(CHANNEL_EXTRA)) {
                // The stored object is cast to ChannelBean.Channel. A value of another type under
                // this key throws ClassCastException here.
                channel = ((ChannelBean.Channel) extras_.getSerializable(CHANNEL_EXTRA));
            }
            if (extras_.containsKey(ISZIXUAN_EXTRA)) {
                iszixuan = extras_.getString(ISZIXUAN_EXTRA);
            }
            if (extras_.containsKey(ACQCODE_EXTRA)) {
                acqcode = extras_.getString(ACQCODE_EXTRA);
            }
            if (extras_.containsKey(ISLD_EXTRA)) {
                isld = extras_.getString(ISLD_EXTRA);
            }
            if (extras_.containsKey(BIND_CARD_EXTRA)) {
                bindCard = ((BindCard) extras_.getSerializable(BIND_CARD_EXTRA));
            }
            if (extras_.containsKey(ISLS_EXTRA)) {
                isls = extras_.getString(ISLS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent. Keys missing from it keep the values injected
        // earlier.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for the launch intent; each setter stores one extra and returns the builder
     * for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MakeDesignActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, chosen by the constructor, and it decides who receives the
         * activity result.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MakeDesignActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), MakeDesignActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MakeDesignActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is checked first, then the platform fragment. Only when neither
            // is set does the plain context start the activity.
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

        public MakeDesignActivity_ .IntentBuilder_ isshanghu(String isshanghu) {
            // extra() returns the builder typed as IntentBuilder_, which is what allows chained
            // calls.
            return super.extra(ISSHANGHU_EXTRA, isshanghu);
        }

        public MakeDesignActivity_ .IntentBuilder_ channel(ChannelBean.Channel channel) {
            return super.extra(CHANNEL_EXTRA, channel);
        }

        public MakeDesignActivity_ .IntentBuilder_ iszixuan(String iszixuan) {
            return super.extra(ISZIXUAN_EXTRA, iszixuan);
        }

        public MakeDesignActivity_ .IntentBuilder_ acqcode(String acqcode) {
            return super.extra(ACQCODE_EXTRA, acqcode);
        }

        public MakeDesignActivity_ .IntentBuilder_ isld(String isld) {
            return super.extra(ISLD_EXTRA, isld);
        }

        public MakeDesignActivity_ .IntentBuilder_ bindCard(BindCard bindCard) {
            return super.extra(BIND_CARD_EXTRA, bindCard);
        }

        public MakeDesignActivity_ .IntentBuilder_ isls(String isls) {
            return super.extra(ISLS_EXTRA, isls);
        }

    }

}
