package com.belnemex.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnemex.mobile.base.R;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.mobile.widget.ZtTransferInfo;

/**
 * 支付结果(9070): pay_pass_type 0 支付成功, -151 等待确认
 */
public class ZtInnerPayResultView extends ZtFrameInnerView {

	private TextView mResultText;
	private TextView mTipsText;

	public ZtInnerPayResultView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_pay_pass, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("支付结果");
		// initChildView runs after the base class sets the title bar listener, so this replaces
		// it: back here closes the whole center instead of returning to the pay page.
		view.findViewById(R.id.zt_title_bar_button_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZtChangeCenterView.exitPlatform();
			}
		});
		mResultText = (TextView) view.findViewById(R.id.zt_pay_pass_show_result);
		mTipsText = (TextView) view.findViewById(R.id.zt_pay_success_tips);
		view.findViewById(R.id.zt_pay_pass_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZtChangeCenterView.exitPlatform();
			}
		});
	}

	@Override
	protected void resume(boolean isNew, int closeViewID) {
		// Read on every resume, including when returning from another page.
		ZtTransferInfo info = ZtChangeCenterView.getTransferInfo(9070);
		// Only 0 counts as success; any other value, or no info stored for 9070, shows the pending
		// text.
		if (info != null && (Integer) info.getValueByKey("pay_pass_type") == 0) {
			mResultText.setText("支付成功");
			mTipsText.setText("充值已到账, 请返回游戏查看");
		} else {
			mResultText.setText("支付结果确认中");
			mTipsText.setText("请稍后在游戏中查看到账情况");
		}
	}
}
