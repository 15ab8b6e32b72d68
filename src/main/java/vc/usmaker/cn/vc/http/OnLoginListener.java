/*
 * Generic callback: typed success result, plus string failure and error messages.
 */
package vc.usmaker.cn.vc.http;

public interface OnLoginListener<T> {
    void onSuccess(T t);
    void onFailer(String msg);
    void onError(String err);

}
