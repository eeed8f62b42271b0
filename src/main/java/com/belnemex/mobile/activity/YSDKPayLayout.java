/*
 * Presents an overlay payment panel for buying in-game coins: it inflates its layout into itself,
 * sizes the panels from the screen, fades in a dim backdrop and, after a fixed loading delay,
 * scales in the order summary. The caller fills in the order with setZtTransferInfo, then the pay
 * button runs GetPrepayIdTask, which asks PayService for a payment page and loads it in a WebView
 * held only in a field. SampleWebViewClient hands a weixin: link to an external activity and sets
 * isOpenWX. When the window regains focus, onWindowFocusChanged asks PayService for the charge
 * result on a worker thread, then either shows the result panel or calls closeLayout. closeLayout
 * fades and shrinks the panel and removes this view from the activity's content frame, so the
 * context must be an Activity and this view must sit in android.R.id.content.
 */
package com.belnemex.mobile.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.dialogfragment.Ztdialogfragment;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.sdk.net.service.PayService;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unused" })
public class YSDKPayLayout extends FrameLayout {
	
	private ImageView zt_iv_ysdk_back;
	private RelativeLayout zt_rl_type;
	private TextView zt_tv_ysdk_wxpay;
	private TextView zt_tv_ysdk_qbpay;
	private TextView zt_tv_ysdk_qqpay;
	private TextView zt_tv_ysdk_qkpay;
	private TextView zt_tv_ysdk_phonepay;
	private ImageView zt_iv_ysdk_close;
	private LinearLayout ll_content1;
	private LinearLayout ll_content2;
	private LinearLayout zt_ll_content3;
	private TextView zt_ysdk_ok_pay;
	// Kept from the constructor and cast to Activity in closeLayout and the pay click, so it must
	// be an Activity; it also serves toasts, resource lookups and launching the payment intent.
	private Context context;
	// Order data set by setZtTransferInfo; the pay click returns early while it is null.
	private ZtTransferInfo mToBuyInfo;
	// Order key read from payDescription; used after the external app returns to query the charge
	// result.
	private String orderId;
	// Upload arguments in the order wechatUpload receives them: server id, amount, user name,
	// agent id, order description.
	private String[] mWxResultParams;
	private ImageView zt_iv_inpay;
	private LinearLayout ll_tv_inpay;
	private TextView zt_tv_inpay;
	// Set when a weixin: link has been handed off, so the next gain of window focus triggers one
	// result query.
	private boolean isOpenWX=false;;
	// Frame number 1 to 3 of the in-pay spinner, reset to 1 on each pay click.
	private int loadIndex=1;
	private Button zt_tv_ysdk_payresult_ok;
	private TextView zt_tv_ysdk_payresult_money;
	private TextView zt_tv_ysdk_payresult_coin;
	// Coin settings loaded from shared preferences in initLayout; supplies the coin name, game
	// name and exchange rate.
	private CoinInfo mCoinInfo;
	private TextView zt_tv_money;
	private TextView zt_ysdk_gamename;
	private TextView zt_tv_coin;
	private View background_view;
	private int mCnt;
	// Created for each successful upload and destroyed in closeLayout; it is not added to the view
	// tree, so it only loads the page and intercepts its URLs.
	private WebView mWeb_Recharge;
	private boolean isHorize=false;
	private LinearLayout zt_ll_content1_child;
	private LinearLayout zt_ll_content3_child;
	private LinearLayout zt_ll_ysdk_load;
	private ImageView zt_iv_ysdk_load;
	// Chains to the three-argument constructor, which does all setup.
	public YSDKPayLayout(Context context) {
		this(context, null);
	}

