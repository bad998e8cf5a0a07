/*
 * Extends ImproveActivity and wires its views, extras and threading through the AndroidAnnotations
 * API. onCreate installs its own OnViewChangedNotifier while the superclass onCreate runs,
 * restores the previous one, and then sets the layout. Each setContentView override fires
 * onViewChanged, which looks up the view fields, routes clicks to onClick, attaches text watchers
 * and finally calls initData. The bindCard extra is read into its field at creation and again
 * whenever setIntent is called. toast is moved onto the main thread and time onto a background
 * executor, and IntentBuilder_ builds intents that carry the bindCard extra.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.BindCard;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * intent() targets this class rather than ImproveActivity, so an activity started through the
 * builder gets the wiring below.
 */
public final class ImproveActivity_ extends ImproveActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_; IntentBuilder_.bindCard writes the same literal, so the two must
     * stay equal.
     */
    public final static String BIND_CARD_EXTRA = "bindCard";
    /**
     * Holds the listeners registered in init_ and is notified by each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper whatever thread creates the activity, so toast may be called from
     * any thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier and returns the
        // old one. The registration in init_ and any made during super.onCreate therefore attach
        // to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so bindCard is already set when the superclass code
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier; later notifications go through the instance field, not
        // the static one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. Through the override below it calls onViewChanged, which
        // binds the view fields and calls initData.
        setContentView(R.layout.activity_creditrepay);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity so that notifyViewChanged calls back onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the layout is in place. As a result,
        // every layout set runs onViewChanged again, which rebinds the fields and calls initData.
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
     * The three factories differ only in which object starts the activity; see
     * IntentBuilder_.startForResult.
     */
    public static ImproveActivity_.IntentBuilder_ intent(Context context) {
        return new ImproveActivity_.IntentBuilder_(context);
    }

    public static ImproveActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ImproveActivity_.IntentBuilder_(fragment);
    }

    public static ImproveActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ImproveActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. The null checks below then skip
        // the listener, but the field is still assigned null.
        iv_handle_idcard = ((ImageView) hasViews.findViewById(R.id.iv_handle_idcard));
        bt_iccard_a = ((Button) hasViews.findViewById(R.id.bt_iccard_a));
        iv_iccard_b = ((ImageView) hasViews.findViewById(R.id.iv_iccard_b));
        iv_iccard_a = ((ImageView) hasViews.findViewById(R.id.iv_iccard_a));
        et_bank_name = ((EditText) hasViews.findViewById(R.id.et_bank_name));
        et_bank_number = ((EditText) hasViews.findViewById(R.id.et_bank_number));
        ll_submit = hasViews.findViewById(R.id.ll_submit);
        bt_get_check_code = ((Button) hasViews.findViewById(R.id.bt_get_check_code));
        iv_idcard_a = ((ImageView) hasViews.findViewById(R.id.iv_idcard_a));
        et_phone_number = ((EditText) hasViews.findViewById(R.id.et_phone_number));
        check_code = ((EditText) hasViews.findViewById(R.id.check_code));
        ll_check_code = hasViews.findViewById(R.id.ll_check_code);
        et_statement = ((EditText) hasViews.findViewById(R.id.et_statement));
        et_name = ((EditText) hasViews.findViewById(R.id.et_name));
        ll_money = hasViews.findViewById(R.id.ll_money);
        bt_iccard_b = ((Button) hasViews.findViewById(R.id.bt_iccard_b));
        et_payment = ((EditText) hasViews.findViewById(R.id.et_payment));
        cvv_ll = ((LinearLayout) hasViews.findViewById(R.id.cvv_ll));
        expand_ll = ((LinearLayout) hasViews.findViewById(R.id.expand_ll));
        bt_submit = ((Button) hasViews.findViewById(R.id.bt_submit));
        bt_idcard_b = ((Button) hasViews.findViewById(R.id.bt_idcard_b));
        et_money = ((EditText) hasViews.findViewById(R.id.et_money));
        iv_idcard_b = ((ImageView) hasViews.findViewById(R.id.iv_idcard_b));
        iv_item_right = ((ImageView) hasViews.findViewById(R.id.iv_item_right));
        ll_back = hasViews.findViewById(R.id.ll_back);
        et_card_number = ((EditText) hasViews.findViewById(R.id.et_card_number));
        bt_handle_idcard = ((Button) hasViews.findViewById(R.id.bt_handle_idcard));
        bt_idcard_a = ((Button) hasViews.findViewById(R.id.bt_idcard_a));
        // Every click listener forwards to the single onClick in ImproveActivity, which receives
        // the clicked view to tell the cases apart.
        if (iv_idcard_a != null) {
            iv_idcard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (iv_idcard_b != null) {
            iv_idcard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (iv_iccard_a != null) {
            iv_iccard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (iv_iccard_b != null) {
            iv_iccard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (iv_handle_idcard != null) {
            iv_handle_idcard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (bt_iccard_a != null) {
            bt_iccard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (bt_iccard_b != null) {
            bt_iccard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (bt_idcard_a != null) {
            bt_idcard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (bt_idcard_b != null) {
            bt_idcard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (bt_handle_idcard != null) {
            bt_handle_idcard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (ll_back != null) {
            ll_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        // ll_bank_name has no field; it is looked up only to attach the click listener.
        View view = hasViews.findViewById(R.id.ll_bank_name);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (ll_submit != null) {
            ll_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (iv_item_right != null) {
            iv_item_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        // The EditTexts also forward clicks, so tapping one reaches onClick as well as giving it
        // focus.
        if (et_bank_name != null) {
            et_bank_name.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (et_phone_number != null) {
            et_phone_number.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (bt_get_check_code != null) {
            bt_get_check_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        if (check_code != null) {
            check_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_.this.onClick(view);
                }

            });
        }
        // The bt_ ids are looked up again as TextView to attach watchers. A text change on that
        // view calls the same-named method in ImproveActivity, from onTextChanged only; the before
        // and after hooks do nothing.
        TextView textView_bt_idcard_a = ((TextView) hasViews.findViewById(R.id.bt_idcard_a));
        if (textView_bt_idcard_a != null) {
            textView_bt_idcard_a.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ImproveActivity_.this.bt_idcard_a();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            });
        }
        TextView textView_bt_iccard_a = ((TextView) hasViews.findViewById(R.id.bt_iccard_a));
        if (textView_bt_iccard_a != null) {
            textView_bt_iccard_a.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ImproveActivity_.this.bt_iccard_a();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            });
        }
        TextView textView_bt_idcard_b = ((TextView) hasViews.findViewById(R.id.bt_idcard_b));
        if (textView_bt_idcard_b != null) {
            textView_bt_idcard_b.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ImproveActivity_.this.bt_idcard_b();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            });
        }
        TextView textView_bt_iccard_b = ((TextView) hasViews.findViewById(R.id.bt_iccard_b));
        if (textView_bt_iccard_b != null) {
            textView_bt_iccard_b.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ImproveActivity_.this.bt_iccard_b();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            });
        }
        TextView textView_bt_handle_idcard = ((TextView) hasViews.findViewById(R.id.bt_handle_idcard));
        if (textView_bt_handle_idcard != null) {
            textView_bt_handle_idcard.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ImproveActivity_.this.bt_handle_idcard();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            });
        }
        // initData runs last, once every field and listener above is in place.
        initData();
    }

    private void injectExtras_() {
        // Reads bindCard only when the extras hold the key; otherwise the field keeps its current
        // value, including one taken from an earlier intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(BIND_CARD_EXTRA)) {
                // The serializable is cast to BindCard, so a value of another type under this key
                // throws ClassCastException.
                bindCard = ((BindCard) extras_.getSerializable(BIND_CARD_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra so that bindCard follows a replaced intent.
        injectExtras_();
    }

    @Override
    public void toast(final String s) {
        // Posting to the main looper lets background code such as time call toast. The toast
        // appears later, not before this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ImproveActivity_.super.toast(s);
            }

        });
    }

    @Override
    public void time() {
        // super.time runs on a BackgroundExecutor thread, so this call returns at once and that
        // work should not touch views directly; toast is already posted to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ImproveActivity_.super.time();
                } catch (Throwable e) {
                    // A Throwable from super.time is passed to the default uncaught-exception
                    // handler rather than being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent for ImproveActivity_; an extra set through bindCard is read back by
     * injectExtras_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImproveActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImproveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context. The fragment itself is kept so that
            // startForResult can start from it and the result returns to that fragment.
            super(fragment.getActivity(), ImproveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImproveActivity_.class);
            fragmentSupport_ = fragment;
        }

        public ImproveActivity_.IntentBuilder_ bindCard(BindCard bindCard) {
            // Uses the same key as BIND_CARD_EXTRA.
            return super.extra("bindCard", bindCard);
        }

        @Override
        public void startForResult(int requestCode) {
            // Each constructor sets at most one fragment field. Starting goes from the support
            // fragment if present, then the framework fragment, and otherwise from the context.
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

    }

}
