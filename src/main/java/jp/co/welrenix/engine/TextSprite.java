/*
 * Renders a string into an ARGB bitmap sized to the text and uploads it through Sprite.upload,
 * reusing the same texture on each call.
 */
package jp.co.welrenix.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A line of text drawn with Android's Canvas into a texture, white on clear, so that the
 * renderer's fill colour tints it.
 */
public class TextSprite extends Sprite
{
    /**
     * Runs on the GL thread; size is the text size in pixels.
     */
    public void setText(final String text, final int size) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(Color.WHITE);
        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // At least 1 pixel each way, so an empty string still makes a valid bitmap.
        final int width = Math.max(1, (int)Math.ceil(paint.measureText(text)));
        final int height = Math.max(1, metrics.bottom - metrics.top);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits at -top: with top -30 and bottom 8, the bitmap is 38 high and the
        // baseline is at y 30.
        new Canvas(bitmap).drawText(text, 0.0f, -metrics.top, paint);
        this.upload(bitmap);
    }
}
