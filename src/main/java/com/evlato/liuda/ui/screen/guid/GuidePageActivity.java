/*
 * Shows guide pages in a ViewPager with one dot per page, plus start, owner, service and privacy
 * buttons. onCreate builds the pages in initPages and attaches PageAdapter. A page-change listener
 * keeps the dots, the start button with its background, and the bottom button in step with the
 * selected page. The start and bottom buttons both go through enterMain, which continues only when
 * the terms checkbox is ticked. It then saves the app version code under "liuda" and opens the
 * next page through MainActivity. The owner button saves the same code without the checkbox test
 * and opens HomeActivity; service and privacy open their own screens.
 */
package com.evlato.liuda.ui.screen.guid;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.ui.app2.screens.HomeActivity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.more.PlatServiceActivity;
import com.evlato.liuda.ui.screen.more.PrivacyActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * GuidePageActivity
 */
public class GuidePageActivity extends BaseActivity {

    /**
     * Built once in initPages; PageAdapter adds and removes these same instances instead of
     * inflating new ones.
     */
    private List<View> pages;
    private ViewPager pager;
    private LinearLayout dotsLayout;
    /**
     * Shown with a fade-in only when page index 4 is selected, and hidden on every other page.
     */
    private View startButton;

    /**
     * Its visibility always follows the start button in the page listener.
     */
    private View buttonBg;
    /**
     * Visible only on the first page, and only when there is more than one page.
     */
    private View bottomButton;
    /**
     * Loaded again on every showStartButton call.
     */
    private Animation fadeIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, hence this block comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //引导页面不显示状态栏
        setContentView(R.layout.activity_guide_page);

        pager = (ViewPager) findViewById(R.id.guide_viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        startButton = findViewById(R.id.guide_btn);

        buttonBg = findViewById(R.id.btnBg);
        bottomButton = findViewById(R.id.btn_ydy_tg);

        // PageAdapter stores the list reference it receives, so pages must be built before the
        // adapter is created.
        initPages();
        pager.setAdapter(new PageAdapter(pages));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot ends up selected, the one whose index equals the new position.
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    if (i == position) {
                        dotsLayout.getChildAt(i).setSelected(true);
                    } else {
                        dotsLayout.getChildAt(i).setSelected(false);
                    }
                }
                Log.d("GuidePageActivity", "current page: " + position);

                // Position 4 is the fifth page. The start button and its background show there and
                // are set GONE on any other page.
                if (position == 4) {
                    showStartButton();
                    buttonBg.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                    buttonBg.setVisibility(View.GONE);
                }

                // initPages sets the bottom button's starting visibility; this listener changes it
                // as pages are selected.
                if (position == 0) {
                    bottomButton.setVisibility(View.VISIBLE);
                } else {
                    bottomButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                enterMain();
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                enterMain();
            }
        });

        // Unlike enterMain, this path saves the version code without checking the terms box and
        // does not finish the guide.
        findViewById(R.id.btnOwner).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LocalShareManager.getInstance().saveObject("liuda", Application.getInstance().getAppVersionCode());

                Intent intent = new Intent(GuidePageActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        View btnService = (View) this.findViewById(R.id.btnService);
        View btnPrivacy = (View) this.findViewById(R.id.btnPrivacy);

        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GuidePageActivity.this, PlatServiceActivity.class);
                startActivity(intent);
            }
        });
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GuidePageActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * The button is made visible before the animation is attached. setAnimation with the loaded
     * animation's default start time runs the fade the next time the button is drawn, and
     * onAnimationEnd sets VISIBLE again once it finishes.
     */
    private void showStartButton() {
        startButton.setVisibility(View.VISIBLE);
        fadeIn = AnimationUtils.loadAnimation(GuidePageActivity.this, R.anim.in_alpha_animation);
        startButton.setAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // overridePendingTransition(0, 0) turns off the window transition for the activity change
        // that caused this pause.
        overridePendingTransition(0, 0);
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_guide, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    private void initPages(){
        pages = new ArrayList<View>();

        // One drawable per page; the page count and the dot count both follow this array's length.
        int[] resources = {
                R.drawable.bg_qdyd
        };

        for (int i = 0; i < resources.length; i++){
            View page = createPage(resources[i]);
            pages.add(page);
        }

        addDots(resources.length);
        // With a single drawable, the dots and the bottom button are hidden; with two or more,
        // both are shown.
        if (resources.length > 1) {
            dotsLayout.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            dotsLayout.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        }
    }

    private void addDots(int count){
        for (int i = 0; i < count; i++){
            View dot = createDot();
            dotsLayout.addView(dot);
        }
        // Selects the first dot to match the pager's first page, so count must be at least 1 here.
        dotsLayout.getChildAt(0).setSelected(true);
    }

    private View createDot(){
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflating with a null parent ignores the root layout params from the XML, so addView
        // gives the dot default params.
        View dot = inflater.inflate(R.layout.layout_dot, null);

        return dot;
    }

    private View createPage(int resId){
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Each page is a fresh inflation of item_guide with only its image replaced by the given
        // drawable.
        View page = inflater.inflate(R.layout.item_guide, null);
        ImageView imgView = (ImageView) page.findViewById(R.id.iguide_img);
        imgView.setImageResource(resId);

        return page;
    }


    private void enterMain() {
        // An unticked box stops here with nothing saved; isTermsChecked has already shown the tip.
        if (!isTermsChecked()) {
            return;
        }

        LocalShareManager.getInstance().saveObject("liuda", Application.getInstance().getAppVersionCode());
        // The version code is stored before MainActivity.openLinkPage opens the next screen; this
        // activity is not finished here.
        MainActivity.openLinkPage(this, "5");
    }

    /**
     * 是否接受了条款
     */
    private boolean isTermsChecked() {
        // Stays true unless the checkbox is unticked, in which case the terms tip toast is shown.
        boolean isChecked = true;
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        if (!checkBox.isChecked()) {
            isChecked = false;
            CalloutManager.getInstance().showToast(R.string.check_terms_p_tip);
        }

        return isChecked;
    }

    /**
     * Serves the prebuilt page views. instantiateItem returns the view itself as the page key,
     * which is why isViewFromObject compares by identity.
     */
    class PageAdapter extends PagerAdapter {

        private List<View> pageViews;

        public PageAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is reused, so destroyItem must remove it before it is added again,
            // because a view can have only one parent.
            container.addView(pageViews.get(position));

            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }

}
