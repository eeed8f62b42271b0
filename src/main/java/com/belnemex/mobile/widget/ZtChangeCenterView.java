package com.belnemex.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnemex.mobile.activity.ControlCenterActivity;

import java.util.HashMap;

/**
 * 页面切换入口: 打开页面中心、前进、返回、退出, 并保存页面间传递的数据
 */
public class ZtChangeCenterView {
	/**
	 * One manager for the whole process, set by init; until then, forward, back and exit do
	 * nothing.
	 */
	private static ZtManageInnerView mManageView;
	private static HashMap<Integer, ZtTransferInfo> mTransferInfos = new HashMap<Integer, ZtTransferInfo>();

	public static void toShowView(Context context, int category, int viewId, ZtTransferInfo info) {
		// Stored before the activity starts so the first page can read its data; a null info
		// clears all stored data instead.
		addTransferInfo(info);
		Intent intent = new Intent(context, ControlCenterActivity.class);
		intent.putExtra("intent_category", category);
		intent.putExtra("intent_view", viewId);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void init(ZtManageInnerView manageView) {
		mManageView = manageView;
	}

	public static void initCenterView(int category, int viewId, ZtTransferInfo info) {
		// category is not used; only the page id and data matter here.
		toShowNextView(viewId, info);
	}

	public static void toShowNextView(int viewId, ZtTransferInfo info) {
		if (info != null) {
			addTransferInfo(info);
		}
		if (mManageView != null) {
			mManageView.showView(viewId);
		}
	}

	/**
	 * 返回上一页面, 已是第一个页面时关闭页面中心
	 */
	public static void back(Context context) {
		if (mManageView != null) {
			mManageView.back();
		}
	}

	public static void exitPlatform() {
		if (mManageView != null) {
			mManageView.exit();
		}
	}

	/**
	 * 保存传递的数据, 传null时清空全部
	 */
	public static void addTransferInfo(ZtTransferInfo info) {
		if (info == null) {
			mTransferInfos.clear();
		} else {
			// One entry per target page id; a second info for the same id replaces the first.
			mTransferInfos.put(info.getId(), info);
		}
	}

	public static ZtTransferInfo getTransferInfo(int id) {
		return mTransferInfos.get(id);
	}

	public static void removeTransferInfo(int id) {
		mTransferInfos.remove(id);
	}
}
