/*
 * Builds a card from one OrderContentData: an image loaded from pic, a title from longtitle, and a
 * content view that opens SimpleWebActivity with the topArt_url link. Tapping the image lays a
 * full-screen BigImagePanel over the host activity, and tapping that panel removes it again. The
 * context passed in must be an Activity, because showBigImage casts it in order to add a content
 * view.
 */
package com.evlato.liuda.ui.app2.customUi.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.app2.common.ImageData;
import com.evlato.liuda.model.app2.myOrders.OrderContentData;
import com.evlato.liuda.ui.app2.customUi.panel.BigImagePanel;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;

public class ToutiaoLayout extends RelativeLayout {


  private Context context;
  private OrderContentData orderContent;

  /**
   * orderContent is assigned before initView because initView reads it straight away.
   */
  public ToutiaoLayout(Context context, OrderContentData content) {
    super(context);
    orderContent = content;
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_longcontent, this);

    final ImageView image = (ImageView) findViewById(R.id.ivImage);
    // The same pic URL serves as the thumbnail shown on the card and as bmiddle for the enlarged
    // view.
    final ImageData imageData = new ImageData();
    imageData.thumbnail = orderContent.pic;
    imageData.bmiddle = orderContent.pic;

    ImageLoadCenter.getInstance().loadImageWithError(imageData.thumbnail, image, 0, 0);

    image.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        // Each click handler here first reports the click to VdsAgent, then does its own work.
        VdsAgent.onClick(this, v);
        showBigImage(imageData.bmiddle);
      }
    });

    TextView tvTitle = (TextView) findViewById(R.id.tv_title);
    tvTitle.setText(orderContent.longtitle);
    TextView tvContent = (TextView) findViewById(R.id.tv_content);
    tvContent.setOnClickListener(new OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Opens the web screen with a fixed title and the article URL, passed as extras named
        // title and url.
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("title", "头条文章");
        intent.putExtra("url", orderContent.topArt_url);
        context.startActivity(intent);
      }
    });

    ImageView ivArrow = (ImageView) findViewById(R.id.ivArrow);
    // The arrow from layout_longcontent is hidden on this card.
    ivArrow.setVisibility(GONE);
  }

  public void showBigImage(String imageUrl) {
    // The panel is added over the activity's content at match-parent size, so it covers the screen
    // until it is tapped.
    final BigImagePanel panel = new BigImagePanel(context);
    ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    panel.loadImage(imageUrl);
    panel.setOnClickListener(new OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        panel.removeFromParent();
      }


    });
  }


}
