package com.dalribex.template.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Map marker icons with a number on them.
 */
public class BitmapUtils2 {

    /**
     * A copy of the icon with the text drawn in white, centred across and in the upper part of the
     * icon (the head of a map pin).
     */
    public static Bitmap drawTextOnBitmap(Bitmap icon, String text, Context context) {
        // A mutable ARGB_8888 copy, because Canvas needs a mutable bitmap; the icon passed in is
        // left unchanged.
        Bitmap result = icon.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent puts the text's vertical
        // middle at 40% of the height.
        float y = result.getHeight() * 0.4f - (metrics.ascent + metrics.descent) / 2;
        new Canvas(result).drawText(text, result.getWidth() / 2f, y, paint);
        return result;
    }
}
