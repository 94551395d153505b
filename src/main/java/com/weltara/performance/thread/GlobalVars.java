/*
 * One-slot int array reused to pass this process's pid when querying memory.
 */
package com.weltara.performance.thread;

public class GlobalVars {
    public final static int[] pidBuffer = new int[1];
}
