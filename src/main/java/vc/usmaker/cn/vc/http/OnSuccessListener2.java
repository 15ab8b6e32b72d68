/*
 * Generic success callback delivering a typed result plus a summary string.
 */
package vc.usmaker.cn.vc.http;

public interface OnSuccessListener2<T> {
    void onSuccess(T t,String summary);
}
