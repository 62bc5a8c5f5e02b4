/*
 * Supplies user cards to ViewPageUserSwitcher. Each position gets a new HomeUserViewPager filled
 * with the avatar, nickname, relative time and read count of the user at that position modulo the
 * list size. The count repeats the list a million times, so the pager can keep stepping backwards.
 */
package com.evlato.liuda.ui.customUI.viewPages.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.HomeVpUserData;
import com.evlato.liuda.ui.customUI.viewPages.HomeUserViewPager;
import com.evlato.liuda.utils.TimeTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeUserAdapter extends PagerAdapter {
    private Context context;


    private List<HomeVpUserData> userList;


    public HomeUserAdapter(Context context, List<HomeVpUserData> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        // An empty list gives a count of 0.
        return userList.size() * 1000000;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View homeUserViewPager = new HomeUserViewPager(context);

        // With three users, position 29999 maps to 29999 % 3 = 2, the last user.
        final int index = position % userList.size();
        final HomeVpUserData homeVpUserData = userList.get(index);
        CircleImageView ivAvatar = (CircleImageView)homeUserViewPager.findViewById(R.id.iv_avatar);
        ImageLoadCenter.getInstance().loadImageWithError(homeVpUserData.avatar, ivAvatar, R.drawable.tx_85, R.drawable.tx_85);

        TextView tvNick = (TextView)homeUserViewPager.findViewById(R.id.tv_nick);
        tvNick.setText(homeVpUserData.nick);

        TextView tvTime = (TextView)homeUserViewPager.findViewById(R.id.tv_time);
        try {
            // The time string is multiplied by 1000, seconds to milliseconds, before formatting;
            // e.g. "1500" becomes 1500000.
            long time = Long.parseLong(homeVpUserData.time);
            tvTime.setText(TimeTools.formatRelativeTime(time * 1000l));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        TextView tvInfo = (TextView)homeUserViewPager.findViewById(R.id.tv_info);
        // readCount is shown as-is, with no formatting.
        tvInfo.setText(homeVpUserData.readCount);

        container.addView(homeUserViewPager);
        return homeUserViewPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
