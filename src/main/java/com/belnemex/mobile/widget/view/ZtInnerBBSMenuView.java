/*
 * Shows a forum menu whose three rows each open view 601 with one of three URLs. On each resume,
 * it shows the game name and calls getBBS. getBBS fetches the URLs in the background into static
 * fields and falls back to DEFAULT_BBS_URL for all three when the fetch returns null. A static
 * flag stops a second fetch from starting while one runs, and pause closes the progress dialog and
 * cancels the fetch.
 */
package com.belnemex.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnemex.mobile.ZtLoginControl;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.custom.CustProgressDialog;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.model.BBSUrl;

public class ZtInnerBBSMenuView extends ZtFrameInnerView implements View.OnClickListener {

    private View mFrameView;
    private ScrollView mScrollView;
    private TextView mTitleLeftButton;// 标题左侧按钮
    private TextView mTitleTextView;// 标题
    private TextView mGameName;// 游戏名字
    /**
     * Static, so it spans instances; set in getBBS and cleared by onPostExecute and
     * cancelAsyncTask.
     */
    private static boolean isGetingUrl = false;
    private RelativeLayout mGuide;
    private RelativeLayout mExchange;
    private RelativeLayout mFeedback;
    /**
     * Shared by all instances; null until the first fetch ends.
     */
    public static String NOTICE_URL = null;
    public static String EXCHANGE_URL = null;
    public static String FEEDBACK_URL = null;

    public static String DEFAULT_BBS_URL = "http://m.forum-portal.example/forum.php";
    private Dialog mProgressdialog = null;
    /**
     * Per instance and starting true, so each new page fetches at least once even when the statics
     * already hold server URLs.
     */
    private boolean isDefaultUrl = true;
    private AsyncTask<Void, Integer, BBSUrl> mAsyncTask;

    public ZtInnerBBSMenuView(Context context) {
        super(context);

    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // 1 先将底部frame那部分布局导入
        mFrameView = inflater.inflate(R.layout.zt_pay_frame, null);
        // 2 获取本页面需要的视图内容
        View view = inflater.inflate(R.layout.zt_show_home_menu, null);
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
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZtChangeCenterView.back(getContext());
            }
        });
        mTitleTextView = (TextView) view.findViewById(R.id.zt_title_bar_title);
        mTitleTextView.setText("论坛");
        mGameName = (TextView) view.findViewById(R.id.zt_bbs_game_name);
        mGuide = (RelativeLayout) view.findViewById(R.id.zt_home_game_guide);
        mGuide.setOnClickListener(this);
        mExchange = (RelativeLayout) view.findViewById(R.id.zt_home_game_exchange);
        mExchange.setOnClickListener(this);
        mFeedback = (RelativeLayout) view.findViewById(R.id.zt_home_feedback);
        mFeedback.setOnClickListener(this);

    }

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }

    /**
     * A row tapped before the first fetch ends sends a null URL.
     */
    @Override
    public void onClick(View v) {
        ZtTransferInfo info = new ZtTransferInfo(601);
        if (v == mGuide) {
            info.addElement("home_bbs_url", NOTICE_URL);
        } else if (v == mExchange) {
            info.addElement("home_bbs_url", EXCHANGE_URL);
        } else if (v == mFeedback) {

            info.addElement("home_bbs_url", FEEDBACK_URL);
        }
        ZtChangeCenterView.toShowNextView(601, info);
    }

    private boolean cancelAsyncTask() {
        boolean isCancel = false;
        if (mAsyncTask != null) {
            isCancel = mAsyncTask.cancel(true);
        }
        mAsyncTask = null;
        // Clearing the static flag lets the next getBBS fetch again after a cancel.
        isGetingUrl = false;
        return isCancel;
    }

    public void getBBS() {
        // 已有服务器地址时不再请求
        if (!isDefaultUrl && !TextUtils.isEmpty(NOTICE_URL) && !TextUtils.isEmpty(EXCHANGE_URL) && !TextUtils
                .isEmpty(FEEDBACK_URL)) {
            return;
        } else {
            if (isGetingUrl) {
                return;
            }
        }
        isGetingUrl = true;
        mProgressdialog = new CustProgressDialog(getContext(), R.style.zt_LoginDialog, "加载中...");
        mProgressdialog.show();

        mAsyncTask = new AsyncTask<Void, Integer, BBSUrl>() {

            @Override
            protected BBSUrl doInBackground(Void... params) {
                return ZtLoginControl.getInstance().getBBSAdress(ZtBaseInfo.gAppId);
            }

            @Override
            protected void onPostExecute(BBSUrl result) {
                // Runs on the main thread, so the dialog and flag are cleared there.
                CommonFunctionUtils.cancelDialog(mProgressdialog);
                isGetingUrl = false;
                if (result != null) {
                    NOTICE_URL = result.getNotice_url();
                    EXCHANGE_URL = result.getExchange_url();
                    FEEDBACK_URL = result.getFeedback_url();
                    isDefaultUrl = false;
                } else {
                    // After a failed fetch, isDefaultUrl stays true, so the next resume tries the
                    // server again.
                    NOTICE_URL = DEFAULT_BBS_URL;
                    EXCHANGE_URL = DEFAULT_BBS_URL;
                    FEEDBACK_URL = DEFAULT_BBS_URL;
                    isDefaultUrl = true;
                }
                super.onPostExecute(result);
            }

        }.execute();

    }

    @Override
    protected void pause() {
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        cancelAsyncTask();
        super.pause();
    }

    /**
     * The game name comes from the string key plus a fixed suffix, and the fetch check runs on
     * every resume.
     */
    @Override
    protected void resume(boolean isNew, int closeViewID) {
        mGameName.setText(ImageUtils.getStringKeyForValue(getContext(), "belnemex_game_name") + "游戏专区");
        getBBS();
    }
}
