/*
 * A horizontal row of menu items is built from BallMenuModel data, configured through chained
 * setters and then created by build. build removes existing children, and init inflates one item
 * layout for each model whose is_show is 1, filling in its name and loading its icon with Glide.
 * The margins around each item depend on the chosen orientation style and the item's position.
 * Clicking an item opens that model's base URL through HCUtils, then notifies the optional click
 * listener.
 */
package com.ixtano.hc.v;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuLayout extends LinearLayout {

	private Activity mActivity;
	private List<BallMenuModel> mBallMenuModels;
	/**
	 * This filtered list is rebuilt on each init and holds only the models whose is_show equals 1.
	 */
	private List<BallMenuModel> mShowBallMenuModels = new ArrayList<>();

	/**
	 * Reset to true at the start of each init and cleared by the first item added, so only that
	 * item gets the leading margins.
	 */
	private boolean isFirstIcon = true;// 头部icon设置
	// 是否左对齐样式
	private boolean isLeftOrientation = false;

	public MenuLayout(Context context) {
		super(context);
	}

	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * This stores the list reference; nothing is rendered until build runs.
	 */
	public MenuLayout setMenuData(List<BallMenuModel> ballMenuModels) {
		this.mBallMenuModels = ballMenuModels;
		return this;
	}

	public MenuLayout setActivity(Activity activity) {
		this.mActivity = activity;
		return this;
	}

	private OnMenuLayoutClickListener mOnMenuLayoutClickListener;

	public MenuLayout setMenuLayoutClickListener(
			OnMenuLayoutClickListener onMenuLayoutClickListener) {
		mOnMenuLayoutClickListener = onMenuLayoutClickListener;
		return this;
	}

	/**
	 * Call this after setActivity and setMenuData; each call removes all item views first, so
	 * running it again with new data leaves no old items behind.
	 */
	public void build() {
		removeAllViews();
		init();
	}

	private void init() {
		isFirstIcon = true;// 头部icon设置
		// 方向
		this.setOrientation(LinearLayout.HORIZONTAL);
		// 居中
		this.setGravity(Gravity.CENTER);

		// Without an activity the row stays empty, because both inflation and Glide need it.
		if (mActivity == null) {
			Log.d("HCSDK >>>>", "MenuLayout mActivity is null");
			return;
		}

		// A null or empty list leaves the row empty and mShowBallMenuModels uncleared, but that
		// list is read only inside this block.
		if (mBallMenuModels != null && mBallMenuModels.size() > 0) {
			// 数据筛选
			mShowBallMenuModels.clear();
			for (int i = 0; i < mBallMenuModels.size(); i++) {
				if (mBallMenuModels.get(i).getIs_show() == 1) {
					mShowBallMenuModels.add(mBallMenuModels.get(i));
				}
			}

			for (int i = 0; i < mShowBallMenuModels.size(); i++) {
				final BallMenuModel ballMenuModel = mShowBallMenuModels.get(i);
				// 布局
				LinearLayout mMenuLayout = (LinearLayout) LayoutInflater
						.from(mActivity).inflate(
								HCUtils.selectFindRes(mActivity, "layout", "hc_bubble_item2"), null);
				// 图标
				ImageView mMenuIcon = mMenuLayout
						.findViewById(HCUtils.selectFindRes(mActivity, "id", "hc_menu_icon"));
				// These params replace whatever size the inflated layout gave the icon.
				LinearLayout.LayoutParams mMenuIconParams = new LinearLayout.LayoutParams(
						SODensityUtil.fromPxWidth(mActivity, 28),
						SODensityUtil.fromPxWidth(mActivity, 28));
				mMenuIcon.setLayoutParams(mMenuIconParams);
				// 名称
				TextView mMenuName = mMenuLayout
						.findViewById(HCUtils.selectFindRes(mActivity, "id", "hc_menu_name"));
				// The size is passed in raw pixels, so the converted value is not scaled again.
				mMenuName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						SODensityUtil.fromPxWidth(mActivity, 14));
				mMenuName.setTextColor(Color.parseColor("#666666"));
				// An empty name or icon URL leaves whatever the inflated layout supplies.
				if (!TextUtils.isEmpty(ballMenuModel.getMenu_name())) {
					mMenuName.setText(ballMenuModel.getMenu_name());
				}
				// icon 加载
				if (!TextUtils.isEmpty(ballMenuModel.getIcon())) {
					Glide.with(mActivity).load(ballMenuModel.getIcon())
							.into(mMenuIcon);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// With the left style and three items, the left/right margins before conversion
				// are 22/11, 11/11 and 11/22. A single item gets only 22/11, because the
				// first-item branch is checked first.
				if (isLeftOrientation) {
					if (isFirstIcon) {// 第一个
						layoutParams.setMargins(
								SODensityUtil.fromPxWidth(mActivity, 22), 0,
								SODensityUtil.fromPxWidth(mActivity, 11), 0);
						isFirstIcon = false;

					} else if (i == mShowBallMenuModels.size() - 1) {// 最后一个
						layoutParams.setMargins(
								SODensityUtil.fromPxWidth(mActivity, 11), 0,
								SODensityUtil.fromPxWidth(mActivity, 22), 0);

					} else {// 非第一个，非最后一个
						layoutParams.setMargins(
								SODensityUtil.fromPxWidth(mActivity, 11), 0,
								SODensityUtil.fromPxWidth(mActivity, 11), 0);
					}
				} else {// 靠中间和右侧
					// In the other style the first item gets 24/22 and every later item gets 0/22,
					// with no special case for the last item.
					if (isFirstIcon) {// 第一个
						layoutParams.setMargins(
								SODensityUtil.fromPxWidth(mActivity, 24), 0,
								SODensityUtil.fromPxWidth(mActivity, 22), 0);
						isFirstIcon = false;

					} else {
						layoutParams.setMargins(
								SODensityUtil.fromPxWidth(mActivity, 0), 0,
								SODensityUtil.fromPxWidth(mActivity, 22), 0);
					}
				}
				addView(mMenuLayout, layoutParams);

				// Each listener captures its own model through the final local variable.
				mMenuLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转
						HCUtils.openUrl(mActivity, ballMenuModel.getBase_url(), true);

						if (mOnMenuLayoutClickListener != null) {
							mOnMenuLayoutClickListener.onMenuClick();
						}
					}
				});
			}

		}
	}

	/**
	 * @Description: 布局样式方向
	 * @param isLeftOrientation
	 *            是否靠屏幕左侧
	 */
	public boolean setIsLeftOrientation(boolean isLeftOrientation) {
		// This returns the value just set, which takes effect only on the next build.
		return this.isLeftOrientation = isLeftOrientation;
	}

	/**
	 * This callback runs after an item's URL has been opened.
	 */
	interface OnMenuLayoutClickListener {
		void onMenuClick();
	}
}
