/*
 * Checks under Robolectric that LiveRepository.getRoomMessages for room "1001" leaves out voice
 * messages, returns sequence numbers in strictly rising order, and with a cursor returns only
 * messages below it; also that emoji keys count as one character and become image spans. Each
 * repository test collects the emitted list with addAll and blocks in AppDriver.waitUntil for up
 * to ten seconds until the list is non-empty.
 */
package com.soltetec.newstar.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.nortevio.tdapp.AppDriver;
import com.nortevio.ytxemotionkeyboard.util.EmojiCounter;
import com.nortevio.ytxemotionkeyboard.utils.EmojiSpanHelper;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.Spanned;
import android.text.style.ImageSpan;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules the live rooms rest on: the message list's types and order, and emoji text. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Test
    public void roomMessagesComeInSequenceWithoutVoice() {
        List<NewLiveComment> loaded = new ArrayList<>();
        // Integer.MAX_VALUE as the cursor keeps every message, since a page ends before its
        // cursor.
        new LiveRepository().getRoomMessages("1001", Integer.MAX_VALUE).subscribe(loaded::addAll);
        AppDriver.waitUntil(() -> !loaded.isEmpty(), Duration.ofSeconds(10));
        for (int i = 0; i < loaded.size(); i++) {
            assertTrue(!loaded.get(i).getMessageType().equals(NewLiveComment.Companion.getTYPE_VOICE()));
            // Equal neighbours fail this check, so duplicate sequence numbers are caught.
            assertTrue(i == 0 || loaded.get(i - 1).getSequenceNo() < loaded.get(i).getSequenceNo());
        }
        assertEquals(NewLiveComment.Companion.getTYPE_IMG(), loaded.get(2).getMessageType());
        assertTrue(loaded.get(0).isTeacherComment());
    }

    @Test
    public void olderPagesEndBeforeTheirCursor() {
        List<NewLiveComment> loaded = new ArrayList<>();
        new LiveRepository().getRoomMessages("1001", 3).subscribe(loaded::addAll);
        AppDriver.waitUntil(() -> !loaded.isEmpty(), Duration.ofSeconds(10));
        // Cursor 3 gives two messages, the later one at sequence 2, so the message at 3 is left
        // out.
        assertEquals(2, loaded.size());
        assertEquals(2, loaded.get(1).getSequenceNo());
    }

    @Test
    public void emojiKeysCountAsOneAndShowAsImages() {
        // "看涨" counts 2 and "[点赞]" counts 1, giving 3; "[abc]" is no key, so all seven of its
        // characters count.
        assertEquals(3, EmojiCounter.count("看涨[点赞]"));
        assertEquals(7, EmojiCounter.count("看涨[abc]"));
        assertEquals(2, EmojiCounter.count("[微笑][再见]"));
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        Spanned text = EmojiSpanHelper.createSpannable(1, RuntimeEnvironment.getApplication(), edit, "好[微笑]好[abc]");
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The span starts at 1, right after the single character "好"; "[abc]" got no span.
        assertEquals(1, text.getSpanStart(images[0]));
        assertEquals("[微笑]", images[0].getSource());
    }
}
