package com.solrania.www.derivativediary;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Auto-send assistant. FloatingService_Button's start button posts 3 and its back button posts 1
 * on the default EventBus. After 3, the next window event puts the "autosend" text into the active
 * window's editable field and clicks its 发送 button; 1 performs the global back action.
 */
public class AssistantService extends AccessibilityService {
    public static String picurl = "";
    public static String LastClassName = "";
    /**
     * 1 while a send is under way; FloatingService_Button resets it to 0.
     */
    public static int type;
    public static int typea;
    public static int typeb;
    private String autosend;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        autosend = intent == null ? null : intent.getStringExtra("autosend");
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void onReceive(Integer action) {
        if (action == 3) {
            type = 1;
        } else if (action == FloatingService_Button.BACK) {
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        LastClassName = String.valueOf(event.getClassName());
        if (type != 1) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        AccessibilityNodeInfo input = find(root, true);
        AccessibilityNodeInfo send = find(root, false);
        if (input == null || send == null) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, autosend);
        input.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
        send.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        // 发送完毕：开始按钮复原，状态清零
        FloatingService_Button.button_click();
    }

    /**
     * The first node in node's tree that is editable (editable true) or whose text is 发送 (false).
     */
    private AccessibilityNodeInfo find(AccessibilityNodeInfo node, boolean editable) {
        if (editable ? node.isEditable() : "发送".equals(String.valueOf(node.getText()))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : find(child, editable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
