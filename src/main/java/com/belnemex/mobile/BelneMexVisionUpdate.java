/*
 * Asks the system service on a worker thread whether a newer app version exists, then passes the
 * outcome to a Handler on the thread that built the instance. That Handler either shows an update
 * dialog built from the returned ZtNewAppVersionInfo or turns the message code into an error code
 * for the caller's listener. Accepting an update starts ZtVersionUpdateService to download the APK
 * under external storage. A static flag stops two checks from running at once.
 */
package com.belnemex.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;

import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.service.ZtUpdateTextHelp;
import com.belnemex.mobile.service.ZtVersionUpdateService;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.model.ZtNewAppVersionInfo;
import com.belnemex.sdk.net.service.SystemService;

import java.io.File;
import java.io.IOException;

public class BelneMexVisionUpdate {

	private static final String TAG = "BelneMexVisionUpdate";
	private Context mContext = null;
	/**
	 * Static, so every instance shares it; checkUpdte sets it before starting its worker, and the
	 * worker clears it after posting its result.
	 */
	private static boolean isDoing = false;

	public BelneMexVisionUpdate(Context pContext,
			BelneMexCallBackListener.OnCallbackListener listener) {
		mContext = pContext;
		mListener = listener;
	}

	/**
	 * Builds the download folder from the external storage path plus "/ztcommplatform/downapp/",
	 * using "/sdcard" when that path is empty, and sends the current process id as the
	 * notification id. Example: storage "/storage/emulated/0", name "game" and version "1.3" give
	 * "/storage/emulated/0/ztcommplatform/downapp/game_1.3.apk".
	 */
	@SuppressLint("SdCardPath")
	public static void _91StartUpdate(String pUrl, String pName,
			String newVersion, int pSize, final Context context) {
		final String SDCARD_PATH = Environment.getExternalStorageDirectory()
				.getPath();

		String downloadPath = SDCARD_PATH;

		if ((SDCARD_PATH == null) || SDCARD_PATH.equals("")) {
			downloadPath = "/sdcard";
		}

		downloadPath += "/ztcommplatform/downapp/";

		final Intent server = new Intent(context, ZtVersionUpdateService.class);
		server.putExtra("url", pUrl);
		server.putExtra("name", pName);
		server.putExtra("size", pSize);

		final int pid = android.os.Process.myPid();

		server.putExtra("notifyId", pid);

		// The full APK path is sent only when the name is non-blank and the canonical path stays
		// inside the folder; a name such as "../x" fails, and the service gets just the folder.
		final String apkPath = downloadPath + pName + "_" + newVersion + ".apk";
		if ((pName != null) && !pName.trim().equals("")
				&& isInsideFolder(downloadPath, apkPath)) {
			server.putExtra("sdCardPath", apkPath);
		} else {
			server.putExtra("sdCardPath", downloadPath);
		}

		context.startService(server);
	}

	/**
	 * The separator appended to the canonical folder stops a sibling such as ".../downapp2/a.apk"
	 * from matching ".../downapp/"; an IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private BelneMexCallBackListener.OnCallbackListener mListener;

	private void sendMsg(int pMessage, Object pObj) {
		final android.os.Message msg = new android.os.Message();
		msg.what = pMessage;
		msg.obj = pObj;
		mHandler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the instance, so build
	 * the object on a Looper thread, normally the main one, for the dialogs to show.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Stays 1 for code -66 and for any unlisted code, and a value of 1 means the listener
			// is not called.
			int error = 1;
			switch (msg.what) {
			case -71:
				error = -200;
				break;
			case -70:
				error = -201;
				break;
			case -64:
				error = -205;
				break;
			case -65:
				error = -204;
				break;
			case -69:
				error = -202;
				break;
			case -68:
				error = -203;
				break;
			case -66:
				// Only this code uses its payload; the other codes just become listener codes,
				// e.g. -69 becomes -202.
				ZtNewAppVersionInfo updateInfo = (ZtNewAppVersionInfo) msg.obj;
				showUpdate(mContext, updateInfo);
				break;
			}

			if ((mListener != null) && (error != 1)) {
				mListener.sendEmptyMessage(error);
			}

			// a forced update was accepted, so the app exits
			if (error == -204) {
				CommonFunctionUtils.exitApp(mContext);
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Update type 2 gives a forced dialog, 1 an optional one, and any other value is reported as
	 * -71. A negative size means the string resource is formatted with the version only; otherwise
	 * the size text from ZtUpdateTextHelp is added.
	 */
	private void showUpdate(final Context context,
			final ZtNewAppVersionInfo newVersionInfo) {
		final String newVersion = newVersionInfo.getNewversion();
		String size = String.valueOf(newVersionInfo.getSoftsize());
		String percent = ZtUpdateTextHelp.getSizeText(newVersionInfo
				.getSoftsize());
		if (newVersionInfo.getUpdatetype() == 2) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.zt_important_update);
			// The _2 text is used only when there is no network and the size is negative.
			int tip = R.string.zt_version_force_normal;
			if (!CommonFunctionUtils.isNetWorkAvailable(context)
					&& (newVersionInfo.getSoftsize() < 0)) {
				tip = R.string.zt_version_force_normal_2;
			}
			String hint = context.getString(tip);
			CharSequence message;
			if (newVersionInfo.getSoftsize() < 0)
				message = Html.fromHtml(String.format(hint, new Object[] {
						newVersion }));
			else {
				message = Html.fromHtml(String.format(hint, new Object[] {
						newVersion, percent }));
			}
			builder.setMessage(message);

