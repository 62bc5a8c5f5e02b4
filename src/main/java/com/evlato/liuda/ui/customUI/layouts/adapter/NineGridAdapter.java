/*
 * Supplies image cells for a grid from a list of ImageData, one cell per entry. getCount treats a
 * null list as empty, while getItem and getImageData index the list directly. getView inflates the
 * item layout, sizes its image view from the screen width, and then fills it either from a remote
 * thumbnail or from a local drawable, depending on the entry's type.
 */
package com.evlato.liuda.ui.customUI.layouts.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.SystemTools;

import java.util.List;

public class NineGridAdapter extends BaseAdapter {

    private int itemLayoutRes;
    private List<ImageData> images;
    private Context context;

    public NineGridAdapter(Context context , int itemLayoutRes, List<ImageData> images) {
        this.context = context;
        this.images = images;
        this.itemLayoutRes = itemLayoutRes;
        Log.d("NineGridAdapter", "ninegridadapter init......." + images);
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so an AdapterView never asks getView or getImageData for
        // a position in that case.
        if (null == images) {
            return 0;
        }
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageData(position);
    }

    public ImageData getImageData(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView , ViewGroup parent) {
        // Each call inflates a new cell and ignores convertView, so nothing from a previously
        // shown position carries over.
        View view = null;

        if(images.size() == 0){
            view = null;
        }else{
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(itemLayoutRes, parent, false);

            ImageData d = images.get(position);

            ImageView imgView = (ImageView) view.findViewById(R.id.image);
            // three square cells per row after the margins and paddings
            int size = (int)(UiDataHelper.screenWidth - SystemTools.dpToPx(5.0F) * 2 -  SystemTools.dpToPx(16.0F) * 2)/3;


            // The size above is the screen width minus two 5dp and two 16dp insets, divided by 3.
            // For example, a 1080px screen at density 3 gives (1080 - 30 - 96) / 3 = 318px, and
            // these params make the image exactly that square.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size );
            imgView.setLayoutParams(params);

            if (d != null) {
                // Type 0 is a remote thumbnail, loaded cropped with the empty-picture drawable as
                // placeholder. Any other type shows the bundled resource in d.rid. A null entry
                // leaves the image view as the layout defines it.
                if (d.type == 0) {
                    ImageLoadCenter.getInstance().loadCroppedImage(d.thumbnail, imgView, R.drawable.icon_default_empty_pic);
                }else{
                    imgView.setImageResource(d.rid);
                }
                LogUtils.logWarning("NineGridAdapter", "load image :" + d.thumbnail);

            }
        }

        return view;
    }
}
