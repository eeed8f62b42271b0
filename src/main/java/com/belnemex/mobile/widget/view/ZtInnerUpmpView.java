/*
 * Lets the user pick or type a recharge amount and then requests a payment order for it. resume
 * clones the transfer info, loads the amount choices from a string array and preselects one. It
 * stores productCount as amount × exchange rate in mToBuyInfo, and both grid clicks and typed text
 * keep that key current. The confirm button reads productCount back, divides it by the rate and
 * rejects amounts under 5; toPay then runs an AsyncTask that fetches an order id and starts
 * UPPayActivity with it. mHandler turns message codes into 0, -151 or -150, notifies the shared
 * pay listener, and either shows a failure dialog or opens view 9070.
 */
package com.belnemex.mobile.widget.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.alipay.ZtPayType;
import com.belnemex.mobile.alipay.ZtResultChecker;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.custom.CustProgressDialog;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.model.AlipayOrderResult;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.unionpay.UPPayActivity;

import java.util.Arrays;
import java.util.List;

public class ZtInnerUpmpView extends ZtFrameInnerView  implements View.OnClickListener {

	private static final String TAG = "ZtInnerUpmpView";
	private View mFrameView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	
	private ZtTransferInfo mToBuyInfo;
	private CoinInfo mCoinInfo;
	private Context mContext;
	
	private ScrollView mScrollView;
	
	private EditText mInputMoney;
	private GridView mGridView;
	private Button mSureButton;
	
	/**
	 * Index into mList of the highlighted grid cell. It is -1 while the text box has focus,
	 * meaning the typed amount applies.
	 */
	private int mCurrentChoice = 0;
	
	private TextView mExchangeRateText;
	private List<String> mList;
	/**
	 * Static, so it is shared by every instance. It is set just before toPay and cleared only at
	 * the start of mHandler.handleMessage, so confirm taps are ignored until some message arrives.
	 */
	public static boolean isClick=false;
	
	//下面用于支付的成员变量
	private Dialog mProgressdialog = null;
	/**
	 * The order request in flight; cancelAsyncTask cancels it and drops the reference on key press
	 * and on pause.
	 */
	private AsyncTask<String, Integer, AlipayOrderResult> mAsyncTask = null;
	

