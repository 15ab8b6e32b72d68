/*
 * Holds a reply with an id, an existence marker, a success marker and a message, all as Strings
 * behind getter and setter pairs. isExist and success are text rather than booleans, so readers
 * compare string values.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class CheckPhone implements Serializable {
    private String id_;
    private String isExist;
    private String success;
    private String appmsg;

    public String getAppmsg() {
        return appmsg;
    }

    public void setAppmsg(String appmsg) {
        this.appmsg = appmsg;
    }

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
