/*
 * Renders a task description as a list of mixed rows whose kind comes from each TaskDescData's
 * type: 1 is a picture with a button and a QR-code long press, 2 is a picture with an upload
 * button and an uploaded preview, 3 is a text input written back to data.input, 4 is a plain
 * label, and 5 is a long-press-to-copy text. getItemViewType returns that same type, so
 * onCreateViewHolder inflates a layout per type and a holder is only ever bound to items of its
 * own type. Picture taps open a full-screen BigPicPanel through showBigPic. Button taps go to
 * itemListener for type 1 and to uploadListener for type 2.
 */
package com.evlato.liuda.control.app1.tasksquare.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.ui.customUI.panel.BigPicPanel;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import java.util.List;

public class TaskDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<TaskDescData> items;
    private int itemLayout;

    /**
     * The list is kept by reference. showBigPic casts context to Activity, so picture taps need an
     * Activity here.
     */
    public TaskDescAdapter(Context context, List<TaskDescData> items)
    {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = null;

        // Type 1 maps to layout_item_task_1, 2 to _3, 3 to _4, 4 to _5, 5 to _6, and any other
        // type to _2, so layout numbers do not follow type numbers.
        switch (viewType)
        {
            case 1:
            {
                v = LayoutInflater.from(context).inflate(R.layout.layout_item_task_1, parent, false);
                break;
            }

            case 2:
            {
                v = LayoutInflater.from(context).inflate(R.layout.layout_item_task_3, parent, false);
                break;
            }

            case 3:
            {
                v = LayoutInflater.from(context).inflate(R.layout.layout_item_task_4, parent, false);
                break;
            }
            case 4:
            {
                v = LayoutInflater.from(context).inflate(R.layout.layout_item_task_5, parent, false);
                break;
            }
            case 5:
            {
                v = LayoutInflater.from(context).inflate(R.layout.layout_item_task_6, parent, false);
                break;
            }
            default:
            {
                v = LayoutInflater.from(context).inflate(R.layout.layout_item_task_2, parent, false);
                break;
            }
        }

        // One holder class serves every layout; views a layout lacks come back null from
        // findViewById.
        RecyclerView.ViewHolder vh = new TaskDescViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position)
    {
        final TaskDescData data = items.get(position);

        TaskDescViewHolder holder = (TaskDescViewHolder) holder1;

        switch (data.type)
        {
            case 1:
            {
                holder.labelView.setText(data.content);
                ImageLoadCenter.getInstance().loadPlainImage(data.image, holder.picView);
                // copyPicView is loaded with the same image, and its bitmap is what the type 1
                // long press scans for a QR code.
                if (holder.copyPicView != null)
                {
                    ImageLoadCenter.getInstance().loadPlainImage(data.image, holder.copyPicView);
                }
                // Type 1 button taps report to itemListener with the bound position and item.
                holder.buttonView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(View v)
                    {
                        VdsAgent.onClick(this, v);
                        if (itemListener != null)
                        {
                            itemListener.onItemClick(v, position, data);
                        }
                    }
                });

                bindImageClick(holder, data);
                break;
            }


            case 2:
            {
                // INVISIBLE rather than GONE keeps the button's space, so the row does not change
                // shape.
                if (!data.enable)
                {
                    holder.buttonView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.buttonView.setVisibility(View.VISIBLE);
                }
                holder.labelView.setText(data.content);
                ImageLoadCenter.getInstance().loadPlainImage(data.image, holder.picView);
                // Type 2 button taps report to uploadListener.
                holder.buttonView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(View v)
                    {
                        VdsAgent.onClick(this, v);
                        if(uploadListener!=null){
                            uploadListener.onItemClick(v, position, data);
                        }
                    }
                });

                bindImageClick(holder, data);

                // Reset first so a reused holder does not show the previous item's upload; it is
                // shown again only when uploadImage is non-blank.
                holder.picView1.setVisibility(View.INVISIBLE);
                if (!StringTools.isBlank(data.uploadImage))
                {
                    LogUtils.logWarning("TasksquareAdapter", "upload image:" + data.uploadImage);
                    holder.picView1.setVisibility(View.VISIBLE);
                    ImageLoadCenter.getInstance().loadPlainImage(data.uploadImage, holder.picView1);
                }
                break;
            }

            case 3:
            {
                // The watcher from the previous bind is kept in the tag and removed here;
                // otherwise typing would still write into the old item's data.
                if (holder.inputView.getTag() instanceof TextWatcher)
                {
                    holder.inputView.removeTextChangedListener((TextWatcher) holder.inputView.getTag());
                }
                if (!data.enable)
                {
                    holder.inputView.setEnabled(false);
                }
                else
                {
                    holder.inputView.setEnabled(true);
                }

                // The text is set while no watcher is attached, so filling the field does not fire
                // onTextChanged back into data.input.
                if (!StringTools.isBlank(data.input))
                {
                    holder.inputView.setText(data.input);
                }
                else
                {
                    holder.inputView.setText("");
                }

                holder.labelView.setText(data.content);
                TextWatcher watcher = new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Copies every edit into the bound item, so the typed text survives
                        // scrolling and can be read back from the items list.
                        data.input = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                };
                // Attached after the text is set and stored in the tag so the next bind can remove
                // it.
                holder.inputView.addTextChangedListener(watcher);
                holder.inputView.setTag(watcher);
                if (!StringTools.isBlank(data.alt))
                {
                    holder.inputView.setHint(data.alt);
                }
                break;
            }

            case 4:
            {
                holder.labelView.setText(data.content);
                break;
            }

            case 5:
            {
                holder.labelView.setText(data.content);
                if (holder.copyView != null)
                {
                    holder.copyView.setText(data.copytext);
                }
                // A long press copies non-blank copytext to the clipboard and posts a "show
                // message" event; it returns false, so the press is not consumed.
                holder.copyView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        if (!StringTools.isBlank(data.copytext))
                        {
                            // 复制文本
                            SystemTools.setClipboardText(data.copytext);
                            EventBridge.post(new CodedItem("show message", "任务信息已复制"));
                        }

                        return false;
                    }
                });
            }

            // Case 5 has no break and falls through to here; default only breaks, so types outside
            // 1 to 5 get no binding.
            default:
            {
                break;
            }
        }
    }

    /**
     * 绑定显示大图的监听器
     */
    private void bindImageClick(final TaskDescViewHolder holder, final TaskDescData data)
    {
        // Every picture bound through here opens showBigPic on tap.
        holder.picView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                showBigPic(data);
            }
        });

        // Only type 1 pictures get the QR long press; type 2 pictures only respond to taps.
        if (data.type == 1)
        {
            holder.picView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    LogUtils.logWarning("TasksquareAdapter", "on long click image panel");

                    if (holder.copyPicView != null && holder.copyPicView.getDrawable() instanceof BitmapDrawable)
                    {
                        // Only reached once the copy view holds a BitmapDrawable, which means its
                        // image has already loaded.
                        Bitmap bitmap = ((BitmapDrawable) holder.copyPicView.getDrawable()).getBitmap();
                        // When decodeQRCode returns null, the press does nothing more.
                        Result codeObj = ImageUtils.decodeQRCode(bitmap);
                        if (codeObj != null)
                        {
                            // The decoded text is parsed as a Uri and offered to whatever activity
                            // handles ACTION_VIEW for it.
                            Uri uri = Uri.parse(codeObj.toString());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try
                            {
                                context.startActivity(intent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // With no activity to handle the Uri, the exception is caught and
                                // only logged.
                                LogUtils.logWarning("TasksquareAdapter", "no activity for qr code uri");
                            }
                        }
                    }

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns the item's type unchanged; onCreateViewHolder maps it to a layout and
        // onBindViewHolder switches on the same value.
        return items.get(position).type;
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    private class TaskDescViewHolder extends RecyclerView.ViewHolder
    {
        public TextView labelView;
        public ImageView picView;
        /**
         * Null in layouts without ivPicCopy; for type 1 it is the QR-code source.
         */
        public ImageView copyPicView;
        public TextView copyView;
        public ImageView picView1;
        public View buttonView;
        public EditText inputView;

        public TaskDescViewHolder(View v)
        {
            super(v);

            labelView = v.findViewById(R.id.tvLabel);
            picView = v.findViewById(R.id.ivPic);
            buttonView = v.findViewById(R.id.btn);
            inputView = v.findViewById(R.id.input);
            picView1 = v.findViewById(R.id.ivPic1);
            copyPicView = v.findViewById(R.id.ivPicCopy);
            copyView = v.findViewById(R.id.tvCopy);
        }
    }

    /**
     * Receives type 1 button taps; while null, they are ignored.
     */
    private OnDescClickListener itemListener;

    public void setOnUploadClickListener(OnUploadClickListener listener)
    {
        this.uploadListener = listener;
    }

    /**
     * Receives type 2 upload taps; while null, they are ignored.
     */
    private OnUploadClickListener uploadListener;

    // 点击事件回调接口
    public interface OnUploadClickListener
    {
        void onItemClick(View view, int position, Object dataObj);
    }
    public interface OnDescClickListener
    {
        void onItemClick(View view, int position, Object dataObj);
    }

    public void setOnItemClickListener(OnDescClickListener listener)
    {
        this.itemListener = listener;
    }

    /**
     * 显示大图
     */
    public void showBigPic(TaskDescData data)
    {
        String image = data.image;

        // The panel is added over the whole activity content at MATCH_PARENT in both directions; a
        // tap on it removes it again.
        final BigPicPanel panel = new BigPicPanel(context);
        ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(image);
        panel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                panel.removeFromParent();
            }
        });

        // The QR long press on the large view exists only for type 1, as in bindImageClick.
        if (data.type == 1)
        {
            panel.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {

                    LogUtils.logWarning("TasksquareAdapter", "on long click big image");

                    // Returns false until the panel's image is a BitmapDrawable, so a press before
                    // the image loads does nothing.
                    if (!(panel.getImageView().getDrawable() instanceof BitmapDrawable))
                    {
                        return false;
                    }
                    Bitmap bitmap = (((BitmapDrawable) panel.getImageView().getDrawable()).getBitmap());
                    // As on the row, a null result means no code was found and nothing opens.
                    Result codeObj = ImageUtils.decodeQRCode(bitmap);
                    if (codeObj != null)
                    {
                        Uri uri = Uri.parse(codeObj.toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try
                        {
                            context.startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            LogUtils.logWarning("TasksquareAdapter", "no activity for qr code uri");
                        }
                    }

                    return false;
                }
            });
        }
    }

}
