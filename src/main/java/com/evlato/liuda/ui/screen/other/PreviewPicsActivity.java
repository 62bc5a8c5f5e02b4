/*
 * Shows the ordinary images (entries of type 0 in the static PyqUploadDataPicsActivity.imageList)
 * in a swipeable pager with a "current/total" title, and lets the user delete the picture on
 * screen. onCreate copies those entries into the local images list that backs ImagePagerAdapter,
 * so the two lists have to be kept in step: a deletion removes the same picture from both. Tapping
 * a picture slides the header out or back in. Leaving through the header's back button, or
 * deleting the last picture, returns RESULT_OK to the caller.
 */
package com.evlato.liuda.ui.screen.other;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.panel.DeletePicPanel;
import com.evlato.liuda.ui.customUI.viewPages.adapter.ImagePagerAdapter;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.order.pyqSubpage.PyqUploadDataPicsActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class PreviewPicsActivity extends BaseActivity {

    private LinearLayout headerLayout;
    private Header header;

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;

    /**
     * Holds the header state the user asked for. It flips as soon as an animation starts, while
     * the header's real visibility changes only when that animation ends.
     */
    private boolean titleVisible = true;
    private View.OnClickListener imageClickListener;

    private List<ImageData> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A blank token closes the screen.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        }

        Log.d("PreviewPicsActivity", "on create....");

        // On KitKat and later the window drops its title and gets a translucent status bar; both
        // must be requested before setContentView. The status_bar placeholder in the layout goes
        // with that translucent bar, so it is hidden on older releases below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_preview_pics);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((ImageView) findViewById(R.id.status_bar)).setVisibility(View.GONE);
        }


        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        headerLayout.setVisibility(View.VISIBLE);

        header = (Header) findViewById(R.id.header);
        // Placeholder only; the real position is written near the end of onCreate.
        header.setTitle("1/1");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is returned whether or not anything was deleted.
                setResult(RESULT_OK);
                finish();
            }
        });
        header.addLeft(backButton);

        ImageView ivDeleteButton = new ImageView(this);
        ivDeleteButton.setLayoutParams(new LinearLayout.LayoutParams((int) SystemTools
                .dpToPx(20.0F), (int) SystemTools.dpToPx(20.0F)));
        ivDeleteButton.setImageResource(R.drawable.icon_delete);
        header.addRight(ivDeleteButton);
        ivDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("PreviewPicsActivity", "click delete button....");
                showDeletePanel();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.v_preview);

        // One listener instance is shared by every page through ImageData.clicListener, so a tap
        // on any picture toggles the header.
        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTitleBar();
            }
        };

        images = new ArrayList<ImageData>();
        // Only type 0 entries are copied, so a picture's position in images is its index among
        // type 0 entries, not its index in imageList; the delete handler relies on this.
        for (int i = 0; i < PyqUploadDataPicsActivity.imageList.size(); i++) {
            if (PyqUploadDataPicsActivity.imageList.get(i).type == 0) {
                ImageData imageData = new ImageData();
                imageData.bmiddle = PyqUploadDataPicsActivity.imageList.get(i)
                        .bmiddle;
                imageData.clicListener = imageClickListener;
                images.add(imageData);
            }
        }

        // currentItem is a zero-based pager position, and without the extra it defaults to 1, the
        // second page. Example: an extra of 0 with three images gives the first page and the title
        // "1/3".
        int currentItem = 1;
        if (getIntent().hasExtra("currentItem")) {
            currentItem = getIntent().getIntExtra("currentItem", 1);
        }
        adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The title is one-based, so pager item 2 of 5 shows "3/5".
                header.setTitle((viewPager.getCurrentItem() + 1) + "/" +
                        images.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The title is set directly because setCurrentItem does not report a page that is already
        // current, such as item 0.
        header.setTitle((currentItem + 1) + "/" + images.size());
        viewPager.setCurrentItem(currentItem);
    }


    private void toggleTitleBar() {
        Log.d("PreviewPicsActivity", "change title visible： " + !titleVisible);
        // Hiding slides the header up and then makes it INVISIBLE when the animation ends, so it
        // stays out of view instead of reappearing.
        if (titleVisible) // hide title
        {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    header.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            header.startAnimation(animation);
            titleVisible = false;
        } else // show title
        {
            // Showing makes the header VISIBLE only once the slide-in has finished.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    header.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            header.startAnimation(animation);
            titleVisible = true;
        }
    }

    private void showDeletePanel() {
        // The panel covers the whole content view and is removed only after its delete button is
        // pressed.
        final DeletePicPanel panel = new DeletePicPanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.getBtnDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("PreviewPicsActivity", "on click delete button in menu");
                // Any exception here is swallowed, so the adapter, title and panel updates below
                // still run.
                try {
                    int current = viewPager.getCurrentItem();
                    images.remove(current);
                    // n counts only type 0 entries, because the && stops before n++ for other
                    // types. Example: types [0, 1, 0, 0] with current 1: i=0 has n=0 (n becomes
                    // 1), i=1 is skipped, i=2 has n=1, which equals current, so imageList index 2
                    // is removed.
                    for (int i = 0, n = 0; i < PyqUploadDataPicsActivity.imageList.size(); i++) {
                        if (PyqUploadDataPicsActivity.imageList.get(i).type == 0 && n++ == current) {
                            PyqUploadDataPicsActivity.imageList.remove(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                // Refreshes pages and count. Example: deleting item 1 of 3 ("2/3") leaves the
                // pager on item 1, now shown as "2/2".
                adapter.notifyDataSetChanged();
                header.setTitle((viewPager.getCurrentItem() + 1) + "/" +
                        images.size());
                panel.removeFromParent();

                // Deleting the last picture closes the screen with RESULT_OK, since an empty pager
                // has nothing to show.
                if (images.size() <= 0) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
    }
}
