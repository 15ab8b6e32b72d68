/*
 * Serializable district holding only a read-only name.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 区域
 */
public class District implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
