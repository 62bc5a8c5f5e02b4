/*
 * Adapts a list of ImageData to grid cells: each cell is inflated from the layout resource given
 * to the constructor, and its R.id.image view is filled either from a remote thumbnail through
 * ImageLoadCenter or from a local drawable. The list is kept by reference, so a caller that
 * changes it must call notifyDataSetChanged for the grid to redraw.
 */
package com.evlato.liuda.ui.app2.customUi.gridViews.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.app2.common.ImageData;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

  private List<ImageData> images;

  private Context context;

  private int itemLayout;

  @Override
  public Object getItem(int position) {
    return getImage(position);
  }

  public ImageGridAdapter(Context context, int itemLayout, List<ImageData> images) {
    this.context = context;
    this.images = images;
    this.itemLayout = itemLayout;
    Log.d("NineGridAdapter", "ninegridadapter init......." + images);
  }

  @Override
  public int getCount() {
    return images.size();
  }

  public ImageData getImage(int position) {
    return images.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an item's id changes when entries before it are added or
    // removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = null;

    if (images.size() == 0) {

    } else {


      LayoutInflater inflater = (LayoutInflater) context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
      // A new cell is inflated on every call; convertView is not reused.
      v = inflater.inflate(itemLayout, parent, false);
      ImageData data = images.get(position);
      ImageView image = (ImageView) v.findViewById(R.id.image);

      if (data != null) {
        // Type 0 means a URL image taken from thumbnail; any other type shows the drawable
        // resource id stored in rid.
        if (data.type == 0) {
          ImageLoadCenter.getInstance().loadImageWithError(data.thumbnail, image, 0, 0);
        } else {
          image.setImageResource(data.rid);
        }
        Log.d("NineGridAdapter", "load image :" + data.thumbnail);
      }

    }
    return v;
  }
}
