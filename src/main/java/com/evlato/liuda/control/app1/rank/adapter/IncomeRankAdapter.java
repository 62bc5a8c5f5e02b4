/*
 * Shows income ranking rows in a RecyclerView, using a caller-supplied list of IncomeRankData and
 * a caller-chosen item layout. onCreateViewHolder inflates that layout, and IncomeViewHolder looks
 * up its six views once. onBindViewHolder then fills them for each position. It adds the rank_1 to
 * rank_3 drawable for the top three ranks and a default avatar when none is given. Item clicks are
 * forwarded to an IncomeItemClickListener when one is set.
 */
package com.evlato.liuda.control.app1.rank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.newRanks.IncomeRankData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class IncomeRankAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Held by reference, not copied, so after the caller changes the list a RecyclerView notify
     * method must run for the rows to update.
     */
    private List<IncomeRankData> rankList;
    private IncomeItemClickListener listener;
    private int layoutId;

    public IncomeRankAdapter(Context context, List<IncomeRankData> rankList, int layoutId) {
        this.context = context;
        this.rankList = rankList;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the view itself. Passing
        // parent keeps the root's layout params.
        View view = LayoutInflater.from(context).inflate(layoutId,parent,false);
        IncomeViewHolder holder = new IncomeViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IncomeViewHolder viewHolder = (IncomeViewHolder)holder;
        final IncomeRankData rankData = rankList.get(position);
        viewHolder.rankText.setText("" + rankData.rank);
        // Views are recycled, so the icon is cleared for ranks above 3; otherwise a row reused
        // from rank 1 would keep its drawable. Rank 2 shows "2" with rank_2, and rank 7 shows "7"
        // with no icon.
        if (rankData.rank <= 3) {
            setRankIcon(viewHolder.rankIcon,rankData.rank);
        } else {
            viewHolder.rankIcon.setImageDrawable(null);
        }
        viewHolder.incomeText.setText(rankData.income);
        viewHolder.nameText.setText(rankData.name);
        viewHolder.bonusText.setText(rankData.bonus);
        // A blank avatar falls back to tx_110, which also replaces any image left from the
        // recycled row.
        if (!StringTools.isBlank(rankData.avatar)) {
            ImageLoadCenter.getInstance().loadPlainImage(rankData.avatar,viewHolder.avatar);
        } else {
            viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.tx_110));
        }

        // A new listener is set on each bind, so a click reports the data now bound to the row,
        // not the data it held when first created.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v,rankData);
                }
            }
        });
    }

    private void setRankIcon(ImageView ivRank, int rankNum) {
        switch (rankNum) {
            case 1:
                ivRank.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_1));
                break;
            case 2:
                ivRank.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_2));
                break;
            case 3:
                ivRank.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_3));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder, which reads the list without a null
        // check, is never reached.
        return rankList != null ? rankList.size() : 0;
    }

    /**
     * The layout must contain tvRank, ivRank, ivAvatar, tvIncome, tvBonus and tvName. A missing id
     * leaves that field null, and binding then throws.
     */
    private class IncomeViewHolder extends RecyclerView.ViewHolder {
        public TextView rankText;
        public ImageView rankIcon;
        public ImageView avatar;
        public TextView incomeText;
        public TextView bonusText;
        public TextView nameText;

        public IncomeViewHolder(View itemView) {
            super(itemView);
            this.rankText = (TextView)itemView.findViewById(R.id.tvRank);
            this.rankIcon = (ImageView)itemView.findViewById(R.id.ivRank);
            this.avatar = (ImageView)itemView.findViewById(R.id.ivAvatar);
            this.incomeText = (TextView)itemView.findViewById(R.id.tvIncome);
            this.bonusText = (TextView)itemView.findViewById(R.id.tvBonus);
            this.nameText = (TextView)itemView.findViewById(R.id.tvName);
        }
    }

    public interface IncomeItemClickListener {
        void onItemClick(View view, IncomeRankData data);
    }
}
