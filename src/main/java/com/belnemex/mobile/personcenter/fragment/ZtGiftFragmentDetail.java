package com.belnemex.mobile.personcenter.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.model.GiftCodeJBean;
import com.belnemex.sdk.net.model.GiftFragmentJBean.GiftDatas;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.util.ToastUtils;
import com.belnemex.statistics.util.Util;

/**
 * 礼包详情: 礼包内容和领取礼包码的按钮, 返回回到礼包列表
 */
public class ZtGiftFragmentDetail extends Fragment implements View.OnClickListener {
	private GiftDatas mGift;
	private Bitmap mBitmap;
	private int mType;
	private TextView mBack, mGiftCode;

	public static ZtGiftFragmentDetail getInstance(GiftDatas gift, Bitmap bitmap, int type) {
		ZtGiftFragmentDetail giftDetail = new ZtGiftFragmentDetail();
		giftDetail.mGift = gift;
		giftDetail.mBitmap = bitmap;
		giftDetail.mType = type;
		return giftDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zt_gift_fragment_detail, container, false);
		((ImageView) view.findViewById(R.id.zt_gift_gameicon_detail)).setImageBitmap(mBitmap);
		((TextView) view.findViewById(R.id.zt_tv_gift_name_detail)).setText(mGift.getName());
		((TextView) view.findViewById(R.id.zt_tv_gift_surplus_detail)).setText("剩余：" + mGift.getSurplus());
		((TextView) view.findViewById(R.id.zt_tv_gift_deadline_detail)).setText("有效期至：" + mGift.getDeadline());
		((TextView) view.findViewById(R.id.zt_tv_gift_content_detail)).setText(mGift.getContent());
		mGiftCode = (TextView) view.findViewById(R.id.zt_tv_gift_getgift_detail);
		if (mGift.getHad() == 1) {
			mGiftCode.setText("礼包码：" + mGift.getCode());
		}
		mBack = (TextView) view.findViewById(R.id.zt_tv_back_detail);
		mBack.setOnClickListener(this);
		View getCode = view.findViewById(R.id.zt_btn_lookforgamecode);
		getCode.setOnClickListener(this);
		// 已领取列表里礼包码已经显示, 不再需要领取按钮
		getCode.setVisibility(mType == ZtPersonCenterFrgmentGift.GIFTTYPE_ALREADY ? View.GONE : View.VISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			getFragmentManager().popBackStack();
		} else {
			SystemService.getInstance().getGiftCodeData(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity()), mGift.getHd(),
					ZtBaseInfo.gSessionObj.getSessionid(), mCodeHandler, 10008, -10000,
					ZtAPI.getInstance().ztGetAccount(getActivity()), ZtAPI.getInstance().ztGetUid());
		}
	}

	private Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -10000) {
				ToastUtils.toastShow(mGiftCode.getContext(), "领取失败，请检查网络");
				return;
			}
			GiftCodeJBean result = (GiftCodeJBean) msg.obj;
			if (result.getRet() == 1) {
				mGift.setHad(1);
				mGift.setCode(result.getCode());
				mGiftCode.setText("礼包码：" + result.getCode());
			} else {
				mGiftCode.setText(result.getMsg());
			}
		}
	};
}
