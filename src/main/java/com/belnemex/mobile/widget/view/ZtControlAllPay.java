/*
 * Prepares recharge requests for several payment channels. Some methods upload an order through
 * PayService and return the server's RechargeWebJavaBean or HeepayInfo. Others assemble key=value
 * query strings locally: one for a wallet order, and two for prepaid-card channels. Those local
 * strings turn productCount into money with the CoinInfo exchange rate that the constructor
 * captures. The wallet order string also uses alipayId, so setAlipayId must be called before
 * getAlipayOrderInfo, or the trade number ends in "null". Every upload method reads the app id and
 * key from ZtBaseInfo statics and returns null after logging if the call throws.
 */
package com.belnemex.mobile.widget.view;

import android.content.Context;

import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.ZtListeners;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.model.AlipayOrderResult;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.HeepayInfo;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.sdk.net.service.PayService;
import com.belnemex.sdk.net.utilss.Rsa;

public class ZtControlAllPay {
	
	private Context mContext;
	private static final String TAG = "ZtControlAllPay";
	/**
	 * Static, so one listener set through setOnPayFinishListener is shared by every instance of
	 * this class.
	 */
	private static ZtListeners.OnPayFinishListener mOnPayFinishListener;

	private static final Object object = new Object();
	
	/**
	 * Stays null until setAlipayId is called; it becomes the suffix of out_trade_no in
	 * getAlipayOrderInfo.
	 */
	private String alipayId = null;
	
	private CoinInfo mCoinInfo;
	
	public ZtControlAllPay(Context context) {
		mContext = context;
		
		// The fragment's static field is read once here, so a CoinInfo assigned there later is not
		// seen by this instance. If the field is null, each money calculation below throws
		// NullPointerException.
		mCoinInfo = ZtInnerChooseKindFragment.mCoinInfo;
	}

	/**
	 * 设置充值的回调接口
	 * 
	 * @param listener
	 */
	public static void setOnPayFinishListener(ZtListeners.OnPayFinishListener listener) {
		mOnPayFinishListener = listener;
	}

	/**
	 * 得到支付宝Id
	 */
	public RechargeWebJavaBean getAlipayId(String orderNumber, String payDes, String mapMoney, String trueMoney) {
		RechargeWebJavaBean rechargeWebJavaBean = null;

		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService payService = new PayService();
		try {
			// Site and agent ids come from the context. Here agentId precedes siteId and trueMoney
			// comes last, an order that differs from the UPMP upload.
			rechargeWebJavaBean = payService.alipayUpload(appId, appKey, orderNumber, payDes, mapMoney, CommonFunctionUtils.getAgentId(mContext), CommonFunctionUtils.getSiteId(mContext), trueMoney);
			
		} catch (Exception e) {
			// Any exception is logged and swallowed, so a null return is the only failure signal
			// the caller gets.
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		return rechargeWebJavaBean;
	}
	
	public String getAlipayId() {
		return alipayId;
	}
	
	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	/**
	 * Joins quoted key="value" pairs with &. The partner id fills both partner and seller_id, and
	 * out_trade_no is the app id, an underscore and alipayId. The remaining service, payment type,
	 * charset, timeout and return fields are fixed values.
	 */
	public String getAlipayOrderInfo(Context context, final ZtTransferInfo ztTransferInfo, AlipayOrderResult alipayOrderResult) {
		String orderInfo = "";
		// Integer division truncates: productCount 1055 with exchange_rate "10" gives 105. A
		// non-Integer productCount throws ClassCastException, a non-numeric rate throws
		// NumberFormatException, and rate "0" throws ArithmeticException.
		int mapMoney = (Integer) ztTransferInfo.getValueByKey("productCount") / Integer.parseInt(mCoinInfo.getExchange_rate());
		Log.i(TAG, "getOrderInfo payCount:" + mapMoney);
		
		// 商品名称
		final String subject = "虚拟币购买";
		
		// 商户网站唯一订单号
		final String outTradeNo = ZtBaseInfo.gAppId + "_" + alipayId;
		
		// 签约合作者身份ID(支付宝商户号)
		orderInfo = "partner=\"" + alipayOrderResult.getPartnerid() + "\"";
		
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=\"" + alipayOrderResult.getPartnerid() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" +"\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + ztTransferInfo.getValueByKey("payDescription") + ":"+ztTransferInfo.getValueByKey("productCount")+"\"";

		// 商品金额
		// 这里不支持小数运算
		orderInfo += "&total_fee=\"" + mapMoney + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=\"" + alipayOrderResult.getNotify_url() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		
		// 设置未付款交易的超时时间，30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		Log.i(TAG, "alipay getOrderInfo:" + orderInfo);

		return orderInfo;

	}
	
	/**
	 * Builds unquoted key=value pairs joined by &. The card money and pay money both carry the
	 * same converted amount, and the account comes from ZtControlCenter.
	 */
	public String getJCardOrderInfo(int cardType, final ZtTransferInfo ztTransferInfo) {
		String userId = ZtControlCenter.getInstance().getAccount(mContext);
		int mapMoney = (Integer) ztTransferInfo.getValueByKey("productCount") / Integer.parseInt(mCoinInfo.getExchange_rate());
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("paymoney=" + mapMoney).append(
				"&cardno=" + ztTransferInfo.getValueByKey("payCardId")).append(
				"&cardpwd=" + ztTransferInfo.getValueByKey("payCardPassword")).append(
				"&username=" + userId).append(
				"&merOrderid=" + ztTransferInfo.getValueByKey("cooOrderSerial")).append(
				"&serverid=" + ztTransferInfo.getValueByKey("payServerId")).append(
				"&agentid=" + CommonFunctionUtils.getAgentId(mContext)).append(
				"&cardtypecombine=" + cardType).append(
				"&cardmoney=" + mapMoney);
		String str = buffer.toString();
		// 日志中隐藏卡密
		Log.i(TAG, "JCard orderInfo:" + str.replace("&cardpwd=" + ztTransferInfo.getValueByKey("payCardPassword"), "&cardpwd=***"));
		return str;
	}
	
	/**
	 * Holds the same fields as the JCard string, but in a different order, starting with
	 * cardtypecombine.
	 */
	public String getShenZhouFuOrderInfo(int cardType, final ZtTransferInfo ztTransferInfo) {  
		
		String userId = ZtControlCenter.getInstance().getAccount(mContext);
		int mapMoney = (Integer) ztTransferInfo.getValueByKey("productCount") / Integer.parseInt(mCoinInfo.getExchange_rate());
		StringBuffer buffer = new StringBuffer();
		buffer.append("cardtypecombine=" + cardType).append(
				"&cardmoney=" + mapMoney).append(
				"&paymoney=" + mapMoney).append(
				"&cardno=" + ztTransferInfo.getValueByKey("payCardId")).append(
				"&cardpwd=" + ztTransferInfo.getValueByKey("payCardPassword")).append(
				"&username=" + userId).append(
				"&merOrderid=" + ztTransferInfo.getValueByKey("cooOrderSerial")).append(
				"&serverid=" + ztTransferInfo.getValueByKey("payServerId")).append(
				"&agentid=" + CommonFunctionUtils.getAgentId(mContext));

		String str = buffer.toString();
		// 日志中隐藏卡密
		Log.i(TAG, "shenzfu orderInfo:" + str.replace("&cardpwd=" + ztTransferInfo.getValueByKey("payCardPassword"), "&cardpwd=***"));
		return str;
	}
	
	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		// Written in the same quoted key="value" form as the pairs that getAlipayOrderInfo
		// produces.
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String signType, String content) {
		return Rsa.sign(content, "");
	}
	
