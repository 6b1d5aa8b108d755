package cordova.plugins.live800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnevex.scrm.AppHarness;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;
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

    @Test
    public void pageCallOpensChatWithItsArguments() throws Exception {
        LIVChatActivity chat = AppHarness.openChat("[\"\",\"u1\",\"7\",\"33\",\"web\"]");
        assertTrue(AppHarness.pluginReply, AppHarness.pluginReply.contains("Lv800Plugin1"));
        assertEquals("u1", ChatData.getInstance().getLIVuserInfo().getUserId());
        assertEquals("33", ChatData.getInstance().getSkillId());
        AppHarness.waitFor("the chat to begin", () -> LIVChaterData.getInstance().getServiceObject() == 0);
        System.out.println(AppHarness.chatLines(chat));
    }
}
