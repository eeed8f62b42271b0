/*
 * Holds one login reply: LoginService.login builds it from the server's JSON body through
 * JsonUtility, and callers read the fields back through the getters.
 */
package com.belnemex.sdk.net.model;

public class LoginReturn {
	
	/**
	 * ret and error are ints, so they read 0 when never set; the other fields read null.
	 */
	private int ret;
	private String uid;
	private String uname;
	private String fcm;
	private int error;
	private String bindPhone;
	private String sessionid;
	
	public String getBindPhone() {
		return bindPhone;
	}
	public int getError() {
		return error;
	}
	public String getFcm() {
		return fcm;
	}
	public int getRet() {
		return ret;
	}
	public String getSessionid() {
		return sessionid;
	}
	public String getUid() {
		return uid;
	}
	public String getUname() {
		return uname;
	}
	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}
	public void setError(int error) {
		this.error = error;
	}
	public void setFcm(String fcm) {
		this.fcm = fcm;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	

}
