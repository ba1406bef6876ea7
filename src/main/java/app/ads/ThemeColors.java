/*
 * Theme colour helpers: a table of two-colour gradient specs written as "begin@end" hex pairs, a
 * list of colour resources, and conversions among hex strings, colour ints and a vertical
 * GradientDrawable. createGradient splits a spec and parses each end with parseHexColor.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.galnonia.goodlifethoughts.R;

@SuppressWarnings("WeakerAccess")
public class ThemeColors {
    public static String[] themeGradients = {
            "#fdcd00@#26231c",
            "#1c1b21@#ffffff",
            "#3D155F@#DF678C",
            "#4831D4@#CCF381",
            "#317773@#E2D1F9",
            "#121c37@#ffa937",
            "#79bbca@#39324b",
            "#ffadb1@#202f34",
            "#373a3c@#e3b94d",
            "#e38285@#fbfdea",
            "#eebb2c@#6c2c4e",
            "#170e35@#94daef",
            "#dfcbbb@#d42e37"
    };

    public static int[] themeColorIds = {
            R.color.color11,R.color.color12,R.color.color13,R.color.color14,R.color.color15,R.color.color16,R.color.color17,R.color.color18,R.color.color27
    };

    // Prefixes "#" when the value does not contain one yet
    public static String normalizeHex(String hexColor) {
        return !hexColor.contains("#") ? "#".concat(hexColor) : hexColor;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, even after
     * the "#" is added.
     */
    public static int parseHexColor(String hexColor) {
        return Color.parseColor(!hexColor.contains("#") ? "#" + hexColor : hexColor);
    }

    public static String colorResToHex(Context context, int colorResId) {
        // The mask drops alpha, so 0xFF336699 becomes "#336699", always six lowercase digits.
        return String.format("#%06x", (ContextCompat.getColor(context, colorResId)) & 0x00ffffff);
    }

    public static GradientDrawable createGradient(String hexGradient) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        // A themeGradients entry "begin@end" gives both ends; a single colour gives both ends alike
        String[] ends = hexGradient.split("@");
        int gradientBegin = parseHexColor(ends[0]);
        int gradientEnd = parseHexColor(ends[ends.length - 1]);
        float[] hsv = new float[3];
        Color.colorToHSV(gradientEnd, hsv);
        // HSVToColor returns a fully opaque colour, so any alpha in the end colour is lost.
        gradientEnd = Color.HSVToColor(hsv);
        int[] colors = new int[]{gradientBegin, gradientEnd};
        // BOTTOM_TOP puts the begin colour at the bottom and the end colour at the top.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setCornerRadius(0f);
        return gradientDrawable;
    }
}
