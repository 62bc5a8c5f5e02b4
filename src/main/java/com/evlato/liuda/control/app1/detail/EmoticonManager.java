/*
 * Turns emoticon names inside text into inline images, using an emoticon list parsed by
 * EmoticonParser when the singleton is built. getEmoticon finds an entry by id with BinarySearch,
 * and each span method resolves that entry's drawable by resource name in the app package, sizes
 * it from dp, and wraps it in a baseline-aligned ImageSpan over the name's characters.
 * appendEmoticon adds one emoticon at the end of some text, the two spanEmoticons overloads mark
 * occurrences of one emoticon, and spanAllEmoticons marks occurrences of every known emoticon.
 */
package com.evlato.liuda.control.app1.detail;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.emoticon.EmoticonParser;
import com.evlato.liuda.model.common.EmoticonData;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.search.BinarySearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class EmoticonManager {

    private static EmoticonManager instance = new EmoticonManager();
    /**
     * Filled once, when the singleton instance is constructed.
     */
    private List<EmoticonData> emoticons = EmoticonParser.parseEmoticons();

    private EmoticonManager() {
        Log.d("EmoticonManager", emoticons.toString());
    }

    public static EmoticonManager getInstance() {
        if (instance == null) {
            instance = new EmoticonManager();
        }

        return instance;
    }

    /**
     * Returns null for an unknown id; the span methods use the result directly, so callers must
     * pass an id that exists.
     */
    public EmoticonData getEmoticon(int groupId) {
        // A probe carrying only the id, which BinarySearch compares against the list entries.
        EmoticonData temp = new EmoticonData();
        temp.id = groupId;
        int index = BinarySearch.getInstance().indexOf(emoticons, temp);
        if (index != -1) {
            return emoticons.get(index);
        }

        return null;
    }

    public SpannableString appendEmoticon(Spanned content, int emoticonId, int widthDp, int heightDp) {
        EmoticonData emoticonData = getEmoticon(emoticonId);
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException.
        int resId = Application.getInstance().getResources().getIdentifier(emoticonData.resource, "drawable", Application.getInstance().getPackageName());
        Drawable imageDrawable = Application.getInstance().getResources().getDrawable(resId);
        // An ImageSpan draws its drawable at the drawable's bounds, so the size is set here,
        // converted from dp to pixels.
        imageDrawable.setBounds(0, 0, (int) SystemTools.dpToPx(widthDp),
                (int) SystemTools.dpToPx(heightDp));

        // Concatenation calls toString on content, so any spans already in content are not carried
        // into the result.
        SpannableString spannableString = new SpannableString(
                content + emoticonData.name);
        ImageSpan imageSpan = new ImageSpan(imageDrawable,
                ImageSpan.ALIGN_BASELINE);
        // Only the appended name is covered; with content "hi" and a 7-character name, the span
        // runs from 2 to 9.
        spannableString.setSpan(imageSpan, content.length(), content.length() + emoticonData.name.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    // 给内容中出现的该表情名称加上对应的表情图片,返回spannableString
    public SpannableString spanEmoticons(String content, int emoticonId, int widthDp, int heightDp) {
        // The text is plain, so the result starts with no spans besides the emoticon spans added
        // below.
        EmoticonData emoticonData = getEmoticon(emoticonId);
        int resId = Application.getInstance().getResources().getIdentifier(emoticonData.resource, "drawable", Application.getInstance().getPackageName());
        Drawable imageDrawable = Application.getInstance().getResources().getDrawable(resId);
        imageDrawable.setBounds(0, 0, (int) SystemTools.dpToPx(widthDp),
                (int) SystemTools.dpToPx(heightDp));
        SpannableString spannableString = new SpannableString(content);
        ImageSpan imageSpan = new ImageSpan(imageDrawable,
                ImageSpan.ALIGN_BASELINE);
        List<Integer> namePositions = new ArrayList<>();
        int startIndex = 0;
        while (content.indexOf(emoticonData.name, startIndex) != -1) {
            namePositions.add(content.indexOf(emoticonData.name, startIndex));
            startIndex += emoticonData.name.length();
        }
        // The same span object attached twice is moved rather than copied, so every match after
        // the first gets its own ImageSpan.
        for (int i = 0; i < namePositions.size(); i++) {
            if (i > 0) {
                imageSpan = new ImageSpan(imageDrawable, ImageSpan.ALIGN_BASELINE);
            }
            spannableString.setSpan(imageSpan, namePositions.get(i), namePositions.get(i) + emoticonData.name.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return spannableString;
    }

    /**
     * Same as the String overload, except that SpannableString(content) keeps content's existing
     * spans while the search runs on its plain text.
     */
    public SpannableString spanEmoticons(Spanned content, int emoticonId, int widthDp, int heightDp) {
        EmoticonData emoticonData = getEmoticon(emoticonId);
        int resId = Application.getInstance().getResources().getIdentifier(emoticonData.resource, "drawable", Application.getInstance().getPackageName());
        Drawable imageDrawable = Application.getInstance().getResources().getDrawable(resId);
        imageDrawable.setBounds(0, 0, (int) SystemTools.dpToPx(widthDp),
                (int) SystemTools.dpToPx(heightDp));
        SpannableString spannableString = new SpannableString(content);
        ImageSpan imageSpan = new ImageSpan(imageDrawable,
                ImageSpan.ALIGN_BASELINE);
        List<Integer> namePositions = new ArrayList<>();
        String tempContent = content.toString();
        int startIndex = 0;
        while (tempContent.indexOf(emoticonData.name, startIndex) != -1) {
            namePositions.add(tempContent.indexOf(emoticonData.name, startIndex));
            startIndex += emoticonData.name.length();
        }
        for (int i = 0; i < namePositions.size(); i++) {
            if (i > 0) {
                imageSpan = new ImageSpan(imageDrawable, ImageSpan.ALIGN_BASELINE);
            }
            spannableString.setSpan(imageSpan, namePositions.get(i), namePositions.get(i) + emoticonData.name.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return spannableString;
    }

    /**
     * Each match is keyed by its start index, so when two names start at the same index the
     * emoticon later in the list wins.
     */
    public SpannableString spanAllEmoticons(Spanned content, int widthDp, int heightDp) {


        SpannableString spannableString = new SpannableString(content);
        HashMap<Integer, EmoticonData> namedPositions = new HashMap<>();
        String tempContent = content.toString();
        for (EmoticonData data : emoticons) {
            int startIndex = 0;
            while (tempContent.indexOf(data.name, startIndex) != -1) {
                namedPositions.put(tempContent.indexOf(data.name, startIndex), data);
                startIndex += data.name.length();
            }
        }
        Log.d("EmoticonManager", "find emoticon:" + namedPositions);
        Set<Integer> keys = namedPositions.keySet();

        // HashMap order is arbitrary, which does not matter here because each span covers its own
        // range.
        for (int key : keys) {
            EmoticonData data = namedPositions.get(key);
            int resId = Application.getInstance().getResources().getIdentifier(data.resource, "drawable", Application.getInstance().getPackageName());
            // A drawable is looked up and sized for every match, since each match may be a
            // different emoticon.
            Drawable imageDrawable = Application.getInstance().getResources().getDrawable(resId);
            imageDrawable.setBounds(0, 0, (int) SystemTools.dpToPx(widthDp),
                    (int) SystemTools.dpToPx(heightDp));
            ImageSpan imageSpan = new ImageSpan(imageDrawable,
                    ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, key, key + data.name.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return spannableString;
    }
}
