/*
 * Callback for integer event ids; implementers decide what each id means.
 */
package jp.co.welrenix.engine;

public interface Listener {
    void onEvent(int id);
}
