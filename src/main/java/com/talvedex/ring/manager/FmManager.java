/*
 * Holds in one static field the hash code last passed to fmVisible.
 */
package com.talvedex.ring.manager;

/**
 * 首页Fragment管理
 */
public class FmManager {

    /**
     * 正在显示的Fragment的hashCode
     */
    public static int visibleFm;

    public static void fmVisible(int fmHashCode) {
        visibleFm = fmHashCode;
    }
}
