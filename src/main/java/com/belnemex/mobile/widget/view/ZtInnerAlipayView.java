/*
 * Shows an amount-picker page for paying by Alipay. resume takes a clone of transfer info 9001 and
 * snaps its productCount to a preset yuan amount in the grid. Grid taps and the typed amount then
 * keep rewriting productCount as yuan times the coin exchange rate. On confirm, onClick requires
 * at least 5 yuan and calls toPay: an AsyncTask fetches an order id, then a worker thread signs
 * the order string and runs PayTask. Results reach mHandler as message -74 or -79, and mHandler
 * closes the dialog, reports a code to the pay-process listener and either shows a retry dialog or
 * opens view 9070.
 */
package com.belnemex.mobile.widget.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.alipay.sdk.app.PayTask;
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

import java.util.Arrays;
import java.util.List;

/**
 * 支付宝主类
 * 
 */
public class ZtInnerAlipayView extends ZtFrameInnerView implements View.OnClickListener {
    
    private static final String TAG = "WdInnerAlipayView";
    /**
     * Static, so it spans instances; it is set before toPay and cleared when mHandler gets the
     * result.
     */
    public static boolean isClick = false;//按钮是否被点击
    /**
     * Index into mList of the highlighted grid cell, or -1 while the amount field has focus; the
     * item listener only repaints an old cell when this is not negative.
     */
    private int mCurrentChoice = 0;//当前选择 0开始
    private EditText mInputMoney;//输入金额
    private GridView mGridView;//可选充值金额
    private View mFrameView;
    private ScrollView mScrollView;
    private TextView mTitleLeftButton;//标题左侧按钮
    private TextView mTitleTextView;//标题
    private TextView mExchangeRateText;//输入框上方的充值提示信息
    /**
     * Cloned in resume; its productCount holds coins (yuan times exchange rate), and onClick and
     * toPay divide it back into yuan.
     */
    private ZtTransferInfo mToBuyInfo;//选择金币单位、充值方式等组装信息对象
    private Button mSureButton;//确认按钮
    /**
     * Taken from ZtInnerPayCenterView's static at construction; its exchange rate must parse as a
     * nonzero int, or the parses and divisions below throw.
     */
    private CoinInfo mCoinInfo;//选择的充值方式信息对象
    private List<String> mList;//可选充值金额列表
    private Context mContext;
    /**
     * Shown by toPay and closed by mHandler, pause or onKeyDown.
     */
    private Dialog mProgressdialog = null;

    public ZtInnerAlipayView(Context context) {
        super(context);
        mContext = context;
        mCoinInfo = ZtInnerPayCenterView.mCoinInfo;
    }

