/*
 * Builds a compact product row with picture, price and maximum commission only, inflating a new
 * row on every call without reusing convertView.
 */
package com.evlato.liuda.control.app1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.HigoProduct;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class ProductCompactAdapter extends ArrayAdapter<HigoProduct> {
    private Context context;
    private List<HigoProduct> products;
    private int layoutResId;

    public ProductCompactAdapter(Context context, int layoutResourceId, List<HigoProduct> products) {
        super(context, layoutResourceId, products);
        this.context = context;
        this.products = products;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layoutResId, parent, false);

        HigoProduct product = products.get(position);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivPic);
        // A positive rid shows a bundled drawable and hides layoutBottom, while rows with a loaded
        // thumbnail keep it visible. Because rows are never reused, the hidden state does not
        // carry over into other rows.
        if (product.pic.rid > 0) {
            imageView.setImageResource(product.pic.rid);
            itemView.findViewById(R.id.layoutBottom).setVisibility(View.INVISIBLE);
        } else {
            ImageLoadCenter.getInstance().loadImageWithError(product.pic.thumbnail, imageView, 0,
                    0);
        }

        TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        // A blank price leaves tvPrice with whatever text the layout defines rather than setting
        // an empty string.
        if (!StringTools.isBlank(product.price)) {
            tvPrice.setText(product.price + "");
        }

        TextView tvFan = (TextView) itemView.findViewById(R.id.tvFan);
        // max_commission is always set, even when the price is skipped.
        tvFan.setText(product.max_commission + "");

        return itemView;
    }
}
