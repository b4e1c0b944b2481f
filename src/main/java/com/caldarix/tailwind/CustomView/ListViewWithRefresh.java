/*
 * A ListView with a pull-down header that starts a refresh and a footer that shows while more data
 * loads. Both are hidden by a negative top padding equal to their measured height. A pull moves
 * the header by a third of the finger's travel. onTouchEvent steps state through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING; a release past the threshold calls
 * OnRefreshListener.onRefresh, and the owner ends it with stopAnimation. onScroll notes whether
 * the last row is visible, and onScrollStateChanged then calls Loading.lodingData, which the owner
 * pairs with loading() and backFoot() to show and hide the footer.
 */
package com.caldarix.tailwind.CustomView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldarix.tailwind.R;

public class ListViewWithRefresh extends ListView implements
        AbsListView.OnScrollListener {

    private static final String TAG = "PullToRefreshListView";

    // 实际的padding的距离与界面上偏移距离的比例
    private static final int RATIO = 3;

    /**
     * State values for the header; state starts at DONE after init.
     */
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int REFRESHING = 1;
    private static final int DONE = 2;
    private static final int PULL_TO_REFRESH = 3;
    private static final int LOADING = 4;
    // 没有任务
    private final static int CANNOT = 5;
    /**
     * Changed only by onTouchEvent and stopAnimation.
     */
    private int state;// 记录当前状态
    // 是否再刷新中
    private boolean isRefreshing = false;
    //上一次的位置
    private int tempY;
    /**
     * Set by setOnRefreshListener; until then onTouchEvent passes events straight to ListView.
     */
    private boolean isRefresh = false;
    private boolean isBack = false;//是否回滚
    private OnRefreshListener listener;
    /**
     * Measured header height; it is also the pull threshold, since the drag must reach three times
     * this value.
     */
    private int headHeight;
    private int headWidth;
    private int footHeight;
    private int footWidth;
    /**
     * Y where the current pull began, recorded once per gesture while isRecored is false.
     */
    private int transY;
    /**
     * Cleared on ACTION_UP so the next gesture records a fresh start point.
     */
    private boolean isRecored;
    /**
     * Set from onScroll; 0 means the header row is first visible, so a pull may begin.
     */
    private int firstItemIndex;
    private LayoutInflater inflater;
    private LinearLayout headerView;
    private LinearLayout footView;
    private ProgressBar progress;
    private TextView progressText;
    private ImageView img;
    private AnimationDrawable drawable;
    /**
     * True from loading() until backFoot(); it blocks both new load requests and the start of a
     * refresh.
     */
    private boolean isLoading = false;
    /**
     * Starts true, so no load-more request is made until the owner calls setIsNoData(false).
     */
    private boolean isDataNone = true;
    private boolean isGotoBottom = false;//是否滑到了底部
    /**
     * Called without a null check in onScrollStateChanged, so it must be set before
     * setIsNoData(false) lets a bottom scroll reach it.
     */
    private Loading load;

    public ListViewWithRefresh(Context context) {
        super(context);
        init(context);
    }

    public ListViewWithRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.header_layout, null);
        footView = (LinearLayout) inflater.inflate(R.layout.foot_view, null);
        progress = (ProgressBar) footView.findViewById(R.id.progress);
        progressText = (TextView) footView.findViewById(R.id.progress_text);
        img = (ImageView) headerView.findViewById(R.id.load_img);
        // The header image's drawable must be an AnimationDrawable in the layout, or this cast
        // fails.
        drawable = (AnimationDrawable) img.getDrawable();
        // The header has not been laid out yet, so it is measured by hand to get a real height
        // here.
        measureView(headerView);
        headWidth = headerView.getMeasuredWidth();
        headHeight = headerView.getMeasuredHeight();
        // A top padding of minus its height pushes the whole header out of view above the first
        // row.
        headerView.setPadding(0, -1 * headHeight, 0, 0);
        headerView.invalidate();
        // Added as not selectable and with no data object.
        addHeaderView(headerView, null, false);
        initFootView();
        setOnScrollListener(this);
        state = DONE;
    }

    private void initFootView() {
        measureView(footView);
        footHeight = footView.getMeasuredHeight();
        // Same hiding trick for the footer, using its own measured height.
        footView.setPadding(0, -footHeight, 0, 0);
        footView.invalidate();
        addFooterView(footView);
    }

    // 计算headView宽高
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // Inflated with a null parent, the root may have no params, so a match-parent width
            // and wrap-content height are assumed.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width spec comes from a zero parent spec; the height is exact when the params give a
        // positive size, otherwise UNSPECIFIED so the view reports its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0,
                p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //停止滚动或惯性滑动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // No load request while data is flagged as none, a load is already running or a
            // refresh is in progress.
            if (!isDataNone && !isLoading && !isRefreshing) {
                if (isGotoBottom) {
                    Log.e("loading", isLoading + "isrefresh" + isRefreshing);
                    if (!isLoading && !isRefreshing) {
                        //加载更多
                        Log.e("listWithRefresh", "滑倒底部" + "isDataNone" + isDataNone);
                        // isLoading is not set here; until the owner calls loading() or
                        // setIsLoading(true), another idle or fling at the bottom calls lodingData
                        // again.
                        load.lodingData();
                    }
                }
            }
        }

    }

    public void loading() {
        isLoading = true;
        // Zero padding shows the footer at full height.
        footView.setPadding(0, 0, 0, 0);
        footView.invalidate();
    }

    public void setLoadingListener(Loading load) {
        this.load = load;
    }

    /**
     * Besides hiding the footer, this restores the spinner and text that changeNoMore may have
     * changed, and clears isLoading.
     */
    public void backFoot() {
        footView.setPadding(0, -footHeight, 0, 0);
        footView.invalidate();
        progress.setVisibility(View.VISIBLE);
        progressText.setText("正在加载中...");
        isLoading = false;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setIsNoData(boolean isNone) {
        this.isDataNone = isNone;
    }

    /**
     * 记录第一个可见条目，并判断是否滑到了底部
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        // The total includes header and footer rows: with 10 data rows it is 12, and bottom means
        // last visible position 11, the footer.
        if (view.getLastVisiblePosition() == totalItemCount - 1) {
            isGotoBottom = true;
        } else {
            isGotoBottom = false;
        }
        Log.e("isgotobottom", isGotoBottom + "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未设置刷新监听器或正在刷新时直接交给父类处理
        if (!isRefresh || state == REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "ACTION_DOWN" + event.getY());
                //第一个条目项之上
                if (firstItemIndex == 0
                        && !isRecored) {
                    isRecored = true;
                    Log.e(TAG, "ACTION_DOWN" + event.getY());
                    transY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "ACTION_MOVE" + event.getY());
                tempY = (int) event.getY();

                // If ACTION_DOWN happened below the top, the start point is taken at the first
                // move with the list at the top.
                if (firstItemIndex == 0
                        && !isRecored) {
                    Log.e(TAG, "MotionEvent.ACTION_MOVE");
                    transY = tempY;
                    isRecored = true;
                }
                // 如没有正在刷新并且记录了焦点
                if (state != REFRESHING && isRecored) {
                    // 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
                    if (state == RELEASE_TO_REFRESH) {// 如果在释放空白部分时候
                        // Pins the list to its top while the padding changes, so the rows do not
                        // scroll along with the drag.
                        setSelection(0);
                        // 实际滑动到了多少的距离
                        if (((tempY - transY) > 0)
                                && (tempY - transY) / RATIO < headHeight) {
                            state = PULL_TO_REFRESH;
                        }// 全部推入头部
                        else if ((tempY - transY) <= 0) {
                            state = DONE;
                        }
                    }
                    // 下拉小于头部刷新的最大距离
                    if (state == PULL_TO_REFRESH) {
                        setSelection(0);
                        // 足够下拉刷新
                        if (canRefresh(tempY - transY)) {
                            // 由下拉刷新状态 到 松开刷新状态转换
                            state = RELEASE_TO_REFRESH;
                            isBack = true;
                        } else if ((tempY - transY) <= 0) {
                            state = DONE;

                        }

                    }
                    // Any downward movement from DONE starts a pull within this same move event.
                    if (state == DONE) {
                        if ((tempY - transY) > 0) {
                            state = PULL_TO_REFRESH;
                        }
                    }
                    // 同步的需要显示的padding
                    if (state == PULL_TO_REFRESH) {
                        // With headHeight 150 and a 150 px drag, the padding is -150 + 50 = -100,
                        // so 50 px of the header shows.
                        headerView.setPadding(0, -1 * headHeight
                                + (tempY - transY) / RATIO, 0, 0);
                    }
                    if (state == RELEASE_TO_REFRESH) {
                        // Past the threshold the padding turns positive: a 600 px drag gives 200 -
                        // 150 = 50 px of space above the header.
                        headerView.setPadding(0, (tempY - transY) / RATIO
                                - headHeight, 0, 0);

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "ACTION_UP" + event.getY());
                tempY = (int) event.getY();
                if (state != REFRESHING) {
                    if (state == DONE) {
                        // 不进行任何操作
                        Log.e(TAG, "DOWN");
                    } else if (state == RELEASE_TO_REFRESH && isLoading) {
                        // startAnimation does nothing during a footer load, so the pull is dropped
                        // and the header goes back, or REFRESHING would never be left.
                        state = DONE;
                        back();
                    } else if (state == RELEASE_TO_REFRESH) {
                        // 由 释放刷新 到 正在刷新中

                        state = REFRESHING;
                        // Expands the header, starts the animation and calls onRefresh; the owner
                        // must later call stopAnimation to leave REFRESHING.
                        this.startAnimation();
                        Log.e(TAG, "RELEASE_TO_REFRESHTEMPY"
                                + (tempY - transY) + "headHeight" + headHeight);
                        if (tempY - transY > headHeight) {
                            headerView.setPadding(0, 0, 0, 0);
                        }
                    } else if (state == PULL_TO_REFRESH) {
                        // Released before the threshold, so the header is hidden again and no
                        // refresh runs.
                        state = DONE;
                        // 回到原来的状态，还原头部高度
                        Log.e(TAG, "REFRESH");
                        back();
                    }
                }
                isRecored = false;
                break;
        }
        // Each event still reaches ListView so that normal scrolling and item clicks keep working.
        return super.onTouchEvent(event);
    }

    /**
     * 展开头部并播放动画，开始刷新
     */
    public void startAnimation() {
        // Does nothing during a footer load, leaving isRefreshing false.
        if (!isLoading) {
            Log.e("startAnimation", "播放动画");
            headerView.setPadding(0, 0, 0, 0);
            headerView.invalidate();
            drawable.start();
            // While true, onScrollStateChanged makes no load-more request.
            isRefreshing = true;
            refresh();
        }
    }

    /**
     * 刷新方法
     */
    private void refresh() {
        // 回调
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * For the owner to call when its refresh finishes; resets state, stops the animation and hides
     * the header.
     */
    public void stopAnimation() {
        state = DONE;
        Log.e(TAG, "刷新完成");
        isRefreshing = false;
        drawable.stop();
        back();
    }

    /**
     * 展开头部并播放动画
     */
    public void startRefresh() {
        // Only shows the header and animation; unlike startAnimation it changes neither
        // isRefreshing nor state and does not call onRefresh, and stopAnimation hides it again.
        headerView.setPadding(0, 0, 0, 0);
        headerView.invalidate();
        drawable.start();
    }


    /**
     * 可以刷新的判断方法
     *
     * @param moveHeight
     * @return
     */
    public boolean canRefresh(int moveHeight) {
        // Integer division: with headHeight 150, a move of 449 gives 149 and fails, while 450
        // gives 150 and passes.
        return (moveHeight / RATIO) >= headHeight;
    }

    /**
     * 回弹
     */
    public void back() {
        // Hides the header but leaves the animation running; stopAnimation stops both.
        headerView.setPadding(0, -1 * headHeight, 0, 0);
        headerView.invalidate();
    }

    // 设置刷新的监听器
    public void setOnRefreshListener(OnRefreshListener l) {
        // Turns on pull handling in onTouchEvent.
        this.isRefresh = true;
        listener = l;

    }


    /**
     * 刷新事件回调的接口
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface Loading {
        public void lodingData();
    }


    public void changeNoMore() {
        // Only the spinner and text change; the footer stays where it is, and further load
        // requests stop only after setIsNoData(true).
        progress.setVisibility(View.GONE);
        progressText.setText("已加载全部数据...");
    }
}
