/*
 * Checks that SharedPrefs keeps values across init calls, that getToken and getUserId both return
 * the stored token, and that getLoginState is empty without a token and is otherwise a JSON object
 * holding the token and the account.
 */
package com.symedor.util.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    @Test
    public void tokenIsKeptAndDecidesTheLoginState() {
        // A fresh store has no token, so both the token and the login state read as empty strings.
        SharedPrefs.init(RuntimeEnvironment.getApplication());
        SharedPrefs prefs = SharedPrefs.getInstance();
        assertEquals("", prefs.getToken());
        assertEquals("", prefs.getLoginState());

        assertTrue(prefs.putString("account", "13800000000"));
        prefs.put("token", "t-1");
        // A new instance over the same file reads what was written.
        SharedPrefs.init(RuntimeEnvironment.getApplication());
        prefs = SharedPrefs.getInstance();
        assertEquals("t-1", prefs.getToken());
        assertEquals("t-1", prefs.getUserId());
        JSONObject state = JSON.parseObject(prefs.getLoginState());
        assertEquals("t-1", state.getString("token"));
        assertEquals("13800000000", state.getString("account"));

        // Emptying the token alone makes the login state empty again, even though account is still
        // stored.
        prefs.putString("token", "");
        assertEquals("", prefs.getLoginState());
    }
}
