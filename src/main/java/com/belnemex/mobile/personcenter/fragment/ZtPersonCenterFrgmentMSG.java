/*
 * Lists the player's messages from a bean that a parent must supply through addData before the
 * fragment is created. Tapping a row hands the item and msgHandler to the shared
 * ZtMsgFragmentDetail and shows it. When a 10006 reply reports ret 1, msgHandler fetches the
 * message list again. The 10015 reply then refreshes the adapter and is forwarded to the parent's
 * handler, while -10000 is relayed with no payload.
 */
package com.belnemex.mobile.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.personcenter.fragment.adapter.ZtMsgFragmentAdapter;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.model.AlreadyReadJBean;
import com.belnemex.sdk.net.model.MsgFragmentJBean;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.util.Util;

import java.util.List;

public class ZtPersonCenterFrgmentMSG extends Fragment implements AdapterView.OnItemClickListener {
	private ListView mMsgList;
	private List<MsgFragmentJBean.Datas> mList;
	private ZtMsgFragmentAdapter mMsgFragmentAdapter;
	private static ZtPersonCenterFrgmentMSG mPersonCenterFrgmentMSG;
	/**
	 * Static, so it is shared by every instance; addData overwrites it.
	 */
	private static MsgFragmentJBean mMsgBean;
	private Handler mPersonHandler;

	public static ZtPersonCenterFrgmentMSG getInstance() {
		if (mPersonCenterFrgmentMSG == null) {
			mPersonCenterFrgmentMSG = new ZtPersonCenterFrgmentMSG();
		}
		return mPersonCenterFrgmentMSG;
	}

	public void addData(MsgFragmentJBean msgBean, Handler handler) {
		mMsgBean = msgBean;
		this.mPersonHandler = handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires addData to have run, otherwise mMsgBean is still null here.
		mList = mMsgBean.getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.zt_personcenter_msg_fragment, null);
		mMsgList = (ListView) view.findViewById(R.id.zt_listview_fragment_msg);
		mMsgList.setOnItemClickListener(this);
		mMsgFragmentAdapter = new ZtMsgFragmentAdapter();
		mMsgList.setAdapter(mMsgFragmentAdapter);
		mMsgFragmentAdapter.addData(mList);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The detail instance gets the item and the handler before the transaction shows it.
		ZtMsgFragmentDetail.getInstance().addData(mList.get(position), msgHandler);
		fragmentTransaction.replace(R.id.zt_personcenter_fragment, ZtMsgFragmentDetail.getInstance());
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10006:
				AlreadyReadJBean alreadyResult = (AlreadyReadJBean) msg.obj;
				// Only ret 1 triggers a refetch; any other value leaves the current list
				// unchanged.
				if (alreadyResult.getRet() == 1) {
					SystemService.getInstance().getMsgData(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity()), msgHandler,
							10015, -10000, ZtBaseInfo.gSessionObj.getSessionid(), ZtAPI.getInstance().ztGetAccount(getActivity()), ZtAPI.getInstance().ztGetUid());
				}
				break;

			case 10015:
				MsgFragmentJBean msgResult = (MsgFragmentJBean) msg.obj;
				// Replacing mList keeps later row clicks indexing the same list the adapter now
				// shows.
				mList = msgResult.getData();
				mMsgFragmentAdapter.addData(mList);
				Message sendMsg = mPersonHandler.obtainMessage();
				// The parent receives the same 10015 code together with the new bean.
				sendMsg.what = msg.what;
				sendMsg.obj = msgResult;
				mPersonHandler.sendMessage(sendMsg);
				break;

			case -10000:
				Message sendSysMsg = mPersonHandler.obtainMessage();
				sendSysMsg.what = -10000;
				mPersonHandler.sendMessage(sendSysMsg);
				break;
			}
		}
	};
}