	public ZtInnerUpmpView(Context context) {
		super(context);
		mContext = context;
		// The exchange rate from this coin info is passed to Integer.parseInt throughout the
		// class, so it must be an integer string.
		mCoinInfo = ZtInnerPayCenterView.mCoinInfo;
	}

	
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The amount-choice layout becomes the only child of the frame's scroll view, and the
		// whole frame is returned as the base view.
		mFrameView = inflater.inflate(R.layout.zt_pay_frame, null);	
		View baseView = inflater.inflate(R.layout.zt_pay_choice_money, null);	
		mScrollView = (ScrollView) mFrameView.findViewById(R.id.zt_frame_scroll);
		mScrollView.removeAllViews();
		mScrollView.addView(baseView); 
		return mFrameView;
	}

	@Override
	protected void initChildView(View viewFrameBase) {
		mTitleLeftButton = (TextView) viewFrameBase.findViewById(R.id.zt_title_bar_button_left);
		mTitleLeftButton.setText(R.string.zt_topbar_ret);
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) viewFrameBase.findViewById(R.id.zt_title_bar_title);
		mTitleTextView.setTextSize(16);
		mTitleTextView.setText("支付中心");
		
		mInputMoney = (EditText) findViewById(R.id.zt_money_count);
		mExchangeRateText = (TextView) viewFrameBase.findViewById(R.id.zt_show_exchange_rate_text);
		mExchangeRateText.setText("请选择充值金额");
		mSureButton = (Button) viewFrameBase.findViewById(R.id.zt_sure_button); 
		mSureButton.setText("确认支付");
		mSureButton.setOnClickListener(this);
		mGridView = (GridView) viewFrameBase.findViewById(R.id.zt_show_choice_gridview);
		mGridView.setOnItemClickListener(new MyItemClickLIstener());
		mInputMoney.addTextChangedListener(mTextWatcher);
		
		// Gaining focus sets the choice to -1 so onItemClick clears focus instead of comparing
		// positions. Losing focus resets it to 0, not to the cell chosen before.
		mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					if (mCurrentChoice != -1) {
						mCurrentChoice = -1;
					}
				} else {
					mCurrentChoice = 0;
				}
			}
		});
	}

	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			// Empty text leaves productCount as it was. Otherwise it becomes typed yuan × rate;
			// for example, "20" with rate 10 stores 200.
			if (editable != null) {
				String s = editable.toString();
				if (!"".equals(s)) {
					mToBuyInfo.addElement("productCount", Integer.parseInt(s) * Integer.parseInt(mCoinInfo.getExchange_rate()));
				}
			}
		}
	};
	
	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
		// Starts on the first grid cell until setDefaultChoice picks another.
		mCurrentChoice = 0;
	}

	
	
	@Override
	public void onClick(View v) {
		if (v == mSureButton) {
			// Integer division recovers yuan from the stored product count; for example, 200 with
			// rate 10 gives 20. This must mirror the multiplication used wherever productCount is
			// written.
			int intSum = (Integer) mToBuyInfo.getValueByKey("productCount");
			int realSum = intSum / Integer.parseInt(mCoinInfo.getExchange_rate());
			
			// The minimum is checked before isClick, so an amount that is too small shows the
			// toast on every tap without locking further taps.
			if(isFitSheDiao(realSum)){
				if(isClick){
					return;
				}
				isClick=true;
				toPay(ZtPayType.upmp);
			}
		}else if (v == mTitleLeftButton) {
			// Sets the pay center's type to maxError before returning to the previous view.
			ZtInnerPayCenterView.setmPayType(ZtPayType.maxError);
			ZtChangeCenterView.back(mContext);
		}
	}

	/**
	 * 获取一个显示充值金额的文本信息
	 */
	private Spanned getResultShowText(int count) {
		String retStr;
		retStr = "您将充值<font color='red'><b>" 
			+ Integer.parseInt(mCoinInfo.getExchange_rate())  * count
			+ "</b></font>" 
			+ mCoinInfo.getB_name();
		
		return Html.fromHtml(retStr);
	}
	
	/**
	 * Works on yuan, not product count: 4 shows the toast and fails, while 5 passes.
	 */
	private boolean isFitSheDiao(int realMoney) {
		boolean bRet = true;
		if (realMoney < 5) {
			bRet = false;
			Toast.makeText(mContext, "输入金额需不小于5元.", Toast.LENGTH_SHORT).show();
		}
		
		return bRet;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the progress dialog and cancels any pending order request before the base class
		// handles the key; pause does the same.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		Log.i(TAG, TAG + ":" + "onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void pause() {
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		Log.i(TAG, TAG + "pause");
		super.pause();
	}
	
	@Override
	protected void resume(boolean isNew, int closeViewID) {
		if (isNew) {
			// Only a newly shown view takes the info stored under 9001, and it works on a clone
			// instead of the stored object. Missing info or a failed clone leaves the field null.
			ZtTransferInfo info = ZtChangeCenterView.getTransferInfo(9001);
			try {
				mToBuyInfo = info == null ? null : info.clone();
			} catch (CloneNotSupportedException e) {
				mToBuyInfo = null;
			}
		} else {
			Log.i(TAG, "resume boolean is false");
		}
		// On this early return mList and the grid adapter stay unset, and the view goes back.
		if (mToBuyInfo == null) {
			Toast.makeText(mContext, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			ZtChangeCenterView.back(mContext);
			return;
		}
		// Every entry must parse as an int yuan amount, because each one is multiplied by the
		// rate.
		mList = Arrays.asList(getResources().getStringArray(R.array.zt_alipay_choice));
		
		mTitleTextView.setText(String.format("支付中心", "银联支付"));
		// Must run after mList is assigned, since it indexes the list.
		setDefaultChoice();
		GridAdapter adapter = new GridAdapter(mContext);
		adapter.setList(mList);
		mGridView.setAdapter(adapter);
		int exchangeRate = Integer.parseInt(ZtInnerPayCenterView.mCoinInfo.getExchange_rate());
		mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * exchangeRate);
	}
	
	/**
	 * 设置默认的被选择状态
	 */
	private void setDefaultChoice() {
		// Picks the first cell whose value × rate is at least the incoming productCount. If none
		// is large enough, the loop ends on the last index. With choices 10, 30, 50 and rate 10, a
		// count of 250 selects index 1 (300), and 600 selects index 2. productCount is then
		// overwritten with that cell's amount; a count below 1 keeps the current choice.
		if (mToBuyInfo != null) {
			int sum = (Integer) mToBuyInfo.getValueByKey("productCount");
			if (sum >= 1) {
				int exchangeRate = Integer.parseInt(ZtInnerPayCenterView.mCoinInfo.getExchange_rate());
				int size = mList.size();
				for (int i = 0; i < size; i++) {
					if (sum <= (Integer.parseInt(mList.get(i)) * exchangeRate)) {
						mCurrentChoice = i;
						break;
					}
					mCurrentChoice = i;
				}
				mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate()));
			} else {
				mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate()));
			}
		}
	}
	
	
	private class MyItemClickLIstener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// If the text box had focus, clearing it fires the focus listener, which sets the
			// choice to 0, and the click goes on. Otherwise a click on the already highlighted
			// cell does nothing.
			if (mInputMoney.hasFocus()) {
				mInputMoney.clearFocus();
			} else {
				if (mCurrentChoice == position) return;
			}
			
			// Clearing the text fires afterTextChanged with an empty string, which leaves
			// productCount alone; it is set from the cell a few lines below.
			mInputMoney.setText("");
			
			((TextView) view.findViewById(R.id.zt_text_item)).setBackgroundResource(R.drawable.zt_choice_item_bg_select);
			if (mCurrentChoice >= 0) {
				// getChildAt counts visible children, so this index matches the list position only
				// while the grid shows its cells from the first one.
				parent.getChildAt(mCurrentChoice).findViewById(R.id.zt_text_item).setBackgroundResource(R.drawable.zt_choice_item_bg);
			}
			mCurrentChoice = position;
			mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate()));
			
			Log.i(TAG, "mToBuyInfo: " + mToBuyInfo.toString());
		}
	}
	
	/**
	    * 取消支付宝支付异步任务
	    */
	  private boolean cancelAsyncTask() {
	      // Returns false when there was no task. The reference is cleared either way, so a later
	      // call does nothing.
	      boolean cancel = false;
	      if (mAsyncTask != null) {
	          cancel = mAsyncTask.cancel(true);
	      }
	      mAsyncTask = null;
	      return cancel;
	  }

	  
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Cleared for every code, including -81, which is sent right after the payment screen
			// is launched, so a new tap is accepted from then on.
			isClick = false;
			switch (msg.what){
			case -74: {
				String result = (String) msg.obj;
				String resultStatus;
				// stays 1 if the result string cannot be parsed
				int payResult = 1;
				try {
					// Takes the text between "resultStatus={" and "};memo=". A failed sign check
					// or any status other than "9000" gives -150.
					resultStatus = result.substring(
					result.indexOf("resultStatus=") + "resultStatus={".length(),
					result.indexOf("};memo="));
					
					ZtResultChecker resultChecker = new ZtResultChecker(result);
					int retVal = resultChecker.checkSign();
					Log.i(TAG, "验签:"+retVal);
					
					if (retVal == ZtResultChecker.RESULT_CHECK_SIGN_FAILED) {
						payResult = -150;
					} else if (resultStatus.equals("9000")) {
						payResult = 0;
					} else {
						payResult = -150;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
				ZtPayResultHandler(payResult);
				break;
			}
			case -78:
			case -77:
				ZtPayResultHandler(-150);
				break;
			case -76:
				ZtPayResultHandler(-151);
				break;
			case -80:
				ZtPayResultHandler(0);
				break;
			case -79:
				ZtPayResultHandler(-150);
				break;
			// Only closes the progress dialog. Every other code, known or not, goes through
			// ZtPayResultHandler.
			case -81:
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				break;
			default :
				ZtPayResultHandler(-150);
				break;
			}
		}
		/**
		 * 支付结果处理
		 * @param result 0 success, -151 waiting, -150 failure
		 */
		private void ZtPayResultHandler(int result) {
			// The listener gets the raw code. -150 shows the retry dialog and stays on this view.
			// Any other value, including 1 from a parse failure, is stored under pay_pass_type in
			// a new transfer info 9070, and that view is shown.
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			
			//需要能够响应回调接口
			if (BelneMexCallBackListener.mOnPayProcessListener != null) {
				BelneMexCallBackListener.mOnPayProcessListener.sendEmptyMessage(result);
			}
			if (result == -150) {
				dialog(mContext);
			}else{
				Log.i(TAG, "ZtInnerUpmpView" + "result:" + result);
				ZtTransferInfo zResultInfo = new ZtTransferInfo(9070);
				zResultInfo.addElement("pay_pass_type", result);
				ZtChangeCenterView.addTransferInfo(zResultInfo);
				ZtChangeCenterView.toShowNextView(9070, null);
			}
		}
		
	};
	
	/**
	 * Only upmp does anything. A null mToBuyInfo just logs, and no dialog or task is started.
	 */
	public void toPay(ZtPayType payType) {
		ZtControlAllPay controlAllPay = new ZtControlAllPay(super.getContext());
		switch (payType) {
		case upmp:
			if (mToBuyInfo == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
			}else {
				// The dialog stays up until the handler receives -81 or a result code, or until a
				// key press or pause closes it.
				mProgressdialog = new CustProgressDialog(getContext(), R.style.zt_LoginDialog, "加载中...");
				mProgressdialog.show();
						
				String userName = ZtControlCenter.getInstance().getAccount(mContext);					
				int sum = (Integer) mToBuyInfo.getValueByKey("productCount");
				int realSum = sum / Integer.parseInt(mCoinInfo.getExchange_rate());
				String productId = (String) mToBuyInfo.getValueByKey("payServerId");
				
				String productDesrc = (String) mToBuyInfo.getValueByKey("payDescription");
				String agentId = CommonFunctionUtils.getAgentId(mContext);
				mAsyncTask = new AsyncTask<String, Integer, AlipayOrderResult>() {

					// Runs on a worker thread. A null order yields a null result, which
					// onPostExecute turns into -79 and then the failure dialog.
					@Override
					protected AlipayOrderResult doInBackground(String... params) {
						RechargeWebJavaBean order = controlAllPay.getUpmpOrderInfo(params[0], params[1], params[2], params[4]);
						if (order == null) {
							return null;
						}
						AlipayOrderResult result = new AlipayOrderResult();
						result.setOrderid(order.getOrderid());
						return result;
					}
					
					// Runs on the main thread. The order id goes to UPPayActivity as "tn" with
					// request code 10, so the payment outcome reaches the hosting Activity's
					// onActivityResult; mContext must be an Activity for the cast.
					@Override
					protected void onPostExecute(AlipayOrderResult result) {
						if (result != null && !result.equals("-1")) {
							controlAllPay.setAlipayId(result.getOrderid());
							((Activity) mContext).startActivityForResult(new Intent(mContext, UPPayActivity.class).putExtra("tn", result.getOrderid()), 10);
							mHandler.sendEmptyMessage(-81);
						} else {
							mHandler.sendEmptyMessage(-79);
						}
						super.onPostExecute(result);
					}
				};
				// Array positions must match the indexes doInBackground reads.
				String[] param = {productId, String.valueOf(realSum), userName, agentId, productDesrc};
				mAsyncTask.execute(param);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Failure dialog whose single button only dismisses it; the user stays on the amount screen.
	 */
	private void dialog(Context dialogcontext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogcontext);
		builder.setMessage("充值失败,请重试......");
		builder.setNegativeButton(getContext().getString(R.string.zt_show_ensure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();		
			}
		});
		builder.create().show();
	}
	/**
	 * setList must be called before the grid is given this adapter, because getCount reads the
	 * list.
	 */
	public class GridAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> mList = null;
		private LayoutInflater mInflater;
		
		public GridAdapter(Context context) {
			mContext = context;			
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return mList.size();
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
			TextView textView;
			// A new row stores its TextView as the tag so reused rows skip findViewById. The
			// highlight follows the outer class's current choice, so every redraw reflects the
			// latest selection.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zt_pay_gridview_item, null);
				textView = (TextView) convertView.findViewById(R.id.zt_text_item);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			String str = mList.get(position);
			if (str != null) {
				textView.setText(new StringBuilder(str).append("元").toString());
			}
			
			if (position == mCurrentChoice) {
				textView.setBackgroundResource(R.drawable.zt_choice_item_bg_select);
			} else {
				textView.setBackgroundResource(R.drawable.zt_choice_item_bg);
			}
			
			return convertView;
		}
		
		public void setList(List<String> list) {
			mList = list;
		}
	}
}
