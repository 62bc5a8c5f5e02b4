/*
 * A home-page card that shows entries from HomePartManager's add-fans list: a top person (type
 * "1"), a second person (type "2") and an article (type "3"). While attached it registers as a
 * StringListener on the HomePartManager singleton. It fills its views on attach and again on each
 * "add fans change" message, and detaching unregisters it. Each refresh sets avatars, nicknames
 * and counts, then rebinds click listeners that open a profile or article screen and log an
 * analytics count event. The "more" area opens link page "13".
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.home.HomePartManager;
import com.evlato.liuda.model.AddFansData;
import com.evlato.liuda.ui.customUI.images.RoundImageView3;
import com.evlato.liuda.ui.screen.media.home.SelfMediaActivity;
import com.evlato.liuda.ui.screen.points.OtherSendDetailActivity;
import com.evlato.liuda.utils.SystemTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AddFansView extends LinearLayout implements StringListener {
    private RelativeLayout topRow;
    private CircleImageView avatarOne;
    private CircleImageView avatarTwo;
    private TextView nickOne;
    private TextView nickTwo;
    private TextView newFansCount;

    private LinearLayout addFansLayout;
    private RelativeLayout laomoLayout;
    private RelativeLayout rewenLayout;
    private ImageView laomoImage;
    private TextView readCount;
    private RoundImageView3 rewenImage;
    /**
     * Used for intents, analytics events and image loading after construction.
     */
    private Context context;

    public AddFansView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_add_fans, this);
        initViews(context);
    }

    public AddFansView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_add_fans, this);
        initViews(context);
    }

    /**
     * Both constructors call this after inflating, since the lookups need the inflated children.
     */
    private void initViews(Context context) {
        this.context = context;

        topRow = (RelativeLayout)findViewById(R.id.ll_top_hr);

        avatarOne = (CircleImageView)findViewById(R.id.iv_fans_avatar1);
        avatarTwo = (CircleImageView)findViewById(R.id.iv_fans_avatar2);
        nickOne = (TextView)findViewById(R.id.tv_fans_nick1);
        nickTwo = (TextView)findViewById(R.id.tv_fans_nick2);
        readCount = (TextView)findViewById(R.id.tv_read_count);
        newFansCount = (TextView)findViewById(R.id.tv_new_fans_count);

        addFansLayout = (LinearLayout)findViewById(R.id.ll_add_fans);
        laomoLayout = (RelativeLayout)findViewById(R.id.rl_laomo);
        rewenLayout = (RelativeLayout)findViewById(R.id.rl_rewen);
        laomoImage = (ImageView)findViewById(R.id.iv_laomo);
        rewenImage = (RoundImageView3)findViewById(R.id.iv_rewen);
        // Corner radius of 2 dp, converted to pixels.
        rewenImage.setmBorderRadius((int)SystemTools.dpToPx(2));

        addFansLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to the GrowingIO agent before handling it, as every click
                // handler here does.
                VdsAgent.onClick(this, v);
                MainActivity.openLinkPage(context, "13");
                CountEvent countEvent = new CountEvent("home_homemutualextension_more_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view registers before refreshing, so change messages sent from now on also reach it.
        HomePartManager.getInstance().addListener(this);

        // Fills the views at once from whatever list the manager holds now.
        refreshFans();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering drops the singleton's reference to this view and its context.
        HomePartManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... params) {
        if (params.length > 0) {
            // Messages from other senders are ignored; for HomePartManager ones the second element
            // is read as the event code.
            if (params[0].equals("HomePartManager")) {
                String code = params[1];
                switch (code) {
                    case "add fans change":
                        refreshFans();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void refreshFans() {
        // make the top row square once its width is known
        topRow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it runs once. Each refresh adds a fresh one, so
                // the row is re-squared on every refresh.
                topRow.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams greenParams = topRow.getLayoutParams();
                // Height is set equal to width, so a width of 300 px gives a height of 300 px.
                greenParams.height = topRow.getWidth();
                topRow.setLayoutParams(greenParams);
                // Returning false cancels this frame's draw, so the row is next drawn with its new
                // height.
                return false;
            }
        });

        // Entries of any other type are skipped. If two entries share a type, the later one's data
        // and click target win, because each overwrites the same views.
        List<AddFansData> list = HomePartManager.getInstance().getAddFans();
        for (int i = 0; i < list.size(); i++) {
            // Declared final so the anonymous click listeners can capture this entry.
            final AddFansData addFansData = list.get(i);
            switch (addFansData.type) {
                case "1": {
                    ImageLoadCenter.getInstance().loadImageWithError(addFansData.avatar, avatarOne,
                            R.drawable.tx_110, R.drawable.tx_110);
                    nickOne.setText(addFansData.nick);
                    newFansCount.setText(addFansData.num);

                    // Setting a listener replaces the previous one. If a new list lacks a type,
                    // that view keeps its old data and listener.
                    topRow.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(context, SelfMediaActivity.class);
                            intent.putExtra("nick", addFansData.nick);
                            intent.putExtra("platid", addFansData.platid);
                            // Only the top person's intent also carries avatar and friend_des; the
                            // second person's sends nick, platid and status alone.
                            intent.putExtra("status", 1);
                            intent.putExtra("avatar", addFansData.avatar);
                            intent.putExtra("friend_des", addFansData.friend_des);
                            context.startActivity(intent);

                            CountEvent countEvent = new CountEvent("home_homemutualextension_topperson_click");
                            JAnalyticsInterface.onEvent(context, countEvent);
                        }
                    });
                }
                    break;
                case "2": {
                    ImageLoadCenter.getInstance().loadImageWithError(addFansData.avatar, avatarTwo,
                            R.drawable.tx_110, R.drawable.tx_110);
                    nickTwo.setText(addFansData.nick);
                    laomoLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(context, SelfMediaActivity.class);
                            intent.putExtra("nick", addFansData.nick);
                            intent.putExtra("platid", addFansData.platid);
                            intent.putExtra("status", 1);
                            context.startActivity(intent);

                            CountEvent countEvent = new CountEvent("home_homemutualextension_modelworker_click");
                            JAnalyticsInterface.onEvent(context, countEvent);
                        }
                    });
                }
                    break;
                case "3": {
                    readCount.setText(addFansData.num);
                    // The article uses its img_max image on the rounded image view.
                    ImageLoadCenter.getInstance().loadImageWithError(addFansData.img_max, rewenImage, 0, 0);
                    rewenLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(context, OtherSendDetailActivity.class);
                            // The article screen receives only the entry's id.
                            intent.putExtra("id", addFansData.id);
                            context.startActivity(intent);

                            CountEvent countEvent = new CountEvent("home_homemutualextension_hotessay_click");
                            JAnalyticsInterface.onEvent(context, countEvent);
                        }
                    });
                }
                    break;
            }
        }
    }
}
