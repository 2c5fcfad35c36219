/*
 * A draggable floating ball view sits inside a RelativeLayout and is positioned only through its
 * left, top and right margins. When tapped, it expands into a popup menu. The constructor picks a
 * starting corner or edge from a location code, and a delayed handler message tucks the ball half
 * off the nearer side after three seconds. Touch handling drags the ball within the grandparent's
 * measured bounds, treats a release close to the press as a tap that opens the popup, and reports
 * the resulting margins to the move callback. Dismissing the popup shows the ball again and
 * restarts the hide timer.
 */
package com.ixtano.hc.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixtano.hc.c.HCBallMoveCallback;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuBallImageView extends ImageView {

	public static final String TAG = MenuBallImageView.class.getName();

	public PopupWindow popupWindow = null;

	/**
	 * Both are resource ids looked up by name in initResID and stay 0 until that runs.
	 */
	int xp_bubble_normal;// 小球默认状态
	int xp_bubble_press;// 小球点击状态

	private Context mContext;

	// 控件尺寸和X 坐标
	private int mMarginLeft = 0;
	// 控件尺寸和 Y坐标
	private int mMarginTop = 0;
	// 控件尺寸和右侧Margin
	private int mMarginRight = 0;

	/**
	 * Copied from the menu group's width in setMenuLayout, right after the group is created.
	 */
	protected int mMenuLayoutWidth;

	/**
	 * These are the margins captured on ACTION_DOWN; each ACTION_MOVE adds the raw pointer offset
	 * to these values rather than to the current margins, so the drag tracks the finger relative
	 * to where the touch began.
	 */
	private int mLastMarginLeft = 0;
	private int mLastMarginTop = 0;
	private int mFirstX;
	private int mFirstY;
	/**
	 * These hold the last raw pointer position; ACTION_UP compares them with mFirstX and mFirstY
	 * to tell a tap from a drag.
	 */
	private int mLastX;
	private int mLastY;

	// 屏幕宽度
	private int mScreenWidth;
	// 屏幕高度
	private int mScreenHeight;
	// 球体大小
	private int mBallSize = 0;

	// 位置
	private int mLocation;

	private Paint mPaint;

	// 菜单
	private LinearLayout mMenuLayout;
	/**
	 * mMenuLayout is the whole group placed in the popup, while menuLayout is the MenuLayout in
	 * its middle, which is rebuilt each time the popup opens.
	 */
	private MenuLayout menuLayout;

	/**
	 * After setupMenuItem this holds two images: index 0 sits before the menu and index 1 after
	 * it, and only the one on the ball's side is made visible.
	 */
	private List<ImageView> mMenuImg = new ArrayList<>();

	/**
	 * These are mutated copies, so using them as the group background does not change state shared
	 * with other users of the same drawable.
	 */
	Drawable drawableLeftBg, drawableRightBg;

	/**
	 * 延迟隐藏
	 */
	@SuppressLint("HandlerLeak")
	private Handler mBallHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the only one used: it is sent with a 3000 ms delay by reset, by a drag
			// release and by popup dismissal, and it is removed on ACTION_DOWN.
			if (msg.what == 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

				// 小于屏幕一半宽度时，自动靠左边
				if (mMarginLeft <= mScreenWidth / 2) {
					// For example, with a ball size of 120 the left margin becomes -60, so half
					// the ball shows at the left edge.
					mMarginLeft = 0 - mBallSize / 2;

				} else { // 自动靠右边

					// With a width of 1080 and a size of 120, the left margin becomes 1020, so 60
					// pixels of the ball remain visible on the right; the right margin goes
					// negative too.
					mMarginLeft = mScreenWidth - mBallSize / 2;
					mMarginRight = 0 - mBallSize / 2;
				}

				params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
				MenuBallImageView.this.setLayoutParams(params);
				// The normal image marks only this resting, half-hidden state; every other path
				// sets the pressed image.
				MenuBallImageView.this.setBackgroundResource(xp_bubble_normal);
			}
			super.handleMessage(msg);
		}

	};

	private HCBallMoveCallback mOnBallMoveListener;

	/**
	 * alwaysLocation must be one of the codes 100 to 105 handled in initCoordinate, or
	 * construction throws. The screen size given here is used only until the first touch replaces
	 * it with the grandparent's measured size.
	 */
	public MenuBallImageView(Context context, int alwaysLocation, int screenWidth, int screenHeight,
			HCBallMoveCallback onBallMoveListener) {
		super(context);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		initView(context, alwaysLocation);
		mOnBallMoveListener = onBallMoveListener;
	}

	private void initView(Context ctx, int location) {
		mContext = ctx;
		mLocation = location;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.TRANSPARENT);

		// The ball is square, sized by SODensityUtil.fromPxWidth applied to 60; the menu's two
		// edge images use the same call so they match the ball.
		mBallSize = SODensityUtil.fromPxWidth(mContext, 60);

		// Resource ids must be resolved before reset sets the pressed background and before
		// setMenuLayout uses them for the edge images.
		initResID();

		reset();

		// The menu group is built here once, using the margins set by reset to choose its visible
		// edge image and orientation.
		setMenuLayout();
	}

	// 加载初始化
	public void reset() {
		// This recomputes the margins from the location code, installs fresh layout params, shows
		// the pressed image and schedules the half-hide.
		initCoordinate();
		setBallDefaultLocation();
		setBackgroundResource(xp_bubble_press);
		mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
	}

	private void initResID() {
		drawableLeftBg = getResources()
				.getDrawable(HCUtils.selectFindRes(mContext, "drawable", "hc_menu_left_bg"))
				.mutate();
		drawableRightBg = getResources()
				.getDrawable(HCUtils.selectFindRes(mContext, "drawable", "hc_menu_right_bg"))
				.mutate();
		xp_bubble_press = HCUtils.selectFindRes(mContext, "mipmap", "hc_bubble_press");
		xp_bubble_normal = HCUtils.selectFindRes(mContext, "mipmap", "hc_bubble_normal");
	}

	/**
	 * 设置初始显示的位置
	 */
	private void setBallDefaultLocation() {
		// The new params replace any existing ones, and the two alignment rules pin the ball to
		// the parent's top-left so that the margins act as absolute coordinates.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallSize, mBallSize);

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		this.setLayoutParams(params);
	}

	/**
	 * Right-side codes also set mMarginRight to 0, while left-side codes leave it unchanged. For
	 * example, code 104 on a 1080x1920 screen with a size of 120 gives left 960 and top 900.
	 */
	private void initCoordinate() {
		switch (mLocation) {
		case 100: // 左上

			mMarginLeft = 0;
			mMarginTop = 0;

			break;
		case 101: // 左侧垂直居中

			mMarginLeft = 0;
			mMarginTop = (mScreenHeight / 2) - mBallSize / 2;

			break;
		case 102: // 左下

			mMarginLeft = 0;
			mMarginTop = mScreenHeight - mBallSize;

			break;
		case 103: // 右上

			mMarginLeft = mScreenWidth - mBallSize;
			mMarginTop = 0;
			mMarginRight = 0;

			break;
		case 104: // 右侧垂直居中

			mMarginLeft = mScreenWidth - mBallSize;
			mMarginTop = (mScreenHeight / 2) - mBallSize / 2;

			mMarginRight = 0;

			break;
		case 105: // 右下

			mMarginLeft = mScreenWidth - mBallSize;
			mMarginTop = mScreenHeight - mBallSize;

			mMarginRight = 0;

			break;
		default:
			throw new RuntimeException("Params Error in position");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling a pending half-hide keeps the ball from jumping while it is being
			// touched.
			mBallHideHandler.removeMessages(0);

			// Bounds come from the RelativeLayout's own parent, and they replace the sizes passed
			// to the constructor.
			RelativeLayout parent = (RelativeLayout) this.getParent();
			if (parent != null) {
				ViewGroup viewParent = (ViewGroup) parent.getParent();
				mScreenWidth = viewParent.getWidth();
				mScreenHeight = viewParent.getHeight();
			}

			setBackgroundResource(xp_bubble_press);

			mFirstX = (int) event.getRawX();
			mFirstY = (int) event.getRawY();
			// The drag starts from the current margins, so a half-hidden ball at -60 begins its
			// drag from there.
			mLastMarginLeft = mMarginLeft;
			mLastMarginTop = mMarginTop;

			break;
		case MotionEvent.ACTION_MOVE:

			int offSetX = (int) event.getRawX() - mFirstX;
			int offSetY = (int) event.getRawY() - mFirstY;
			mMarginLeft = mLastMarginLeft + offSetX;
			mMarginTop = mLastMarginTop + offSetY;

			// 如果坐标左边小于0，则直接设置为0 ,防止左游出界
			if (mMarginLeft <= 0) {
				mMarginLeft = 0;
			} else if (mMarginLeft + mBallSize >= mScreenWidth) {
				mMarginLeft = mScreenWidth - mBallSize;
			}

			// The top is clamped in the same way as the left; for example, with a height of 1920
			// and a size of 120, a top of 1850 becomes 1800.
			if (mMarginTop <= 0) {
				mMarginTop = 0;
			} else if (mMarginTop + mBallSize >= mScreenHeight) {
				mMarginTop = mScreenHeight - mBallSize;
			}

			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.getLayoutParams();
			params1.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);

			this.setLayoutParams(params1);
			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();

			break;
		case MotionEvent.ACTION_UP:

			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();
			// A release within 8 pixels of the press on both axes counts as a tap: moving 5 px
			// right and 7 px down opens the menu, while 9 px on either axis counts as a drag.
			if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
				showBallMenu();
			} else {
				// After a drag, the ball snaps fully onto the nearer edge now and half-hides three
				// seconds later.
				mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
				autoEdge();
			}

			// The callback receives the margins after the tap or snap handling has changed them,
			// with a bottom margin of 0.
			if (mOnBallMoveListener != null) {
				mOnBallMoveListener.onSaveLocation(mMarginLeft, mMarginTop, mMarginRight, 0);
			}

			break;
		}

		// Consuming every action lets this view receive the rest of the gesture after ACTION_DOWN.
		return true;
	}

	/**
	 * This snaps the ball fully onto the left edge (margin 0) or the right edge (width minus ball
	 * size), depending on which half holds its left margin. Unlike the delayed hide, it leaves
	 * mMarginRight unchanged and keeps the ball fully visible.
	 */
	public void autoEdge() {

		RelativeLayout parent = (RelativeLayout) this.getParent();
		ViewGroup viewParent = (ViewGroup) parent.getParent();
		if (viewParent == null) {
			return;
		}
		mScreenWidth = viewParent.getWidth();
		mScreenHeight = viewParent.getHeight();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (mMarginLeft <= mScreenWidth / 2) {
			mMarginLeft = 0;
		} else {
			mMarginLeft = mScreenWidth - mBallSize;
		}
		params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		this.setLayoutParams(params);
	}

	/**
	 * @Description: 设置菜单
	 */
	public void setMenuLayout() {
		final List<BallMenuModel> menuEntity = HCUtils.getMenuModelList();
		mMenuLayout = setupMenuItem(HCUtils.getActivity(), menuEntity);
		mMenuLayoutWidth = mMenuLayout.getWidth();
		// A tap on the group itself, outside any menu item, dismisses the popup.
		mMenuLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * @Description: 创建菜单布局（两侧小球图片和中间菜单）
	 */
	@SuppressLint("NewApi")
	private RadioGroup setupMenuItem(Activity activity, List<BallMenuModel> menuEntity) {
		// The list is cleared so index 0 is this group's left image and index 1 its right one.
		mMenuImg.clear();

		// RadioGroup is a LinearLayout subclass; here it serves only as a horizontal row of image,
		// menu and image.
		RadioGroup group = new RadioGroup(activity);
		group.setOrientation(LinearLayout.HORIZONTAL);
		RadioGroup.LayoutParams pParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		pParams.gravity = Gravity.CENTER_VERTICAL;
		group.setLayoutParams(pParams);

		// 第一个图片
		ImageView ima = new ImageView(activity);
		ima.setBackgroundResource(xp_bubble_press);
		// The same imageParams object is reused for the second edge image.
		RadioGroup.LayoutParams imageParams = new RadioGroup.LayoutParams(
				SODensityUtil.fromPxWidth(mContext, 60), SODensityUtil.fromPxWidth(mContext, 60));
		group.addView(ima, imageParams);
		mMenuImg.add(0, ima);

		// 菜单自定义布局
		menuLayout = new MenuLayout(mContext);
		// 设置方向
		if (mMarginLeft == 0) {
			// The left style is chosen only when the margin is exactly 0, so a half-hidden ball at
			// a negative margin gets the other style.
			menuLayout.setIsLeftOrientation(true);
		} else {
			menuLayout.setIsLeftOrientation(false);
		}
		// build runs last because it rebuilds the menu's child views from the activity and data
		// set just before.
		menuLayout.setActivity(activity).setMenuData(menuEntity)
				.setMenuLayoutClickListener(new MenuLayout.OnMenuLayoutClickListener() {
					@Override
					public void onMenuClick() {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				}).build();
		RadioGroup.LayoutParams menuParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				SODensityUtil.fromPxWidth(mContext, 56));
		menuParams.gravity = Gravity.CENTER;
		group.addView(menuLayout, menuParams);

		// 第二个图片
		ImageView imb = new ImageView(activity);
		imb.setBackgroundResource(xp_bubble_press);
		group.addView(imb, imageParams);
		mMenuImg.add(1, imb);

		// 根据位置 第一个、第二个图标展示
		if (mMarginLeft <= mScreenWidth / 2) {
			// The edge image on the ball's side stands in for the ball, which showBallMenu hides
			// while the popup is open.
			mMenuImg.get(0).setVisibility(View.VISIBLE);
			mMenuImg.get(1).setVisibility(View.GONE);
		} else {
			mMenuImg.get(0).setVisibility(View.GONE);
			mMenuImg.get(1).setVisibility(View.VISIBLE);
		}

		return group;
	}

	/**
	 * @Description: 显示菜单
	 */
	@SuppressLint("NewApi")
	private void showBallMenu() {
		// This returns without showing anything if setMenuLayout has produced no group.
		if (mMenuLayout == null) {
			return;
		}
		// The popup is created once and reused, so later calls only re-skin and reposition the
		// same group.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mMenuLayout, RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);

			// 菜单动画
			popupWindow.setAnimationStyle(HCUtils.selectFindRes(mContext, "style", "hc_ball_style"));
		}
		// 隐藏球体
		setVisibility(GONE);
		// 靠边
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		// This is the same snap as autoEdge, but on the right side it also sets the right margin
		// to 0; the menu side below is decided from this snapped margin.
		if (mMarginLeft <= mScreenWidth / 2) {
			mMarginLeft = 0;
		} else {
			mMarginLeft = mScreenWidth - mBallSize;
			mMarginRight = 0;
		}
		params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		this.setLayoutParams(params);

		// 菜单滑动位置，左右滑动
		if (mMarginLeft <= mScreenWidth / 2) {
			// 第一张图显示，第二张图隐藏
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				// 兼容过低版本
				mMenuLayout.setBackgroundDrawable(drawableLeftBg);
			} else {
				mMenuLayout.setBackground(drawableLeftBg);
			}
			// 设置靠左里右样式
			if (mMarginLeft == 0) {
				// After the snap, a ball in the left half has a margin of 0, so this branch always
				// picks the left style.
				menuLayout.setIsLeftOrientation(true);
			} else {
				menuLayout.setIsLeftOrientation(false);
			}
			// The inner menu is rebuilt on every open with fresh data from HCUtils, so a changed
			// menu list shows up without rebuilding the group.
			menuLayout.setActivity(HCUtils.getActivity()).setMenuData(HCUtils.getMenuModelList())
					.setMenuLayoutClickListener(new MenuLayout.OnMenuLayoutClickListener() {
						@Override
						public void onMenuClick() {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
						}
					}).build();
			mMenuImg.get(0).setVisibility(View.VISIBLE);
			mMenuImg.get(1).setVisibility(View.GONE);
			// An x of 0 places the popup at the window's left side, and y reuses the ball's top
			// margin.
			popupWindow.showAtLocation(MenuBallImageView.this, Gravity.NO_GRAVITY, 0, mMarginTop);
		} else {
			// 第二张图显示，第一张图隐藏
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mMenuLayout.setBackgroundDrawable(drawableRightBg);
			} else {
				mMenuLayout.setBackground(drawableRightBg);
			}
			// 设置靠左里右样式
			if (mMarginLeft == 0) {
				// In this branch the snapped margin is above half the width and so never 0, which
				// means the right style is always chosen.
				menuLayout.setIsLeftOrientation(true);
			} else {
				menuLayout.setIsLeftOrientation(false);
			}
			menuLayout.setActivity(HCUtils.getActivity()).setMenuData(HCUtils.getMenuModelList())
					.setMenuLayoutClickListener(new MenuLayout.OnMenuLayoutClickListener() {
						@Override
						public void onMenuClick() {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
						}
					}).build();
			mMenuImg.get(0).setVisibility(View.GONE);
			mMenuImg.get(1).setVisibility(View.VISIBLE);
			// The x offset is the full width, so the popup is placed toward the right side rather
			// than at the ball's own x.
			popupWindow.showAtLocation(MenuBallImageView.this, Gravity.NO_GRAVITY, mScreenWidth,
					mMarginTop);
		}

		setBackgroundResource(xp_bubble_press);

		// 设置监听是否点击其他地方消失
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MenuBallImageView.this.setBackgroundResource(xp_bubble_press);
				mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
				MenuBallImageView.this.setVisibility(VISIBLE);
			}
		});
	}

}
