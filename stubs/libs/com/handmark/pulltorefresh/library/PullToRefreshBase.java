// A small working replacement of PullToRefresh's base view, written for this app. It wraps a
// scrollable view, watches the finger, and reports a pull from the top or the bottom that goes
// past a threshold.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final String TEXT_PULL = "下拉刷新";
    static final String TEXT_RELEASE = "松开刷新";
    static final String TEXT_REFRESHING = "正在刷新...";

    /** The finger moves this many times farther than the header grows. */
    private static final float FRICTION = 2f;
    /** Header growth, in dp, that a pull must pass to refresh. */
    private static final int THRESHOLD_DP = 50;

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final TextView mHeaderView;
    private final T mRefreshableView;
    private final boolean mHeaderInRefreshableView;
    private final int mHeaderPadding;
    private final int mTouchSlop;
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private int mPull = PULL_NONE;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderPadding = (int) (12 * density);
        mThreshold = (int) (THRESHOLD_DP * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderView = new TextView(context);
        mHeaderView.setText(TEXT_PULL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(0, mHeaderPadding, 0, mHeaderPadding);

        mRefreshableView = createRefreshableView(context, attrs, mHeaderView);
        // a ListView takes its header rows as children only when laid out
        mHeaderInRefreshableView = mRefreshableView instanceof ListView && ((ListView) mRefreshableView).getHeaderViewsCount() > 0;
        if (!mHeaderInRefreshableView) {
            mHeaderView.setVisibility(GONE);
            super.addView(mHeaderView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Makes the wrapped view. A subclass that shows the header inside that view adds it there;
     * otherwise the header sits above the view and shows only during a pull.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs, TextView headerView);

    /**
     * Children declared inside this view in a layout go into the wrapped view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView == null || child == mHeaderView || child == mRefreshableView) {
            super.addView(child, index, params);
        } else if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, params);
        } else {
            throw new UnsupportedOperationException("the refreshable view takes no children");
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode != null ? mode : Mode.DISABLED;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh and puts the header back to its resting state.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        resetHeader();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPullIfReady(ev.getY() - mDownY);
            default:
                mPull = PULL_NONE;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep it so a pull can still start.
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    startPullIfReady(dy);
                }
                if (mPull != PULL_NONE) {
                    showPull(dy);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mPull != PULL_NONE) {
                    int pull = mPull;
                    mPull = PULL_NONE;
                    if (pullDistance(dy, pull) >= mThreshold) {
                        startRefresh(pull);
                    } else {
                        resetHeader();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    mPull = PULL_NONE;
                    resetHeader();
                    return true;
                }
                return false;
            default:
                return mPull != PULL_NONE;
        }
    }

    /**
     * Starts a pull when the finger has moved past the touch slop towards an edge the wrapped
     * view has reached and the mode allows. Returns whether a pull is under way.
     */
    private boolean startPullIfReady(float dy) {
        if (dy > mTouchSlop && allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
            mPull = PULL_START;
        } else if (dy < -mTouchSlop && allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
            mPull = PULL_END;
        }
        return mPull != PULL_NONE;
    }

    private boolean allowsStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    private boolean allowsEnd() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    private static float pullDistance(float dy, int pull) {
        float distance = (pull == PULL_START ? dy : -dy) / FRICTION;
        return distance < 0 ? 0 : distance;
    }

    private void showPull(float dy) {
        if (mPull != PULL_START) {
            return;
        }
        int distance = (int) pullDistance(dy, mPull);
        mHeaderView.setVisibility(VISIBLE);
        mHeaderView.setText(distance >= mThreshold ? TEXT_RELEASE : TEXT_PULL);
        mHeaderView.setPadding(0, mHeaderPadding + Math.min(distance, mThreshold), 0, mHeaderPadding);
    }

    private void startRefresh(int pull) {
        mRefreshing = true;
        mHeaderView.setPadding(0, mHeaderPadding, 0, mHeaderPadding);
        if (pull == PULL_START) {
            mHeaderView.setVisibility(VISIBLE);
            mHeaderView.setText(TEXT_REFRESHING);
        }
        if (mListener != null) {
            if (pull == PULL_START) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void resetHeader() {
        mHeaderView.setText(TEXT_PULL);
        mHeaderView.setPadding(0, mHeaderPadding, 0, mHeaderPadding);
        if (!mHeaderInRefreshableView) {
            mHeaderView.setVisibility(GONE);
        }
    }
}
