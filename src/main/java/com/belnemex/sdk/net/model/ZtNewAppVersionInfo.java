package com.belnemex.sdk.net.model;

public class ZtNewAppVersionInfo {
	private int updateflag;
	private int updatetype;
	private String appname;
	private String newversion;
	private String newVersionurl;
	private int softsize;
	private String key;

	public int getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(int updateflag) {
		this.updateflag = updateflag;
	}

	public int getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(int updatetype) {
		this.updatetype = updatetype;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getNewversion() {
		return newversion;
	}

	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}

	public String getNewVersionurl() {
		return newVersionurl;
	}

	public void setNewVersionurl(String newVersionurl) {
		this.newVersionurl = newVersionurl;
	}

	public int getSoftsize() {
		return softsize;
	}

	public void setSoftsize(int softsize) {
		this.softsize = softsize;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "ZtNewAppVersionInfo [updateflag=" + updateflag + ", updatetype=" + updatetype + ", appname=" + appname + ", newversion=" + newversion + ", newVersionurl=" + newVersionurl + ", softsize=" + softsize + ", key=" + key + "]";
	}
}
