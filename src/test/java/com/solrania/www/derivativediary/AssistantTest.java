package com.solrania.www.derivativediary;

import static com.solrania.www.derivativediary.HomePagesTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

    public static class Posts {
        final List<Integer> posted = new ArrayList<>();

        @Subscribe
        public void on(Integer action) {
            posted.add(action);
        }
    }

    @Before
    public void newProcess() throws Exception {
        // ishave is static: a service that an earlier test left running keeps it set
        java.lang.reflect.Field ishave = FloatingService_Button.class.getDeclaredField("ishave");
        ishave.setAccessible(true);
        ishave.set(null, 0);
    }

    /** The floating buttons that are shown: start first, then back. */
    static List<View> overlays() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> buttons = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof ImageButton) {
                buttons.add(view);
            }
        }
        return buttons;
    }

    static int image(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /** The home page's jsi.autosend(text) starts the floating buttons; returns AssistantService's start. */
    static Intent autosend(String text) {
        ((Login2Activity.JSInterface) js(Robolectric.setupActivity(Login2Activity.class), "jsi")).autosend(text);
        Intent toButtons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FloatingService_Button.class, toButtons).create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void floatingButtonsToggleDragAndPost() {
        ShadowSettings.setCanDrawOverlays(true);
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        Intent toAssistant = autosend("hello");
        assertEquals(AssistantService.class.getName(), toAssistant.getComponent().getClassName());
        assertEquals("hello", toAssistant.getStringExtra("autosend"));
        List<View> overlays = overlays();
        assertEquals(2, overlays.size());
        View start = overlays.get(0);
        View back = overlays.get(1);

        start.performClick();
        assertEquals(R.mipmap.stop, image(start));
        assertEquals(1, overlays().size());
        AssistantService.type = 1;
        AssistantService.LastClassName = "ChattingUI";
        start.performClick();
        assertEquals(R.mipmap.start, image(start));
        assertEquals(2, overlays().size());
        assertEquals(0, AssistantService.type);
        assertEquals("", AssistantService.LastClassName);
        back.performClick();
        EventBus.getDefault().unregister(posts);
        assertEquals(List.of(3, 1), posts.posted);

        for (View button : overlays) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
            int x = params.x;
            int y = params.y;
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 480, 540, 0));
            params = (WindowManager.LayoutParams) button.getLayoutParams();
            assertEquals(x + 20, params.x);
            assertEquals(y + 40, params.y);
        }
    }

    @Test
    public void aStickyRestartShowsTheButtonsAndDestroyRemovesThem() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatingService_Button> buttons = Robolectric.buildService(FloatingService_Button.class).create();
        buttons.get().onStartCommand(null, 0, 1);
        assertEquals(2, overlays().size());
        overlays().get(0).performClick();
        buttons.destroy();
        assertTrue(overlays().isEmpty());
        buttons = Robolectric.buildService(FloatingService_Button.class).create().startCommand(0, 1);
        assertEquals(2, overlays().size());
        buttons.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionItToasts() {
        ShadowSettings.setCanDrawOverlays(false);
        autosend("hello");
        assertEquals("请授权悬浮窗权限", ShadowToast.getTextOfLatestToast());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void assistantTypesTheTextAndPressesSend() {
        ShadowSettings.setCanDrawOverlays(true);
        AssistantService service = Robolectric.buildService(AssistantService.class, autosend("hello"))
                .create().startCommand(0, 1).get();
        View start = overlays().get(0);
        start.performClick();
        assertEquals(1, AssistantService.type);

        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo input = AccessibilityNodeInfo.obtain();
        input.setEditable(true);
        AccessibilityNodeInfo send = AccessibilityNodeInfo.obtain();
        send.setText("发送");
        shadowOf(root).addChild(input);
        shadowOf(root).addChild(send);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName("com.tencent.mm.ui.LauncherUI");
        service.onAccessibilityEvent(event);
        Pair<Integer, Bundle> typed = shadowOf(root.getChild(0)).getPerformedActionsWithArgs().get(0);
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, (int) typed.first);
        assertEquals("hello", typed.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        assertTrue(shadowOf(root.getChild(1)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals(R.mipmap.start, image(start));
        assertEquals(0, AssistantService.type);

        EventBus.getDefault().post(1);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }
}
