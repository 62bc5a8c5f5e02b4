/*
 * Fills a ListView-style ArrayAdapter with news rows and inflates one of three layouts per row
 * from the item's style. Rows other than style 3 get title, nick, read count and tag text plus a
 * cover image with rounded corners. Style 3 rows get a new HomeNewUserView in their sub-container.
 * No click handling is set here.
 */
package com.evlato.liuda.control.app1.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.news.NewsData;
import com.evlato.liuda.ui.customUI.home.HomeNewUserView;
import com.evlato.liuda.ui.customUI.images.RoundImageView3;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.LogUtils;

import java.util.List;

public class NewsTopShowListAdapter extends ArrayAdapter<NewsData> {

    private List<NewsData> newsList;
    private Context context;

    private int layoutStyle1;
    private int layoutStyle2;
    private int layoutStyle3;

    public NewsTopShowListAdapter(Context context, List<NewsData> newsList, int layoutStyle1, int layoutStyle2, int layoutStyle3) {
        // The list and layoutStyle1 also go to ArrayAdapter, so the row count comes from that same
        // list.
        super(context, layoutStyle1, newsList);
        this.context = context;
        this.newsList = newsList;
        this.layoutStyle1 = layoutStyle1;
        this.layoutStyle2 = layoutStyle2;
        this.layoutStyle3 = layoutStyle3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LogUtils.logWarning("NewsTopShowAdapter", "view init !!!");


        NewsData news = newsList.get(position);
        View rowView = null;

        // Styles 1, 2 and 3 map to their own layouts, and every other style, 0 included, uses
        // layoutStyle1.
        if(news.style==1){
            rowView = inflater.inflate(layoutStyle1, parent, false);
        }else if(news.style==2){
            rowView = inflater.inflate(layoutStyle2, parent, false);
        }else if(news.style==3){
            rowView = inflater.inflate(layoutStyle3, parent, false);
        }else{
            rowView = inflater.inflate(layoutStyle1, parent, false);
        }

        if(news.style!=3) {
            TextView 标题 = (TextView) rowView.findViewById(R.id.tvTitle);
            TextView 昵称 = (TextView) rowView.findViewById(R.id.tvNick);
            TextView 阅读数 = (TextView) rowView.findViewById(R.id.tvReadnum);
            TextView 标签 = (TextView) rowView.findViewById(R.id.tvTag);


            标题.setText(news.title);
            昵称.setText(news.nick);
            阅读数.setText(news.readNum);
            // The tag is set as it is, even when blank, so a blank tag shows an empty label rather
            // than hiding it.
            标签.setText(news.tag);

            RoundImageView3 pic = (RoundImageView3) rowView.findViewById(R.id.ivPic);
            // The corner radius is 2dp, turned into pixels for the current screen density before
            // it is applied.
            pic.setmBorderRadius((int) SystemTools.dpToPx(2.0F));
            ImageLoadCenter.getInstance().loadImageWithError(news.pic, pic, 0, 0);
        }

        if(news.style==3){
            LinearLayout subview = (LinearLayout) rowView.findViewById(R.id.subContainer);
            HomeNewUserView view = new HomeNewUserView(this.context);
            // The row is newly inflated, so the container holds no earlier HomeNewUserView and
            // nothing has to be cleared first.
            subview.addView(view);
            subview.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

}
