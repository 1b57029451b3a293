/*
 * Touch events go through trackDrag, which decides when a gesture becomes a pull of this layout;
 * onTouchEvent then moves every child by the same offset, mSpinner, and on release either starts a
 * refresh or load or animates back to 0. Header and footer sit just outside the content's bounds,
 * so moving the children brings one of them in. mState allows one action at a time: starts happen
 * only from IDLE, each finish only from its own state, and no new pull is tracked while busy or
 * animating.
 */
package com.telmeno.sdk.weiget.scwang.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshFooter;
import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshHeader;
import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshLayout;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnLoadMoreListener;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (its first child, a RecyclerView in this SDK) with a
 * header above it and a footer below it. Pulling down where the content cannot scroll up, past the
 * header's height, starts a refresh; pulling up where it cannot scroll down, past the footer's
 * height, or scrolling a RecyclerView to its end, starts loading more. Each runs until
 * finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /**
     * mState is idle, refreshing or loading.
     */
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    /** Finger distance per pixel the content moves. */
    private static final float DRAG_RATE = 0.5f;

    /**
     * Chosen only once and never reset, so a content child swapped in later is not picked up.
     */
    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * Also checked by trackDrag and startLoadMore, so a disabled footer can't be pulled or
     * triggered by scrolling.
     */
    private boolean mEnableLoadMore = true;
    private int mState = IDLE;
    /** How far the content is moved: positive shows the header, negative the footer. */
    private int mSpinner;
    /**
     * The running animation; the next animateSpinner cancels it, so only one animation drives
     * mSpinner at a time.
     */
    private ValueAnimator mAnimator;

    /**
     * Upward and downward movement beyond this many pixels counts as a pull.
     */
    private final int mTouchSlop;
    /**
     * Moved along while the content can still scroll, so the slop counts from the content's edge.
     */
    private float mDownY;
    /**
     * The pull's origin: the offset is (y − mDragStartY) × DRAG_RATE.
     */
    private float mDragStartY;
    /** true while the current pull shows the header, false while it shows the footer. */
    private boolean mPullDown;
    /**
     * Set when the slop is crossed; cleared on a new down and on up or cancel.
     */
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The content is the first child that is neither header nor footer; found at the first measure.
     */
    private void findContent() {
        // Stops at the first match; header and footer are skipped by identity.
        for (int i = 0; i < getChildCount() && mContent == null; i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                mContent = child;
            }
        }
        // findContent runs only while mContent is null, so this listener is added once.
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 scrolls toward the end; with no room left, loading starts, and
                    // startLoadMore ignores repeat calls while busy.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void setRefreshHeader(RefreshHeader header) {
        // The old view is removed so only one header child exists.
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        addComponent(header.getView());
    }

    @Override
    public void setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        addComponent(footer.getView());
    }

    private void addComponent(View view) {
        // Keeps the view's own params; otherwise full width and wrapped height.
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(view, lp);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        if (mFooter != null) {
            // INVISIBLE keeps the footer measured and laid out, only hidden.
            mFooter.getView().setVisibility(enabled ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void finishRefresh() {
        // A finish without a matching start does nothing; REFRESHING is only entered with a
        // header, so mHeader is non-null here.
        if (mState == REFRESHING) {
            mState = IDLE;
            mHeader.onWorking(false);
            animateSpinner(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (mState == LOADING) {
            mState = IDLE;
            mFooter.onWorking(false);
            animateSpinner(0);
        }
    }

    @Override
    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return mState == LOADING;
    }

    private void startRefresh() {
        // Repeated triggers while busy are ignored.
        if (mState != IDLE || mHeader == null) {
            return;
        }
        mState = REFRESHING;
        mHeader.onWorking(true);
        // The offset is held at the header's height so it stays in view; state is set before the
        // listener runs, so it sees isRefreshing() as true.
        animateSpinner(headerHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (mState != IDLE || mFooter == null || !mEnableLoadMore) {
            return;
        }
        mState = LOADING;
        mFooter.onWorking(true);
        // A negative offset shows the footer.
        animateSpinner(-footerHeight());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private int headerHeight() {
        // 0 until the first measure.
        return mHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mFooter.getView().getMeasuredHeight();
    }

    private void animateSpinner(int to) {
        // cancel stops at the current value, so the new animation starts from where the old one
        // stopped.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            // Content, header and footer move together, keeping their relative positions.
            getChildAt(i).setTranslationY(spinner);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContent == null) {
            findContent();
        }
        int width = 0;
        int height = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = mContent.getMeasuredWidth();
            height = mContent.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // Header and footer get an unspecified height so they take their natural height, whatever
        // this layout's height is.
        int componentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mContent) {
                measureChild(child, widthMeasureSpec, componentHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View v = mHeader.getView();
            // Placed above the top padding edge, outside the layout's bounds until the children
            // move down.
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
        }
        if (mFooter != null) {
            View v = mFooter.getView();
            // Placed below the bottom padding edge, outside the layout's bounds until the children
            // move up.
            v.layout(left, bottom, left + v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
        }
    }

    /**
     * The content asks this when it scrolls itself; the request is passed up but not kept here, so
     * a pull can still take over once the content reaches its edge.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // super is not called, so this layout never stores the flag and onInterceptTouchEvent
        // keeps being consulted.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture from the content and sends it to
        // onTouchEvent.
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also runs here for gestures the content does not consume, which reach this method from
        // the down event on.
        boolean tracking = trackDrag(ev);
        if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A finger 300px past mDragStartY gives an offset of 150; with a 180px header, the cap
            // below is 540.
            int spinner = (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
            if (mPullDown) {
                // Capped at 0 as well, so reversing a downward pull hides the header but never
                // shows the footer.
                spinner = Math.max(0, Math.min(spinner, headerHeight() * 3));
            } else {
                spinner = Math.min(0, Math.max(spinner, -footerHeight() * 3));
            }
            moveSpinner(spinner);
        } else if (mDragging && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            mDragging = false;
            // Only a release at or past the full height starts an action: with a 180px header, 150
            // animates back to 0 and 200 starts a refresh.
            if (mHeader != null && mSpinner > 0 && mSpinner >= headerHeight()) {
                startRefresh();
            } else if (mFooter != null && mSpinner < 0 && -mSpinner >= footerHeight()) {
                startLoadMore();
            } else {
                animateSpinner(0);
            }
        }
        // Claiming the down event while idle keeps the following events coming here when the
        // content does not take them.
        return tracking || ev.getActionMasked() == MotionEvent.ACTION_DOWN && mState == IDLE;
    }

    /**
     * Follows the gesture and returns true once it has become a pull of this layout.
     */
    private boolean trackDrag(MotionEvent ev) {
        // While busy or animating, the gesture is not tracked and the current flag is returned.
        if (mContent == null || mState != IDLE || (mAnimator != null && mAnimator.isRunning())) {
            return mDragging;
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    break;
                }
                float dy = y - mDownY;
                // && binds tighter than ||, so each direction is paired with its own scroll check.
                if (dy > 0 && mContent.canScrollVertically(-1) || dy < 0 && mContent.canScrollVertically(1)) {
                    // The content still scrolls this way: measure the pull from where it stops.
                    mDownY = y;
                } else if (dy > mTouchSlop && mHeader != null
                        || dy < -mTouchSlop && mFooter != null && mEnableLoadMore) {
                    mDragging = true;
                    mDragStartY = y;
                    // The direction is fixed for the rest of the gesture.
                    mPullDown = dy > 0;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }
}
