/*
 * Drives the rpsdk method channel through a FlutterHost the way Dart would. It makes one setup
 * call and then several startVerify calls, each with a verifyToken argument, while the token table
 * is named by the rpverify.tokens system property. Each reply is checked by its string form, and
 * setup is expected to send no reply at all.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The rpsdk channel as Dart drives it: setup, then startVerify with the token a server issued. */
@RunWith(RobolectricTestRunner.class)
public class IdentityPluginTest {

    private static final String CHANNEL = "com.velnoto.video/rpsdk";

    /**
     * Builds the argument map that startVerify reads, with the single key verifyToken.
     */
    private static Map<String, Object> token(String token) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("verifyToken", token);
        return arguments;
    }

    @Test
    public void startVerifyAnswersTheResultCodeOfTheToken() {
        // The token table is chosen through a system property, which is set here ahead of building
        // the host and making any channel call.
        System.setProperty("rpverify.tokens", "stubs/data/rpverify-tokens.json");
        FlutterHost host = new FlutterHost();
        // setup answers nothing, and call reports that as the text no reply.
        assertEquals("no reply", host.call(CHANNEL, "setup", null, 200).toString());
        assertEquals("success: 1", host.call(CHANNEL, "startVerify", token("token-pass"), 1000).toString());
        assertEquals("success: 2", host.call(CHANNEL, "startVerify", token("token-fail"), 1000).toString());
        // An empty token and a token absent from the table both answer -1, so only issued tokens
        // reach the codes 1 or 2.
        assertEquals("success: -1", host.call(CHANNEL, "startVerify", token(""), 1000).toString());
        assertEquals("success: -1", host.call(CHANNEL, "startVerify", token("never-issued"), 1000).toString());
    }
}
