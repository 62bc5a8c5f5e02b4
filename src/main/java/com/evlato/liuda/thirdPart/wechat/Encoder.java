/*
 * Encodes a string with URLEncoder in UTF-8; if that charset were rejected the string comes back
 * unencoded instead of throwing.
 */
package com.evlato.liuda.thirdPart.wechat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a url for use as a parameter value inside a WeChat share link (UTF-8 url encoding).
 */
public class Encoder {
    public String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
