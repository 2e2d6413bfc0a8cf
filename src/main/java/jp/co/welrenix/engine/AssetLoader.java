/*
 * Global, swappable resource lookup by name: a subclass is registered with setInstance and read
 * back by getInstance, which is null until then.
 */
package jp.co.welrenix.engine;

import android.content.res.AssetFileDescriptor;

public abstract class AssetLoader
{
    static AssetLoader instance;
    
    public static AssetLoader getInstance() {
        return AssetLoader.instance;
    }
    
    public static void setInstance(final AssetLoader instance) {
        AssetLoader.instance = instance;
    }
    
    public abstract int getResourceId(final String name);
    
    public abstract int findResourceId(final String name);
    
    /**
     * Returns null unless overridden; SoundManager then skips the sound.
     */
    public AssetFileDescriptor openAssetFd(final String name) {
        return null;
    }
}
