/*
 * Checks that the character key picks which reply set ChatReplies.buildReplies returns. It also
 * covers the empty and null cases and the fallback for a question that has no rule of its own.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChatRepliesTest {
    @Test
    public void repliesFollowTheCharacter() {
        List<String> gentle = ChatReplies.buildReplies("Как дела?", "GENTLE");
        List<String> nasty = ChatReplies.buildReplies("Как дела?", "NASTY");

        assertEquals(5, gentle.size());
        assertEquals("Нормально. Как у тебя?", gentle.get(0));
        assertEquals(5, nasty.size());
        assertEquals("Сыт, пьян и нос в табаке.", nasty.get(0));
    }

    @Test
    public void textNoRuleMatchesGetsNoReplies() {
        assertTrue(ChatReplies.buildReplies("Привет", "GENTLE").isEmpty());
        // Null text gives null rather than an empty list, unlike text that no rule matches.
        assertNull(ChatReplies.buildReplies(null, "GENTLE"));
    }

    @Test
    public void aQuestionWithoutARuleGetsTheFallback() {
        // The fallback is a fixed two-entry list in this order.
        assertEquals(Arrays.asList("Не знаю", "Я не в курсе"), ChatReplies.buildReplies("Что главное?", "GENTLE"));
        assertEquals("Давно", ChatReplies.buildReplies("Давно ждёшь?", "GENTLE").get(0));
    }
}