			builder.setPositiveButton("立即升级",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							_91StartUpdate(newVersionInfo.getNewVersionurl(),
									newVersionInfo.getAppname(),
									newVersionInfo.getNewversion(),
									newVersionInfo.getSoftsize(), context);
							// Sent after the download service starts; the handler maps -65 to
							// -204, tells the listener, then exits the app.
							BelneMexVisionUpdate.this.sendMsg(-65, null);
						}
					});

			// Returning true consumes the back key, so with no negative button and outside touches
			// disabled, accepting is the only way to close the forced dialog.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
			AlertDialog dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
		} else if (newVersionInfo.getUpdatetype() == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.zt_update_tip);
			int tip = R.string.zt_version_intro_normal;
			if (!CommonFunctionUtils.isNetWorkAvailable(context)
					&& (newVersionInfo.getSoftsize() < 0)) {
				tip = R.string.zt_version_intro_normal_2;
			}
			String hint = context.getString(tip);
			CharSequence message;
			if (newVersionInfo.getSoftsize() < 0)
				message = Html.fromHtml(String.format(hint, new Object[] {
						newVersion }));
			else {
				message = Html.fromHtml(String.format(hint, new Object[] {
						newVersion, percent }));
			}
			builder.setMessage(message);

			builder.setPositiveButton(R.string.zt_update_now,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Reported to the listener as -205, and posted before the download
							// starts, the reverse of the forced branch.
							BelneMexVisionUpdate.this.sendMsg(-64, null);
							BelneMexVisionUpdate._91StartUpdate(
									newVersionInfo.getNewVersionurl(),
									newVersionInfo.getAppname(),
									newVersionInfo.getNewversion(),
									newVersionInfo.getSoftsize(), context);
						}
					});
			// Cancel and the back key both post -69, seen by the listener as -202.
			builder.setNegativeButton(R.string.zt_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BelneMexVisionUpdate.this.sendMsg(-69, null);
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					BelneMexVisionUpdate.this.sendMsg(-69, null);
				}
			});
			AlertDialog dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);
		} else {
			sendMsg(-71, null);
		}
	}

	/**
	 * Returns at once while a check runs; otherwise queries with the app id, the version from
	 * CommonFunctionUtils and the agent id. A result with a non-zero update flag posts -66 to show
	 * the dialog, a zero flag posts -71, and a null result or any exception posts -68.
	 */
	public void checkUpdte(final Context context) {
		if (isDoing) {
			Log.i("BelneMexVisionUpdate", "checkUpdte is doing");
			return;
		}

		isDoing = true;
		new Thread(new Runnable() {
			public void run() {
				final SystemService mSystemService = new SystemService();
				String version = CommonFunctionUtils.getVersion(context);
				String agentId = CommonFunctionUtils.getAgentId(context);
				com.belnemex.mobile.log.Log.i("BelneMexVisionUpdate",
						"update info:" + ZtBaseInfo.gAppId + "|" + version + "|"
								+ agentId);
				ZtNewAppVersionInfo info = null;
				try {
					info = mSystemService.checkAppUpdate(ZtBaseInfo.gAppId,
							version, agentId);
				} catch (Exception e) {
					info = null;
					e.printStackTrace();
				}

				if (info != null) {
					com.belnemex.mobile.log.Log.i("BelneMexVisionUpdate",
							"update info:" + info.toString());
					if (info.getUpdateflag() != 0) {
						sendMsg(-66, info);
					} else {
						sendMsg(-71, "");
					}
				} else {
					sendMsg(-68, "");
				}
				isDoing = false;
			}
		}).start();
	}
}
