/*
 * Loads a bitmap from the assets into a GL texture and reads its frame list from a comma-separated
 * cut file. load() decodes the png and hands it to upload(), then parses the frames. upload()
 * creates the texture name once and reuses it on later loads. TextSprite reuses upload() for
 * rendered text.
 */
package jp.co.welrenix.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture and its frames. An atlas is NAME.png with NAME.imgcut beside it in the assets, whose
 * lines each give one frame as x,y,width,height in texture pixels.
 */
public class Sprite
{
    /**
     * Frame rectangles in file order; empty until a cut file has been read.
     */
    public Frame[] frames = new Frame[0];
    public int width;
    public int height;
    public int textureWidth;
    public int textureHeight;
    public int textureId;

    /**
     * Loads on the GL thread, replacing any earlier texture; a missing png leaves the sprite as it was.
     */
    public void load(final String png, final String imgcut) {
        try {
            final InputStream in = AppContext.instance.context.getAssets().open(png);
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            this.upload(bitmap);
        }
        catch (IOException e) {
            return;
        }
        final CsvReader reader = new CsvReader();
        // If the cut file can't be opened, this block is skipped and the new texture keeps the
        // earlier frames.
        if (reader.open(imgcut)) {
            final java.util.ArrayList<Frame> list = new java.util.ArrayList<Frame>();
            while (reader.nextLine()) {
                final Frame frame = new Frame();
                frame.x = reader.getInt(0);
                frame.y = reader.getInt(1);
                frame.width = reader.getInt(2);
                frame.height = reader.getInt(3);
                list.add(frame);
            }
            reader.close();
            this.frames = list.toArray(new Frame[0]);
        }
    }

    /**
     * Makes the bitmap this sprite's texture and recycles it.
     */
    protected void upload(final Bitmap bitmap) {
        // 0 means no texture yet. After the first upload the same name is rebound, so a reload
        // replaces the image in place.
        if (this.textureId == 0) {
            final int[] names = new int[1];
            AppContext.instance.gl.glGenTextures(1, names, 0);
            this.textureId = names[0];
        }
        AppContext.instance.gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        AppContext.instance.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        AppContext.instance.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Needs the current GL context, hence the GL-thread rule on load and setText.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // The texture size equals the bitmap size here, with no padding.
        this.textureWidth = this.width;
        this.textureHeight = this.height;
        // After recycle the bitmap's pixels are gone; only the texture keeps the image.
        bitmap.recycle();
    }
}
