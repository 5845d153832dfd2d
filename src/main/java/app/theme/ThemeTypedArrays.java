/*
 * Reads styled attribute values from a TypedArray or TintTypedArray. Resource references are
 * resolved through AppCompatResources first, and the array's own getter is the fallback.
 * Dimensions given as theme-attribute references are resolved against the context's theme. Each
 * static method stands alone; the passed array is never recycled here, only the temporary one
 * opened in getDimensionPixelSize. Two helpers compare the configured font scale with fixed
 * thresholds.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

/**
 * Helpers for reading theme-aware resources from typed arrays.
 *
 */

public class ThemeTypedArrays {

    public static ColorStateList getColorStateList(Context context,
                                                     TypedArray a,
                                                     int index) {
        // A resource id is tried through AppCompatResources first. With no id (0), or a null result there, the
        // array's own getColorStateList is used instead, which also reads values that are not
        // resource references.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList, for a TintTypedArray.
     */
    public static ColorStateList getColorStateListFromCompat(Context context,
                                                     TintTypedArray a,
                                                     int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    public static int getDimensionPixelSize(Context context,
                                                       TypedArray a,
                                                       int index,
                                                       int defaultVal) {
        TypedValue value = new TypedValue();
        if (a.getValue(index, value)) {
            // A theme-attribute reference such as ?attr/x holds the attribute id in value.data; it
            // is looked up in the current theme as a one-element array at index 0, and that array
            // is recycled before returning.
            if (value.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray ta = context.getTheme().obtainStyledAttributes(
                        new int[]{
                                value.data
                        }
                );
                defaultVal = ta.getDimensionPixelSize(0, defaultVal);
                ta.recycle();
                return defaultVal;
            }
        }

        // Plain dimensions, and indices with no value, are read directly, with defaultVal as the
        // fallback for a missing value.
        return a.getDimensionPixelSize(index, defaultVal);
    }
    public static Drawable getDrawable(Context context,
                                                    TypedArray a,
                                                    int index) {
        // Same order as the colour lookups: an AppCompat drawable for a resource id, otherwise the
        // array's own getDrawable.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getDrawable(index);
    }

    static int getIndex(TypedArray a, int def, int override) {
        // Prefers the def index when the array holds a value there, e.g. returns def when it is
        // set and override when it is not.
        return a.hasValue(def) ? def : override;
    }

    public static FontResource getFontResource(Context context,
                                                         TypedArray a,
                                                         int index) {
        // Stays null when the index has no value or holds no resource reference.
        FontResource ret = null;
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ret = new FontResource(context, resourceId);
            }
        }
        return ret;
    }

    public static boolean isFontScaleExtraLarge(Context context) {
        // Example: a scale of 1.5 is large but not extra large, and 2.0 counts as both.
        return context.getResources().getConfiguration().fontScale >= 2.00f;
    }

    public static boolean isFontScaleLarge(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.30f;
    }

}
