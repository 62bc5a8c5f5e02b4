/*
 * Collects what a dialog needs (tag, layout id, numbered text slots, large text, image addresses,
 * button listeners, two cancel flags, extra views and input hints) and moves it through a Parcel.
 * The add methods create each map on first use, so a getter returns null for a group that was
 * never set. writeToParcel and the Parcel constructor walk the same order: tag, rid, texts, big
 * texts, images, listeners, two flag bytes, views, hints. Each map is read in its own try block,
 * so an exception is logged, that map stays null and reading goes on.
 */
package com.evlato.liuda.model.common.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框配置：文本、按钮点击事件、图片、显示的view等
 */

public class DialogInfo implements Parcelable {

    private String tag = "FragmentDialog";//区分不同例调用的标志
    private int rid = 0;//布局id
    /**
     * Keys are the fixed slot numbers listed here. Values are CharSequence, so styled text can be
     * passed. The text maps are parceled entry by entry with TextUtils so that parcelable styles
     * are kept.
     */
    private HashMap<Integer, CharSequence> textInfo;//文字信息 0-title,1-oneButton,2-leftButton,3-rightButton,4-one,5-two,6-money
    private HashMap<Integer, CharSequence> bigTextInfo;//大文字信息，目前只有一个，0-content
    private HashMap<Integer, String> images;//图片信息 0-image1,1-image2
    private HashMap<Integer, DialogButtonInfo> buttonListeners;//按钮点击事件 0-oneButton,1-leftButton,2-rightButton
    /**
     * Both flags start true, unlike the outside-touch flag in DialogData.
     */
    private boolean isCancelable = true;//是否可以系统关闭
    private boolean isCanceledOnTouchOutside = true;//是否可以点击区域外取消

    /**
     * Keys are chosen by the caller; addShowViews stores an int resource under each one.
     */
    private HashMap<Integer, Integer> showViews;//显示view集合
    private HashMap<Integer, CharSequence> textHints;//文字默认提示信息 0-one,1-two

    public DialogInfo() {

    }

    protected DialogInfo(Parcel in) {
        tag = in.readString();
        rid = in.readInt();
        try {
            textInfo = readTextMap(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bigTextInfo = readTextMap(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unchecked cast of the deserialized map; a null written on the other side reads back
            // as null.
            images = (HashMap<Integer, String>) in.readSerializable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // After the fallback in writeToParcel, this reads null, so getButtonListeners returns
            // null on the receiving side.
            buttonListeners = (HashMap<Integer, DialogButtonInfo>) in.readSerializable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any nonzero byte reads back as true.
        isCancelable = in.readByte() != 0;
        isCanceledOnTouchOutside = in.readByte() != 0;

        try {
            showViews = (HashMap<Integer, Integer>) in.readSerializable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            textHints = readTextMap(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<Integer, CharSequence> getTextHints() {
        return textHints;
    }

    public HashMap<Integer, Integer> getShowViews() {
        return showViews;
    }

    /**
     * Stores the caller's map itself, not a copy, so later addTextInfo calls change that same map;
     * setImages and setButtonListeners behave the same way.
     */
    public void setTextInfo(HashMap<Integer, CharSequence> textInfo) {
        this.textInfo = textInfo;
    }

    public void setImages(HashMap<Integer, String> images) {
        this.images = images;
    }

    public void setButtonListeners(HashMap<Integer, DialogButtonInfo> buttonListeners) {
        this.buttonListeners = buttonListeners;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return isCanceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        isCanceledOnTouchOutside = canceledOnTouchOutside;
    }


    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRid() {
        return rid;
    }

    public HashMap<Integer, CharSequence> getTextInfo() {
        return textInfo;
    }

    public HashMap<Integer, CharSequence> getBigTextInfo() {
        return bigTextInfo;
    }

    public HashMap<Integer, String> getImages() {
        return images;
    }

    public HashMap<Integer, DialogButtonInfo> getButtonListeners() {
        return buttonListeners;
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier hint.
     */
    public void addTextHints(Integer key, CharSequence hint) {
        if (textHints == null) {
            textHints = new HashMap<>();
        }
        textHints.put(key, hint);
    }

    public void addShowViews(Integer key, Integer resource) {
        if (showViews == null) {
            showViews = new HashMap<>();
        }
        showViews.put(key, resource);
    }

    public void addTextInfo(Integer key, CharSequence value) {
        if (textInfo == null) {
            textInfo = new HashMap<>();
        }
        textInfo.put(key, value);
    }

    public void addBigTextInfo(Integer key, CharSequence value) {
        if (bigTextInfo == null) {
            bigTextInfo = new HashMap<>();
        }
        bigTextInfo.put(key, value);
    }

    public void addImages(Integer key, String value) {
        if (images == null) {
            images = new HashMap<>();
        }
        images.put(key, value);
    }

    public void addButtonListener(Integer key, DialogButtonInfo value) {
        if (buttonListeners == null) {
            buttonListeners = new HashMap<>();
        }
        buttonListeners.put(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(rid);
        // Exceptions on this and the other optional fields are dropped without a log, and writing
        // moves on to the next field.
        try {
            writeTextMap(dest, textInfo, flags);
        } catch (Exception e) {
        }
        try {
            writeTextMap(dest, bigTextInfo, flags);
        } catch (Exception e) {
        }
        try {
            dest.writeSerializable(images);
        } catch (Exception e) {
        }
        // Saves the position before the listeners so the catch below can rewind to it.
        int listenersAt = dest.dataPosition();
        try {
            // Uses Java serialization, so it throws when any value in the map is not Serializable;
            // an empty or null map writes without error.
            dest.writeSerializable(buttonListeners);
        } catch (Exception e) {
            // A listener can't be serialized. The partial write is rewound and null is written in
            // its place, so the fields after it stay where the reader expects them.
            dest.setDataPosition(listenersAt);
            dest.writeSerializable(null);
        }
        dest.writeByte((byte) (isCancelable ? 1 : 0));
        dest.writeByte((byte) (isCanceledOnTouchOutside ? 1 : 0));

        try {
            dest.writeSerializable(showViews);
        } catch (Exception e) {
        }
        try {
            writeTextMap(dest, textHints, flags);
        } catch (Exception e) {
        }
    }

    /**
     * A null map is marked by -1 so the reader can tell it from an empty map, which writes size 0.
     * For {0:"Title", 1:"OK"} it writes 2, then key 0 and its text, then key 1 and its text.
     * Entries follow HashMap iteration order, which the reader does not depend on.
     */
    private static void writeTextMap(Parcel dest, HashMap<Integer, CharSequence> map, int flags) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<Integer, CharSequence> entry : map.entrySet()) {
            // writeValue tags the value with its type, which lets readValue return an Integer
            // again.
            dest.writeValue(entry.getKey());
            TextUtils.writeToParcel(entry.getValue(), dest, flags);
        }
    }

    private static HashMap<Integer, CharSequence> readTextMap(Parcel in) {
        int size = in.readInt();
        // Any negative size, such as the -1 written for a null map, gives null; a size of 0 gives
        // an empty map.
        if (size < 0) {
            return null;
        }
        HashMap<Integer, CharSequence> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            // Reads one text right after each key, the same interleaving that writeTextMap uses.
            map.put(key, TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
        }
        return map;
    }

    public static final Creator<DialogInfo> CREATOR = new Creator<DialogInfo>() {
        @Override
        public DialogInfo createFromParcel(Parcel in) {
            return new DialogInfo(in);
        }

        @Override
        public DialogInfo[] newArray(int size) {
            return new DialogInfo[size];
        }
    };

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
