/*
 * Shows a draggable floating ball image inside a RelativeLayout and positions it only through its
 * left, top and right margins. reset sizes and loads the unfolded image, places the ball at one of
 * six preset spots, then queues a delayed message. That message tucks the ball half off the nearer
 * side edge and swaps in the folded image. Touches cancel the pending tuck, restore the unfolded
 * ball and move it with the finger within the screen bounds. On release the ball snaps to a side
 * edge, the tuck is queued again and the margins are reported to the move callback.
 */
package com.ixtano.hc.v;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixtano.hc.c.HCBallMoveCallback;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.device.SODensityUtil;

/**
 * 创建悬浮菜单球
 */
public class MenuBallDynamicView extends ImageView {

    private static final String TAG = MenuBallDynamicView.class.getName();
    private String mMenuBallUrl;
    private Context mContext;
    private Paint mPaint;
    private int mMenuBallWidth;
    private int mMenuBallHeight;
    private int mMarginLeft; //离左边的边距
    private int mMarginTop;
    private int mMarginRight;
    /**
     * Margins at touch-down; each move adds the finger's total offset to these rather than to the
     * previous move's result.
     */
    private int mLastMarginLeft;
    private int mLastMarginTop;
    private boolean mIsDefault; //图片状态（true 展开状态 false 折叠状态）

    /**
     * Preset position code, 100 to 105, read by initCoordinate.
     */
    private int mLocation;

    /**
     * Raw screen coordinates of the touch-down point; drag offsets and the tap test are measured
     * from them.
     */
    private int mFirstX;
    private int mFirstY;
    private int mLastX;
    private int mLastY;
    /**
     * Bounds the ball is kept within; set by the constructor, then refreshed from the parent
     * layout's own parent on touch-down and in autoEdge.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    //延迟收起悬浮球，半隐藏到屏幕边缘
    @SuppressLint("HandlerLeak")
    private Handler mBallHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0, sent 3000 ms after reset or a release, tucks the ball. Example with
            // a screen 1080 wide and a ball 120 wide: a left margin of 300 lies in the left half,
            // so it becomes -60 and half the ball hangs off the left edge; a left margin of 900
            // becomes 1020 with a right margin of -60.
            if (msg.what == 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                if (mMarginLeft <= mScreenWidth / 2) {
                     mMarginLeft = 0 - mMenuBallWidth / 2;
                    params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                    setLayoutParams(params);
                } else {
                    mMarginLeft = mScreenWidth - mMenuBallWidth / 2;
                    mMarginRight = 0 - mMenuBallWidth / 2;
                    params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                    setLayoutParams(params);
                }
                // Once the ball has moved, the folded image and its size are loaded.
                initMenuBall(false);

            }
            super.handleMessage(msg);
        }
    };
    private HCBallMoveCallback mOnBallMoveListener;

    /**
     * The screen size is stored before initViews because reset computes the start position from
     * it; the listener is assigned afterwards and is first used on a release.
     */
    public MenuBallDynamicView(Context context, int location, int screenWidth, int screenHeight, HCBallMoveCallback onBallMoveListener) {
        super(context);
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        initViews(context, location);
        this.mOnBallMoveListener = onBallMoveListener;
    }

    //初始化
    private void initViews(Context context, int location) {
        this.mContext = context;
        this.mLocation = location;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);