	public YSDKPayLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	// Destroys the WebView, then runs two 300 ms animations side by side: the summary panel scales
	// to zero about its centre while the black backdrop's alpha falls from 85 to 0. When the scale
	// ends, the listener hides the panel and removes this view from the activity's content frame,
	// which needs this view to be a direct child of android.R.id.content.
	public void closeLayout(){
		if(mWeb_Recharge!=null){
			mWeb_Recharge.removeAllViews();
			mWeb_Recharge.destroy();
			mWeb_Recharge=null;
		}
		// Clearing this stops the spinner runnable, which re-posts itself only while the field is
		// non-null.
		zt_iv_inpay=null;
		Animation scale=new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		ll_content1.startAnimation(scale);
		scale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_content1.setVisibility(View.GONE);
				FrameLayout decorView = (FrameLayout) ((Activity)context).findViewById(android.R.id.content);
				decorView.removeView(YSDKPayLayout.this);
			}
		});
		ValueAnimator an=ValueAnimator.ofInt(85, 0);
		an.setDuration(300);
		an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
			    int currentValue = (Integer) animation.getAnimatedValue();
			    background_view.setBackgroundColor(Color.argb(currentValue,
						0, 0, 0));
			}
		});
		an.start();
	}
	// Must run after construction, since it reads mCoinInfo, and before the pay button is pressed.
	// The price is productCount divided by the exchange rate with integer division: productCount
	// 605 and rate "10" give 60, shown as ￥60元 on both the summary and result panels.
	// KEY_PRICE_NUM is shown as the quantity beside the coin name.
	public void setZtTransferInfo(ZtTransferInfo info){
		mToBuyInfo = info;
		orderId = (String) mToBuyInfo.getValueByKey("payDescription");
		Log.e("belnemex", "mToBuyInfo.getValueByKey(ZtViewID.KEY_COIN_COUNT):"+mToBuyInfo.getValueByKey("productCount"));
		Log.e("belnemex", "Integer.parseInt(mCoinInfo.getExchange_rate():"+Integer.parseInt(mCoinInfo.getExchange_rate()));
		int coin_count= ((Integer) mToBuyInfo.getValueByKey("productCount"))/Integer.parseInt(mCoinInfo.getExchange_rate());
		int coin_index= (Integer) mToBuyInfo.getValueByKey("KEY_PRICE_NUM");
		zt_tv_money.setText("￥"+coin_count+"元");
		zt_tv_ysdk_payresult_money.setText("￥"+coin_count+"元");
		zt_tv_coin.setText(mCoinInfo.getB_name()+" x "+coin_index+"");
		zt_tv_ysdk_payresult_coin.setText(mCoinInfo.getB_name()+" x "+coin_index+"");
	}
	// Does all setup through initLayout, so every constructor yields a fully wired panel.
	public YSDKPayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
	};

	// Wires the panel buttons. The payment-type row switches to the method list; back or the wxpay
	// item return to the summary, while the other four methods show a toast and also return. The
	// backdrop's empty handler makes it clickable, so taps on it are consumed instead of reaching
	// views beneath.
	private void InitListener() {
		background_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		zt_rl_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_content1.setVisibility(View.GONE);
				ll_content2.setVisibility(View.VISIBLE);
			}
		});
		zt_iv_ysdk_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_content1.setVisibility(View.VISIBLE);
				ll_content2.setVisibility(View.GONE);
			}
		});
		zt_tv_ysdk_wxpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_content1.setVisibility(View.VISIBLE);
				ll_content2.setVisibility(View.GONE);
			}
		});
		zt_tv_ysdk_qbpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "该游戏暂只支持使用支持微信支付", Toast.LENGTH_SHORT).show();
				ll_content1.setVisibility(View.VISIBLE);
				ll_content2.setVisibility(View.GONE);
			}
		});
		zt_tv_ysdk_qkpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "该游戏暂只支持使用支持微信支付", Toast.LENGTH_SHORT).show();
				ll_content1.setVisibility(View.VISIBLE);
				ll_content2.setVisibility(View.GONE);
			}
		});
		zt_tv_ysdk_qqpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "该游戏暂只支持使用支持微信支付", Toast.LENGTH_SHORT).show();
				ll_content1.setVisibility(View.VISIBLE);
				ll_content2.setVisibility(View.GONE);
			}
		});
		zt_tv_ysdk_phonepay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "该游戏暂只支持使用支持微信支付", Toast.LENGTH_SHORT).show();
				ll_content1.setVisibility(View.VISIBLE);
				ll_content2.setVisibility(View.GONE);
			}
		});
		
		zt_iv_ysdk_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLayout();
			}
		});
		
		// Checks for the package com.tencent.mm and shows a dialog if it is absent. Otherwise,
		// with an order present, it swaps the summary for the in-pay view, starts the spinner,
		// builds the upload arguments and starts GetPrepayIdTask.
		zt_ysdk_ok_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean result = CommonFunctionUtils
						.isAppInstalled(context,"com.tencent.mm");
				if (!result) {
					Activity activity=(Activity) context;
					dialog(activity, "您未安装微信，请安装后重试！");

				}else{
					if (mToBuyInfo == null) {
						Log.i("belnemex", "toPay wechat WdToBuyInfo is null");
						return;
					}
					// The in-pay view and result content take the summary's measured height, so
					// the panel keeps its size when they replace it.
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, zt_ll_content1_child.getHeight());
					ll_tv_inpay.setLayoutParams(params);
					LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, zt_ll_content1_child.getHeight());
					zt_ll_content3_child.setLayoutParams(params2);
					ll_tv_inpay.setVisibility(View.VISIBLE);
					zt_ll_content1_child.setVisibility(View.GONE);
					loadIndex=1;
					zt_iv_inpay.setImageResource(getResources().getIdentifier("zt_ysdk_pay_load"+loadIndex, "drawable", context.getPackageName()));
					// Cycles drawables zt_ysdk_pay_load1, 2, 3, 1 and so on every 300 ms until
					// closeLayout nulls zt_iv_inpay.
					zt_iv_inpay.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadIndex++;
							if(loadIndex>3){
								loadIndex=1;
							}
							if(zt_iv_inpay!=null){
								zt_iv_inpay.setImageResource(getResources().getIdentifier("zt_ysdk_pay_load"+loadIndex, "drawable", context.getPackageName()));
								zt_iv_inpay.postDelayed(this, 300);
							}
						}
					}, 300);
					String userId = ZTSDK.getInstance().getUToken().getUsername();
					final String siteId =(String) mToBuyInfo.getValueByKey("payServerId");
					String id =(String) mToBuyInfo.getValueByKey("payDescription");
					String agentId = CommonFunctionUtils.getAgentId(context);
					// 充值的RMB金额
					float amount = ((Integer)mToBuyInfo.getValueByKey("productCount"))
							/ Integer.parseInt(mCoinInfo.getExchange_rate());

					// The amount is divided as integers before widening to float, so productCount
					// 605 at rate 10 gives 60.0 and is sent as the string "60.0".
					mWxResultParams = new String[] { siteId, String.valueOf(amount),
							userId, agentId, id };
					
					new GetPrepayIdTask(mWxResultParams).execute();
				}
			}
		});
		
		// The result panel's confirm button closes the overlay the same way as the close icon.
		zt_tv_ysdk_payresult_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLayout();
			}
		});
	}
	// Shows the message in a Ztdialogfragment through the activity's framework fragment manager,
	// with an empty tag.
	private void dialog(Activity activity,String msg){
		Ztdialogfragment fragment=new Ztdialogfragment(msg);
		fragment.show(activity.getFragmentManager(), "");
	}
	// Inflates the layout into this view, then resolves each child by id name through
	// getIdentifier against the context's package, so the layout must define all of these ids.
	// initView and InitListener run before the coin info is read. If that info is missing, a toast
	// is shown and closeLayout runs at once; otherwise the game name is filled in.
	private void initLayout(Context context) {
		this.context = context;
		inflate(getContext(), R.layout.zt_ysdk_pay_fragment,
				this);
		
		ll_content1 = (LinearLayout) findViewById(getResources().getIdentifier("zt_ll_content1", "id", context.getPackageName()));
		zt_ll_content1_child = (LinearLayout) findViewById(getResources().getIdentifier("zt_ll_content1_child", "id", context.getPackageName()));
		ll_content2 = (LinearLayout) findViewById(getResources().getIdentifier("zt_ll_content2", "id", context.getPackageName()));
		zt_ll_content3 = (LinearLayout) findViewById(getResources().getIdentifier("zt_ll_content3", "id", context.getPackageName()));
		zt_ll_content3_child = (LinearLayout) findViewById(getResources().getIdentifier("zt_ll_content3_child", "id", context.getPackageName()));
		zt_ll_ysdk_load = (LinearLayout) findViewById(getResources().getIdentifier("zt_ll_ysdk_load", "id", context.getPackageName()));
		zt_iv_ysdk_load = (ImageView) findViewById(getResources().getIdentifier("zt_iv_ysdk_load", "id", context.getPackageName()));
		zt_rl_type = (RelativeLayout) findViewById(getResources().getIdentifier("zt_rl_type", "id", context.getPackageName()));
		zt_iv_ysdk_close = (ImageView) findViewById(getResources().getIdentifier("zt_iv_ysdk_close", "id", context.getPackageName()));
		zt_iv_ysdk_back = (ImageView) findViewById(getResources().getIdentifier("zt_iv_ysdk_back", "id", context.getPackageName()));
		zt_tv_coin = (TextView) findViewById(getResources().getIdentifier("zt_tv_coin", "id", context.getPackageName()));
		zt_tv_money = (TextView) findViewById(getResources().getIdentifier("zt_tv_money", "id", context.getPackageName()));
		zt_ysdk_gamename = (TextView) findViewById(getResources().getIdentifier("zt_ysdk_gamename", "id", context.getPackageName()));
		background_view=findViewById(getResources().getIdentifier("background_view", "id", context.getPackageName()));
		zt_tv_ysdk_wxpay = (TextView) findViewById(getResources().getIdentifier("zt_tv_ysdk_wxpay", "id", context.getPackageName()));
		zt_tv_ysdk_qbpay = (TextView) findViewById(getResources().getIdentifier("zt_tv_ysdk_qbpay", "id", context.getPackageName()));
		zt_tv_ysdk_qqpay = (TextView) findViewById(getResources().getIdentifier("zt_tv_ysdk_qqpay", "id", context.getPackageName()));
		zt_tv_ysdk_qkpay = (TextView) findViewById(getResources().getIdentifier("zt_tv_ysdk_qkpay", "id", context.getPackageName()));
		zt_tv_ysdk_phonepay = (TextView) findViewById(getResources().getIdentifier("zt_tv_ysdk_phonepay", "id", context.getPackageName()));
		ll_tv_inpay = (LinearLayout) findViewById(getResources().getIdentifier("ll_tv_inpay", "id", context.getPackageName()));
		zt_ysdk_ok_pay = (TextView) findViewById(getResources().getIdentifier("zt_ysdk_ok_pay", "id", context.getPackageName()));
		zt_iv_inpay = (ImageView) findViewById(getResources().getIdentifier("zt_iv_inpay", "id", context.getPackageName()));
		zt_tv_inpay = (TextView) findViewById(getResources().getIdentifier("zt_tv_inpay", "id", context.getPackageName()));
		
		zt_tv_ysdk_payresult_ok = (Button) findViewById(getResources().getIdentifier("zt_tv_ysdk_payresult_ok", "id", context.getPackageName()));
		zt_tv_ysdk_payresult_money = (TextView) findViewById(getResources().getIdentifier("zt_tv_ysdk_payresult_money", "id", context.getPackageName()));
		zt_tv_ysdk_payresult_coin = (TextView) findViewById(getResources().getIdentifier("zt_tv_ysdk_payresult_coin", "id", context.getPackageName()));
		initView();
		InitListener();
		mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(context);
		if(mCoinInfo == null){
			Toast.makeText(context, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			closeLayout();
			return;
		}else{
			zt_ysdk_gamename.setText(mCoinInfo.getName());
		}
	}
	// Sizes the panels from the screen: in portrait they take nine tenths of the width (1080×1920
	// gives 972 px), in landscape two thirds of the longer side (1920×1080 gives 1280 px), each
	// centred with wrapped height.
	private void initView() {
		int width = ImageUtils.getScreenWidth(context);
		int height = ImageUtils.getScreenHeight(context);
		int dialogWidth=0;
		if (width < height) {
			dialogWidth = width * 9 / 10;
			isHorize=false;
		} else {
			isHorize=true;
			dialogWidth = Math.max(width, height) * 2 / 3;
		}
		
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				dialogWidth, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				dialogWidth, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				dialogWidth, LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.CENTER_IN_PARENT);
		param2.addRule(RelativeLayout.CENTER_IN_PARENT);
		param3.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ll_content1.setLayoutParams(param1);
		ll_content2.setLayoutParams(param2);
		zt_ll_content3.setLayoutParams(param2);
		
		// Plays the loading drawable for a fixed 2400 ms, then hides the loader and scales the
		// summary in from zero about its centre over 300 ms. Meanwhile the backdrop fades from
		// alpha 0 to 85 over 300 ms.
		AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(getResources().getIdentifier("zt_drawable_ysdk_load", "drawable", context.getPackageName()));
		zt_iv_ysdk_load.setImageDrawable(anim);
		anim.start();
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				zt_ll_ysdk_load.setVisibility(View.GONE);
				ll_content1.setVisibility(View.VISIBLE);
				Animation scale=new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(300);
				ll_content1.startAnimation(scale);
			}
		}, 2400);
		ValueAnimator an=ValueAnimator.ofInt(0, 85);
		an.setDuration(300);
		an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		public void onAnimationUpdate(ValueAnimator animation) {
		    int currentValue = (Integer) animation.getAnimatedValue();
		    background_view.setBackgroundColor(Color.argb(currentValue,
					0, 0, 0));
		}
		});
		an.start();
	}
	// Runs the order upload off the main thread and, back on it, either closes the panel or opens
	// the returned payment page.
	private class GetPrepayIdTask extends
			AsyncTask<Void, Void, RechargeWebJavaBean> {
		private String[] strParams;

		public GetPrepayIdTask(String[] strParams) {
			this.strParams = strParams;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected RechargeWebJavaBean doInBackground(Void... params) {
			String appId = ZtBaseInfo.gAppId;
			String appSecret = ZtBaseInfo.gAppKey;
			RechargeWebJavaBean bean = null;
			PayService service = new PayService();
			try {
				 bean = service.wechatUpload(appId, appSecret,strParams[0], strParams[1],
						strParams[2],strParams[3], strParams[4],CommonFunctionUtils.getSiteId(context));
			} catch (Exception e) {
				Log.e("belnemex",
						"getAlipayId exc:" + e.toString());
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(RechargeWebJavaBean result) {
			Log.i("belnemex","result : "+result);
			if(result==null || result.getMsg()==null || result.getOrderid()==null
					|| "".equals(result.getPay_url())|| result.getRet()==0){
				Toast.makeText(context, "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
				closeLayout();
				Log.i("belnemex", "wx params null , return");
				return;
			}
			mWeb_Recharge = new WebView(context);
			mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
			mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			mWeb_Recharge.getSettings().setDomStorageEnabled(true);
			mWeb_Recharge.loadUrl(result.getPay_url());
			mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(context), "imagelistner");
			mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	// Bridge object exposed to page script as window.imagelistner; the script injected by
	// openImage calls its openImage method.
	public class JavascriptInterfaces {

        private Context mContext;
         /** Instantiate the interface and set the context */
        public JavascriptInterfaces(Context c) {
                mContext = c;
        }
        @JavascriptInterface
        public void openImage(String imgurl) {
        }
	}
	// Injects script that sets an onclick on the page's first anchor, calling the bridge with that
	// anchor's src; it runs after each finished page load.
	private void openImage() {
	    String jsCode = "javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"a\");"
                + "objs[0].onclick=function(){" +
                          "window.imagelistner.openImage(this.src);  " +
                "" + "}" + "})()";
	    mWeb_Recharge.loadUrl(jsCode);
}
	
	// Hands weixin: links to the system, injects the anchor script after each page and refuses
	// pages with SSL errors.
	private class SampleWebViewClient extends WebViewClient {

	@Override
	public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
}
	@Override
	public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			openImage();
}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("belnemex", "url : " + url);
			boolean ret = true;
			if (!url.startsWith("weixin:")) {
				Log.i("belnemex", "wx times :" + mCnt);
				ret = super.shouldOverrideUrlLoading(view, url);
			} else {
				Uri uri = Uri.parse(url);
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				isOpenWX=true;
				return ret;
			}
			return ret; 
		}
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
			if(isOpenWX && hasWindowFocus){
				isOpenWX=false;
				zt_tv_inpay.setText("正在查询支付结果");
				zt_iv_ysdk_close.setVisibility(View.GONE);
			// The query runs on a plain thread after a 200 ms pause; UI changes are posted through
			// zt_iv_ysdk_close to get back on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					PayService service = new PayService();
					String result=service.getChargeResult(orderId);
					Log.e("belnemex", "result:"+result);
					// An empty reply closes the panel. A JSON reply whose ret is the string "1"
					// shows the result panel in place of the summary, and any other ret closes it.
					// A JSONException, also thrown when ret is absent, is only printed and leaves
					// the in-pay view and hidden close button as they are.
					if(TextUtils.isEmpty(result)){
						zt_iv_ysdk_close.post(new Runnable() {
							@Override
							public void run() {
								closeLayout();
								
							}
						});
					}else{
						JSONObject json;
						try {
							json = new JSONObject(result);
							String str=json.getString("ret");
							if(str.equals("1")){
								zt_iv_ysdk_close.post(new Runnable() {
									@Override
									public void run() {
										zt_ll_content3.setVisibility(View.VISIBLE);
										ll_content1.setVisibility(View.GONE);
									}
								});
							}else{
								zt_iv_ysdk_close.post(new Runnable() {
									@Override
									public void run() {
										closeLayout();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
}
