package com.belnemex.sdk.net.model;

public class ZtNewAppVersionInfo {
	/**
	 * Ints read 0 when absent, as do updatetype and softsize.
	 */
	private int updateflag;
	private int updatetype;
	private String appname;
	private String newversion;
	/**
	 * Gson matches this name to a key with exactly this mixed case.
	 */
	private String newVersionurl;
	private int softsize;
	private String key;

	public int getUpdateflag() {
		return updateflag;
	}

	public int getUpdatetype() {
		return updatetype;
	}

	public String getAppname() {
		return appname;
	}

	public String getNewversion() {
		return newversion;
	}

	public String getNewVersionurl() {
		return newVersionurl;
	}

	public int getSoftsize() {
		return softsize;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		// Prints key along with the other fields.
		return "ZtNewAppVersionInfo [updateflag=" + updateflag + ", updatetype=" + updatetype + ", appname=" + appname + ", newversion=" + newversion + ", newVersionurl=" + newVersionurl + ", softsize=" + softsize + ", key=" + key + "]";
	}
}
