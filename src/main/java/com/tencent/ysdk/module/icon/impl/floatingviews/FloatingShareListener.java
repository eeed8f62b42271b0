package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.UserInfoManager;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.IconCallbackImpl;
import com.tencent.ysdk.module.icon.impl.IconSettings;
import com.tencent.ysdk.module.icon.impl.memclean.MemoryCleaner;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Click on the share button: takes a screenshot through the share module.
 */
class FloatingShareListener implements View.OnClickListener {
    final FloatingMenuView floatingView;

    FloatingShareListener(FloatingMenuView menuView) {
        this.floatingView = menuView;
    }

    class UserInfoListener implements UserRelationListener {
        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            // Only a successful reply of info type 1 is stored. Anything else is logged as bad.
            if (userRelationRet.ret == 0 && 1 == userRelationRet.info_type) {
                try {
                    // firstElement throws on an empty list. The catch then prints the trace, and
                    // nothing is saved or logged through Logger.
                    PersonInfo personInfo = userRelationRet.persons.firstElement();
                    UserInfoManager.getInstance().setUserInfo(personInfo.openId, personInfo.nickName, personInfo.pictureMiddle);
                    UserInfoManager.getInstance().save(FloatingShareListener.this.floatingView.context);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            Logger.error("query user info is bad");
        }
    }

    /**
     * Hands the freed byte count to the menu's handler as message 1, so the handler's looper
     * decides which thread shows the result.
     */
    private class CleanCallback implements com.tencent.ysdk.module.icon.impl.memclean.MemCleanCallback {
        @Override
        public void onMemoryCleaned(long cleanedSize) {
            Message message = FloatingShareListener.this.floatingView.handler.obtainMessage(1);
            message.obj = cleanedSize;
            FloatingShareListener.this.floatingView.handler.sendMessage(message);
        }

        @Override
        public void onCleanResult(ArrayList arrayList) {
            Logger.debug(arrayList.toString());
        }
    }

    class FloatingItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // If the view matches no known item, the name stays empty and loadH5 is reported as
            // true.
            String iconName = "";
            boolean loadH5;
            if (view.getId() == ResourceUtil.getId("com_tencent_ysdk_icon_xiaoxi_item")) {
                FloatingShareListener.this.floatingView.scaleLand.setVisibility(View.INVISIBLE);
                // The unread count is cleared before the message page opens.
                FloatingMenuView.getInstance().setMessageCount(0);
                boolean opened = IconSettings.getInstance().openUrl(FloatingMenuView.getInstance().getMessageUrl());
                // The collapse flag is the inverse of whether the URL opened.
                FloatingShareListener.this.floatingView.collapseMenu(!opened);
                iconName = "xiaoxi";
                loadH5 = opened;
            } else {
                if (view.getId() == ResourceUtil.getId("com_tencent_ysdk_icon_jiasu_item")) {
                    Toast.makeText(SdkCore.getInstance().getContext(), "开始加速...", Toast.LENGTH_SHORT).show();
                    MemoryCleaner.getInstance().clean(new CleanCallback());
                    FloatingShareListener.this.floatingView.collapseMenu(true);
                    iconName = "jiasu";
                } else if (view.getId() == ResourceUtil.getId("com_tencent_ysdk_icon_close_item")) {
                    FloatingShareListener.this.floatingView.collapseMenu(false);
                    IconApi.getInstance().hideIcon();
                    iconName = "close";
                }
                // Every item except the message item reports loadH5 as true.
                loadH5 = true;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("iconName", iconName);
            hashMap.put("loadH5", String.valueOf(loadH5));
            // Every click is reported with ret 0, whatever the outcome.
            IconCallbackImpl.reportEvent("YSDK_Icon_ITEM_ONCLICK", 0, "click", hashMap);
        }
    }

    @Override
    public void onClick(View view) {
        ShareApi.getInstance().captureScreen();
    }
}
