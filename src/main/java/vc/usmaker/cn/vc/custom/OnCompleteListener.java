/*
 * A completion callback that carries no data; the implementer decides what finished.
 */
package vc.usmaker.cn.vc.custom;

/**
 * Activity与Fragment 回调监听
 */
public interface OnCompleteListener {
    void onComplete();
}
