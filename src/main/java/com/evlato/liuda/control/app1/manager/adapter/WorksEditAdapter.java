/*
 * Binds each editable video work to a list row with a title field, a picture and a delete button,
 * and writes title edits straight back into the list's VideoWorksData objects. Clicks on the
 * delete button or the picture area are passed, with the row position, to the DeleteListener and
 * SelectListener that the host sets. Both listeners must be set before the user can click. The
 * context must be a WorksShowEditActivity, because the picture click casts it to one.
 */
package com.evlato.liuda.control.app1.manager.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.VideoWorksData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.newMedia.video.WorksShowEditActivity;
import com.evlato.liuda.utils.SystemTools;

import java.util.List;

public class WorksEditAdapter extends ArrayAdapter<VideoWorksData> {
    private Context context;
    private List<VideoWorksData> works;
    private int layoutId;
    /**
     * These fields are overwritten on every getView call, so they only hold the views of the row
     * bound most recently.
     */
    private EditText titleEdit;
    private RelativeLayout selectPicLayout;
    private ImageView pictureView;
    private TextView deleteView;

    private SelectListener selectListener;
    private DeleteListener deleteListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public WorksEditAdapter(Context context, int resource, List<VideoWorksData> works) {
        super(context, resource, works);
        this.context = context;
        this.works = works;
        this.layoutId = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(layoutId, parent, false);

        final VideoWorksData work = works.get(position);

        titleEdit = mView.findViewById(R.id.et_title);
        pictureView = mView.findViewById(R.id.iv_pic);
        deleteView = mView.findViewById(R.id.tv_delete);

        selectPicLayout = mView.findViewById(R.id.rl_select_pic);

        // The stored title is shown as a hint, not as text, so the field starts empty. Each
        // keystroke copies the whole current text into work.title, which changes the shared list
        // item directly.
        titleEdit.setHint(work.title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                work.title = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Log.e("WorksEditAdapter","" + HttpManager.bgpBaseUrl + work.pic);

        // The picture URL is the server base URL followed by the work's pic path.
        ImageLoadCenter.getInstance().loadImageWithError(HttpManager.bgpBaseUrl+work.pic,pictureView,0,0);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent and then passes the row position on.
                // deleteListener must already be set, or this throws NullPointerException.
                VdsAgent.onClick(this, v);
                deleteListener.onDelete(v, position);
            }
        });

       // With one item or fewer the delete button is hidden, so this adapter never offers a way to
       // remove the last remaining work.
       if (works.size() <=1)
               deleteView.setVisibility(View.GONE);

        selectPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (SystemTools.isInputMethodActive()) {
                    SystemTools.hideSoftInput((WorksShowEditActivity) context);
                }
                selectListener.onSelect(view, position);
            }
        });

        return mView;
    }


    public interface SelectListener {
        void onSelect(View view, int position);
    }

    public interface DeleteListener {
        void onDelete(View view, int position);
    }
}
