/*
 * Form row showing a label, an optional caption and an image, with a mask overlay, a loading
 * indicator, a required-field star and an edit arrow. The image can come from a URL, a resource
 * id, a Drawable or a Bitmap. setImageData loads the entry's thumbnail and makes a tap on the
 * image open a full-screen BigImagePanel with the entry's bmiddle URL. showBigImage adds that
 * panel over the hosting Activity's content and removes it again on tap, so context must be an
 * Activity.
 */
package com.evlato.liuda.ui.customUI.layouts.newMedia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.utils.StringTools;

public class InfoImageLayout extends RelativeLayout {


    /**
     * Kept for showBigImage, which casts it to Activity; any other Context makes that cast throw
     * ClassCastException.
     */
    private Context context;
    private TextView tvLabel;
    private TextView tvContent;
    private View arrowImage;
    private TextView tvStar;
    private View imageContainer;
    private ImageView imageView;
    private ImageView maskView;
    private ProgressBar loadingBar;

    private Boolean editable = false;
    private Boolean need = false;

    /**
     * Only 0 (no mask) and 1 (mask shown) change the overlay. The value is stored but not read
     * anywhere else in this class.
     */
    private int type = 0;

    private ImageData imageData = null;


    public InfoImageLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public InfoImageLayout(Context context, AttributeSet attrs) {
		super(context , attrs);
        initView(context);
	}

    public TextView getTvLabel() {
        return tvLabel;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
        if (this.editable) {
            arrowImage.setVisibility(View.VISIBLE);
        }else {
            // Unlike InfoGotoLayout, INVISIBLE keeps the arrow's space when the row is not
            // editable.
            arrowImage.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_new_media_info_image, this);
        this.context = context;

        tvLabel = (TextView) this.findViewById(R.id.tvLabel);
        tvContent = (TextView) this.findViewById(R.id.tvContent);
        tvStar = (TextView) this.findViewById(R.id.tvStar);

        arrowImage = this.findViewById(R.id.imageArrow);

        imageContainer = this.findViewById(R.id.image);
        imageView = (ImageView) this.findViewById(R.id.imageView1);
        maskView = (ImageView) this.findViewById(R.id.imageMask);
        // The mask starts hidden, matching type 0, and the caption starts GONE until setContent
        // gets non-blank text.
        maskView.setVisibility(View.INVISIBLE);
        loadingBar = (ProgressBar) this.findViewById(R.id.imageLoading);
        tvContent.setVisibility(View.GONE);
    }


    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setContent(String s) {
        // Blank text collapses the caption instead of showing an empty line.
        if(StringTools.isBlank(s)){
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(s);
        }

    }

    public void setImage(String s) {
        // The loader fills imageView and leaves loadingBar as it is. The resource, Drawable and
        // Bitmap overloads hide loadingBar because their image is set at once.
        ImageLoadCenter.getInstance().loadImageWithError(s, imageView, 0, 0);

        imageContainer.setVisibility(VISIBLE);
    }

    public void setImage(int rid){
        loadingBar.setVisibility(INVISIBLE);
        imageView.setImageResource(rid);

        imageContainer.setVisibility(VISIBLE);
    }

    public void setImage(Drawable resource){
        loadingBar.setVisibility(INVISIBLE);
        imageView.setImageDrawable(resource);
        imageContainer.setVisibility(VISIBLE);
    }

    public void setImage(Bitmap b){
        loadingBar.setVisibility(INVISIBLE);
        imageView.setImageBitmap(b);
        imageContainer.setVisibility(VISIBLE);
    }


    public Boolean getNeed() {
        return need;
    }

    public void setNeed(Boolean n) {
        need = n;
        if (need) {
            tvStar.setVisibility(VISIBLE);
        }else {
            tvStar.setVisibility(INVISIBLE);
        }
    }


    public void setType(int type){
         this.type = type;
        // Other type values are stored but leave the mask in its current state.
        if (type == 0){
            maskView.setVisibility(View.INVISIBLE);
        }else if(type == 1){
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void setImageData(final ImageData id){
         imageData = id;
        imageContainer.setVisibility(VISIBLE);
        // A null entry still makes the container visible, but it loads nothing and sets no click
        // handler, so any earlier handler remains.
        if (imageData != null) {
            setImage(imageData.thumbnail);
            imageContainer.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The tap opens bmiddle while the cell shows thumbnail. id is the final
                    // parameter, so the handler keeps the entry passed in this call.
                    showBigImage(id.bmiddle);
                }
            });
        }
    }

    public void showBigImage(String url){
        final BigImagePanel bigImagePanel = new BigImagePanel(context);
        ((Activity)context).addContentView(bigImagePanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tapping anywhere on the panel removes it from the content view again.
        bigImagePanel.loadImage(url);
        bigImagePanel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                bigImagePanel.removeFromParent();
            }
        });
    }


    /**
     * Returns the container that holds the image and receives clicks, not the ImageView itself.
     */
    public View getImage(){
        return imageContainer;
    }
}
