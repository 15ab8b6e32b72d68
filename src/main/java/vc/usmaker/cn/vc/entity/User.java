/*
 * Holds one user's account data in private fields, mostly Strings, with two int flags and a Long
 * id. Several accessors use names that differ from the field they touch. getPassword and
 * setPassword use login_pass, and getphone and setphone use telphone. getActivicate uses
 * is_activicate, and getaddres and setAddres use address.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

public class User implements Serializable {

	private String account;
	/**
	 * amount and balance are text, so a value such as "100.50" must be parsed before arithmetic;
	 * no setter here checks the format.
	 */
	private String amount;
	private String address;
	private String bankcard;
	private String havecard_name;
	private String birthday;
	private String constellation;
	private Long id;
	private String id_;
	private String one_state;
	private String login_pass;
	private String reserved_phone;
	private String balance;
    /**
     * is_activicate and is_payone are ints, so they start at 0 when never set, unlike the String
     * fields, which start null.
     */
    private int is_activicate;
    private int is_payone;
	private String telphone;
	
	public String getId_() {
		return id_;
	}
	public void setId_(String id_) {
		this.id_ = id_;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getOne_state() {
		return one_state;
	}
	public void setOne_state(String one_state) {
		this.one_state = one_state;
	}
	/**
	 * getPassword returns the stored login_pass unchanged; no hashing or masking happens in this
	 * class.
	 */
	public String getPassword() {
		return login_pass;
	}
	/**
	 * setPassword stores its argument as is, overwriting any earlier value, null included.
	 */
	public void setPassword(String login_pass) {
		this.login_pass = login_pass;
	}
	public int getActivicate() {
		return is_activicate;
	}
	public void setActivicate(int is_activicate) {
		this.is_activicate = is_activicate;
	}
	/**
	 * 获取年限
	 */
	public String getamount() {
		return amount;
	}
	
	/**
	 * 设置年限
	 */
	public void setamount(String amount) {
		this.amount = amount;
	}
	
	/**
	 * 获取地址
	 */
	public String getaddres() {
		return address;
	}
	
	/**
	 * 设置地址
	 */
	public void setAddres(String address) {
		this.address = address;
	}
	
	/**
	 * 获取银行卡
	 */
	public String getbankcard() {
		return bankcard;
	}
	
	/**
	 * 设置银行卡
	 */
	public void setbankcard(String bankcard) {
		this.bankcard = bankcard;
	}
	
	
	/**
	 * 获取账户名
	 */
	public String gethavecard_name() {
		return havecard_name;
	}
	
	/**
	 * 设置账户名
	 */
	public void sethavecard_name(String havecard_name) {
		this.havecard_name = havecard_name;
	}
	
	/**
	 * 获取账户金额
	 */
	public String getbalance() {
		return balance;
	}
	
	/**
	 * 设置账户金额
	 */
	public void setbalance(String balance ) {
		this.balance =balance;
	}
	
	/**
	 * 获取用户账户
	 */
	public String getaccount() {
		return account;
	}
	
	/**
	 * 设置用户账户
	 */
	public void setaccount(String account ) {
		this.account =account;
	}
	
	/**
	 * 获取qian包是否过期
	 */
	public int getispayone() {
		return is_payone;
	}
	
	/**
	 * 设置qian包是否过期
	 */
	public void setispayone(int is_payone ) {
		this.is_payone =is_payone;
	}
	
	/**
	 * 获取电话
	 */
	public String getphone() {
		return telphone;
	}
	
	/**
	 * 设置电话
	 */
	public void setphone(String telphone ) {
		this.telphone =telphone;
	}
	
	
	
	/**
	 * 获取星座
	 */
	public String getconstellation() {
		return constellation;
	}
	
	/**
	 * 设置星座
	 */
	public void setconstellation(String constellation) {
		this.constellation =constellation;
	}


}