	/**
	 * 得到银联Id
	 */
	public RechargeWebJavaBean getUpmpOrderInfo(String orderNumber, String des, String mapMoney, String trueMoney) {
		RechargeWebJavaBean rechargeWebJavaBean = null;

		final String appId = ZtBaseInfo.gAppId;
		final String appKey = ZtBaseInfo.gAppKey;
		// Uses the shared PayService instance, whereas the other upload methods each create a new
		// PayService per call.
		PayService payService = PayService.getInstance();
		try {
			// Here trueMoney comes before siteId, the reverse of the alipay upload.
			rechargeWebJavaBean = payService.UpmpUpload(appId, appKey, orderNumber, des, mapMoney, CommonFunctionUtils.getAgentId(mContext), trueMoney, CommonFunctionUtils.getSiteId(mContext));
		} catch (Exception e) {
			Log.e(TAG, "getUpmpOrderInfo exc:" + e.toString());
			e.printStackTrace();
		}
		return rechargeWebJavaBean;
	}
	
	/**
	 * 得到微信id
	 * 
	 * @param mapMoney
	 * @param trueMoney
	 */
	public RechargeWebJavaBean getWechatId(String userId, String userIp, String mapMoney, String trueMoney, String orderNumber) {
		RechargeWebJavaBean rechargeWebJavaBean = null;

		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService payService = new PayService();
		try {
			// Sends the site id but no agent id, unlike the alipay and UPMP uploads.
			rechargeWebJavaBean = payService.wechatUpload(appId, appKey, userId, userIp, mapMoney, trueMoney, orderNumber, CommonFunctionUtils.getSiteId(mContext));
			
		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		return rechargeWebJavaBean;
	}
	
	/**
	 * 请求汇付宝微信支付信息
	 * 
	 * @param mapMoney
	 * @param trueMoney
	 * @param orderNumber
	 */
	public HeepayInfo heepayWechatUpload(String userId, String userIp, String mapMoney, String trueMoney, String orderNumber) {
		// 微信汇付宝支付信息
		HeepayInfo heepayInfo = null;

		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService payService = new PayService();
		try {
			// Adds the corps id from the context in addition to the site id, and returns a
			// HeepayInfo, not a RechargeWebJavaBean.
			heepayInfo = payService.heepayWechatUpload(appId, appKey, userId, userIp, mapMoney, trueMoney, CommonFunctionUtils.getCorpsId(mContext), orderNumber, CommonFunctionUtils.getSiteId(mContext));
		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		return heepayInfo;
	}
}
