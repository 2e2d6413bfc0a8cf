/*
 * Carries a read-only level that SoundManager uses as a percentage of gain.
 */
package jp.co.welrenix.engine;

public class Volume
{
    private int level;
    
    public int getLevel() {
        return this.level;
    }
}
