package com.belnemex.mobile.personcenter.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentGift;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.model.GiftCodeJBean;
import com.belnemex.sdk.net.model.GiftFragmentJBean.GiftDatas;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.util.ToastUtils;
import com.belnemex.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表: 全部礼包或只有已领取的; 行内按钮领取礼包码, 领取后经礼包页的Handler刷新列表
 */
public class ZtGiftFragmentAdapter extends BaseAdapter {
	private List<GiftDatas> mList = new ArrayList<GiftDatas>();
	private Context mContext;
	private int mType;
	private Handler mGiftHandler;

	public ZtGiftFragmentAdapter(Handler giftHandler) {
		mGiftHandler = giftHandler;
	}

	public void addData(List<GiftDatas> list, Context context, int type) {
		mContext = context;
		changeData(list, type);
	}

	public void changeData(List<GiftDatas> list, int type) {
		mType = type;
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GiftDatas getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zt_listview_fragment_personcenter_gift, parent, false);
		}
		final GiftDatas gift = mList.get(position);
		((TextView) convertView.findViewById(R.id.zt_tv_gift_name)).setText(gift.getName());
		((TextView) convertView.findViewById(R.id.zt_tv_gift_surplus)).setText(mType == ZtPersonCenterFrgmentGift.GIFTTYPE_ALREADY
				? "礼包码：" + gift.getCode() : "剩余：" + gift.getSurplus());
		((TextView) convertView.findViewById(R.id.zt_tv_gift_deadline)).setText("有效期至：" + gift.getDeadline());
		Button getGift = (Button) convertView.findViewById(R.id.zt_btn_getgift);
		getGift.setText(gift.getHad() == 1 ? "已领取" : "领取");
		getGift.setEnabled(gift.getHad() != 1);
		getGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemService.getInstance().getGiftCodeData(ZtBaseInfo.gAppId, Util.getDeviceParams(mContext), gift.getHd(),
						ZtBaseInfo.gSessionObj.getSessionid(), mCodeHandler, 10008, -10000,
						ZtAPI.getInstance().ztGetAccount(mContext), ZtAPI.getInstance().ztGetUid());
			}
		});
		return convertView;
	}

	private Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -10000) {
				mGiftHandler.sendEmptyMessage(-10000);
				return;
			}
			GiftCodeJBean result = (GiftCodeJBean) msg.obj;
			ToastUtils.toastShow(mContext, result.getRet() == 1 ? "领取成功，礼包码：" + result.getCode() : result.getMsg());
			SystemService.getInstance().getGiftData(ZtBaseInfo.gAppId, Util.getDeviceParams(mContext), mGiftHandler, 10007,
					-10000, ZtBaseInfo.gSessionObj.getSessionid(), ZtAPI.getInstance().ztGetAccount(mContext),
					ZtAPI.getInstance().ztGetUid());
		}
	};
}
