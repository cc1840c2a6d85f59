/*
 * Static helpers that turn template style strings into Android drawing values: colors, color
 * lists, font style constants, four-part margins, and a text size that fits a box.
 */
package app.tpl;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import util.StringUtils;

public class StyleParser {

    /**
     * Null or empty input gives white; anything else goes to Color.parseColor, which throws
     * IllegalArgumentException for an unknown color string.
     */
    public static int parseColor(String str){
        if(!StringUtils.isEmpty(str)){
            return Color.parseColor(str);
        }
        return Color.WHITE;
    }

    /**
     * Colors are separated by '@', e.g. "#FF0000@#00FF00" gives two ints; empty input returns null
     * rather than an empty array.
     */
    public static int[] parseColors(String str){
        if(!StringUtils.isEmpty(str)){
            String[] s = str.split("@");
            int[] cs = new int[s.length];
            for (int i = 0; i < s.length; i++) {
                cs[i]=Color.parseColor(s[i]);
            }
            return cs;
        }
        return null;
    }


    /**
     * 计算合适的字体大小
     * */
    public static int fitTextSize(TextPaint paint,int maxWidth,int maxHeight,String str){
        // Measures sizes 15, 20, 25 and so on, keeping in fit the size before the one just
        // measured. If 20 fits but 25 reaches maxWidth or maxHeight, the result is 20; if even 15
        // reaches a limit, the result is 10. A string with empty bounds stops the loop at once.
        // The paint is left at the last size measured, not at the returned size.
        Rect rect = new Rect();
        int textSize = 10;
        float rw=0;
        float rh=0;
        int fit = textSize;
        while (rw<maxWidth&&rh<maxHeight){
            fit = textSize;
            paint.setTextSize(textSize+=5);
            paint.getTextBounds(str,0,str.length(),rect);

            rw = rect.width();
            rh = rect.height();
            if (rw==0&&rh==0) break;

        }

        return fit;

    }


    public static int parseFontStyle(String str){
        if(StringUtils.isEmpty(str)){

            return Typeface.NORMAL;
        }
        // Only "bold" and "italic" are recognized (case-insensitive); any other value gives
        // NORMAL.
        if(str.equalsIgnoreCase("bold")){
            return Typeface.BOLD;
        }
        if(str.equalsIgnoreCase("italic")){
            return Typeface.ITALIC;
        }

        return Typeface.NORMAL;
    }

    /**
     * Expects at least four '#'-separated integers, e.g. "1#2#3#4" gives [1,2,3,4]. Fewer parts
     * throw ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and
     * null throws NullPointerException.
     */
    public static int[] parseMargins(String margins){
        int[] m = new int[4];
        String[] s = margins.split("#");
        for (int i = 0; i < s.length; i++) {

            m[0] = Integer.valueOf(s[0]);
            m[1] = Integer.valueOf(s[1]);
            m[2] = Integer.valueOf(s[2]);
            m[3] = Integer.valueOf(s[3]);
        }
        return  m;
    }

}
