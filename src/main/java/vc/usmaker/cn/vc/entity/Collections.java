/*
 * Serializable favourite entry with read-only string fields and one mutable isChecked flag. Its
 * name clashes with java.util.Collections, so a file that uses both needs a qualified name.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 收藏
 */
public class Collections implements Serializable {
    private String id_;
    private String collect_id_;
    private String index;
    private String name;
    private String type;
    private String address;
    private String begin_time;
    private String end_time;
    /**
     * The only field with a setter; it starts false and changes only through setIsChecked.
     */
    private boolean isChecked;

    public String getId_() {
        return id_;
    }

    public String getCollect_id_() {
        return collect_id_;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
