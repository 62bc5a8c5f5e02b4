/*
 * Shows a guide as a swipeable pager of image pages with a dot indicator, then opens the home
 * screen. initPages builds one page view and one dot per entry of guideImages before the adapter
 * is attached, and the adapter reuses those same view objects. Page changes update currentPage and
 * the indicator, which shows the start button only on the last page. Tapping that button starts
 * HomeActivity and finishes this activity. The back key walks backwards through pages before
 * handing off to the application.
 */
package com.evlato.liuda.ui.app2.screens.guides;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.ui.app2.screens.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 应用的引导页 activity
 * 维护一个页面列表
 * 维护一个小点列表
 * <p>
 * 依赖于ViewPager
 */
public class GuidePageActivity extends Activity {

    /**
     * 引导页的viewpager
     */
    private ViewPager viewPager;
    /**
     * 引导页的"开始"按钮
     */
    private TextView startButton;
    /**
     * 引导页的"位置点"列表
     */
    private LinearLayout dotsLayout;
    /**
     * 引导页的页面列表
     */
    private List<View> pageViews;

    /**
     * 引导页的图片资源列表
     */
    private int[] guideImages = new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    /**
     * 引导页的文字资源列表
     */
    private int[] guideTexts = new int[]{0, 0, 0};

    /**
     * 当前页面index
     * 从0开始
     */
    private int currentPage = 0;

    /**
     * onCreate()
     * page load
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the title bar is removed and the status bar made translucent;
        // requestWindowFeature has to run before setContentView, which otherwise makes it throw.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide_page);

        this.viewPager = (ViewPager) this.findViewById(R.id.guide_viewpager);
        this.dotsLayout = (LinearLayout) this.findViewById(R.id.guide_dots);
        this.startButton = (TextView) this.findViewById(R.id.btnStart);
        // Both start hidden; updateIndicator later switches the start button between VISIBLE and
        // GONE.
        this.startButton.setVisibility(View.INVISIBLE);
        this.dotsLayout.setVisibility(View.INVISIBLE);

        // 初始化pages和dots
        this.initPages();

        // 初始化 PageView
        GuidePagerAdapter adapter = new GuidePagerAdapter(pageViews);
        // initPages must have run first: the adapter keeps the pageViews list it is given, and
        // addDots has already selected dot 0 so the indicator matches page 0.
        this.viewPager.setAdapter(adapter);

        // onPageSelected fires for swipes and for setCurrentItem calls from onKeyDown, keeping
        // currentPage in step with the pager.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 切换显示的小圆点
                currentPage = position;
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 设置startButton的点击事件
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                goHome();
            }
        });

    }

    /**
     * Marks only the dot at position as selected; with three images, positions 0 and 1 hide the
     * start button and position 2 shows it. The last page is judged from the dot count, so dots
     * and pages must stay equal in number.
     */
    private void updateIndicator(int position) {
        Log.d("GuidePageActivity", "current page : " + currentPage);
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            if (i == position) {
                dotsLayout.getChildAt(i).setSelected(true);
            } else {
                dotsLayout.getChildAt(i).setSelected(false);
            }
        }

        // 如果是最后一页，则startButton可见
        if (position == dotsLayout.getChildCount() - 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // page 回退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on page 2 moves to page 1, and so on; only on page 0 is the key handed to
            // Application.checkBackKey.
            if (currentPage > 0) {
                currentPage--;
                viewPager.setCurrentItem(currentPage);
            } else {
                Application.getInstance().checkBackKey(this);
            }
        }

        // false is returned for every key, including back, so the event is reported as not
        // consumed.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations suppresses the transition animation when leaving this
        // screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_guide, menu);
        return true;
    }

    /**
     * 初始化引导页的pages和dots
     * pages是一个View的List只需要构建出来即可
     * dots需要放入到layout之中，然后需要根据当前pages的选中状态，做出选中状态的改变
     */
    private void initPages() {
        // Page i pairs guideImages[i] with guideTexts[i], so guideTexts must be at least as long;
        // all its entries are 0, so no page gets a text image.
        this.pageViews = new ArrayList<>();
        for (int i = 0; i < this.guideImages.length; i++) {
            View pageView = this.createPageView(this.guideImages[i], this.guideTexts[i]);
            this.pageViews.add(pageView);

        }


        // One dot per image keeps dot indices aligned with page positions.
        addDots(this.guideImages.length);

    }

    /**
     * 添加小点
     *
     * @param dotsNumber 小点的个数
     */
    private void addDots(int dotsNumber) {
        for (int i = 0; i < dotsNumber; i++) {
            View dotView = this.createDotView();
            this.dotsLayout.addView(dotView);


        }

        // Requires dotsNumber of at least 1: with no children getChildAt(0) returns null and
        // setSelected throws.
        this.dotsLayout.getChildAt(0).setSelected(true);
    }

    private View createDotView() {
        Context context = getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent, so the root layout params in layout_dot are not applied when
        // it is added to dotsLayout.
        View dot = inflater.inflate(R.layout.layout_dot, null);

        return dot;
    }


    /**
     * 创建pageView
     */
    private View createPageView(int imgId, int textId) {

        Context context = getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View page = inflater.inflate(R.layout.item_guide, null);

        // A resource id of 0 means none, so that image view is left as inflated.
        if (imgId != 0) {
            ImageView imageView = (ImageView) page.findViewById(R.id.iguide_img);
            imageView.setImageResource(imgId);
        }

        if (textId != 0) {
            // The text slot is an ImageView, so textId is a drawable resource, not a string.
            ImageView textView = (ImageView) page.findViewById(R.id.iguide_text);
            textView.setImageResource(textId);
        }

        return page;
    }

    private void goHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        // finish removes the guide from the back stack, so back from home does not return here.
        finish();
    }

    /**
     * 用于pageView的适配器，一个简单的实现
     */
    class GuidePagerAdapter extends PagerAdapter {
        /**
         * Holds the caller's list itself; each page view is created once and only added to or
         * removed from the container, never re-created.
         */
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * page的数量
         */
        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.views.get(position));
            return this.views.get(position);
        }

        /**
         * 从容器中删除View对象
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same stored view, which stays in the list and is added again if the page
            // is instantiated later.
            container.removeView(this.views.get(position));
        }
    }
}
