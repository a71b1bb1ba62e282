package com.solrania.www.derivativediary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Service that shows two draggable overlay buttons: start/stop and back. It also forwards the
 * "autosend" extra to AssistantService.
 */
public class FloatingService_Button extends Service {
    public static final int BACK=1;
    private WindowManager windowManager;
    private WindowManager.LayoutParams start;
    private WindowManager.LayoutParams back;
    private static ImageButton startbutton;
    private ImageButton backbutton;
    private  boolean isShowing = true;
    public static boolean isStarted=false;
    public int numtype;
    private String autosend;
    /**
     * Static, so the buttons are added at most once while the service lives; onDestroy removes them
     * and clears it. It is only set after the overlay permission passes, so later starts retry.
     */
    private static int ishave=0;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("进入服务1","进入服务1");
        /* 应用启动后，设置boolean为true */
        isStarted=true;
        windowManager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
        start=new WindowManager.LayoutParams();
        back=new WindowManager.LayoutParams();
        int width=getphonewidthorheight("width");
        int height=getphonewidthorheight("height");
        // API 26+ only accepts TYPE_APPLICATION_OVERLAY for app overlays. TYPE_PHONE is used on
        // older releases.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            start.type=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            start.type=WindowManager.LayoutParams.TYPE_PHONE;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            back.type=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            back.type=WindowManager.LayoutParams.TYPE_PHONE;
        }
        start.format= PixelFormat.RGBA_8888;
        start.gravity = Gravity.RIGHT|Gravity.TOP;// 调整悬浮窗口至右上角
        // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches
        // outside the button fall through.
        start.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        start.alpha = 0.9f;
        start.width=260;
        start.height=260;
        // With RIGHT gravity, x is measured from the right edge. On a 1080x1920 screen this gives
        // x=21 and y=576.
        start.x=(int)(width*0.02);
        start.y=(int)(height*0.3);
        back.format= PixelFormat.RGBA_8888;
        back.gravity = Gravity.RIGHT|Gravity.TOP;// 调整悬浮窗口至右上角
        back.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        back.alpha = 0.9f;
        back.width=260;
        back.height=260;
        back.x=(int)(width*0.02);
        // Same right inset as the start button, but lower. On a 1920-pixel-high screen y is 960,
        // placing it below the start button.
        back.y=(int)(height*0.5);
        EventBus.getDefault().register(this);//订阅EvenBus
    }
    /**
     * Receives every Integer posted on the default EventBus, including this service's own posts of
     * 1 and 3. Only BACK is matched, and it just logs.
     */
    @Subscribe
    public void onReceive( Integer action){
        Log.d("进没进来","进来了11111");
        switch (action){
            case BACK:
                Log.d("进没进来","进来了2222");
                break;
            default:
                break;
        }
    }
    /**
     * Accepts only "width" or "height". Any other value shows a toast and returns 0.
     */
    public int getphonewidthorheight(String type){
        WindowManager wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics= new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width=metrics.widthPixels;
        int height=metrics.heightPixels;
        if(type.equals("width")){
            return width;
        }else if (type.equals("height")){
            return height;
        }else{
            Toast.makeText(getApplicationContext(),"传递参数错误",Toast.LENGTH_SHORT).show();
            return 0;
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("进入服务2","进入服务2");
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("进入服务3","进入服务3");
        // Repeated startService calls only reach here. The buttons are not added twice, but the
        // extra is forwarded each time.
        if(ishave==0){
        showFloatingWindow();}
        autosend=intent==null?null:intent.getStringExtra("autosend");
        System.out.println("sevice_student_id---------------"+autosend);
        Intent regIntent = new Intent(FloatingService_Button.this, AssistantService.class);
        regIntent.putExtra("autosend",autosend);
        startService(regIntent);
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if(ishave==1){
            dismissStart();
            // the back button is attached while numtype is even
            if(numtype%2==0){
            dismissBack();}
            ishave=0;
        }
        super.onDestroy();
    }
    /**
     * Drags the start button. Returning false lets the click listener still receive taps.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.d("初始位置x坐标",String.valueOf(x));
                    Log.d("初始位置y坐标",String.valueOf(y));
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // x is reversed because gravity is RIGHT. Moving the finger from 500 to 520
                    // gives movedX=-20, which shrinks the right inset and moves the button right.
                    int movedX = x - nowX;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    start.x = start.x+movedX;
                    start.y = start.y+movedY;
                    Log.d("start.x", String.valueOf(start.x));
                    Log.d("start.y", String.valueOf(start.y));
                    Log.d("移动之前位置x坐标",String.valueOf(nowX));
                    Log.d("移动之前位置y坐标",String.valueOf(nowY));
                    Log.d("移动时位置x坐标",String.valueOf(movedX));
                    Log.d("移动时位置y坐标",String.valueOf(movedY));
                    //更新悬浮窗控件布局
                    windowManager.updateViewLayout(view, start);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
    /**
     * Same drag logic as FloatingOnTouchListener, applied to the back button and its own params.
     */
    private class FloatingOnTouchListener2 implements View.OnTouchListener {
        private int x;
        private int y;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // The inset grows as the finger moves left, because the offset is measured
                    // from the right edge.
                    int movedX = x - nowX;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    back.x = back.x+movedX;
                    back.y = back.y+movedY;
                    windowManager.updateViewLayout(view, back);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
    private void showFloatingWindow() {
        // Without overlay permission, addView would fail, so only a toast is shown.
        if (Settings.canDrawOverlays(this)) {
            //并且创建相应的floatButton
            startbutton = new ImageButton(getApplicationContext());
            startbutton.setBackgroundColor(Color.TRANSPARENT);
            startbutton.setAdjustViewBounds(true);
            startbutton.setMinimumWidth(260);
            startbutton.setMinimumHeight(260);
            startbutton.setImageResource(R.mipmap.start);
            backbutton=new ImageButton(getApplicationContext());
            backbutton.setBackgroundColor(Color.TRANSPARENT);
            backbutton.setAdjustViewBounds(true);
            backbutton.setMinimumWidth(260);
            backbutton.setMinimumHeight(260);
            backbutton.setImageResource(R.mipmap.back);
            // Both views are added before listeners are set. Each button has its own LayoutParams,
            // so the drags stay independent.
            windowManager.addView(startbutton,start);
            windowManager.addView(backbutton,back);
            startbutton.setOnTouchListener(new FloatingService_Button.FloatingOnTouchListener());
            backbutton.setOnTouchListener(new FloatingService_Button.FloatingOnTouchListener2());
            // 点击悬浮窗口开始/停止按钮
            startbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // numtype starts at 0, so the first tap switches to "stop". Taps then
                    // alternate between 1 and 2.
                    if(numtype%2==0){
                        startbutton.setImageResource(R.mipmap.stop);
                        // The back button must be removed here before the addView in the other
                        // branch. Adding an attached view throws IllegalStateException.
                        dismissBack();
                        numtype=1;
                        EventBus.getDefault().post(3);
                    }else{
                        startbutton.setImageResource(R.mipmap.start);
                        windowManager.addView(backbutton,back);
                        numtype=2;
                        // Resets AssistantService's static state when returning to "start".
                        AssistantService.picurl="";
                        AssistantService.type=0;
                        AssistantService.typea=0;
                        AssistantService.typeb=0;
                        AssistantService.LastClassName="";
                    }
                }
            });
            //点击悬浮窗口返回按钮
            backbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(BACK);
                }
            });
            ishave=1;
        } else {
            Toast.makeText(getApplicationContext(), "请授权悬浮窗权限", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * After this the back button is detached. It must be re-added before any later
     * updateViewLayout or removeView on it.
     */
    public void dismissBack(){
        if (isShowing) {
            windowManager.removeView(backbutton);
        }
    }
    public void dismissStart(){
        Log.d("进没进来","进来了33333");
        windowManager.removeView(startbutton);
        Log.d("进没进来","进来了44444");
    }
    /**
     * Calling addView while backbutton is still attached throws, so dismissBack must have run first.
     */
    public void isshow(){
        Log.d("进没进来","进来了555555");
        startbutton.setImageResource(R.mipmap.ic_launcher);
        backbutton.setImageResource(R.mipmap.ic_launcher_foreground);
        windowManager.addView(backbutton,back);
        Log.d("进没进来","进来了6666666");
    }
    /**
     * Fails with NullPointerException if called before showFloatingWindow has created startbutton.
     */
    public static void button_click(){
        startbutton.performClick();
    }
}
