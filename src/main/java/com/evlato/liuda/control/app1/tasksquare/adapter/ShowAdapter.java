/*
 * Binds ShowData entries to rows of a single layout. Each row has a small image with name and
 * type, a title, a large picture, an optional video area, a reward button and a view count. The
 * reward controls depend on both the current user from UserInfoManager and the entry's done and
 * order_priv fields. A tap on the button can open TaskDetailActivity with the entry id, while taps
 * on the row go to the listener from setListener.
 */
package com.evlato.liuda.control.app1.tasksquare.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.tasksquare.ShowData;
import com.evlato.liuda.ui.screen.tasksquare.TaskDetailActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.List;

public class ShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ShowData> shows;
    private int layoutResId;
    private int extraResId;
    private OnShowClickListener listener;

    /**
     * The list is kept by reference and never modified here, so caller changes show after a notify
     * or rebind.
     */
    public ShowAdapter(Context context, List<ShowData> tasks, int resId) {
        this.context = context;
        this.shows = tasks;
        this.layoutResId = resId;
        this.extraResId = extraResId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        ShowViewHolder holder = new ShowViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ShowData data = shows.get(position);
        ShowViewHolder showHolder = (ShowViewHolder) holder;

        ImageLoadCenter.getInstance().loadPlainImage(data.image, showHolder.imageView);
        showHolder.nameView.setText(data.name);
        showHolder.typeView.setText(data.typeName);
        showHolder.titleView.setText(data.showTitle);

        // The large picture gets the empty-picture drawable for both fallback arguments.
        ImageLoadCenter.getInstance().loadImageWithError(data.showImage, showHolder.bigImageView, R.drawable.icon_default_empty_pic, R.drawable.icon_default_empty_pic);
        // A nonzero UiDataHelper.screenWidth sets the big image width, with the height at 0.56 of
        // it, e.g. 1000 gives 1000 x 560. At 0 the layout's own size is kept. The new params
        // replace the ones from the layout, rules included, and the parent must be a
        // RelativeLayout.
        if (UiDataHelper.screenWidth != 0) {
            float w = UiDataHelper.screenWidth;
            float h = w * 0.56f;
            showHolder.bigImageView.setLayoutParams(new RelativeLayout.LayoutParams((int) w, (int) h));
            LogUtils.logWarning("TasksquareAdapter", "pic width and height:" + w + "/" + h);
        }

        showHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // position is fixed at bind time; the entry is read from shows when the tap
                // happens.
                if (listener != null)
                    listener.onItemClick(v, position, shows.get(position));
            }
        });

        // For video entries, videoImage is requested into the same bigImageView after the
        // showImage request above. The player stays INVISIBLE inside the now visible video layout.
        if (data.isVideo) {
            showHolder.videoLayout.setVisibility(View.VISIBLE);
            showHolder.videoPlayer.setVisibility(View.INVISIBLE);
            ImageLoadCenter.getInstance().loadImageWithError(data.videoImage, showHolder.bigImageView, R.drawable.icon_default_empty_pic, R.drawable.icon_default_empty_pic);
        } else {
            showHolder.videoLayout.setVisibility(View.INVISIBLE);
        }


        // The reward button shows only when the user's mediaflag is 1; INVISIBLE keeps its space
        // otherwise. getUserData() must return non-null.
        if (UserInfoManager.getInstance().getUserData().getMediaflag() != 1) {
            showHolder.rewardButton.setVisibility(View.INVISIBLE);
        } else {
            showHolder.rewardButton.setVisibility(View.VISIBLE);
        }
        // Orange when the entry is not done and order_priv is nonzero, gray otherwise. For
        // example, done 0 with order_priv 1 is orange, and done 1 is gray whatever order_priv is.
        if (data.done != 1 && data.order_priv != 0) {
            showHolder.rewardView.setTextColor(context.getResources().getColor(R.color.ldOrange));
        } else {
            showHolder.rewardView.setTextColor(context.getResources().getColor(R.color.ldGray));
        }

        showHolder.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the detail screen only with a token present, order_priv exactly 1 and done
                // not 1; otherwise the tap does nothing. A new listener is set on each bind, so
                // the button always acts on the entry bound last.
                if (UserInfoManager.getInstance().hasWeiqtoken() && data.order_priv == 1 && data.done != 1) {
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("id", data.id);
                    context.startActivity(intent);
                }
            }
        });

        showHolder.viewNumView.setText(data.view_num);
    }

    @Override
    public int getItemCount() {
        return shows != null ? shows.size() : 0;
    }

    public void setListener(OnShowClickListener listener) {
        this.listener = listener;
    }

    private class ShowViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView typeView;
        public TextView titleView;
        public ImageView bigImageView;
        public WqVideoPlayerShow videoPlayer;
        View videoLayout;
        View playButton;
        public View rewardButton;
        public TextView rewardView;
        public TextView viewNumView;

        public ShowViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivPic);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            typeView = (TextView) itemView.findViewById(R.id.tvType);
            bigImageView = (ImageView) itemView.findViewById(R.id.ivBigPic);
            videoPlayer = (WqVideoPlayerShow) itemView.findViewById(R.id.videoplayerShow);
            videoLayout = itemView.findViewById(R.id.videoLayout);
            playButton = itemView.findViewById(R.id.btnPlay);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            rewardButton = itemView.findViewById(R.id.btnReward);
            rewardView = (TextView) itemView.findViewById(R.id.tvReward);
            viewNumView = (TextView) itemView.findViewById(R.id.tvViewNum);
        }
    }

    public interface OnShowClickListener {
        void onItemClick(View view, int position, Object o);
    }
}
