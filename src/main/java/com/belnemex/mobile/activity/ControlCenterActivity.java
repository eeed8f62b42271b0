/*
 * Hosts the platform panel: it builds a ZtPlatformPanelHelper view, registers a ZtManageInnerView
 * with ZtChangeCenterView and opens the page chosen by the intent extras. It also turns outside
 * payment results into codes on BelneMexCallBackListener.mOnPayProcessListener: 0 for success,
 * -150 for fail and -152 for cancel. ZtBaseInfo.gIsPayCallback is shared with callbackListener,
 * which only sends -152 while that flag is false. When the activity finishes, onPause tears down
 * the panel, tells the platform to exit and notifies the exit listener.
 */
package com.belnemex.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.ZtListeners;
import com.belnemex.mobile.base.ZtAppInfo;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.log.ZtUploadLog;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.utilss.StringHelper;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.mobile.widget.ZtManageInnerView;
import com.belnemex.mobile.widget.ZtPlatformPanelHelper;

/**
 * 页面中心 管理 各个页面显示 及 返回处理
 *
 */
public class ControlCenterActivity extends Activity {
	protected ZtPlatformPanelHelper mHelper;
	protected ZtManageInnerView mHandleChange;
	private static ZtListeners.OnPayFinishListener mOnPayFinishListener;
	private static final String TAG = "ControlCenterActivity";
	/**
	 * Public static flag: true from onDestroy until the next onResume.
	 */
	public static boolean isActivityDestory = false;

	/**
	 * 接口回调支付失败
	 *
	 */
	private void callbackListener(){
		// Reports -152, the same code used for cancel below, only if no result was reported yet.
		// It then sets the flag, so the second of onPause and onDestroy does not report again.
		if(!ZtBaseInfo.gIsPayCallback){
			if(BelneMexCallBackListener.mOnPayProcessListener!=null)
				BelneMexCallBackListener.mOnPayProcessListener.finishPayProcess(-152);
			ZtBaseInfo.gIsPayCallback = true;
		}
	}

	public static void setOnPayFinishListener(ZtListeners.OnPayFinishListener listener){
		mOnPayFinishListener = listener;
	}
	private void setScreenOrientation() {
		setRequestedOrientation(ZtBaseInfo.screenOrientation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every extra is shown in a toast; when getExtras is null the loop runs over an empty key
		// set.
		if(data!=null){
			Bundle bundle = data.getExtras();
			Toast.makeText(this,"bundle = null?:"+(bundle==null), Toast.LENGTH_LONG).show();
			for (String key : bundle == null ? new Bundle().keySet() : bundle.keySet()) {
				Toast.makeText(this,"Key="+key+", content="+bundle.getString(key), Toast.LENGTH_LONG).show();
			}
		}else{
			// No data means no code is reported here; callbackListener may still report -152 when
			// the activity closes.
			return;
		}
		String msg = "";
		// Reads resultCode first and falls back to pay_result when it is empty.
		String str = data.getStringExtra("resultCode");
		if(TextUtils.isEmpty(str)){
			str = data.getStringExtra("pay_result");
		}
		// Matching ignores case, so SUCCESS also maps to 0.
		if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")) {
			msg = "支付成功";
			if (BelneMexCallBackListener.mOnPayProcessListener != null) {
				BelneMexCallBackListener.mOnPayProcessListener
						.finishPayProcess(0);
			}

		} else if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("cancel") || TextUtils.isEmpty(str)) {
			// The condition parses as (non-empty and cancel) or empty, so a missing result also
			// counts as a cancel.
			if (BelneMexCallBackListener.mOnPayProcessListener != null) {
				BelneMexCallBackListener.mOnPayProcessListener
						.finishPayProcess(-152);
			}

			msg = "支付取消";
		} else if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("fail")) {
			if (BelneMexCallBackListener.mOnPayProcessListener != null) {
				BelneMexCallBackListener.mOnPayProcessListener
						.finishPayProcess(-150);
			}
			msg = "支付失败";
		}

		// Set even when str matched no branch; then nothing was reported, msg stays empty, and
		// callbackListener will not report either.
		ZtBaseInfo.gIsPayCallback = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ControlCenterActivity.this.finish();

			}
		});
		// The dialog can only be left through the close button, which also finishes the activity.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an app id, the platform is initialised with this activity as context and the
		// activity closes at once, leaving mHelper and mHandleChange null.
		if (StringHelper.isBlank(ZtBaseInfo.gAppId)) {
			ZtAppInfo info = new ZtAppInfo();
			info.setCtx(this);
			ZtControlCenter.getInstance().inital(info);
			finish();
		} else {
			mHelper = new ZtPlatformPanelHelper();
			mHelper.init(this);
			setContentView(mHelper.getFrameView());
			mHandleChange = new ZtManageInnerView(this, mHelper);
			ZtChangeCenterView.init(mHandleChange);
			// Both extras default to -1 when absent.
			ZtChangeCenterView.initCenterView(getIntent().getIntExtra("intent_category", -1),getIntent().getIntExtra("intent_view", -1),null);
		}
	}

	@Override
	protected void onDestroy() {
		isActivityDestory = true;
		super.onDestroy();
		Log.i(TAG,"onDestroy");
		// mHelper is already null if onPause destroyed it while finishing, so destory runs once.
		if (mHelper != null){
			mHelper.destory();
			mHelper = null;
		}
		// Drops the registration so ZtChangeCenterView no longer holds this activity's manage
		// view.
		ZtChangeCenterView.init(null);
		callbackListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mHandleChange != null){
			ZtFrameInnerView frameView = mHandleChange.getCurrentContentView();
			// The current inner page gets the key first; a true return consumes it.
			if (frameView != null && frameView.onKeyDown(keyCode, event)) {
				return true;
			}

		if (keyCode == KeyEvent.KEYCODE_BACK) {

				// Back is always consumed here and handed to ZtChangeCenterView with null transfer
				// info; it never reaches super.
				ZtChangeCenterView.addTransferInfo(null);

			return true;
		}
		}

		// Reached only when mHandleChange is null, as after the blank app id path, or for keys
		// other than back that the page did not consume.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Cleanup runs only when the activity is closing, not when it is merely covered.
		if (isFinishing()) {
			if (mHelper != null) {
				mHelper.destory();
				mHelper = null;
			}
			ZtChangeCenterView.exitPlatform();
			ZtChangeCenterView.addTransferInfo(null);
			callbackListener();
			if(BelneMexCallBackListener.mExitPlatformListener != null){
				BelneMexCallBackListener.mExitPlatformListener.onExitPlatform();
			}

		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		isActivityDestory = false;
		Log.i(TAG,"onResume");
		super.onResume();
		// Registers the manage view again each time the activity comes to the front.
		ZtChangeCenterView.init(mHandleChange);

		// Log upload runs on a new thread on each resume, off the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ZtUploadLog.uploadLogFile();				
			}
		}).start();
		
	}
}
