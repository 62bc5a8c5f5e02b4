/*
 * Single-picture tile: tapping the image opens ImageSelectorActivity for one image, and the delete
 * icon clears the picture. A selection arrives as an "image select change" event from EventBridge,
 * which this view listens to only while attached to a window; onData passes the first value of the
 * ListEvent to setPicUrl. setPicUrl stores the string and calls refreshView, which either loads it
 * with ImageLoadCenter and shows the delete icon, or clears the image and hides the icon when the
 * string is blank.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.ListEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.ui.screen.other.ImageSelectorActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;

public class EditPicButton extends RelativeLayout implements DataCallback {
    /**
     * The same array is passed to register and unregister, so the two calls always cover the same
     * event types.
     */
    public final static String[] EVENTS = new String[]{
            "image select change",
    };

    private Context context;
    private ImageView picView;
    private ImageView deleteButton;
    /**
     * Starts empty; init does not call refreshView, so the delete icon's first visibility comes
     * from the layout.
     */
    private String picUrl = "";

    public EditPicButton(Context context) {
        super(context);
        init(context);
    }

    public EditPicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening only while attached means a tile that is off screen does not react to
        // selection events.
        EventBridge.register(EVENTS, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBridge.unregister(EVENTS, this);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_edit_pic_button, this);
        picView = findViewById(R.id.ivPic);

        deleteButton = findViewById(R.id.btnDeletePic);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty string counts as blank in refreshView, which clears the image and
                // hides this icon.
                setPicUrl("");
            }
        });

        picView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelector();
            }
        });
    }

    private void openSelector() {
        // An empty list is sent, so the selector opens with nothing pre-selected, even if a
        // picture is already set.
        ArrayList<String> selectedList = new ArrayList<>();

        Intent intent = new Intent(context, ImageSelectorActivity.class);

        // The extras limit the selector to one image and ask for the camera option to be shown.
        intent.putExtra("selector_max_image_number", 1);
        intent.putExtra("selector_min_image_size", 1000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", selectedList);

        // Started with startActivity rather than for a result, so this view receives a selection
        // only through the event handled in onData.
        context.startActivity(intent);
    }

    private void refreshView() {
        if (StringTools.isBlank(picUrl)) {
            picView.setImageDrawable(null);
            deleteButton.setVisibility(View.GONE);
        } else {
            ImageLoadCenter.getInstance().loadPlainImage(picUrl, picView);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        refreshView();
    }

    public ImageView getIvPic() {
        return picView;
    }

    public ImageView getBtnDelete() {
        return deleteButton;
    }

    @Override
    public void onData(Event2 event) {
        // Only "image select change" is handled; any other type falls through the switch without
        // effect.
        switch (event.type) {
            case "image select change":
                // An event of this type has to be a ListEvent; any other class throws
                // ClassCastException at this cast.
                setPicFromSelection((ListEvent) event);
                break;
        }
    }

    private void setPicFromSelection(ListEvent event) {
        // A null or empty list keeps the current picture; when several paths arrive, only the
        // first one is used.
        if (event.values != null && event.values.size() > 0) {
            setPicUrl(event.values.get(0));
        }
    }


}
