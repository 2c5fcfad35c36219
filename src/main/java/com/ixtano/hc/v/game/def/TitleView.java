/*
 * Header bar that is configured with chained setters and then laid out by build(). It has an
 * optional back-arrow area on the left that reports taps to TitleViewCallBack, a centred title
 * whose taps go to TitleClickCallBack, an optional service link on the right and a one-pixel
 * bottom line. Every size derives from setLayoutWidth and setLayoutHeight, so those must be set
 * before build(). The service link and the bottom line depend on HCUtils.getConfigModel(), and the
 * link opens the configured service URL with an ACTION_VIEW intent.
 */
package com.ixtano.hc.v.game.def;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.game.callback.TitleClickCallBack;
import com.ixtano.hc.v.game.callback.TitleViewCallBack;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.log.SOLogUtil;

public class TitleView extends RelativeLayout {
    private final static String TAG = TitleView.class.getName();
    private Context mContext;
    /**
     * Both flags default to true, so the arrow and the service link appear unless they are
     * switched off before build.
     */
    private boolean isShowCancel = true;
    private boolean isShowService = true;
    private String mTitle;
    private TitleViewCallBack mTitleViewCallBack;
    private TitleClickCallBack mTitleClickCallBack;
    /**
     * Null until a build runs with isShowCancel true; callers check for null before using it, as
     * PrivacyPolicyView does.
     */
    private RelativeLayout mCancelLayout;
    /**
     * The base for every child size; while left at 0, the bar height and both text sizes come out
     * as 0.
     */
    private int mLayoutWidth;
    private int mLayoutHeight;


    public TitleView(Context context) {
        super(context);
        mContext = context;
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public TitleView setShowCancel(boolean showCancel) {
        isShowCancel = showCancel;
        return this;
    }

    public TitleView setShowService(boolean showService) {
        isShowService = showService;
        return this;
    }

    public TitleView setLayoutWidth(int width) {
        mLayoutWidth = width;
        return this;
    }

    public TitleView setLayoutHeight(int height) {
        mLayoutHeight = height;
        return this;
    }

    public TitleView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public TitleView setTitleViewListener(TitleViewCallBack titleViewCallBack) {
        mTitleViewCallBack = titleViewCallBack;
        return this;
    }

    public TitleView setTitleClickListener(TitleClickCallBack titleClickCallBack) {
        mTitleClickCallBack = titleClickCallBack;
        return this;
    }

    /**
     * Returns the container from the most recent build that created one, or null if no build has.
     */
    public RelativeLayout getCancelLayout() {
        return mCancelLayout;
    }

    public TitleView build() {
        // Clears children so that calling build again replaces the bar instead of stacking a
        // second copy.
        removeAllViews();
        init();
        return this;
    }

    private void init() {
        // The bar height is 18.6% of the given height, e.g. 800 px gives 148 px (148.8 truncated).
        RelativeLayout.LayoutParams mTitleParams = new RelativeLayout.LayoutParams(mLayoutWidth, (int) (mLayoutHeight * 0.186));
        setLayoutParams(mTitleParams);
        if (isShowCancel) {
            mCancelLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mCancelLayout.setLayoutParams(cancelLayoutParams);
            ImageView cancel = new ImageView(mContext);
            cancel.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "hc_icon_arrow_cancel"));
            RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Equal margins of 5.9% of the width on both sides widen the wrap-content tappable
            // strip around the arrow icon.
            cancelParams.leftMargin = (int) (mLayoutWidth * 0.059);
            cancelParams.rightMargin = (int) (mLayoutWidth * 0.059);
            cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cancel.setLayoutParams(cancelParams);
            mCancelLayout.addView(cancel);
            addView(mCancelLayout);

            mCancelLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mTitleViewCallBack) {
                        mTitleViewCallBack.onCancel();
                    }
                }
            });
        }

        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setIncludeFontPadding(false);
        // Title text size in raw pixels, 4.5% of the width, e.g. 45 px for a 1000 px bar.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.045));
        title.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(title, titleParams);

        // The listener is attached only if one was set before build; setting it later takes
        // another build.
        if (mTitleClickCallBack!=null){
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleClickCallBack.onClick(v);
                }
            });
        }

        // With no config the method returns here, so neither the service link nor the bottom line
        // is added.
        if (HCUtils.getConfigModel() == null) {
            SOLogUtil.d(TAG, "configModel is null");
            return;
        } else {
            final ConfigModel config = HCUtils.getConfigModel();
            // The link is added only when isShowService is set and the config's service URL is
            // non-empty.
            if (isShowService && !(config == null || TextUtils.isEmpty(config.getService_url()))) {
                LinearLayout mTitleServiceLayout;
                mTitleServiceLayout = new LinearLayout(mContext);
                mTitleServiceLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTitleServiceLayout.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams mTitleServiceLayoutParams = new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mTitleServiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // The link is pinned to the right edge with a margin of 8% of the width.
                mTitleServiceLayoutParams.rightMargin = (int) (mLayoutWidth * 0.08);
                addView(mTitleServiceLayout, mTitleServiceLayoutParams);

                ImageView mServiceImg = new ImageView(mContext);
                mServiceImg.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "hc_icon_user_service"));
                LinearLayout.LayoutParams mServiceImgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mServiceImgParams.rightMargin = SODensityUtil.fromPxWidth(mContext, 4);
                mTitleServiceLayout.addView(mServiceImg, mServiceImgParams);
                TextView mServiceContent = new TextView(mContext);
                mServiceContent.setIncludeFontPadding(false);
                mServiceContent.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_usercenter_service")));
                mServiceContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
                mServiceContent.setTextColor(Color.parseColor("#666666"));
                mTitleServiceLayout.addView(mServiceContent);

                mTitleServiceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Uses the ConfigModel captured during build, reading its service URL at
                        // tap time.
                        Uri content_url = Uri.parse(config.getService_url());
                        intent.setData(content_url);
                        HCUtils.getActivity().startActivity(intent);
                    }
                });
            }
        }

        View mTitleBottomLine = new View(mContext);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // A one-pixel line across the full given width, pinned to the bottom edge; it is only
        // reached when a config exists.
        RelativeLayout.LayoutParams mTitleBottomLineParams = new RelativeLayout.LayoutParams(mLayoutWidth, 1);
        mTitleBottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(mTitleBottomLine, mTitleBottomLineParams);
    }
}
