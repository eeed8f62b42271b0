// Stand-in for YSDK's floating icon and its menu (com.tencent.ysdk.module.icon): an icon over the game's activity that opens the menu items.
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.module.user.UserApi;

public class FloatingMenuView extends FrameLayout {
    private static FloatingMenuView instance;
    final Context context;
    final Handler handler;
    final TextView scaleLand;
    private final LinearLayout menu;
    private int messageCount;
    private String messageUrl;

    private FloatingMenuView(Activity activity) {
        super(activity);
        context = activity;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Toast.makeText(context, "加速完成，释放内存" + ((Long) msg.obj >> 20) + "MB", Toast.LENGTH_SHORT).show();
                }
            }
        };
        FloatingShareListener clicks = new FloatingShareListener(this);
        LinearLayout bar = new LinearLayout(activity);
        TextView icon = item(bar, "助手", View.NO_ID);
        icon.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        menu = new LinearLayout(activity);
        menu.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
        menu.setVisibility(GONE);
        bar.addView(menu);
        OnClickListener itemClick = clicks.new FloatingItemClickListener();
        item(menu, "消息", ResourceUtil.getId("com_tencent_ysdk_icon_xiaoxi_item")).setOnClickListener(itemClick);
        item(menu, "加速", ResourceUtil.getId("com_tencent_ysdk_icon_jiasu_item")).setOnClickListener(itemClick);
        item(menu, "分享", View.NO_ID).setOnClickListener(clicks);
        item(menu, "关闭", ResourceUtil.getId("com_tencent_ysdk_icon_close_item")).setOnClickListener(itemClick);
        addView(bar);
        scaleLand = new TextView(activity);
        scaleLand.setTextColor(Color.WHITE);
        scaleLand.setBackgroundColor(Color.RED);
        addView(scaleLand, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        refreshState();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        UserApi.getInstance().queryUserInfo(clicks.new UserInfoListener());
    }

    private TextView item(LinearLayout parent, String text, int id) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setPadding(20, 20, 20, 20);
        parent.addView(item);
        return item;
    }

    public static FloatingMenuView getInstance() {
        Activity activity = SdkCore.getInstance().getActivity();
        if (instance == null || instance.context != activity) {
            instance = new FloatingMenuView(activity);
        }
        return instance;
    }

    public void setMessageUrl(String url) {
        messageUrl = url;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageCount(int count) {
        messageCount = count;
        refreshState();
    }

    public void refreshState() {
        scaleLand.setText(String.valueOf(messageCount));
        scaleLand.setVisibility(messageCount > 0 ? VISIBLE : INVISIBLE);
    }

    void collapseMenu(boolean showIcon) {
        menu.setVisibility(GONE);
        setVisibility(showIcon ? VISIBLE : GONE);
    }
}
