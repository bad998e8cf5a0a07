/*
 * Switches the content area among five tab ids. Home, share and upgrade are fragments created once
 * and then hidden or shown; card and plan are plain views from pager classes, added and removed
 * directly. Each tab change runs one FragmentTransaction that hides all fragments, removes the
 * pager views and then shows the selected tab. An EventBus subscription, registered in onCreate
 * and removed in onDestroy, lets other screens switch to the card tab with fresh data.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.alrelor.com.R;
import com.elnolor.com.fragment.EarnByShareFragment;
import com.elnolor.com.fragment.MainPageFragment;
import com.elnolor.com.model.EventMsg;
import com.elnolor.com.pager.BindCardListPager;
import com.elnolor.com.pager.PlanListPager3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen after login: a tab bar switching between the home page, the card list, the plan
 * lists, sharing and the member upgrade page.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg_tabs;
    private FrameLayout fl_content;
    private Fragment mainPageFragment, earnByShareFragment, listFragment;
    private BindCardListPager cardPager;
    private View cardView, planView;
    private View[] planViews = new View[3];
    private FrameLayout fl_plan_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        rg_tabs.setOnCheckedChangeListener(this);
        // Checking the home tab fires onCheckedChanged at once, which builds the first fragment,
        // so the listener has to be set before this call.
        rg_tabs.check(R.id.rb_home);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        if ("show_CardPacketFragment".equals(msg.getMsg())) {
            // cardPager is null until the card tab has been opened. So only an existing pager is
            // asked to reload here, and a first visit builds a new one when the tab is checked
            // below.
            if (cardPager != null) {
                cardPager.requestData();
            }
            // If the card tab is already checked, RadioGroup does not fire the listener again, so
            // the reload above is the only effect.
            rg_tabs.check(R.id.rb_card);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Every existing fragment is hidden first so that only the one chosen below shows. Null
        // entries are tabs not yet opened.
        for (Fragment f : new Fragment[]{mainPageFragment, earnByShareFragment, listFragment}) {
            if (f != null) {
                ft.hide(f);
            }
        }
        // showView(null) removes both pager views, and the chosen one is added back below.
        showView(null);
        switch (checkedId) {
            case R.id.rb_home:
                mainPageFragment = showFragment(ft, mainPageFragment, MainPageFragment.class);
                break;
            case R.id.rb_card:
                if (cardView == null) {
                    // The card pager and its view are made once and reused across tab switches.
                    cardPager = new BindCardListPager(this, 2, "", false);
                    cardView = cardPager.initView();
                }
                showView(cardView);
                break;
            case R.id.rb_plan:
                if (planView == null) {
                    planView = getLayoutInflater().inflate(R.layout.main_plan_tab, fl_content, false);
                    fl_plan_list = (FrameLayout) planView.findViewById(R.id.fl_plan_list);
                    RadioGroup rg_plan_state = (RadioGroup) planView.findViewById(R.id.rg_plan_state);
                    rg_plan_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int id) {
                            // Maps the state buttons to identify 1 (running), 2 (done) or 3 (any
                            // other button), which is also the planViews slot plus one. Each list
                            // view is made on its first selection and cached.
                            int identify = id == R.id.rb_plan_running ? 1 : id == R.id.rb_plan_done ? 2 : 3;
                            if (planViews[identify - 1] == null) {
                                planViews[identify - 1] = new PlanListPager3(MainActivity.this, identify).initView();
                            }
                            // Only one plan list is in the container at a time.
                            fl_plan_list.removeAllViews();
                            fl_plan_list.addView(planViews[identify - 1]);
                        }
                    });
                    // Checking the running state fires the listener above, so the plan tab opens
                    // showing list 1.
                    rg_plan_state.check(R.id.rb_plan_running);
                }
                showView(planView);
                break;
            case R.id.rb_share:
                earnByShareFragment = showFragment(ft, earnByShareFragment, EarnByShareFragment.class);
                break;
            case R.id.rb_upgrade:
                // ListActivity is passed where a Fragment class is required, so it has to extend
                // Fragment.
                listFragment = showFragment(ft, listFragment, ListActivity.class);
                break;
        }
        // A single commit applies the hides and the show or add together.
        ft.commit();
    }

    /**
     * On first use it instantiates cls by name and adds it to the content area; after that it only
     * shows the existing instance. The caller stores the return value so later switches reuse it.
     */
    private Fragment showFragment(FragmentTransaction ft, Fragment fragment, Class<? extends Fragment> cls) {
        if (fragment == null) {
            fragment = Fragment.instantiate(this, cls.getName());
            ft.add(R.id.fl_content, fragment);
        } else {
            ft.show(fragment);
        }
        return fragment;
    }

    /** The card and plan tabs are pager views, not fragments: added over the fragments, removed when left. */
    private void showView(View view) {
        for (View v : new View[]{cardView, planView}) {
            if (v != null && v != view) {
                fl_content.removeView(v);
            }
        }
        // The getParent check keeps the view from being added twice, since addView throws for a
        // view that already has a parent.
        if (view != null && view.getParent() == null) {
            fl_content.addView(view);
        }
    }
}
