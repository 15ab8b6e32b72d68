/*
 * Callback interface with one no-argument, no-result method, changeState.
 */
package vc.usmaker.cn.vc.http;

public interface InterfaceChangeState {
    void changeState();
}
