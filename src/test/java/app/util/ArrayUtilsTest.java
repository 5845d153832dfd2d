/*
 * Checks ArrayUtils.containsInt and containsItem: members are matched by value, a null element can
 * itself be searched for, and a null array acts as an empty one, so it contains nothing.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrayUtilsTest {
    @Test
    public void containsMatchesByValueAndTreatsNullArraysAsEmpty() {
        assertTrue(ArrayUtils.containsInt(new int[]{1, 5}, 5));
        assertFalse(ArrayUtils.containsInt(new int[]{1, 5}, 2));
        assertFalse(ArrayUtils.containsInt(null, 0));

        // new String gives a separate instance, so a match shows that equals is used rather than
        // identity, and the null element before it must not break the search.
        assertTrue(ArrayUtils.containsItem(new String[]{"a", null, new String("b")}, "b"));
        // Searching for null finds the null element.
        assertTrue(ArrayUtils.containsItem(new String[]{"a", null}, null));
        assertFalse(ArrayUtils.containsItem(new String[]{"a"}, "b"));
        assertFalse(ArrayUtils.containsItem(null, "a"));
    }
}
