/*
 * Color helpers: applying an alpha value to a color, and parsing an "r,g,b" string into an opaque
 * color. muteAlpha caches the last color's channels in static fields.
 */
package com.dalvatra.lib.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {

    /**
     * Cache of the last color split by muteAlpha, so a repeated color skips the channel
     * extraction.
     */
    private static int mColor = -1;
    private static int red = -1;
    private static int green = -1;
    private static int blue = -1;

    /**
     * 根据透明度和颜色生成新的颜色
     */
    public static int muteAlpha(int alpha, int color) {

        // red is -1 until a color has been split, since every int, even -1 (white), is a color
        if (mColor != color || red == -1) {

            reset();
            mColor = color;
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
        }

        // Only the alpha is replaced. For example, alpha 128 with 0xFF102030 gives 0x80102030.
        return Color.argb(alpha, red, green, blue);
    }


    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is a fraction clamped to 0..255 after scaling. For example, 0.5 gives 127 (0x7F),
        // so base 0xFF112233 becomes 0x7F112233.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        // Keeps only the RGB bits, so adding the shifted alpha cannot carry into other channels.
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    private static void reset() {
        red = -1;
        green = -1;
        blue = -1;
    }

    /**
     * 通过string 获取color
     * ex: "23,2,2"
     * @param color rgb
     */
    public static int getColorFromString(String color){

        // Returned unchanged, as 0, when the string is empty or does not split into exactly three
        // parts.
        int _color = 0;

        if(!TextUtils.isEmpty(color)){

            String[] temp = color.split(",");

            if(temp.length==3){

                // For example, "23,2,2" gives argb(255, 23, 2, 2). Each part must be a plain
                // integer, because Integer.valueOf throws otherwise.
                _color =Color.argb(255,Integer.valueOf(temp[0]),Integer.valueOf(temp[1]),Integer.valueOf(temp[2]));
            }
        }

        return _color;
    }
}
