/*
 * Draws 2D sprites, lines, rectangles and polygons through the OpenGL ES 1.x fixed pipeline held
 * in AppContext, with a shared instance made by create and fetched by getInstance. initGL must run
 * first: it allocates the direct buffers that every draw reuses and sets the default blend, colors
 * and transform, while the projection comes only from setZoom or resetZoom. Each draw writes
 * screen corners into the shared vertices array, shifts them by the offset, applies the optional
 * affine transform, copies the array into a native-order buffer and issues one glDrawArrays. Blend
 * mode, fill and tint colors, offset, transform and rotation persist across draws until changed.
 */
package jp.co.welrenix.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SpriteRenderer
{
    private static SpriteRenderer instance;
    private ShortBuffer indexBuffer;
    private FloatBuffer vertexBuffer;
    short[] indices;
    /**
     * Scratch x,y pairs shared by all draws, with room for 16 points; drawPolygon's count must not
     * exceed 16.
     */
    float[] vertices;
    int[] spareInts;
    private IntBuffer spareBuffer;
    /**
     * Four u,v pairs in 16.16 fixed point for GL_FIXED, rewritten by each textured draw.
     */
    int[] texCoords;
    private IntBuffer texCoordBuffer;
    private float zoom;
    private float offsetX;
    private float offsetY;
    /**
     * Optional 2x3 affine matrix; null means coordinates pass through untransformed.
     */
    private Matrix transform;
    private int blendSrc;
    private int blendDst;
    private int fillRed;
    private int fillGreen;
    private int fillBlue;
    private int fillAlpha;
    private int tintRed;
    private int tintGreen;
    private int tintBlue;
    private int tintAlpha;
    /**
     * When 1, drawTexture uses GL_ADD instead of GL_MODULATE for that draw only.
     */
    private int texEnvMode;
    /**
     * Selects a corner layout in drawTexture: values 1 to 5 flip or turn the quad, and any other
     * value draws it upright.
     */
    private int rotation;
    
    public static void create() {
        SpriteRenderer.instance = new SpriteRenderer();
    }
    
    public SpriteRenderer() {
        this.indices = new short[32];
        this.vertices = new float[32];
        this.spareInts = new int[64];
        this.texCoords = new int[8];
    }
    
    // Applies the 2x3 affine transform, if one is set, to the first count points.
    private void transformVertices(final float[] vertices, final int count) {
        if (this.transform != null) {
            for (int i = 0; i < count; ++i) {
                final float x = vertices[i * 2];
                final float y = vertices[i * 2 + 1];
                // Row-major values a, b, tx, c, d, ty: with {2,0,10,0,2,5}, point (3,4) becomes
                // (16,13). The offset is added before this, so the matrix sees shifted points.
                vertices[i * 2] = this.transform.values[0] * x + this.transform.values[1] * y + this.transform.values[2];
                vertices[i * 2 + 1] = x * this.transform.values[3] + y * this.transform.values[4] + this.transform.values[5];
            }
        }
    }
    
    public static SpriteRenderer getInstance() {
        return SpriteRenderer.instance;
    }
    
    public void initGL() {
        AppContext.instance.gl.glViewport(AppContext.instance.viewportX, AppContext.instance.viewportY, AppContext.instance.viewportWidth, AppContext.instance.viewportHeight);
        // MODULATE multiplies texels by the current color, which is how the tint reaches textured
        // draws.
        AppContext.instance.gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        AppContext.instance.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        AppContext.instance.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Blending stays enabled for the renderer's lifetime; each draw changes only the blend
        // function.
        AppContext.instance.gl.glEnable(GL10.GL_BLEND);
        final ByteBuffer indexBytes = ByteBuffer.allocateDirect(this.indices.length * 2);
        // Native byte order is needed because GL reads these direct buffers as raw memory.
        indexBytes.order(ByteOrder.nativeOrder());
        this.indexBuffer = indexBytes.asShortBuffer();
        // Sized from indices.length: 32 × 4 bytes is 32 floats, exactly the vertices array that
        // each draw copies in whole, so the two lengths must stay in step.
        final ByteBuffer vertexBytes = ByteBuffer.allocateDirect(this.indices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBytes.asFloatBuffer();
        final ByteBuffer spareBytes = ByteBuffer.allocateDirect(this.spareInts.length * 4);
        spareBytes.order(ByteOrder.nativeOrder());
        this.spareBuffer = spareBytes.asIntBuffer();
        final ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(this.texCoords.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordBytes.asIntBuffer();
        // Defaults: no offset, normal alpha blending, no transform, opaque black fill, and an
        // opaque white tint so textures draw unaltered under MODULATE.
        this.setOffset(0.0f, 0.0f);
        this.setBlendMode(0);
        this.clearTransform();
        this.setFillColor(0, 0, 0, 255);
        this.setTintColor(255, 255, 255, 255);
    }
    
    /**
     * Rebuilds a y-down orthographic projection whose visible width is screenWidth × zoom / 100,
     * so zoom 200 on a 480-wide screen shows 960 units and halves sprite size. The modelview
     * matrix is reset to identity as well.
     */
    public void setZoom(final float zoom) {
        this.zoom = zoom;
        AppContext.instance.gl.glMatrixMode(GL10.GL_PROJECTION);
        AppContext.instance.gl.glLoadIdentity();
        AppContext.instance.gl.glOrthof(0.0f, AppContext.instance.screenWidth * this.zoom / 100.0f, AppContext.instance.screenHeight * this.zoom / 100.0f, 0.0f, -1.0f, 1.0f);
        AppContext.instance.gl.glMatrixMode(GL10.GL_MODELVIEW);
        AppContext.instance.gl.glLoadIdentity();
    }
    
    /**
     * Zoom 100 makes one drawing unit span one screenWidth or screenHeight unit.
     */
    public void resetZoom() {
        this.setZoom(100.0f);
    }
    
    /**
     * The offset is added to every draw's coordinates before the transform; it does not touch the
     * GL matrices.
     */
    public void setOffset(final float offsetX, final float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    public void clearScreen() {
        // Fixed-point clear color: alpha 65535 is just under 1.0, so the screen clears to opaque
        // black.
        AppContext.instance.gl.glClearColorx(0, 0, 0, 65535);
        AppContext.instance.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }
    
    public void clearTransform() {
        this.setTransform(null);
    }
    
    public void drawLine(final float x1, final float y1, final float x2, final float y2) {
        final float startX = x1 + this.offsetX;
        final float startY = y1 + this.offsetY;
        final float endX = x2 + this.offsetX;
        final float endY = y2 + this.offsetY;
        this.vertices[0] = startX;
        this.vertices[1] = startY;
        this.vertices[2] = endX;
        this.vertices[3] = endY;
        // Only two points are transformed, but the whole 32-float array is copied; GL reads just
        // the first four floats.
        this.transformVertices(this.vertices, 2);
        this.vertexBuffer.clear();
        this.vertexBuffer.put(this.vertices);
        // put advances the position to the end, so it is reset for GL to read from the first
        // float.
        this.vertexBuffer.position(0);
        // Texturing is turned off so the line takes the plain fill color.
        AppContext.instance.gl.glDisable(GL10.GL_TEXTURE_2D);
        AppContext.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        AppContext.instance.gl.glColor4f(this.fillRed / 255.0f, this.fillGreen / 255.0f, this.fillBlue / 255.0f, this.fillAlpha / 255.0f);
        AppContext.instance.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
        AppContext.instance.gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    }
    
    /**
     * Mode 0 is normal alpha blending and 1 is additive. Mode 3 multiplies the destination by the
     * source color, and 4 adds the source scaled by the inverted destination. Any other value,
     * including 2, keeps the previous blend function.
     */
    public void setBlendMode(final int mode) {
        if (mode == 0) {
            this.blendSrc = GL10.GL_SRC_ALPHA;
            this.blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;
        }
        else if (mode == 1) {
            this.blendSrc = GL10.GL_SRC_ALPHA;
            this.blendDst = GL10.GL_ONE;
        }
        else if (mode == 3) {
            this.blendSrc = GL10.GL_ZERO;
            this.blendDst = GL10.GL_SRC_COLOR;
        }
        else if (mode == 4) {
            this.blendSrc = GL10.GL_ONE_MINUS_DST_COLOR;
            this.blendDst = GL10.GL_ONE;
        }
    }
    
    /**
     * The three-argument form resets alpha to fully opaque (255).
     */
    public void setFillColor(final int fillRed, final int fillGreen, final int fillBlue) {
        this.fillRed = fillRed;
        this.fillGreen = fillGreen;
        this.fillBlue = fillBlue;
        this.fillAlpha = 255;
    }
    
    public void setFillColor(final int fillRed, final int fillGreen, final int fillBlue, final int fillAlpha) {
        this.fillRed = fillRed;
        this.fillGreen = fillGreen;
        this.fillBlue = fillBlue;
        this.fillAlpha = fillAlpha;
    }
    
    public void setTransform(final Matrix transform) {
        this.transform = transform;
    }
    
    /**
     * Stretches frame frameIndex of the sprite into the given size.
     */
    public void drawTexture(final Sprite sprite, final float x, float y, final float width, float height, final int frameIndex) {
        this.drawTexture(sprite, x, y, width, height, sprite.frames[frameIndex].x, sprite.frames[frameIndex].y, sprite.frames[frameIndex].width, sprite.frames[frameIndex].height);
    }
    
    /**
     * Corners are listed top-left, bottom-left, top-right, bottom-right to match the texture
     * coordinates below, forming a triangle strip.
     */
    public void drawTexture(final Sprite sprite, final float x, final float y, final float width, final float height, final int srcX, final int srcY, final int srcWidth, final int srcHeight) {
        final float left = x + this.offsetX;
        final float top = y + this.offsetY;
        // Rotation 1 swaps the left and right corners, mirroring the image horizontally.
        if (this.rotation == 1) {
            this.vertices[0] = left + width;
            this.vertices[1] = top;
            this.vertices[2] = left + width;
            this.vertices[3] = top + height;
            this.vertices[4] = left;
            this.vertices[5] = top;
            this.vertices[6] = left;
            this.vertices[7] = top + height;
        }
        else if (this.rotation == 2) {
            this.vertices[0] = left;
            this.vertices[1] = top + height;
            this.vertices[2] = left;
            this.vertices[3] = top;
            this.vertices[4] = left + width;
            this.vertices[5] = top + height;
            this.vertices[6] = left + width;
            this.vertices[7] = top;
        }
        else if (this.rotation == 3) {
            this.vertices[0] = left + width;
            this.vertices[1] = top + height;
            this.vertices[2] = left + width;
            this.vertices[3] = top;
            this.vertices[4] = left;
            this.vertices[5] = top + height;
            this.vertices[6] = left;
            this.vertices[7] = top;
        }
        else if (this.rotation == 4) {
            this.vertices[0] = left;
            this.vertices[1] = top + width;
            this.vertices[2] = left + height;
            this.vertices[3] = top + width;
            this.vertices[4] = left;
            this.vertices[5] = top;
            this.vertices[6] = left + height;
            this.vertices[7] = top;
        }
        else if (this.rotation == 5) {
            this.vertices[0] = left + height;
            this.vertices[1] = top;
            this.vertices[2] = left;
            this.vertices[3] = top;
            this.vertices[4] = left + height;
            this.vertices[5] = top + width;
            this.vertices[6] = left;
            this.vertices[7] = top + width;
        }
        else {
            this.vertices[0] = left;
            this.vertices[1] = top;
            this.vertices[2] = left;
            this.vertices[3] = top + height;
            this.vertices[4] = left + width;
            this.vertices[5] = top;
            this.vertices[6] = left + width;
            this.vertices[7] = top + height;
        }
        this.transformVertices(this.vertices, 4);
        this.vertexBuffer.clear();
        this.vertexBuffer.put(this.vertices);
        this.vertexBuffer.position(0);
        // Source rectangle in texture pixels, in the same corner order as the vertices.
        this.texCoords[0] = srcX;
        this.texCoords[1] = srcY;
        this.texCoords[2] = srcX;
        this.texCoords[3] = srcY + srcHeight;
        this.texCoords[4] = srcX + srcWidth;
        this.texCoords[5] = srcY;
        this.texCoords[6] = srcX + srcWidth;
        this.texCoords[7] = srcY + srcHeight;
        for (int corner = 0; corner < 4; ++corner) {
            // Converts pixels to 16.16 fixed-point texture coordinates: x 32 on a 256-wide texture
            // gives 65536 × 32 / 256 = 8192, which is 0.125. The product overflows int once a
            // coordinate reaches 32768.
            this.texCoords[corner * 2] = 65536 * this.texCoords[corner * 2] / sprite.textureWidth;
            this.texCoords[corner * 2 + 1] = 65536 * this.texCoords[corner * 2 + 1] / sprite.textureHeight;
        }
        this.texCoordBuffer.clear();
        this.texCoordBuffer.put(this.texCoords);
        this.texCoordBuffer.position(0);
        // GL_ADD adds the current color to each texel's RGB instead of multiplying; MODULATE is
        // restored after the draw so later draws are unaffected.
        if (this.texEnvMode == 1) {
            AppContext.instance.gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);
        }
        AppContext.instance.gl.glEnable(GL10.GL_TEXTURE_2D);
        // For normal alpha blending the source factor becomes GL_ONE and the tint RGB is
        // premultiplied by its alpha: tint (255,255,255,128) yields color (0.502, 0.502, 0.502,
        // 0.502).
        if (this.blendSrc == GL10.GL_SRC_ALPHA && this.blendDst == GL10.GL_ONE_MINUS_SRC_ALPHA) {
            AppContext.instance.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            AppContext.instance.gl.glColor4f(this.tintRed * this.tintAlpha / 255.0f / 255.0f, this.tintGreen * this.tintAlpha / 255.0f / 255.0f, this.tintBlue * this.tintAlpha / 255.0f / 255.0f, this.tintAlpha / 255.0f);
        }
        else {
            AppContext.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
            AppContext.instance.gl.glColor4f(this.tintRed / 255.0f, this.tintGreen / 255.0f, this.tintBlue / 255.0f, this.tintAlpha / 255.0f);
        }
        AppContext.instance.gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.textureId);
        AppContext.instance.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
        // GL_FIXED matches the 16.16 values computed above.
        AppContext.instance.gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoordBuffer);
        // Four vertices as a triangle strip make the two triangles of the quad.
        AppContext.instance.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        if (this.texEnvMode == 1) {
            AppContext.instance.gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        }
    }
    
    /**
     * Scales the frame's own size: scale 0.5 on a 64×48 frame draws 32×24 at (x, y).
     */
    public void drawFrameScaled(final Sprite sprite, final float x, final float y, final float scale, final int frameIndex) {
        this.drawTexture(sprite, x, y, scale * sprite.frames[frameIndex].width, scale * sprite.frames[frameIndex].height, sprite.frames[frameIndex].x, sprite.frames[frameIndex].y, sprite.frames[frameIndex].width, sprite.frames[frameIndex].height);
    }
    
    public void drawFrame(final Sprite sprite, final float x, final float y, final int frameIndex) {
        this.drawTexture(sprite, x, y, sprite.frames[frameIndex].width, sprite.frames[frameIndex].height, sprite.frames[frameIndex].x, sprite.frames[frameIndex].y, sprite.frames[frameIndex].width, sprite.frames[frameIndex].height);
    }
    
    // anchor bits: 1 = center horizontally, 2 = right, 4 = center vertically, 8 = bottom
    public void drawTextureAnchored(final Sprite sprite, float x, float y, final int anchor) {
        x += this.offsetX;
        y += this.offsetY;
        // Horizontal centering wins if both horizontal bits are set, and vertical centering
        // likewise. Example: anchor 9 at (100, 200) for a 64×32 sprite puts its top-left at (68,
        // 168) before the transform.
        if ((anchor & 0x1) != 0) {
            x -= sprite.width / 2;
        }
        else if ((anchor & 0x2) != 0) {
            x -= sprite.width;
        }
        if ((anchor & 0x4) != 0) {
            y -= sprite.height / 2;
        }
        else if ((anchor & 0x8) != 0) {
            y -= sprite.height;
        }
        this.vertices[0] = x;
        this.vertices[1] = y;
        this.vertices[2] = x;
        this.vertices[3] = y + sprite.height;
        this.vertices[4] = x + sprite.width;
        this.vertices[5] = y;
        this.vertices[6] = x + sprite.width;
        this.vertices[7] = y + sprite.height;
        this.transformVertices(this.vertices, 4);
        this.vertexBuffer.clear();
        this.vertexBuffer.put(this.vertices);
        this.vertexBuffer.position(0);
        // Samples the texture from (0,0) over the sprite's width and height rather than over a
        // frame.
        this.texCoords[0] = 0;
        this.texCoords[1] = 0;
        this.texCoords[2] = 0;
        this.texCoords[3] = sprite.height;
        this.texCoords[4] = sprite.width;
        this.texCoords[5] = 0;
        this.texCoords[6] = sprite.width;
        this.texCoords[7] = sprite.height;
        for (int i = 0; i < 4; ++i) {
            this.texCoords[i * 2] = 65536 * this.texCoords[i * 2] / sprite.textureWidth;
            this.texCoords[i * 2 + 1] = 65536 * this.texCoords[i * 2 + 1] / sprite.textureHeight;
        }
        this.texCoordBuffer.clear();
        this.texCoordBuffer.put(this.texCoords);
        this.texCoordBuffer.position(0);
        // Unlike drawTexture, this uses the fill color rather than the tint and ignores rotation
        // and texEnvMode.
        AppContext.instance.gl.glEnable(GL10.GL_TEXTURE_2D);
        AppContext.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        AppContext.instance.gl.glColor4f(this.fillRed / 255.0f, this.fillGreen / 255.0f, this.fillBlue / 255.0f, this.fillAlpha / 255.0f);
        AppContext.instance.gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.textureId);
        AppContext.instance.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
        AppContext.instance.gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoordBuffer);
        AppContext.instance.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    /**
     * The three-argument form resets alpha to opaque, while setTintAlpha changes only alpha.
     */
    public void setTintColor(final int tintRed, final int tintGreen, final int tintBlue) {
        this.tintRed = tintRed;
        this.tintGreen = tintGreen;
        this.tintBlue = tintBlue;
        this.tintAlpha = 255;
    }
    
    public void setTintColor(final int tintRed, final int tintGreen, final int tintBlue, final int tintAlpha) {
        this.tintRed = tintRed;
        this.tintGreen = tintGreen;
        this.tintBlue = tintBlue;
        this.tintAlpha = tintAlpha;
    }
    
    public void setTintAlpha(final int tintAlpha) {
        this.tintAlpha = tintAlpha;
    }
    
    /**
     * Integer-coordinate variant of the frame-stretching draw.
     */
    public void drawTextureFrame(final Sprite sprite, final int x, final int y, final int width, final int height, final int frameIndex) {
        this.drawTexture(sprite, x, y, width, height, sprite.frames[frameIndex].x, sprite.frames[frameIndex].y, sprite.frames[frameIndex].width, sprite.frames[frameIndex].height);
    }
    
    /**
     * Fills a polygon of up to 16 points as a triangle fan from the first point, which covers
     * convex shapes correctly; the offset and transform apply as in other draws.
     */
    public void drawPolygon(final float[] xs, final float[] ys, final int count) {
        for (int i = 0; i < count; ++i) {
            this.vertices[i * 2] = xs[i] + this.offsetX;
            this.vertices[i * 2 + 1] = ys[i] + this.offsetY;
        }
        this.transformVertices(this.vertices, count);
        this.vertexBuffer.clear();
        this.vertexBuffer.put(this.vertices);
        this.vertexBuffer.position(0);
        AppContext.instance.gl.glDisable(GL10.GL_TEXTURE_2D);
        AppContext.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        AppContext.instance.gl.glColor4f(this.fillRed / 255.0f, this.fillGreen / 255.0f, this.fillBlue / 255.0f, this.fillAlpha / 255.0f);
        AppContext.instance.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
        AppContext.instance.gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, count);
    }
    
    /**
     * Solid rectangle in the fill color, with corners in strip order top-left, bottom-left,
     * top-right, bottom-right.
     */
    public void fillRect(final float x, final float y, final float width, final float height) {
        final float left = x + this.offsetX;
        final float top = y + this.offsetY;
        this.vertices[0] = left;
        this.vertices[1] = top;
        this.vertices[2] = left;
        this.vertices[3] = top + height;
        this.vertices[4] = left + width;
        this.vertices[5] = top;
        this.vertices[6] = left + width;
        this.vertices[7] = top + height;
        this.transformVertices(this.vertices, 4);
        this.vertexBuffer.clear();
        this.vertexBuffer.put(this.vertices);
        this.vertexBuffer.position(0);
        AppContext.instance.gl.glDisable(GL10.GL_TEXTURE_2D);
        AppContext.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        AppContext.instance.gl.glColor4f(this.fillRed / 255.0f, this.fillGreen / 255.0f, this.fillBlue / 255.0f, this.fillAlpha / 255.0f);
        AppContext.instance.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
        AppContext.instance.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
