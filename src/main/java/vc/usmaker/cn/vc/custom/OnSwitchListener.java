/*
 * A callback that reports a new on/off state as a boolean flag.
 */
package vc.usmaker.cn.vc.custom;

public interface OnSwitchListener {
    void onSwitched(boolean switched);
}