        reset();
    }


    /**
     * Order matters: the image size is set first, initCoordinate derives the margins from it, and
     * initMenuLocation builds layout params of that size; the tuck is queued last.
     */
    public void reset(){
        /* 设置悬浮球图片 */
        initMenuBall(true);

        /* 设置悬浮球位置 */
        initCoordinate();
        initMenuLocation();

        mBallHideHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    /**
     * Starts from a default 60-unit square. Only when the config exists and its ball is open does
     * it take the unfolded or folded image's URL and size and load the image with Glide; otherwise
     * nothing is loaded and only the size changes.
     */
    private void initMenuBall(boolean isDefault) {
        mIsDefault = isDefault;
        //设置默认悬浮球宽高
        mMenuBallWidth = SODensityUtil.fromPxWidth(mContext, 60);
        mMenuBallHeight = SODensityUtil.fromPxWidth(mContext, 60);

        ConfigModel configModel = HCUtils.getConfigModel();
        if(configModel != null && configModel.getBall_config() != null && configModel.getBall_config().isOpen()) {
            if (isDefault) {
                //设置展开默认悬浮球图片
                mMenuBallUrl= configModel.getBall_config().getImages().getUnfold().getUrl();
                mMenuBallWidth = SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getUnfold().getWidth());
                mMenuBallHeight = SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getUnfold().getHeight());
            } else {
                //设置折叠默认悬浮球图片
                mMenuBallUrl = configModel.getBall_config().getImages().getFold().getUrl();
                mMenuBallWidth = SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getFold().getWidth());
                mMenuBallHeight = SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getFold().getHeight());
            }

            Glide.with(mContext).load(mMenuBallUrl).override(mMenuBallWidth,
                    mMenuBallHeight).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // If the URL fails, a bundled mipmap chosen by the current fold state becomes
                    // the background; returning false leaves Glide's own failure handling in
                    // place.
                    setLocationMenu(mIsDefault);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The loaded drawable is also set as background, and returning false lets
                    // Glide still put it into this view.
                    setBackground(resource);
                    return false;
                }
            }).into(this);
        }else{
            Log.e(TAG, "initMenuBall() ball config isopen = false");
        }

    }

    private void setLocationMenu(boolean isDefault) {

        int mMenuLocationRes;
        if (isDefault) {
            //设置展开默认悬浮球图片
            mMenuLocationRes = HCUtils.selectFindRes(mContext, "mipmap", "xp_bubble_press");
        } else {
            //设置折叠默认悬浮球图片
            mMenuLocationRes = HCUtils.selectFindRes(mContext, "mipmap", "xp_bubble_normal");
        }
        setBackgroundResource(mMenuLocationRes);

    }

    private void initCoordinate(){


        // Codes 100 to 102 pin the ball to the left edge at the top, the vertical middle and the
        // bottom; 103 to 105 do the same on the right edge. Example: code 104 with a screen 1080
        // by 1920 and a ball 120 by 120 gives top 900 and left 960. Any other code throws.
        switch (mLocation){

            case 100:
                mMarginTop = 0;
                mMarginLeft = 0;
                break;

            case 101:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight /2 - mMenuBallHeight/2;
                break;

            case 102:

                mMarginLeft = 0;
                mMarginTop = mScreenHeight  - mMenuBallHeight;
                break;

            case 103:
                mMarginTop = 0;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;

            case 104:
                mMarginTop = mScreenHeight/2 - mMenuBallHeight/2;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;

            case 105:
                mMarginTop =  mScreenHeight  - mMenuBallHeight;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;

            default:
                throw new RuntimeException("Params Error in position");

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The method always returns true, so this view keeps receiving the move and up events of
        // the gesture.
        int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:  //按下悬浮球，贴边并展开

                // Cancels a pending tuck so the ball is not pulled aside while it is being
                // touched.
                mBallHideHandler.removeMessages(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // The unfolded size comes back first, so that the ball snaps fully on screen at
                // the edge of its current half, undoing any half-hide.
                initMenuBall(true);
                if(mMarginLeft <= mScreenWidth/2){
                    mMarginLeft = 0;
                }else{
                    mMarginLeft = mScreenWidth - mMenuBallWidth;
                }

                layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(layoutParams);

                //获取屏幕宽高
                RelativeLayout parentView = (RelativeLayout) this.getParent();
                if (parentView != null) {
                    ViewGroup viewParent = (ViewGroup) parentView.getParent();
                    // Screen bounds come from the grandparent's current size, so later clamping
                    // follows the actual layout.
                    mScreenWidth = viewParent.getWidth();
                    mScreenHeight = viewParent.getHeight();
                }
                //保存当前位置
                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                // The margins after the snap become the drag origin.
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;

                break;
            case MotionEvent.ACTION_MOVE: {  //移动时，重画悬浮球的位置
                // The offset is taken from touch-down, not from the last move. Example: touch-down
                // at raw x 100 with left margin 0, then the finger at raw x 40, gives left -60,
                // which the clamp below turns into 0.
                int mMoveX = (int) event.getRawX() - mFirstX;
                int mMoveY = (int) event.getRawY() - mFirstY;

                mMarginLeft = mLastMarginLeft + mMoveX;
                // Both margins are then clamped so the ball stays wholly between 0 and the screen
                // size minus the ball size.
                mMarginTop = mLastMarginTop + mMoveY;

                //临界值制定
                if (mMarginLeft <= 0) {
                    mMarginLeft = 0;
                } else if (mMarginLeft + mMenuBallWidth >= mScreenWidth) {
                    mMarginLeft = mScreenWidth - mMenuBallWidth;
                }

                //屏幕边距
                if (mMarginTop <= 0) {
                    mMarginTop = 0;
                } else if (mMarginTop + mMenuBallHeight >= mScreenHeight) {
                    mMarginTop = mScreenHeight - mMenuBallHeight;
                }
                //更新ball位置参数
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(params);
                //记录最后位置
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:  //单击事件  按下  松开
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // A release within 8 px of touch-down on both axes counts as a tap. For example,
                // down at (500, 300) and up at (505, 306) differ by 5 and 6, so the ball just
                // unfolds; anything farther is a drag and the ball snaps to a side. Both paths
                // queue the tuck again.
                if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
                    //界面展开
                    initMenuBall(true);
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000L);
                } else {
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000L);
                    autoEdge();
                }
                if(mOnBallMoveListener != null){
                    // The bottom margin passed here is always 0, matching the layout params set
                    // everywhere in this class.
                    mOnBallMoveListener.onSaveLocation(mMarginLeft, mMarginTop, mMarginRight, 0);
                }
                break;
        }
        return true;
    }

    /**
     * Creates fresh layout params sized to the current image and anchored to the parent's top
     * left, so the margins act as x and y.
     */
    private void initMenuLocation() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMenuBallWidth, mMenuBallHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(mMarginLeft, mMarginTop,mMarginRight, 0);
        setLayoutParams(params);
    }

    /**
     * Snaps the ball horizontally to whichever side edge is nearer its left margin and leaves the
     * top unchanged. It refreshes the screen size first and returns early when the parent has no
     * parent of its own.
     */
    public void autoEdge(){

        RelativeLayout parentView = (RelativeLayout) this.getParent();

        ViewGroup viewParent = (ViewGroup) parentView.getParent();
        if(viewParent == null){
            return;
        }
        mScreenWidth = viewParent.getWidth();
        mScreenHeight = viewParent.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        if (mMarginLeft <= mScreenWidth / 2) {
            mMarginLeft = 0;
        } else {
            mMarginLeft = mScreenWidth - mMenuBallWidth;
        }

        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);

        setLayoutParams(layoutParams);
    }

}
