/*
 * Maps the liv_color_theme string resource to one of two themes and returns the matching bubble
 * drawable id or color string for that theme.
 */
package com.lornetec.live800lib.ui.view.color;

import android.content.Context;
import android.text.TextUtils;

import com.lornetec.live800lib.util.MResource;

public class LIVColor {
    private static final int BLUED = 0;
    private static final int RED = 1;

    public static int getBubble(Context context) {

        MResource.getIdByName(context, "drawable", "liv_balloon_me");
        if (getTheme(context) == BLUED) {
            return MResource.getIdByName(context, "drawable", "liv_balloon_me");
        } else {
            return MResource.getIdByName(context, "drawable", "liv_balloon_me_red");
        }
    }

    /**
     * Falls back to BLUED when the string is empty or holds anything other than LIVColorThemeRed;
     * for example "LIVColorThemeRed" yields RED and "" yields BLUED.
     */
    private static int getTheme(Context context) {

        int type = BLUED;

        String theme = context.getResources().getString(MResource.getIdByName(context, "string", "liv_color_theme"));

        if (!TextUtils.isEmpty(theme)) {
            if (theme.equals("LIVColorThemeRed")) {
                type = RED;
            } else if (theme.equals("LIVColorThemeRed")) {
                type = BLUED;
            }
        }

        return type;
    }

    /**
     * Returns a #RRGGBB string that InputBoxView passes to Color.parseColor; every theme other
     * than BLUED gets the second value.
     */
    public static String getThemeColor(Context context) {

        if (getTheme(context) == BLUED) {
            return "#6199DE";
        } else {
            return "#DD2727";
        }
    }
}
