/*
 * Turns the text into Flower objects one array element at a time, all or nothing: any element that
 * is not an object, or that lacks one of the three keys, ends the parse.
 */
package com.evlato.liuda.emoticon;

import com.evlato.liuda.model.Flower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the demo catalogue, a JSON array of {"productId","name","photo"} objects. Text that is
 * not such an array gives null.
 */
public class FlowerParser {
    public static List<Flower> parse(String content) {
        try {
            JSONArray array = new JSONArray(content);
            List<Flower> flowers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Flower flower = new Flower();
                flower.setProductId(obj.getInt("productId"));
                flower.setName(obj.getString("name"));
                flower.setPhoto(obj.getString("photo"));
                flowers.add(flower);
            }
            return flowers;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
