/*
 * Tests that the shared helpers fall back instead of failing: JSON lookups give empty text or
 * zero, number parsing gives zero, and query strings are built with each key and value
 * form-encoded.
 */
package com.ls.utils;

import com.ls.json.JsonHelper;
import com.ls.trailtap.ws.common.WSUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CoreHelpersTest {

    @Test
    public void jsonHelperGivesEmptyTextForMissingOrNullFields() throws Exception {
        JSONObject json = new JSONObject("{\"name\":\"Bob\",\"none\":null,\"count\":\"x\"}");
        assertEquals("Bob", JsonHelper.getValue(json, "name"));
        assertEquals("", JsonHelper.getValue(json, "none"));
        assertEquals("", JsonHelper.getValue(json, "missing"));
        // "x" is not a number, so parseInt gives 0 here rather than throwing.
        assertEquals(0, JsonHelper.parseInt(json, "count"));
    }

    @Test
    public void textUtilGivesZeroForBadNumbers() {
        // Surrounding spaces are allowed but trailing letters are not: " 12 " gives 12 while "12a"
        // gives 0.
        assertEquals(Integer.valueOf(12), TextUtil.getInteger(" 12 "));
        assertEquals(Integer.valueOf(0), TextUtil.getInteger("12a"));
        assertEquals(Long.valueOf(0), TextUtil.getLong(null));
        assertEquals(0f, TextUtil.getFloat(""), 0f);
        assertEquals(2.5f, TextParser.getFloat("2.5"), 0f);
    }

    @Test
    public void buildGetStrEncodesEachParameter() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("facebook_id", "42");
        params.put("since", "Tue, 15 Nov 1994 08:12:31 GMT");
        // The comma becomes %2C, the colons %3A and the spaces +, as in form encoding; the
        // LinkedHashMap keeps facebook_id first.
        assertEquals("?facebook_id=42&since=Tue%2C+15+Nov+1994+08%3A12%3A31+GMT", WSUtils.buildGetStr(params));
        // An empty or null map gives no leading question mark at all.
        assertEquals("", WSUtils.buildGetStr(Collections.<String, String>emptyMap()));
        assertEquals("", WSUtils.buildGetStr(null));
    }
}
