/*
 * Calls the Cordova plug-in through the harness with a page-style argument array and checks the
 * success reply. Each test then waits for the chat to begin and takes the first message the server
 * logged for the new token as the chat's begin request.
 */
package cordova.plugins.live800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonObject;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.data.ChatData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the page's plug-in call opens the chat screen and calls back success. */
@RunWith(RobolectricTestRunner.class)
public class Lv800PluginTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.reset("2");
    }

    /** Opens the chat with the page's arguments; returns the chat begin the server got. */
    private static JsonObject open(String args) throws Exception {
        AppHarness.openChat(args);
        assertTrue(AppHarness.pluginReply, AppHarness.pluginReply.contains("S01 Lv800Plugin1"));
        AppHarness.waitFor("the chat to begin", () -> LIVChaterData.getInstance().getServiceObject() == 0);
        String token = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
        return AppHarness.server.received(token).get(0).getAsJsonObject();
    }

    @Test
    public void pageCallOpensChatWithItsArguments() throws Exception {
        // Positions 1 to 4 give the user id, operator id, skill id and prplType; position 0 is not
        // checked here.
        JsonObject begin = open("[\"\",\"u1\",\"7\",\"33\",\"web\"]");
        assertEquals("u1", ChatData.getInstance().getLIVuserInfo().getUserId());
        assertEquals("{\"operatorId\":\"7\",\"skillId\":\"33\"}", begin.get("routingInfo").toString());
        assertEquals("web", begin.get("prplType").getAsString());
        assertEquals("u1", begin.get("userAccount").getAsString());
    }

    @Test
    public void missingArgumentsTakeTheDefaultsAndConnectAnonymously() throws Exception {
        // With an empty array the operator id is empty, the skill id is 192, prplType takes the
        // default text and an anonymous 32-character account is used.
        JsonObject begin = open("[]");
        assertEquals("", ChatData.getInstance().getLIVuserInfo().getUserId());
        assertEquals("{\"operatorId\":\"\",\"skillId\":\"192\"}", begin.get("routingInfo").toString());
        assertEquals("电商APP", begin.get("prplType").getAsString());
        // Only the length is checked, since the account is made up when no user id is given.
        assertEquals(32, begin.get("userAccount").getAsString().length());
    }
}
