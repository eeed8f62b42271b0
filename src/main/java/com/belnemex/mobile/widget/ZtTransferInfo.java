package com.belnemex.mobile.widget;

import java.util.HashMap;

/**
 * 页面间传递的数据: 目标页面的id及其命名的元素
 */
public class ZtTransferInfo implements Cloneable {
	private int mId;
	private HashMap<String, Object> mElements = new HashMap<String, Object>();

	public ZtTransferInfo(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void addElement(String key, Object value) {
		mElements.put(key, value);
	}

	public Object getValueByKey(String key) {
		return mElements.get(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ZtTransferInfo clone() throws CloneNotSupportedException {
		ZtTransferInfo info = (ZtTransferInfo) super.clone();
		// super.clone() copies only the map reference; copying the map gives the clone its own
		// entries, while the element values are still shared.
		info.mElements = (HashMap<String, Object>) mElements.clone();
		return info;
	}

	@Override
	public String toString() {
		return "ZtTransferInfo[id=" + mId + ", " + mElements + "]";
	}
}
