/*
 * Builds one list row per product with picture, name, shop line, price and maximum commission,
 * inflating a new row each time without reusing convertView.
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

import java.util.List;

public class ProductAdapter extends ArrayAdapter<HigoProduct> {
    private Context context;
    private List<HigoProduct> products;
    private int layoutResId;

    public ProductAdapter(Context context, int layoutResourceId, List<HigoProduct> products) {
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

        // position indexes the list passed to the constructor, which is the same list the
        // ArrayAdapter base was given.
        HigoProduct product = products.get(position);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivPic);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A positive rid means a bundled drawable and is set directly; otherwise the thumbnail is
        // fetched through ImageLoadCenter. product.pic must not be null.
        if (product.pic.rid > 0) {
            imageView.setImageResource(product.pic.rid);
        } else {
            ImageLoadCenter.getInstance().loadImageWithError(product.pic.thumbnail, imageView, 0,
                    0);
        }
        TextView title = (TextView) itemView.findViewById(R.id.tvName);
        title.setText(product.name);

        TextView tvShop = (TextView) itemView.findViewById(R.id.tvShop);
        // Country and merchant names are joined with nothing between them.
        tvShop.setText(product.country_name + "" + product.merchant_name);

        TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        // Appending an empty string converts price and commission to their string form for
        // setText.
        tvPrice.setText(product.price + "");

        TextView tvFan = (TextView) itemView.findViewById(R.id.tvFan);
        tvFan.setText(product.max_commission + "");

        return itemView;
    }
}
