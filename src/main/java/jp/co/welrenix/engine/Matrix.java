/*
 * Starts as the identity transform, with a and e set to 1 and everything else 0.
 */
package jp.co.welrenix.engine;

/**
 * A 2x3 affine transform, row-major a b c / d e f, as SpriteRenderer.setTransform applies it.
 */
public class Matrix
{
    public float[] values = { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f };
}
