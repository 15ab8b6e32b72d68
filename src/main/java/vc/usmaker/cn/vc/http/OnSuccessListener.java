/*
 * Generic callback delivering one typed result through onSuccess.
 */
package vc.usmaker.cn.vc.http;

public interface OnSuccessListener<T> {
    void onSuccess(T t);
}
