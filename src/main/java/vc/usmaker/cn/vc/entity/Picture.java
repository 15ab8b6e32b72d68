/*
 * Serializable pair of read-only image strings, img and img_big.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 图片
 */
public class Picture implements Serializable {
    private String img;
    private String img_big;

    public String getImg() {
        return img;
    }

    public String getImg_big() {
        return img_big;
    }
}
