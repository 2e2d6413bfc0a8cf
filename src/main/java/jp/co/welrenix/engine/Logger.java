/*
 * Sends formatted messages to the Android log when GameConfig enables logging, packing a priority
 * into bits 24–30 of the level and a category mask into its low 24 bits, then filtering both
 * against static settings.
 */
package jp.co.welrenix.engine;

import android.util.Log;

public class Logger
{
    static String tag;
    static int levelFlag;
    static int messageMask;
    
    public static void log(int level, final String format, final Object... args) {
        if (!GameConfig.getInstance().logEnabled) {
            return;
        }
        if ((level & 0x7F000000) == 0) {
            level |= 0x10000000;
        }
        if ((level & 0xFFFFFF) == 0) {
            level |= 0x1;
        }
        if ((level & Logger.levelFlag) == Logger.levelFlag && (level & Logger.messageMask) != 0) {
            final int priorityBits = level & 0x7F000000;
            // E.g. 0x1C000000 gains category 1, passes both filters and logs at INFO; other
            // priorities carrying 0x10000000 log as ERROR.
            Log.println((priorityBits == 0x10000000) ? Log.VERBOSE : ((priorityBits == 0x18000000) ? Log.DEBUG : ((priorityBits == 0x1C000000) ? Log.INFO : ((priorityBits == 0x1E000000) ? Log.WARN : Log.ERROR))), Logger.tag, Strings.format(format, args));
        }
    }
    
    static {
        Logger.tag = "aLog";
        Logger.levelFlag = 0x10000000;
        Logger.messageMask = 0xFFFFFF;
    }
}
