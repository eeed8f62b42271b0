/*
 * Shows a recharge order screen and starts a payment for it through one of three channels.
 * initView reads the stored coin info and the transfer info under key 9001, then shows the yuan
 * price, which is productCount divided by the exchange rate. The confirm button picks a branch by
 * mPayType, which setPageType stores. Each branch requests an order on a background thread through
 * ZtControlAllPay. On success it opens ZtWebReActivity with the returned pay_url; either way the
 * host activity is then finished.
 */
package com.belnemex.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.ZtListeners;
import com.belnemex.mobile.activity.ZtWebReActivity;
import com.belnemex.mobile.alipay.ZtPayType;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.custom.CustProgressDialog;
import com.belnemex.mobile.dialogfragment.Ztdialogfragment;
import com.belnemex.mobile.eventbus.ZtGetEventNotify;
import de.greenrobot.event.EventBus;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.sdk.net.service.SystemService;

import java.util.List;

@SuppressLint("NewApi")
public class ZtInnerChooseMoneyFragment extends Fragment implements View.OnClickListener,
		ZtListeners.OnClickKindChooseListener {

	private static final String TAG = "ZtInnerChooseMoneyFragment";

	private LinearLayout mGameLayout;
	private LinearLayout mAccountLayout;

	private TextView mAccountText;
	private TextView mGameText;
	private View mConvertView = null;

	private GridAdapter mAdapter;
	private CoinInfo mCoinInfo;
	private TextView mOrderMoney;
	private ZtTransferInfo mToBuyInfo;

	/**
	 * Index of the checked grid item; -1 means none, so GridAdapter leaves every CheckBox
	 * unchecked.
	 */
	private int mCurrentChoice = -1;
	private ZtPayType mPayType;
	private TextView changeTypeText;
	private Button mSureButton;
	private WebView mWebView_Hint;

	private ScrollView mScrollView;
	private Dialog mProgressdialog = null;
	private float mRate = 1f;
	private String[] mWxResultParams;
	private List<String> mList;

	private ZtControlAllPay mPayControl;

	private void dialog(Activity activity, String s) {
		new Ztdialogfragment(s).show(activity.getFragmentManager(), "");
	}

	private void initView() {

		mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(getActivity());
		mOrderMoney = (TextView) mConvertView.findViewById(R.id.zt_pay_fragment_pay_money);
		mOrderMoney.setOnClickListener(this);
		// Key 9001 selects the transfer info for this order; when it is null, mToBuyInfo stays
		// null and confirm only shows the failure toast.
		ZtTransferInfo transferInfo = ZtChangeCenterView.getTransferInfo(9001);
		if (transferInfo != null) {
			Log.i("info", transferInfo.toString() + ".." + transferInfo.getValueByKey("productCount"));
			int productCount = (Integer) transferInfo.getValueByKey("productCount");
			if (mCoinInfo == null || mCoinInfo.getExchange_rate() == null) {
				Toast.makeText(getActivity(), "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				mOrderMoney.setText("获取数据失败");
			} else {
				// Integer division drops any remainder: productCount 605 at exchange rate "10"
				// shows "60元". A rate string that is not an integer makes parseInt throw
				// NumberFormatException.
				mOrderMoney.setText("" + (productCount / Integer.parseInt(mCoinInfo.getExchange_rate())) + "元");
			}
			// The order is built from a clone of the transfer info. If cloning fails, mToBuyInfo
			// stays null, and confirm then only shows the failure toast.
			try {
				mToBuyInfo = transferInfo.clone();
			} catch (CloneNotSupportedException e) {
				mToBuyInfo = null;
			}
		}
		// The view id is resolved by name at runtime through getIdentifier, not through the R
		// class.
		zt_tv_kf_inner = (TextView) mConvertView.findViewById(getActivity().getResources().getIdentifier("zt_tv_kf_inner", "id",
				getActivity().getPackageName()));
		// 获取客服联系信息

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SystemService.getInstance().getKFinfo("1");
				} catch (Exception e) {

				}
			}
		}).start();

		mWebView_Hint = (WebView) mConvertView.findViewById(R.id.zt_webview_alipay_hint);
		mScrollView = (ScrollView) mConvertView.findViewById(R.id.zt_scrollview_pay_fragment);

		// Hands this fragment to ZtInnerChooseKindFragment; onClickKindChooseListener below is the
		// callback this class implements for it.
		ZtInnerChooseKindFragment.getInstance(this);
		changeTypeText = (TextView) mConvertView.findViewById(R.id.zt_show_exchange_rate_text);

		mGameText = (TextView) mConvertView.findViewById(R.id.zt_pay_fragment_pay_game);
		mGameText.setText(ImageUtils.getApplicationName(getActivity()));
		mAccountText = (TextView) mConvertView.findViewById(R.id.zt_pay_fragment_pay_account);
		mAccountText.setText(ZtControlCenter.getInstance().getGameRoleName(getActivity()));

		mSureButton = (Button) mConvertView.findViewById(R.id.zt_sure_button);
		mSureButton.setOnClickListener(this);

		mGameLayout = (LinearLayout) mConvertView.findViewById(R.id.zt_pay_game_layout);
		mAccountLayout = (LinearLayout) mConvertView.findViewById(R.id.zt_pay_account_layout);
	}

	private AsyncTask<String, Integer, RechargeWebJavaBean> mAsyncTask = null;
	private StringBuffer sb;
	private TextView zt_tv_kf_inner;

	@Override
	public void onClick(View v) {

		if (v == mOrderMoney) {

			// Each layout flips on its own, so the game and account rows show and hide together
			// only while they start in the same state.
			if (mGameLayout.getVisibility() == View.VISIBLE) {
				mGameLayout.setVisibility(View.GONE);
			} else {
				mGameLayout.setVisibility(View.VISIBLE);
			}
			if (mAccountLayout.getVisibility() == View.VISIBLE) {
				mAccountLayout.setVisibility(View.GONE);
			} else {
				mAccountLayout.setVisibility(View.VISIBLE);
			}

		} else if (v == mSureButton) {
			// The same guard as initView: without a cloned order or a rate, no payment request is
			// built.
			if (mToBuyInfo == null || mCoinInfo == null || mCoinInfo.getExchange_rate() == null) {
				Toast.makeText(getActivity(), "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				return;
			}

			ZtControlAllPay payControl = new ZtControlAllPay(getActivity());
			mPayControl = payControl;
			String username = ZTSDK.getInstance().getUToken().getUsername();
			String itemid = (String) mToBuyInfo.getValueByKey("payServerId");
			String describle = (String) mToBuyInfo.getValueByKey("payDescription");
			String agentId = CommonFunctionUtils.getAgentId(getActivity());
			// Computed exactly like the shown price, so the amount charged matches the amount on
			// screen.
			int price = (Integer) mToBuyInfo.getValueByKey("productCount") / Integer.parseInt(mCoinInfo.getExchange_rate());

			// sb is created in onCreateView, so this click handler depends on the view having been
			// created first.
			sb.setLength(0);
			switch (mPayType) {

			case wechat:
				// Before a request is sent, the app package for this channel must be installed;
				// otherwise only a dialog is shown.
				if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
					dialog(getActivity(), "您未安装微信，请安装后重试！");
				} else if (mToBuyInfo == null) {
					Log.i(TAG, "toPay wechat WdToBuyInfo is null");
				} else {
					mProgressdialog = new CustProgressDialog(getActivity(), R.style.zt_LoginDialog, "加载中...");
					mProgressdialog.show();
					// The order is item id, yuan amount, username, agentId, description; the
					// alipay and upmp branches build the same order, and the tasks read it by
					// index.
					mWxResultParams = new String[] {
							itemid,
							String.valueOf(((Integer) mToBuyInfo.getValueByKey("productCount"))
									/ Integer.parseInt(mCoinInfo.getExchange_rate())), username, agentId, describle };

					new GetPrepayIdTask(mWxResultParams, payControl).execute();
				}

				break;
			case zhifubao:
				if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
					dialog(getActivity(), "您未安装支付宝，请安装后重试！");
				} else if (mToBuyInfo == null) {
					Log.i(TAG, "toPay WdToBuyInfo is null");
				} else {
					mProgressdialog = new CustProgressDialog(getActivity(), R.style.zt_LoginDialog, "加载中...");
					mProgressdialog.show();
					mAsyncTask = new AsyncTask<String, Integer, RechargeWebJavaBean>() {

						@Override
						protected RechargeWebJavaBean doInBackground(String... params) {
							// Passes indices 0, 1, 2 and 4, which are item, amount, username and
							// description, to the alipay order call.
							return mPayControl.getAlipayId(params[0], params[1], params[2], params[4]);
						}

						@Override
						protected void onPostExecute(RechargeWebJavaBean result) {
							CommonFunctionUtils.cancelDialog(mProgressdialog);
							// Success needs a result with a message, an order id, a pay_url other
							// than the empty string, and a ret other than 0.
							if (null == result || null == result.getMsg() || null == result.getOrderid() || "".equals(result.getPay_url()) || result.getRet() == 0) {

								Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
								// Finishing the activity on failure closes the whole pay screen,
								// so the user must start the order again.
								getActivity().finish();
								Log.i("belnemex", "wx params null , return");

							} else {
								Intent it = new Intent(getActivity(), ZtWebReActivity.class);
								// The "bg" extra tells ZtWebReActivity which channel the URL
								// belongs to: "alipay" here, "upmp" and "wei" in the other
								// branches.
								it.putExtra("bg", "alipay");
								it.putExtra("pay_url", result.getPay_url());
								startActivity(it);
								getActivity().finish();
							}
						}
					};
					String[] params = { itemid, String.valueOf(price), username, agentId, describle };
					mAsyncTask.execute(params);

				}
				break;
			case upmp:
				// upmp
				if (mToBuyInfo == null) {
					Log.i(TAG, "toPay WdToBuyInfo is null");
				} else {
					mProgressdialog = new CustProgressDialog(getActivity(), R.style.zt_LoginDialog, "加载中...");
					mProgressdialog.show();
					mAsyncTask = new AsyncTask<String, Integer, RechargeWebJavaBean>() {

						@Override
						protected RechargeWebJavaBean doInBackground(String... params) {
							// Like the alipay branch, it takes indices 0, 1, 2 and 4 but calls the
							// upmp order service.
							return mPayControl.getUpmpOrderInfo(params[0], params[1], params[2], params[4]);
						}

						@Override
						protected void onPostExecute(RechargeWebJavaBean result) {
							CommonFunctionUtils.cancelDialog(mProgressdialog);
							if (null == result || null == result.getMsg() || null == result.getOrderid() || "".equals(result.getPay_url()) || result.getRet() == 0) {
								Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
								getActivity().finish();
								Log.i("belnemex", "wx params null , return");

							} else {
								Intent it = new Intent(getActivity(), ZtWebReActivity.class);
								it.putExtra("bg", "upmp");
								it.putExtra("pay_url", result.getPay_url());
								startActivity(it);
								getActivity().finish();
								super.onPostExecute(result);
							}
						}
					};
					String[] params = { itemid, String.valueOf(price), username, agentId, describle };
					mAsyncTask.execute(params);

				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClickKindChooseListener() {

		mScrollView.scrollTo(0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration happens on every onCreateView call and is undone in onDestroyView.
		// onEventMainThread then receives ZtGetEventNotify events on the UI thread.
		EventBus.getDefault().register(this);
		if (mConvertView == null) {
			// The view is inflated once and kept in a field, so later onCreateView calls reuse it
			// and only detach it from its old parent.
			mConvertView = inflater.inflate(R.layout.zt_pay_fragement_money, null);
		}
		// 复用视图前先从旧父布局中移除
		ViewGroup parent = (ViewGroup) mConvertView.getParent();
		if (parent != null) {
			parent.removeView(mConvertView);
		}
		// initView runs on every view creation, reloading coin info and the order clone and
		// rebinding all listeners.
		initView();
		sb = new StringBuffer();
		return mConvertView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Any ZtGetEventNotify event closes the host activity; getActivity is checked because the
	 * event can arrive while the fragment is detached.
	 */
	public void onEventMainThread(ZtGetEventNotify notify) {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Sets the channel label for the current pay type and clears the outer mList. Before the view
	 * exists changeTypeText is null, so only mPayType changes.
	 */
	public void setLayout() {
		if (changeTypeText != null) {
			switch (mPayType) {
			case upmp:
				changeTypeText.setText("银联支付");
				mList = null;
				break;
			case wechat:
				changeTypeText.setText("微信");
				mList = null;
				break;
			case zhifubao:
				changeTypeText.setText("支付宝");
				mList = null;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores the channel that the confirm button uses and refreshes the label if the view is
	 * already built.
	 */
	public void setPageType(ZtPayType payType) {
		mPayType = payType;
		setLayout();
	}

	// --------------------------------InnerClass---------------------------------------//

	public class GridAdapter extends BaseAdapter {
		/**
		 * Binds a list of amount strings to CheckBox cells. Its own mList shadows the fragment's
		 * field, and setList replaces it and redraws.
		 */
		private Context mContext;
		private LayoutInflater mInflater;
		private List<String> mList = null;

		public GridAdapter(Context context) {
			super();
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows nothing until setList is called.
			return null == mList ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			CheckBox text;

			Log.i(TAG, "getView index: " + position + "....." + mCurrentChoice);
			// A new cell keeps its CheckBox in the view tag, so recycled cells skip findViewById.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.zt_pay_gridview_item, null);
				text = (CheckBox) view.findViewById(R.id.zt_text_item);
				view.setTag(text);
			} else {
				view = convertView;
				text = (CheckBox) view.getTag();
			}

			String pay = mList.get(position);
			if (pay != null) {
				text.setText(pay + "元");
			}
			// Checked state is recomputed for every bind, so a recycled cell never keeps the check
			// from an earlier position.
			if (position == mCurrentChoice) {
				text.setChecked(true);
			} else {
				text.setChecked(false);
			}
			return view;
		}

		public void setList(List<String> list) {
			mList = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Requests the wechat order from the five-element array built in onClick and closes the
	 * fragment's shared progress dialog when done.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, RechargeWebJavaBean> {
		private String[] mParams;
		private ZtControlAllPay mControl;

		public GetPrepayIdTask(String[] params, ZtControlAllPay payControl) {
			mParams = params;
			mControl = payControl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(RechargeWebJavaBean result) {
			Log.i("belnemex", "result : " + result);
			// The dialog is closed before the result is checked, so it goes away on both success
			// and failure.
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			if (null == result || null == result.getMsg() || null == result.getOrderid() || "".equals(result.getPay_url()) || result.getRet() == 0) {
				Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
				getActivity().finish();
				Log.i("belnemex", "wx params null , return");

			} else {
				Intent it = new Intent(getActivity(), ZtWebReActivity.class);
				// "wei" marks the wechat channel for ZtWebReActivity, like "alipay" and "upmp" in
				// the other branches.
				it.putExtra("bg", "wei");
				it.putExtra("pay_url", result.getPay_url());
				startActivity(it);
				getActivity().finish();
				super.onPostExecute(result);
			}
		}

		@Override
		protected RechargeWebJavaBean doInBackground(Void... params) {

			String payItem = mParams[0];
			// Index 1 holds the yuan amount computed in onClick.
			String price = mParams[1];
			String username = mParams[2];
			String agentId = mParams[3];
			String describle = mParams[4];
			// Unlike the other two channels, the wechat call also receives agentId from index 3.
			return mControl.getWechatId(payItem, price, username, agentId, describle);
		}
	}

}
