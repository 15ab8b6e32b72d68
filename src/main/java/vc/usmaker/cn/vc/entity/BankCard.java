/*
 * Holds one bank card record as six String fields linked to a user id, with a getter and setter
 * for each. The fields are public, so code can read or assign them directly as well as through the
 * accessors. Both routes touch the same storage, and nothing is checked on set.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class BankCard implements Serializable{
	public String id_;
	public String fkuserid;
	public String bankcard;
	public String havecard_name;
	public String reserved_phone;
	public String bacrd_name;
	
	public String getBacrd_name() {
		return bacrd_name;
	}
	public void setBacrd_name(String bacrd_name) {
		this.bacrd_name = bacrd_name;
	}
	public String getId_() {
		return id_;
	}
	public void setId_(String id_) {
		this.id_ = id_;
	}
	public String getBankcard() {
		return bankcard;
	}
	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}
	public String getHavecard_name() {
		return havecard_name;
	}
	public void setHavecard_name(String havecard_name) {
		this.havecard_name = havecard_name;
	}
	public String getReserved_phone() {
		return reserved_phone;
	}
	public void setReserved_phone(String reserved_phone) {
		this.reserved_phone = reserved_phone;
	}
	public String getFkuserid() {
		return fkuserid;
	}
	public void setFkuserid(String fkuserid) {
		this.fkuserid = fkuserid;
	}
	
}
