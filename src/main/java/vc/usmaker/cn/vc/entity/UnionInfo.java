/*
 * Holds three String fields, tn, reqReserved and respMsg, each with a plain getter and setter and
 * no checks, so unset fields read back as null.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class UnionInfo implements Serializable {
    private String tn;
    private String reqReserved;
    private String respMsg;

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getReqReserved() {
        return reqReserved;
    }

    public void setReqReserved(String reqReserved) {
        this.reqReserved = reqReserved;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
