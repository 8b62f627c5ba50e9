/*
 * Base class for permission-request callbacks: subclasses must implement onGranted, while onDenied
 * does nothing and onNeverAsk returns false unless overridden.
 */
package com.talvedex.ring.permission;

public abstract class PermissionHandler {
    /**
     * 允许后的操作
     */
    public abstract void onGranted();

    /**
     * 拒绝后的操作
     */
    public void onDenied() {}

    /**
     * 拒绝并禁止询问后的操作
     *
     * @return true-消费事件不再继续处理（即默认认为拒绝并禁止询问在此方法内进行处理，所以不执行后续操作）
     *         false-不消费事件（即在此方法内不处理事件，继续后续操作）
     */
    public boolean onNeverAsk() {
        return false;
    }
}
