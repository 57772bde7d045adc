// Stand-in for the XRefreshView pull-to-refresh library (not served): a vertical layout with a header shown on pull-down and a footer shown while more items load.
package com.andview.refreshview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    /**
     * This stub only ever calls onRefresh(true), after a pull-down. The library's listener also
     * has onLoadMore, onRelease and onHeaderMove, and calls onLoadMore when pull-up is on and the
     * list reaches its end.
     */
    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }
    }

    private View headerView;
    private View footerView;
    private XRefreshViewListener listener;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;
    private boolean pinnedContent;
    private int pinnedTime;
    private boolean refreshing;
    private boolean loadComplete;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content != null && content.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1f;
            content.setLayoutParams(lp);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCustomFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The custom header, or null when it is not of the given class. */
    public <T extends View> T getHeaderView(Class<T> cls) {
        return cls.isInstance(headerView) ? cls.cast(headerView) : null;
    }

    /** The custom footer, or null when it is not of the given class. */
    public <T extends View> T getFooterView(Class<T> cls) {
        return cls.isInstance(footerView) ? cls.cast(footerView) : null;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Content stays in place while the header shows. */
    public void setPinnedContent(boolean pinned) {
        this.pinnedContent = pinned;
    }

    /** How long (ms) the header stays after stopRefresh. */
    public void setPinnedTime(int millis) {
        this.pinnedTime = millis;
    }

    public void setEnableScrollPullDown(boolean enable) {
        this.pullDownEnabled = enable;
    }

    public void setEnableScrollPullUp(boolean enable) {
        this.pullUpEnabled = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the header without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (headerView != null) {
            if (refreshing) {
                headerView.setVisibility(VISIBLE);
            } else {
                postDelayed(() -> {
                    if (!this.refreshing) {
                        headerView.setVisibility(GONE);
                    }
                }, pinnedTime);
            }
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    /** Shows the footer while the next page loads (ignored once loading is complete or pull-up is off). */
    public void startLoadMore() {
        if (footerView != null && pullUpEnabled && !loadComplete) {
            footerView.setVisibility(VISIBLE);
        }
    }

    public void stopLoadMore() {
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    /** true: no more pages to load. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            stopLoadMore();
        }
    }

    private boolean contentAtTop() {
        View content = getContent();
        return content == null || !content.canScrollVertically(-1);
    }

    /** Takes over a downward drag that starts while the content is at its top. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullDownEnabled || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && contentAtTop()) {
            dragging = true;
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullDownEnabled || refreshing) {
            return super.onTouchEvent(ev);
        }
        float pulled = (ev.getY() - downY) / 2f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                if (dragging) {
                    if (headerView != null) {
                        headerView.setVisibility(pulled > 0 ? VISIBLE : GONE);
                    }
                    if (!pinnedContent && getContent() != null) {
                        getContent().setTranslationY(Math.max(0, pulled));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getContent() != null) {
                    getContent().setTranslationY(0);
                }
                if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > 60 * getResources().getDisplayMetrics().density) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                } else if (headerView != null && !refreshing) {
                    headerView.setVisibility(GONE);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
