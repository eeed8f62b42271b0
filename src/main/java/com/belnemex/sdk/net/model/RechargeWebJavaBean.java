/*
 * Holds one recharge reply: ret, msg, orderid and pay_url, plus orderString, which only its own
 * setter fills.
 */
package com.belnemex.sdk.net.model;

public class RechargeWebJavaBean {

	/**
	 * 充值javabean
	 */
	private int ret;
	private String msg;
	private String orderid;
	private String pay_url;
	
	private String orderString;
	
	/**
	 * Leaves every field at its default, 0 for ret and null for the strings.
	 */
	public RechargeWebJavaBean() {
	}
	
	/**
	 * Sets the four reply fields; orderString stays null.
	 */
	public RechargeWebJavaBean(int ret, String msg, String orderid,
			String pay_url) {
		super();
		this.ret = ret;
		this.msg = msg;
		this.orderid = orderid;
		this.pay_url = pay_url;
	}

	public String getMsg() {
		return msg;
	}


	public String getOrderString() {
		return orderString;
	}


	public String getOrderid() {
		return orderid;
	}


	public String getPay_url() {
		return pay_url;
	}


	public int getRet() {
		return ret;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	public void setOrderString(String orderString) {
		this.orderString = orderString;
	}


	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}


	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}


	public void setRet(int ret) {
		this.ret = ret;
	}


	/**
	 * orderString is left out here, so two beans that differ only in that field print the same
	 * text.
	 */
	@Override
	public String toString() {
		return "RechargeWebJavaBean [ret=" + ret + ", msg=" + msg
				+ ", orderid=" + orderid + ", pay_url=" + pay_url + "]";
	}
	
	
	
}
