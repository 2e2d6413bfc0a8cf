/*
 * Holds one global instance that create replaces with a fresh object.
 */
package jp.co.welrenix.engine;

public class SharedState
{
    static SharedState instance;
    
    public static void create() {
        SharedState.instance = new SharedState();
    }
}
