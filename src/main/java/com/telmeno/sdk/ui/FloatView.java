/*
 * Keeps one draggable floating ball in an app-level window over the host screen, snaps it to the
 * nearer side edge after a drag, and tucks it half out of sight 3 seconds after the last
 * interaction. init(Context) stores the context and adds the ball to the window manager while it
 * is still hidden. showFloat makes it visible and asks the server whether to open the welfare
 * screen. hideFloat and removeFloat take it off the window manager and null the layout, so a later
 * showFloat by a logged-in user rebuilds it. The touch listener, click listener, delayed hide
 * message and animation callbacks all share the animating and hide flags and the wmParams
 * position.
 */
package com.telmeno.sdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.gift.GiftWxBean;
import com.telmeno.sdk.service.net.req.ReqGiftWx;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.DimensionUtil;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.MgLog;
import com.telmeno.sdk.util.SimpleAnimateUtils;
import com.telmeno.sdk.view.OnClick;
import com.w58.sdk.screen.ScreenFactory;
import com.w58.sdk.utils.FileUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FloatView {

    private ImageView mFloatView;
    private RelativeLayout mFloatLayout;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private Context mContext;
    private int mHeight;
    private int mWidth;
    private int mStatusHeight;
    private static FloatView instance;
    /**
     * The only message the handler acts on: resetTime schedules it and each ACTION_DOWN cancels
     * it.
     */
    private final int MSG_HIDE = 1;
    /**
     * Times of the last ACTION_DOWN and ACTION_UP; their difference decides whether the press
     * counts as a drag.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    public static boolean isGiveFromSDK_N = false;
    /**
     * Raised on ACTION_UP when the press lasted over 200 ms; the touch listener returns it, so
     * true consumes that UP and the view never turns it into a click.
     */
    private boolean isInterceptClick = false;
    /**
     * True while a snap, tuck or pull-back animation runs; the touch listener swallows every event
     * meanwhile, so a drag can't fight the animation over wmParams.x.
     */
    private boolean animating = false;
    /**
     * True once the ball has been tucked half off screen; the next touch or click pulls it back
     * instead of acting on it.
     */
    private boolean hide = false;

    private FloatView() {

    }

    /**
     * Lazily creates the single shared instance, synchronized so two threads can't each build one;
     * because mContext and the layout live on that instance, every caller drives the same ball.
     */
    public static synchronized FloatView getInstance() {
        if (null == instance) {
            instance = new FloatView();
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have a Looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (MSG_HIDE == msg.what) {

                // The delayed message can outlive the ball, so the tuck is skipped when the layout
                // was never built or has been removed.
                if (mWindowManager != null && mFloatLayout != null) {
                    // With a 120 px ball docked at x 0, the offset is -60 and half the ball slides
                    // past the left edge; at any other x, such as the right edge after a snap, it
                    // is +60.
                    animating = true;
                    // 贴在左边缘时向左收起一半，否则向右收起一半
                    float hideWidth = mFloatView.getMeasuredWidth()
                            * ((wmParams.x == 0 || wmParams.x == getNavigationBarHeight()) ? -0.5f : 0.5f);
                    // The flags flip only when the animation ends, so touches stay blocked for its
                    // whole run and hide turns true only once the ball is actually tucked.
                    SimpleAnimateUtils.objectAnimate(mFloatView, hideWidth).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animating = false;
                            hide = true;
                        }
                    });
                }

            }
        }

    };

    /**
     * Builds the layout params, inflates the ball and adds it while GONE; showFloat is what makes
     * it visible. It needs mContext to be set first.
     */
    private void createFloatView() {

        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;

        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作），并接收窗口外的触摸事件
        wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 调整悬浮窗显示的停靠位置为左侧垂直居中
        wmParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Screen size is read once here; the drag and snap math keep using these values even after
        // a rotation.
        mWidth = DimensionUtil.getWidth(mContext);
        mHeight = DimensionUtil.getHeight(mContext);
        mStatusHeight = getStatusHeight(mContext);
        // 设置x、y初始值，相对于gravity
        wmParams.x = 0;
        // With START|CENTER_VERTICAL gravity, x is the distance from the left edge and y the
        // offset from the vertical centre, so (0,0) puts the ball at the middle of the left edge.
        wmParams.y = 0;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 获取浮动窗口视图所在布局
        mFloatLayout = (RelativeLayout) inflater.inflate(
                MResource.getIdByName(mContext, "layout", "wan58_layout_view_float"), null);

        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches elsewhere on screen, and
        // each one restarts the 3 second hide timer; returning false leaves the event unconsumed.
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    resetTime();
                }
                return false;
            }
        });

        mFloatLayout.setVisibility(View.GONE);
        // A new ball starts untucked, so a tuck of the ball it replaces must not swallow its first tap.
        hide = false;
        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        // init looks up the ball inside the freshly inflated layout, and resetTime then schedules
        // the first tuck 3 seconds out.
        init();
        resetTime();

    }

    /**
     * 获取虚拟导航高度
     *
     * @return 横屏且显示导航栏时返回其高度，否则返回0
     */
    private int getNavigationBarHeight() {
        // The size comes from the system dimen navigation_bar_height, but it is returned only when
        // isShowNavBar reports a visible bar and the device is not in portrait, so portrait
        // callers always get 0.
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        if (isShowNavBar(mContext) && mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return height;
        } else {

            return 0;
        }
    }

    /**
     * getRealSize counts the full display including system bars, which is what isShowNavBar
     * compares the visible frame against.
     */
    public int getRealHeight() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }


    /**
     * Reads the internal status_bar_height id by reflection and resolves it through the context's
     * resources; any failure is printed and -1 is returned.
     */
    private int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resourceId = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    private void init() {

        mFloatView = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "wan58_id_float_iv_float"));

        // Measuring with UNSPECIFIED specs fills getMeasuredWidth and getMeasuredHeight before any
        // layout pass, and the hide offset and drag centring rely on those values.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Only an asset value of exactly "true" switches the ball to the GIF loaded with Glide;
        // otherwise the layout's own image stays.
        boolean isHongBao = TextUtils.equals(FileUtil.assetFileName(mContext, "isHongBao"), "true");
        if (isHongBao) {
            Glide.with(mContext).asGif()
                    .load(MResource.getIdByName(mContext, "drawable", "wan58_ic_hongbao_entrance"))
                    .into(mFloatView);
        }

        // A tucked ball is pulled back first, and only a tap on the fully visible ball opens the
        // float activity.
        mFloatView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hide) {
                    pullFloatViewHide();
                    return;
                }
                ViewManager.startFloatActivity(mContext);
            }

        }));

        // Order matters: a running animation swallows everything, and a tucked ball turns any
        // touch into a pull-back, before DOWN, MOVE or UP are looked at.
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (animating) {
                    return true;
                }

                if (hide) {
                    pullFloatViewHide();
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every press starts out as a possible click; the flag is raised only on
                        // UP.
                        isInterceptClick = false;
                        mStartTime = System.currentTimeMillis();
                        // 按下时取消自动收起并恢复浮球图片
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeMessages(MSG_HIDE);
                                boolean isHongBao = TextUtils.equals(FileUtil.assetFileName(mContext, "isHongBao"), "true");

                                if (isHongBao) {
                                    Glide.with(mContext).asGif()
                                            .load(MResource.getIdByName(mContext, "drawable", "wan58_ic_hongbao_entrance"))
                                            .into(mFloatView);

                                } else {

                                    mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "wan58_image_float_normal"));
                                }

                            }
                        });

                        MgLog.msg("Down wmparams.y =" + wmParams.y + "...sheight =" + mStatusHeight / 2 + "...mHeight =" + mHeight / 2);
                        break;
                    case MotionEvent.ACTION_UP:
                        //手指抬起事件，移动完后，让窗口定位在左侧或右侧，即不让左右都留一半在窗外
                        mEndTime = System.currentTimeMillis();
                        // Example: DOWN at 1000 ms and UP at 1350 ms gives 350, which is over 200,
                        // so the press is treated as a drag and no tap is delivered.
                        if ((mEndTime - mStartTime) > 200) {
                            isInterceptClick = true;

                        }
                        float end = 0;
                        // Snap target: with mWidth 1080, rawX 700 is past 540, so the ball goes to
                        // the right edge, while rawX 300 sends it to x 0. In portrait
                        // getNavigationBarHeight returns 0, so the right-hand target is mWidth
                        // there too.
                        if ((int) event.getRawX() > mWidth / 2) {
                            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                end = mWidth;

                            } else {
                                end = mWidth - getNavigationBarHeight() * 2;

                            }

                        } else {
                            end = 0;
                        }

                        // Each animated value is written into wmParams.x and pushed with
                        // updateViewLayout; animating stays true until onFinish, which keeps
                        // touches blocked.
                        animating = true;
                        SimpleAnimateUtils.floatAnimate(wmParams.x, end, new SimpleAnimateUtils.SimpleFloatCallback() {
                            @Override
                            public void onFinish() {
                                animating = false;
                            }

                            @Override
                            public void onValue(float value) {
                                wmParams.x = (int) value;
                                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            }
                        });
                        // Restarts the timer from the release, so the ball tucks 3 seconds after a
                        // drag ends.
                        resetTime();
                        break;
                    // The ball follows the finger; in landscape x also subtracts the navigation
                    // bar height and adds the notch height when ScreenFactory's screen reports
                    // notch support.
                    case MotionEvent.ACTION_MOVE:
                        wmParams.alpha = 10.0f;
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点

                        //设置显示的跟随手指X轴坐标
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            //横屏 此刻减去虚拟导航栏高度，

                            wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2 - getNavigationBarHeight() + (ScreenFactory.createScreen().isNotchSupport(mContext) ? ScreenFactory.createScreen().getNotchHeight(mContext) : 0);

                        } else {
                            // x is measured from the left edge because gravity is START. With rawX
                            // 500 and a 120 px ball, x is 440, which centres the ball under the finger.
                            wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                        }
                        //设置显示的跟随手指Y轴坐标
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            //横屏
                            wmParams.y = (int) event.getRawY() - mHeight / 2;
                        } else {
                            // Example: with mHeight 1920, rawY 960 and a ball 120 px tall, y is
                            // 960 - 960 - 60 = -60, an offset from the vertical centre.
                            wmParams.y = (int) event.getRawY() - mHeight / 2 - mFloatView.getMeasuredHeight() / 2;
                        }

                        // 刷新
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        break;
                }

                // Because the flag is reset on DOWN, DOWN and MOVE return false and the view still
                // tracks the press; only the UP of a long press returns true.
                return isInterceptClick;
            }
        });
    }

    /**
     * Animates the ball back to offset 0; hide clears only when that animation ends, and touches
     * that arrive meanwhile are swallowed by the animating check.
     */
    private void pullFloatViewHide() {
        animating = true;
        SimpleAnimateUtils.objectAnimate(mFloatView, 0).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                hide = false;
            }
        });
    }

    /**
     * Stores the context that every later call uses, then builds and adds the ball at once, still
     * hidden.
     */
    public void init(Context context) {

        mContext = context;
        createFloatView();
    }

    /**
     * Drops any pending MSG_HIDE before scheduling a new one, so only the latest interaction
     * counts and the ball tucks 3000 ms after it.
     */
    private void resetTime() {
        handler.removeMessages(MSG_HIDE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), 3000);
    }

    public void showFloat() {
        if (UserManager.getInstance().isLogin()) {

            // Only a logged-in user gets a rebuilt ball; a logged-out caller with no ball gets
            // just the timer reset.
            if (mFloatLayout == null) {
                createFloatView();

            }
        }
        // The request goes out only when the ball changes from hidden to visible, so repeated
        // showFloat calls on a shown ball don't send it again.
        if (mFloatLayout != null && mFloatLayout.getVisibility() != View.VISIBLE) {
            mFloatLayout.setVisibility(View.VISIBLE);
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);

            ReqGiftWx req = new ReqGiftWx();
            req.username = UserManager.getInstance().getUsername(mFloatLayout.getContext(), false);
            req.token = UserManager.getInstance().getToken(mFloatLayout.getContext());
            // An empty HumeSDK channel falls back to DeviceManager.agentid; otherwise the channel
            // string is parsed as the integer id.
            if (TextUtils.isEmpty(HumeSDK.getChannel(mFloatLayout.getContext()))) {
                req.channel_id = DeviceManager.agentid;
            } else {
                req.channel_id = Integer.parseInt(HumeSDK.getChannel(mFloatLayout.getContext()));
            }
            // Network work runs on the io scheduler and the callbacks run on the main thread,
            // where the activity is started.
            ServiceApi2.getInstance().giftWx(req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseResponse<GiftWxBean>>() {
                        @Override
                        public void onFail(String msg) {
                            MgLog.msg("获取礼包客服失败");
                        }

                        @Override
                        public void onSuccess(BaseResponse<GiftWxBean> response) {
                            // Only is_open equal to 1 opens the welfare screen and caches the
                            // data; any other value is just logged.
                            if (response.data.is_open == 1) {
                                ViewManager.startWelfareActivity(mContext);
                                saveGiftWxBean(response.data);
                            } else {
                                MgLog.msg("无需弹出");
                            }

                        }
                    });

        }
        // Runs on every call, whether or not the ball was shown, so showFloat also postpones the
        // tuck.
        resetTime();

    }

    /**
     * Writes image, content, url and is_open to the gift_wx_data preferences; apply commits
     * asynchronously, and any exception is logged rather than thrown.
     */
    private void saveGiftWxBean(GiftWxBean wxBean) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("gift_wx_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("image", wxBean.image);
            editor.putString("content", wxBean.content);
            editor.putString("url", wxBean.url);
            editor.putInt("is_open", wxBean.is_open);
            editor.apply();
        } catch (Exception e) {
            MgLog.msg("保存GiftWxBean失败: " + e.getMessage());
        }
    }

    /**
     * Removes the layout synchronously only when it is attached; either way mFloatLayout becomes
     * null, so a later showFloat rebuilds it.
     */
    public void hideFloat() {
        if (mFloatLayout != null && mFloatLayout.isAttachedToWindow()) {
            mFloatLayout.clearAnimation();
            mFloatLayout.setVisibility(View.GONE);

            mWindowManager.removeViewImmediate(mFloatLayout);
        }
        mFloatLayout = null;
    }

    /**
     * Unlike hideFloat, this uses removeView with no attachment check and only needs
     * mWindowManager and the layout to exist.
     */
    public void removeFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
        if (mWindowManager != null && mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
        mFloatLayout = null;
    }

    /**
     * Needs an Activity context; any other type raises ClassCastException and gives false. A bar
     * is reported when the visible height differs from real height minus status bar: with real
     * 1920 and status 72, a visible 1848 gives false and a visible 1722 gives true.
     */
    public boolean isShowNavBar(Context context) {
        if (context == null) {
            return false;
        }
        int statusHeight = 0;
        Rect rect = new Rect();
        try {
            ((Activity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        int visibleHeight = rect.height();
        statusHeight = getStatusHeight(mContext);
        return !(visibleHeight == (getRealHeight() - statusHeight));
    }
}
