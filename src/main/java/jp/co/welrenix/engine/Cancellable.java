/*
 * Subclasses inherit a cancel that forwards to the shared BaseConfig instance.
 */
package jp.co.welrenix.engine;

public abstract class Cancellable {
    public void cancel() {
        BaseConfig.instance.cancel();
    }
}