    /**
     * The returned frame is what gets shown; the page layout becomes the only child of the frame's
     * scroll view.
     */
    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // 1 先将底部frame那部分布局导入
        mFrameView = inflater.inflate(R.layout.zt_pay_frame, null);
        // 2 获取本页面需要的视图内容
        View view = inflater.inflate(R.layout.zt_pay_choice_money, null);
        // 3 获取要操作的布局
        mScrollView = (ScrollView) mFrameView.findViewById(R.id.zt_frame_scroll);
        // 4 移除所有子视图，为了添加上本界面需要的视图
        mScrollView.removeAllViews();
        // 5 添加带frame的本界面需要的视图
        mScrollView.addView(view);
        return mFrameView;
    }

    @Override
    protected void initChildView(View view) {
        mTitleLeftButton = (TextView) view.findViewById(R.id.zt_title_bar_button_left);
        mTitleLeftButton.setText(R.string.zt_topbar_ret);
        mTitleLeftButton.setOnClickListener(this);

        mTitleTextView = (TextView) view.findViewById(R.id.zt_title_bar_title);
        mTitleTextView.setTextSize(16);
        mTitleTextView.setText("支付中心");
        mInputMoney = (EditText) findViewById(R.id.zt_money_count);

        mExchangeRateText = (TextView) view.findViewById(R.id.zt_show_exchange_rate_text);
        mExchangeRateText.setText("请选择充值金额");

        mSureButton = (Button) view.findViewById(R.id.zt_sure_button);
        mSureButton.setText("确认支付");
        mSureButton.setOnClickListener(this);

        mGridView = (GridView) view.findViewById(R.id.zt_show_choice_gridview);
        mGridView.setOnItemClickListener(new MyItemClickLIstener());
        mInputMoney.addTextChangedListener(mTextWatcher);
        mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus in the field clears the grid choice to -1; losing focus sets it to 0
                // without repainting the grid or touching productCount.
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

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
        mCurrentChoice = 0;
    }

    @Override
    public void onClick(View v) {
        if (v == mSureButton) {
            // productCount is in coins, so dividing by the rate gives yuan with integer
            // truncation; e.g. 60 coins at rate 10 gives 6 and passes, while 49 gives 4 and is
            // refused with a toast.
            int putSheDiao = ((Integer) mToBuyInfo.getValueByKey("productCount"))
                    / (Integer.parseInt(mCoinInfo.getExchange_rate()));
            boolean isFit = isFitSheDiao(putSheDiao);
            // A tap is ignored while an earlier payment is still pending.
            if (isFit && !isClick) {

                isClick = true;
                toPay(ZtPayType.zhifubao);
            }

        } else if (v == mTitleLeftButton) {
            // Leaving resets the pay type held by ZtInnerPayCenterView to maxError before going
            // back.
            ZtInnerPayCenterView.setmPayType(ZtPayType.maxError);
            ZtChangeCenterView.back(mContext);
        }
    }

    private boolean isFitSheDiao(int putSheDiao) {
        // The limit is inclusive: exactly 5 yuan passes.
        if (putSheDiao < 5) {
            Toast.makeText(mContext, "输入金额需不小于5元.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds bold red text of amount times rate followed by the coin name; e.g. amount 6 at rate
     * 10 renders 60.
     */
    private Spanned getResultShowText(int amount) {
        return Html.fromHtml("您将充值:<font color='red'><b>" + Integer.parseInt(mCoinInfo.getExchange_rate())
                * amount + "</b></font>" + mCoinInfo.getB_name());
    }

    private class MyItemClickLIstener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // When the field has focus, the tap always proceeds; otherwise tapping the cell
            // already chosen returns early.
            if (mInputMoney.hasFocus()) {
                mInputMoney.clearFocus();
            } else {
                if (mCurrentChoice == position) {
                    return;
                }
            }
            // Emptying the field fires afterTextChanged, which returns early on empty text, so the
            // productCount stored below is not overwritten.
            mInputMoney.setText("");
            TextView text = (TextView) view.findViewById(R.id.zt_text_item);
            text.setBackgroundResource(R.drawable.zt_choice_item_bg_select);
            // A negative choice means no cell is highlighted, so there is no old cell to repaint.
            if (mCurrentChoice >= 0) {
                View view2 = parent.getChildAt(mCurrentChoice);
                TextView text2 = (TextView) view2.findViewById(R.id.zt_text_item);
                text2.setBackgroundResource(R.drawable.zt_choice_item_bg);
            }
            mCurrentChoice = position;
            // Stores the tapped amount in coins; e.g. cell "10" at rate 10 stores 100.
            mToBuyInfo.addElement("productCount",
                    (Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate())));
            Log.i(TAG, "mToBuyInfo: " + mToBuyInfo.toString());
        }

    }

    /**
     * Renders each amount with a 元 suffix and highlights the cell at mCurrentChoice. setList must
     * be called before the adapter is attached, because getCount reads the list.
     */
    public class GridAdapter extends BaseAdapter {

        private List<String> mList = null;
        private Context mContext;
        private LayoutInflater mInflater;

        public GridAdapter(Context mContext) {
            super();
            this.mContext = mContext;
            mInflater = (LayoutInflater) this.mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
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
            TextView text = null;
            String item = null;
            // New cells keep their TextView in the tag, so recycled cells skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.zt_pay_gridview_item, null);
                text = (TextView) convertView.findViewById(R.id.zt_text_item);
                convertView.setTag(text);
            } else {
                text = (TextView) convertView.getTag();
            }
            item = mList.get(position);
            if (item != null) {
                text.setText(item + "元");
            }
            if (position == mCurrentChoice) {
                text.setBackgroundResource(R.drawable.zt_choice_item_bg_select);
            } else {
                text.setBackgroundResource(R.drawable.zt_choice_item_bg);
            }
            return convertView;
        }

        public void setList(List<String> mList) {
            this.mList = mList;
        }
    }

    /**
     * Returns whether a live task accepted cancellation; the field is cleared either way, so a
     * second call returns false.
     */
    private boolean cancelAsyncTask() {
        boolean isCancel = false;
        if (mAsyncTask != null) {
            isCancel = mAsyncTask.cancel(true);
        }
        mAsyncTask = null;
        return isCancel;
    }

    private AsyncTask<String, Integer, AlipayOrderResult> mAsyncTask = null;

    /**
     * Only zhifubao does anything; every other type falls to the default branch.
     */
    public void toPay(ZtPayType payType) {
        final ZtControlAllPay payControl = new ZtControlAllPay(super.getContext());
        switch (payType) {
        case zhifubao:
            if (mToBuyInfo == null) {
                Log.i(TAG, "toPay WdToBuyInfo is null");
                return;
            }
            mProgressdialog = new CustProgressDialog(getContext(), R.style.zt_LoginDialog, "加载中...");
            mProgressdialog.show();
            String account = ZtControlCenter.getInstance().getAccount(mContext);
            // The yuan amount, computed the same way as in onClick.
            int count = ((Integer) mToBuyInfo.getValueByKey("productCount"))
                    / (Integer.parseInt(mCoinInfo.getExchange_rate()));
            String payServerId = ((String) mToBuyInfo.getValueByKey("payServerId"));
            String addDescrible = ((String) mToBuyInfo.getValueByKey("payDescription"));
            String payAgentId = CommonFunctionUtils.getAgentId(mContext);

            // Creates the order off the main thread; onPostExecute runs on the main thread and
            // hands the PayTask call to a new thread.
            mAsyncTask = new AsyncTask<String, Integer, AlipayOrderResult>() {

                @Override
                protected AlipayOrderResult doInBackground(String... params) {
                    // getAlipayId receives the server id, yuan count, account and description, at
                    // indices 0, 1, 2 and 4 of the array built below.
                    RechargeWebJavaBean order = payControl.getAlipayId(params[0], params[1], params[2], params[4]);
                    if (order == null) {
                        return null;
                    }
                    AlipayOrderResult result = new AlipayOrderResult();
                    result.setOrderid(order.getOrderid());
                    return result;
                }

                @Override
                protected void onPostExecute(AlipayOrderResult result) {
                    if (result != null && !result.equals("-1")) {
                        payControl.setAlipayId(result.getOrderid());
                        String orderInfo = payControl.getAlipayOrderInfo(mContext, mToBuyInfo, result);
                        // The signature goes in quotes after the order info, then the sign-type
                        // string; the whole string is passed to PayTask.
                        final String payInfo = orderInfo + "&sign=\"" + payControl.sign(payControl.getSignType(), orderInfo) + "\"&" + payControl.getSignType();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The cast needs mContext to be an Activity. PayTask's result
                                // string reaches mHandler as message -74.
                                mHandler.obtainMessage(-74, new PayTask((Activity) mContext).pay(payInfo)).sendToTarget();
                            }
                        }).start();
                    } else {
                        // No order id: message -79, which mHandler maps to the failure code -150.
                        mHandler.sendEmptyMessage(-79);
                    }
                    super.onPostExecute(result);
                }

            };
            // The order of this array fixes the indices read in doInBackground.
            String[] params = new String[] { payServerId, String.valueOf(count), account, payAgentId, addDescrible };
            mAsyncTask.execute(params);
            break;
        default:
            break;
        }

    }

    /**
     * Non-cancellable failure dialog; its only button exits the whole platform rather than
     * returning to this page.
     */
    private void dialog(Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setCancelable(false);
        b.setMessage("充值失败,请重试......");
        b.setNegativeButton(getContext().getString(R.string.zt_show_ensure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ZtChangeCenterView.exitPlatform();
            }
        });
        b.create().show();

    }

    /**
     * Any key, not just back, closes the dialog and cancels a pending order fetch before the
     * parent handles the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        cancelAsyncTask();
        Log.i(TAG, "WdInnerAlipayView:onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancelling the task drops a pending order fetch, but a PayTask thread already started still
     * posts to mHandler.
     */
    @Override
    protected void pause() {
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        cancelAsyncTask();
        Log.i(TAG, "WdInnerAlipayView" + "pause");
        super.pause();
    }

    @Override
    protected void resume(boolean isNew, int closeViewID) {
        // 1 获取传递过来的选择的需要的金币和充值方式信息
        if (isNew) {
            // Transfer info is read only when isNew; otherwise the earlier mToBuyInfo is reused.
            ZtTransferInfo info = ZtChangeCenterView.getTransferInfo(9001);
            try {
                // Works on a clone of the stored info; a clone failure is treated like missing
                // data.
                mToBuyInfo = info == null ? null : info.clone();
            } catch (CloneNotSupportedException e) {
                mToBuyInfo = null;
            }
        } else {
            Log.i(TAG, "resume boolean is false");
        }
        // Without the transfer info there is nothing to pay for: the page goes back.
        if (mToBuyInfo == null) {
            Toast.makeText(mContext, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
            ZtChangeCenterView.back(mContext);
            return;
        }
        // Each preset string must parse as an int, for setDefaultChoice and the listeners.
        mList = Arrays.asList(getResources().getStringArray(R.array.zt_alipay_choice));
        mTitleTextView.setText(String.format("支付中心", "支付宝"));
        // Runs before the adapter is set, so the first highlight drawn matches the chosen preset.
        setDefaultChoice();
        GridAdapter adapter = new GridAdapter(mContext);
        adapter.setList(mList);
        mGridView.setAdapter(adapter);
        int exchangeRate = Integer.parseInt(ZtInnerPayCenterView.mCoinInfo.getExchange_rate());
        // Rewrites productCount in coins for the chosen cell, using the rate read from
        // ZtInnerPayCenterView.mCoinInfo.
        mToBuyInfo.addElement("productCount", (Integer.parseInt(mList.get(mCurrentChoice)) * exchangeRate));
    }

    /**
     * Picks the first preset whose coin value is at least the incoming productCount, or the last
     * preset when none is large enough, then rewrites productCount to that preset. E.g. presets
     * 10, 50, 100 at rate 10: count 120 picks index 1 and stores 500, while count 2000 picks index
     * 2 and stores 1000.
     */
    private void setDefaultChoice() {

        if (mToBuyInfo == null)
            return;
        int count = (Integer) mToBuyInfo.getValueByKey("productCount");
        if (count >= 1) {
            int exchangeRate = Integer.parseInt(ZtInnerPayCenterView.mCoinInfo.getExchange_rate());
            for (int i = 0; i < mList.size(); i++) {
                int tmp = Integer.parseInt(mList.get(i));
                if (count <= tmp * exchangeRate) {
                    mCurrentChoice = i;
                    break;
                }
                mCurrentChoice = i;
            }
            mToBuyInfo.addElement("productCount",
                    (Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate())));
            return;
        } else {
            // A count below 1 keeps mCurrentChoice as it is and stores that cell's coin value.
            mToBuyInfo.addElement("productCount",
                    (Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate())));
            return;
        }

    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typed yuan become coins; empty text leaves productCount alone, and the text must
            // parse as an int.
            String count = "0";
            if (s != null) {
                count = s.toString();
                if ("".equals(count)) {
                    return;
                } else {
                    mToBuyInfo.addElement("productCount",
                            (Integer.parseInt(count) * Integer.parseInt(mCoinInfo.getExchange_rate())));
                }
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view; the PayTask thread posts here to get back to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            int result = 1;
            // Cleared for every message, so confirm works again whatever the outcome.
            isClick = false;

            switch (msg.what) {
            // Code -81 only closes the dialog and reports nothing. Of the other codes, -80 maps to
            // 0, -76 to -151 and -74 is parsed below; every remaining code maps to -150.
            case -81:
                CommonFunctionUtils.cancelDialog(mProgressdialog);
                return;
            case -80:
                result = 0;
                break;
            case -79:
            case -78:
            case -77:
                result = -150;
                break;
            case -76:
                result = -151;
                break;
            case -74:
                try {
                    String resultInfo = (String) msg.obj;
                    String key1 = "resultStatus=";
                    int pos1 = resultInfo.indexOf(key1);
                    // memo is the text between "resultStatus={" and "};memo="; e.g.
                    // "resultStatus={9000};memo={}" yields "9000". Any parse error lands in the
                    // catch and gives -150.
                    String memo = resultInfo.substring((pos1 + "resultStatus={".length()), resultInfo.indexOf("};memo="));
                    ZtResultChecker resultChecker = new ZtResultChecker(resultInfo);
                    int retVal = resultChecker.checkSign();
                    Log.i(TAG, "验签:" + retVal);
                    // A failed signature check gives -150 whatever the status.
                    if (retVal == ZtResultChecker.RESULT_CHECK_SIGN_FAILED) {
                        result = -150;
                        break;
                    }

                    {
                        if (memo.equals("9000")) {
                            result = 0;
                        } else {
                            result = -150;
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -150;
                }
                break;
            default:

                result = -150;
                break;
            }
            // The listener gets the mapped code as the what of an empty message.
            CommonFunctionUtils.cancelDialog(mProgressdialog);
            if (BelneMexCallBackListener.mOnPayProcessListener != null) {
                BelneMexCallBackListener.mOnPayProcessListener.sendEmptyMessage(result);
            }
            // -150 shows the retry dialog; 0 and -151 are passed as pay_pass_type to view 9070.
            if (result == -150) {
                dialog(mContext);
            } else {
                Log.i(TAG, "WdInnerAlipayView" + "result:" + result);
                ZtTransferInfo info = new ZtTransferInfo(9070);
                info.addElement("pay_pass_type", result);
                ZtChangeCenterView.addTransferInfo(info);
                ZtChangeCenterView.toShowNextView(9070, null);
            }
        };

    };
}
