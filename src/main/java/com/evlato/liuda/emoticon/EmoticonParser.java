/*
 * Reads the bundled emoticon XML resource with a pull parser and builds one EmoticonData for each
 * emoticon element, copying its id, name and resource attributes in document order. It returns
 * that list, or null if anything fails.
 */
package com.evlato.liuda.emoticon;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.model.common.EmoticonData;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;

public class EmoticonParser {

    public static List<EmoticonData> parseEmoticons() {// 解析XML文件
        XmlResourceParser receiver;
        try {
            List<EmoticonData> list = new ArrayList<>();// 存储所有的表情类

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            Resources resources = Application.getInstance().getResources();
            receiver = resources.getXml(R.xml.emoticon);// 获得XML文件
            int eventType = receiver.getEventType();// 开始事件

            // Walks every parse event until END_DOCUMENT; only emoticon start tags produce
            // entries.
            while (eventType != XmlResourceParser.END_DOCUMENT) {// xml文档未结束

                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        if (receiver.getName().equals("emoticon")) {// 若为表情结点
                            // The id attribute must parse as an integer; a missing or non-numeric
                            // id throws, and the whole call then returns null, dropping entries
                            // already collected.
                            EmoticonData data = new EmoticonData();// 新建表情类
                            // 将该结点的属性添加进去
                            data.id = Integer.parseInt(receiver.getAttributeValue(null, "id"));

                            data.name = receiver.getAttributeValue(null, "name");
                            data.resource = receiver.getAttributeValue(null, "resource");
                            list.add(data);
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        if (receiver.getName().equals("emoticon")) {
                        }
                        break;


                }
                eventType = receiver.next();// 到下一个元素
            }
            return list;
        } catch (Exception e) {// 若解析出现异常
            e.printStackTrace();// 打印异常信息
        }
        // Reached only after an exception, so callers get null rather than an empty or partial
        // list.
        return null;
    }
}
