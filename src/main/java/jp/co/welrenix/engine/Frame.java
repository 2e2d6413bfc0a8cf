/*
 * Mutable integer rectangle: x and y position plus width and height.
 */
package jp.co.welrenix.engine;

public class Frame {
    public int x;
    public int y;
    public int width;
    public int height;
}
