/*
 * Opens a chat through the harness, shows the emoticon panel, and checks that its pager has two
 * pages and that a code typed as text already renders as an image span. Tapping an icon on the
 * second page must insert its code at the cursor. The edited text is then sent: the server must
 * get the raw codes, while the chat bubble shows them as two image spans again.
 */
package com.lornetec.live800lib.ui.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.scrm.AppHarness;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the emoticon panel inserts codes into the input box, and codes show as images. */
@RunWith(RobolectricTestRunner.class)
public class EmotionPanelTest {
    private LIVChatActivity chat;

    private View find(View in, String name) {
        return in.findViewById(chat.getResources().getIdentifier(name, "id", chat.getPackageName()));
    }

    private static int images(CharSequence text) {
        // Counts image spans over the whole text, one for each code drawn as a picture; the cast
        // requires the text to be Spanned.
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    @Test
    public void tappedEmoticonIsInsertedSentAndShownAsImage() throws Exception {
        AppHarness.reset("2");
        chat = AppHarness.openChat("[\"\",\"u1\",\"\",\"\",\"\"]");
        View screen = chat.getWindow().getDecorView();
        AppHarness.waitFor("the chat to begin", () -> LIVChaterData.getInstance().getServiceObject() == 0);
        find(screen, "liv_emotion_iv").performClick();
        ViewPager pager = (ViewPager) find(screen, "liv_emotion_viewpager");
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        EditText input = (EditText) find(screen, "liv_input_box");
        input.setText("a[e01]b");
        assertEquals(1, images(input.getText()));
        // Position 6 is just after "a[e01]", between the code and "b", so the new code goes there.
        input.setSelection(6);
        GridView grid = (GridView) find((View) pager.getAdapter().instantiateItem(pager, 1), "liv_emotion_gv");
        assertEquals(18, grid.getAdapter().getCount());
        // Item 2 of the second page is expected to insert [e21].
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("a[e01][e21]b", input.getText().toString());
        assertEquals(2, images(input.getText()));
        // The cursor ends after the inserted code: 6 plus the five characters of [e21] gives 11.
        assertEquals(11, input.getSelectionStart());

        find(screen, "liv_send_btn").performClick();
        AppHarness.waitFor("the text at the server", () -> AppHarness.server.received(LIVChaterData.getInstance()
                .getLIVConnectResponse().getContent().getToken()).toString().contains("a[e01][e21]b"));
        ListView list = (ListView) find(screen, "liv_chat_lv");
        TextView bubble = (TextView) find(list.getAdapter().getView(0, null, list), "liv_chat_show_say");
        // The bubble must draw both codes of the sent text as images.
        assertEquals(2, images(bubble.getText()));
    }
}
