/*
 * Groups the callback interfaces that the SDK's views and helpers use to report events. These
 * include login sent, logout and payment results, dialog button clicks, notice and data refreshes,
 * popup dismissal, background state and timer ticks. Each interface declares one method, so a
 * caller can supply it as an anonymous class.
 */
package com.belnemex.mobile;

import android.content.DialogInterface;

import com.belnemex.sdk.net.model.GiftFragmentJBean;
import com.belnemex.sdk.net.model.MsgFragmentJBean;

import java.util.Timer;

/**
 * 各类监听接口
 * 
 * 
 */
public class ZtListeners {

	/**
	 * 登录的回调
	 * 
	 * 
	 */
	public interface OnLoginSendListener {
		void onLoginSendListenr();
	}

	/**
	 * 登出的回调
	 * 
	 * 
	 */
	public interface OnLogoutFinishListener {
		void onLogoutFinishListener(int code);
	}

	/**
	 * 支付完成的回调
	 * 
	 * 
	 */
	public interface OnPayFinishListener {

		void onPayFinishListener(int resultCode);
	}

	public interface OnChangePwdUsePhoneListener {
		void onChangePwdUsePhoneListener();

	}

	public interface OnClickKindChooseListener {
		void onClickKindChooseListener();

	}

	public interface OnDialogCencalListener {
		/**
		 * Takes the same arguments as DialogInterface.OnClickListener.onClick, so it can be called
		 * directly from a dialog button handler.
		 */
		void onDialogCencalListener(DialogInterface dialog, int which);

	}

	public interface OnDialogSureListener {

		void onDialogSureListener(DialogInterface dialog, int which);
	}

	public interface OnGetNoticeListener {
		void onGetNoticeListener(final MsgFragmentJBean msgFragmentJBean);
	}

	public interface OnGiftDatasRefreshListener {
		void onGiftDatasRefreshListener(GiftFragmentJBean msgFragmentJBean);
	}

	/**
	 * PopupWindow消失
	 * 
	 * 
	 */
	public interface OnPopupMissListener {
		void onPopupMissListener();
	}

	/**
	 * 在有需要判断是否在后台运行时增加此监听
	 * 
	 * 
	 */
	public interface OnRunOnBackGroundListener {
		void onRunOnBackGroundListener(boolean mIsBackground);
	}

	/**
	 * 下载提示的监听
	 * 
	 * 
	 */
	public interface OnSureDownLoadListener {
		void onSureDownLoadListener();
	}

	/**
	 * View是否附加到窗口的监听
	 * 
	 * 
	 */
	public interface OnViewAttachedToWindowListener {

		void onviewattachedtowindowlistener(boolean isAttached);
	}

	public interface OnBindPhoneSucListener {
		void onBindPhoneSucListener();
	}

	public interface OnMsgDatasRefreshListener {

		/**
		 * Takes an untyped Object, unlike the gift refresh that takes a GiftFragmentJBean, so
		 * implementers cast it to the bean they expect.
		 */
		void onMsgDatasRefreshListener(Object msgBean);

	}

	public interface OnOneSecondPassListener {

		/**
		 * Receives the Timer itself, so the implementer can cancel it from inside the callback.
		 */
		void onOneSecondPassListener(Timer timer);
	}
}
