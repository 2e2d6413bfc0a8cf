/*
 * Carries one package-visible int index, zero until assigned.
 */
package jp.co.welrenix.engine;

public class Slot {
    int index;
}
