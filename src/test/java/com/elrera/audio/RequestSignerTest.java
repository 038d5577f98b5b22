/*
 * Pins the signing helpers: signParams joins values by key order and appends the salt, returning
 * null for an empty map, while digest gives lowercase hex MD5 of UTF-8 text.
 */
package com.elrera.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RequestSignerTest {

    @Test
    public void joinsTheValuesInKeyOrderThenTheSalt() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", "u");
        params.put("cmd", "100");
        params.put("is_ios", "2");
        // Keys sort as cmd, is_ios, uuid, so the values join as 100, 2, u before the salt.
        assertEquals("1002uYOUR_SIGN_SALT", RequestSigner.signParams(params));
        assertNull(RequestSigner.signParams(new HashMap<String, String>()));
    }

    @Test
    public void digestIsLowercaseMd5OfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RequestSigner2.digest("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", RequestSigner2.digest(""));
        // Non-ASCII input shows the hash is taken over UTF-8 bytes.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", RequestSigner2.digest("中文"));
    }
}
