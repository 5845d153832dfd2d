/*
 * Tests the ThemeTypedArrays helpers against a context wrapped in the Material Light theme. One
 * test reads a colour list and a dimension whose TypedArray entry is still an unresolved theme
 * attribute reference, so the helper has to resolve that reference through the context's theme.
 * The expected pixel size is worked out independently: the same theme attribute is resolved and
 * converted with the display metrics. The other test sets a font scale that must count as large
 * but not as extra large.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTypedArraysTest {
    @Test
    public void readsAColourListAndAThemeReferencedDimension() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@android:color/primary_text_light")
                .addAttribute(android.R.attr.minHeight, "?android:attr/listPreferredItemHeight")
                .build();
        // Read without the theme, so the dimension stays an attribute reference.
        TypedArray array = context.getResources().obtainAttributes(attributes,
                new int[]{android.R.attr.textColor, android.R.attr.minHeight});
        TypedValue height = new TypedValue();
        // Passing true follows references to the final value, so height.data holds the complex
        // dimension that is later converted to the expected pixel size.
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, height, true);

        ColorStateList colours = ThemeTypedArrays.getColorStateList(context, array, 0);
        // The default is -1, so the later size > 0 check shows the reference was resolved instead
        // of the default being returned.
        int size = ThemeTypedArrays.getDimensionPixelSize(context, array, 1, -1);

        // A stateful result shows a full ColorStateList was built from the resource, not a single
        // colour wrapped up.
        assertTrue(colours.isStateful());
        assertEquals(context.getColorStateList(android.R.color.primary_text_light).getDefaultColor(), colours.getDefaultColor());
        assertTrue(size > 0);
        // The helper's value must match the theme's own resolution converted with the same display
        // metrics, pixel for pixel.
        assertEquals(TypedValue.complexToDimensionPixelSize(height.data, context.getResources().getDisplayMetrics()), size);
    }

    @Test
    public void fontScaleOfOnePointThreeIsLargeButNotExtraLarge() {
        // The test needs 1.3 to reach the large threshold while staying below the extra-large one,
        // so each check sits on its own side of this value.
        RuntimeEnvironment.setFontScale(1.3f);
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(ThemeTypedArrays.isFontScaleLarge(context));
        assertFalse(ThemeTypedArrays.isFontScaleExtraLarge(context));
    }
}
