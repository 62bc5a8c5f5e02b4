/*
 * Static helpers for plain strings and Android styled text: blank checks, splitting and joining,
 * masking a range, zero padding, reading asset files and turning HTML into clickable text.
 * setHtmlText is the main styled-text path. It parses HTML with the Html.fromHtml form that suits
 * the API level and copies the result into a SpannableStringBuilder. It then swaps each URLSpan
 * for a ClickableSpan through replaceUrlSpanWithClick or replaceUrlSpanWithLinkEvent before giving
 * the text to a TextView. The class keeps no state and gets its assets, resources and link-opening
 * context from the Application singleton.
 */
package com.evlato.liuda.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app1.event.LabelEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.ui.customUI.texts.VerticalCenterImageSpan;
import com.evlato.liuda.utils.strings.URLSpanNoUnderline;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {
    public StringTools() {
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank, so "  " returns true; null is checked first so
        // trim is never called on it.
        return text == null || text.trim().equals("");
    }

    public static Spanned fromHtml(String content) {
        // API 24 and later take the flags overload with FROM_HTML_MODE_LEGACY, while older devices
        // only have the one-argument form.
        return Build.VERSION.SDK_INT >= 24?Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY):Html.fromHtml(content);
    }

    public static String wrapColor(String text, String color) {
        // The text and color are inserted as they are, so any markup inside text is parsed too
        // when the result goes through fromHtml.
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static String wrapSmall(String text) {
        return "<small>" + text + "</small>";
    }

    public static String wrapBig(String text) {
        return "<big>" + text + "</big>";
    }

    public static List<String> splitToList(String text, String separator) {
        // The separator is a regular expression, so "." or "|" must be escaped, and String.split
        // drops trailing empty pieces: "a,b,," gives [a, b].
        String[] test = text.split(separator);
        // Wrapping in an ArrayList lets callers add or remove items, which the fixed-size
        // Arrays.asList view would reject.
        return new ArrayList(Arrays.asList(test));
    }

    /**
     * A comma goes before each item once the builder is non-empty, so [a, b, c] gives "a,b,c" and
     * an empty list gives an empty string. Because the check is on builder length, an empty first
     * item swallows the next comma: ["", "b"] gives "b".
     */
    public static String joinWithComma(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        Iterator str = list.iterator();

        while(str.hasNext()) {
            String item = (String)str.next();
            if(builder.length() > 0) {
                builder.append(",");
            }

            builder.append(item);
        }

        return builder.toString();
    }

    /**
     * Joins the same way as the ArrayList overload, for any List.
     */
    public static String joinWithComma(List<String> list) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            String item = (String)iterator.next();
            if(builder.length() > 0) {
                builder.append(",");
            }

            builder.append(item);
        }

        return builder.toString();
    }

    /**
     * Joins the same way as joinWithComma with symbol as the separator, and the same rule applies
     * to empty leading items.
     */
    public static String joinWithSeparator(List<String> list, String symbol) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            String item = (String)iterator.next();
            if(builder.length() > 0) {
                builder.append(symbol);
            }

            builder.append(item);
        }

        return builder.toString();
    }

    /**
     * Reads the asset line by line and appends "\n" after each line, so CRLF endings become LF and
     * non-empty content ends with a newline. If the asset can't be opened or read, the stack trace
     * is printed and whatever was read so far, possibly nothing, is returned instead of an
     * exception.
     */
    public static String readAssetFile(String filename) {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(Application.getInstance().getAssets().open(filename)));

            String line;
            while((line = br.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // br stays null when open() fails, so there is nothing to close.
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return builder.toString();
    }

    public static String replaceRangeWith(String sequence, String replacer, int start, int end) {
        // Null or blank input is returned unchanged.
        if(sequence != null && !isBlank(sequence)) {
            Log.d("StringTools", sequence);
            // start is clamped into 0..length, but end is only capped at length. For example,
            // "abcdefgh" with "*", 2 and 5 gives first part "ab", three stars and last part "fgh",
            // which is "ab***fgh".
            start = Math.min(Math.max(start, 0), sequence.length());
            end = Math.min(end, sequence.length());
            String first_part = sequence.substring(0, start);
            String last_part = sequence.substring(end, sequence.length());
            String middle_part = "";

            // One copy of replacer is added per replaced character, so a multi-character replacer
            // lengthens the result; when end <= start no copies are added.
            for(int i = 0; i < end - start; ++i) {
                middle_part = middle_part + replacer;
            }

            sequence = first_part + middle_part + last_part;
        }

        return sequence;
    }

    public static String padZeroLeft(String origin, int target_len) {
        // Only shorter strings are padded; longer ones are returned untouched, not truncated.
        if(origin.length() < target_len) {
            String template;
            for(template = ""; template.length() < target_len; template = template + "0") {
                ;
            }

            // Prepends target_len zeros, then drops as many leading characters as origin has,
            // which leaves exactly target_len characters: "7" with 3 gives "0007".substring(1) =
            // "007".
            origin = (template + origin).substring(origin.length());
        }

        return origin;
    }

    /**
     * Each URLSpan is replaced over the same range by a URLSpanNoUnderline with the same URL. The
     * range is read before removeSpan because a removed span reports -1 for its start and end.
     */
    public static void replaceUrlSpansNoUnderline(Spannable styledText) {
        URLSpan[] spans = (URLSpan[])styledText.getSpans(0, styledText.length(), URLSpan.class);

        for(URLSpan span : spans) {
            int start = styledText.getSpanStart(span);
            int end = styledText.getSpanEnd(span);
            styledText.removeSpan(span);
            styledText.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }

    }

    /**
     * find() succeeds on any single character in the range 一 to 龥, so mixed text such as "abc一"
     * returns true. The pattern is compiled again on every call.
     */
    public static boolean containsChinese(String input) {
        Pattern p = Pattern.compile("[一-龥]");
        Matcher m = p.matcher(input);
        return m.find();
    }

    public static void replaceUrlSpanWithClick(SpannableStringBuilder builder, final URLSpan urlSpan) {
        // Start, end and flags are read first because they are lost once the URLSpan is removed at
        // the end; the new span reuses them so it covers the same link text.
        int spanStart = builder.getSpanStart(urlSpan);
        int spanEnd = builder.getSpanEnd(urlSpan);
        int spanFlags = builder.getSpanFlags(urlSpan);
        builder.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // Opens the span's own URL through MainActivity.openLinkPage with the application
                // context and the literal arguments shown.
                MainActivity.openLinkPage(Application.getInstance(), "20001", urlSpan.getURL(), "WeiQ");
            }
        }, spanStart, spanEnd, spanFlags);
        builder.removeSpan(urlSpan);
    }

    public static void replaceUrlSpanWithLinkEvent(SpannableStringBuilder builder, final URLSpan urlSpan, final String url) {
        int spanStart = builder.getSpanStart(urlSpan);
        int spanEnd = builder.getSpanEnd(urlSpan);
        int spanFlags = builder.getSpanFlags(urlSpan);
        builder.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // The event carries the url parameter, not the span's URL; setHtmlText passes its
                // whole HTML content here.
                EventBridge.post(new LabelEvent("open link", url));
            }
        }, spanStart, spanEnd, spanFlags);
        builder.removeSpan(urlSpan);
    }

    public static void setHtmlText(TextView viewText, String content) {
        Log.d("StringTools", content);
        Object body;
        if(Build.VERSION.SDK_INT >= 24) {
            body = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            body = Html.fromHtml(content);
        }

        // Copied into a SpannableStringBuilder because the Spanned interface has no setSpan or
        // removeSpan.
        SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence)body);
        // The span array is a snapshot, so replacing spans inside the loop doesn't disturb the
        // iteration.
        URLSpan[] urlSpans = (URLSpan[])builder.getSpans(0, ((Spanned)body).length(), URLSpan.class);
        URLSpan[] spans = urlSpans;
        int count = urlSpans.length;

        for(int i = 0; i < count; ++i) {
            URLSpan url = spans[i];
            // http links open in the app's page, everything else is posted as a link event
            if(isBlank(url.getURL()) || url.getURL().indexOf("http") == -1) {
                replaceUrlSpanWithLinkEvent(builder, url, content);
            } else {
                replaceUrlSpanWithClick(builder, url);
            }
        }

        viewText.setText(builder);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // never receive clicks.
        viewText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static SpannableString createImageSpan(String label, int imgId, int startMarkerIndex, int endMarkerIndex) {
        SpannableString spannableString = new SpannableString(label);
        Drawable d = Application.applicationContext.getResources().getDrawable(imgId);
        // A drawable without bounds has zero size, so bounds are set to its minimum size. The span
        // then draws the image over label's characters from startMarkerIndex to endMarkerIndex.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(d);
        spannableString.setSpan(imageSpan, startMarkerIndex, endMarkerIndex, 17);
        return spannableString;
    }

    public static boolean isDigits(String text) {
        // find() matches any run of digits anywhere, so "a1" returns true while "" and "abc"
        // return false.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Only 0 through 10 are mapped; any other number, including negatives and 11, returns the
     * empty string.
     */
    public static String toChineseNumeral(int number) {
        String numStr = "";
        switch(number) {
            case 0:
                numStr = "零";
                break;
            case 1:
                numStr = "一";
                break;
            case 2:
                numStr = "二";
                break;
            case 3:
                numStr = "三";
                break;
            case 4:
                numStr = "四";
                break;
            case 5:
                numStr = "五";
                break;
            case 6:
                numStr = "六";
                break;
            case 7:
                numStr = "七";
                break;
            case 8:
                numStr = "八";
                break;
            case 9:
                numStr = "九";
                break;
            case 10:
                numStr = "十";
        }

        return numStr;
    }
}
