/*
 * Pairs a string key with an int value as a NamedBase.
 */
package jp.co.welrenix.engine;

class NamedInt extends NamedBase
{
    String key;
    int value;
    
    NamedInt(final String key, final int value) {
        this.key = key;
        this.value = value;
    }
}
