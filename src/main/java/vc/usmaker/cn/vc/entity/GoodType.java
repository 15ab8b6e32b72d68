/*
 * Serializable type entry pairing a read-only id_ with a read-only name.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 类型
 */
public class GoodType implements Serializable {
    private String id_;
    private String name;

    public String getId_() {
        return id_;
    }

    public String getName() {
        return name;
    }
}
