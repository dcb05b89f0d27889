/*
 * Lets Gson read a Timestamp from either a JSON number or a formatted string.
 */
package com.brilanex.blueface.app.adpter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Gson 的 java.sql.Timestamp 转换：服务端发送毫秒时间戳（JSON 数字），
 * 也接受 "yyyy-MM-dd'T'HH:mm:ss.SSSZ" 字符串（如 2024-05-01T08:30:00.000+0800）。
 */
public class TimestampTypeAdapter implements JsonDeserializer<Timestamp> {

    @Override
    public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Gson's getAsJsonPrimitive throws for arrays and objects, so only number or string values
        // get past this line.
        JsonPrimitive value = json.getAsJsonPrimitive();
        // Numbers are taken as milliseconds since the epoch.
        if (value.isNumber()) {
            return new Timestamp(value.getAsLong());
        }
        String text = value.getAsString();
        // An empty string yields null instead of a parse error.
        if (text.isEmpty()) {
            return null;
        }
        // A new SimpleDateFormat is built per call; text that does not match the pattern becomes a
        // JsonParseException, which fails the whole parse.
        try {
            return new Timestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(text).getTime());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
