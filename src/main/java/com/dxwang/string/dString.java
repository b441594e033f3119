package com.dxwang.string;

import datasource.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Text read from a response body or a byte source (UTF-8), with its JSON readings. The JSON
 * readings answer null when the text is not of that kind.
 */
public class dString {
    private final String text;

    private dString(String text) {
        this.text = (text != null) ? text : "";
    }

    public static dString of(String text) {
        return new dString(text);
    }

    /**
     * Reads the source from where it stands to its end (readChunk answering 0 or less).
     */
    public static dString fromSource(ByteSource source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8 * 1024];
        int len;
        while ((len = source.readChunk(chunk, chunk.length)) > 0) {
            out.write(chunk, 0, len);
        }
        return new dString(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text as a JSON array, e.g. a reply body "[{...},{...}]".
     */
    public JSONArray getDataArray() {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
