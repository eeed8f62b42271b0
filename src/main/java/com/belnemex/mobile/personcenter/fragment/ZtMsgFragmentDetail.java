package com.belnemex.mobile.personcenter.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.model.MsgFragmentJBean;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.util.Util;

/**
 * 消息详情: 打开未读消息时设为已读, 结果(10006)交给消息列表的Handler
 */
public class ZtMsgFragmentDetail extends Fragment {
	private static ZtMsgFragmentDetail mMsgFragmentDetail;
	private MsgFragmentJBean.Datas mItem;
	private Handler mMsgHandler;

	public static ZtMsgFragmentDetail getInstance() {
		if (mMsgFragmentDetail == null) {
			mMsgFragmentDetail = new ZtMsgFragmentDetail();
		}
		return mMsgFragmentDetail;
	}

	public void addData(MsgFragmentJBean.Datas item, Handler handler) {
		mItem = item;
		mMsgHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zt_msg_fragment_detail, container, false);
		String account = ZtAPI.getInstance().ztGetAccount(getActivity());
		((TextView) view.findViewById(R.id.zt_tv_msg_account_detail)).setText("亲爱的" + account + "：");
		((TextView) view.findViewById(R.id.zt_tv_msg_content_detail)).setText(mItem.getContent());
		((TextView) view.findViewById(R.id.zt_tv_msg_from_detail)).setText(mItem.getFrom());
		((TextView) view.findViewById(R.id.zt_tv_msg_date_detail)).setText(mItem.getDate());
		view.findViewById(R.id.zt_tv_msg_back_detail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		if (mItem.getRead() == 0) {
			SystemService.getInstance().getMsgIsAlreadyRead(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity()), mMsgHandler,
					10006, -10000, ZtBaseInfo.gSessionObj.getSessionid(), mItem.getId(), account, ZtAPI.getInstance().ztGetUid());
		}
		return view;
	}
}
