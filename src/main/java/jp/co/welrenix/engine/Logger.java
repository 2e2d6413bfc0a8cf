package jp.co.welrenix.engine;

import android.util.Log;

public class Logger
{
    static String tag;
    static int levelFlag;
    static int messageMask;
    
    /**
     * Bits 0x7F000000 hold the priority and the low 24 bits the message category. A missing
     * priority defaults to 0x10000000, and a missing category defaults to 1.
     */
    public static void log(int level, final String format, final Object... args) {
        if (!GameConfig.getInstance().logEnabled) {
            return;
        }
        if ((level & 0x7F000000) == 0x0) {
            level |= 0x10000000;
        }
        if ((level & 0xFFFFFF) == 0x0) {
            level |= 0x1;
        }
        // Prints only if every levelFlag bit is present and at least one category bit is in
        // messageMask.
        if ((level & Logger.levelFlag) == Logger.levelFlag && (level & Logger.messageMask) != 0x0) {
            final int priorityBits = level & 0x7F000000;
            // 0x10000000 maps to VERBOSE, 0x18000000 to DEBUG, 0x1C000000 to INFO and 0x1E000000
            // to WARN. Any other value maps to ERROR.
            Log.println((priorityBits == 268435456) ? 2 : ((priorityBits == 402653184) ? 3 : ((priorityBits == 469762048) ? 4 : ((priorityBits == 503316480) ? 5 : 6))), Logger.tag, Strings.format(format, args));
        }
    }
    
    static {
        Logger.tag = "aLog";
        Logger.levelFlag = 268435456;
        Logger.messageMask = 16777215;
    }
}
