/*
 * Builds the privacy-policy panel as a stack: a top strip, a TitleView with a back arrow, a
 * WebView showing the policy URL from HCUtils.getPolicyModel(), and a row with decline and accept
 * buttons that forward taps to the PrivacyPolicyCallback. The back arrow starts hidden. The
 * WebView's current-URL listener shows it once the page differs from the policy URL and hides it
 * again on return, while tapping it steps back through WebView history. setWebView must come
 * before build() to take effect, whereas setCallback may come before or after because the buttons
 * read the field at tap time.
 */
package com.ixtano.hc.v.game.def;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.a.BaseWebView;
import com.ixtano.hc.c.HCWebCurrentUrlCallback;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.game.BaseLinearLayout;
import com.ixtano.hc.v.game.BaseSize;
import com.ixtano.hc.v.game.callback.PrivacyPolicyCallback;
import com.ixtano.hc.v.game.callback.TitleViewCallBack;
import com.ixtano.util.common.SOCommonUtil;

public class PrivacyPolicyView extends BaseLinearLayout {
    private LinearLayout mCenterLayout;
    private TitleView mTitleView;
    private BaseWebView mWebView;
    private String mTitle;
    private String mUrl;
    private TextView mNo;
    private TextView mYes;
    /**
     * Read when a button is tapped, so it may be set before or after build; while null, taps do
     * nothing.
     */
    private PrivacyPolicyCallback mPrivacyPolicyCallback;

    public PrivacyPolicyView(Context context) {
        super(context, BaseSize.XP);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs, BaseSize.XP);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, BaseSize.XP);
    }

    @Override
    public LinearLayout init() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_round_bg_white"));
        setOrientation(LinearLayout.VERTICAL);

        // Null or empty title and URL become an empty string, so TitleView and the WebView get a
        // non-null value.
        mTitle = TextUtils.isEmpty(HCUtils.getPolicyModel().getTitle()) ? "" : HCUtils.getPolicyModel()
                .getTitle();
        mUrl = !TextUtils.isEmpty(HCUtils.getPolicyModel().getUrl()) ? HCUtils.getPolicyModel().getUrl() : "";
        //中心布局
        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(mDevicesWHPercent[0],
                mDevicesWHPercent[1]);
        // One params object is given to this view and to the inner layout, so both are centred in
        // a RelativeLayout parent at the full panel size.
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);
        setLayoutParams(mCenterLayoutParams);

        //顶部
        View mTopView = new View(mContext);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
                "hc_bg_login_top_view"));
        // The top strip height is 4% of the panel height, e.g. 32 px for an 800 px panel.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(mDevicesWHPercent[0],
                (int) (mDevicesWHPercent[1] * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);

        //标题部分
        mTitleView = new TitleView(mContext).setShowCancel(true).setTitle(mTitle)
                .setLayoutWidth(mDevicesWHPercent[0])
                .setLayoutHeight(mDevicesWHPercent[1]).setTitleViewListener(new TitleViewCallBack() {
                    @Override
                    public void onCancel() {
                        // Steps back through WebView history; if that reaches the first page, the
                        // arrow is hidden because there is nowhere further back to go.
                        if (null != mWebView && mWebView.canGoBack()) {
                            mWebView.goBack();
                            if (!mWebView.canGoBack() && mTitleView.getCancelLayout() != null) {
                                mTitleView.getCancelLayout().setVisibility(GONE);
                            }
                        }
                    }
                }).build();

        // Hidden at first because the WebView opens on the policy URL itself; the URL listener
        // shows it after navigation.
        if (mTitleView.getCancelLayout() != null) {
            mTitleView.getCancelLayout().setVisibility(GONE);
        }
        mCenterLayout.addView(mTitleView);


        View mTitleBottomLine = new View(mContext);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#EAEAEA"));
        LinearLayout.LayoutParams mTitleBottomLineParams = new LinearLayout.LayoutParams(mDevicesWHPercent[0],
                1);
        // A one-pixel separator under the title, followed by a gap of 4.4% of the panel height.
        mTitleBottomLineParams.bottomMargin = (int) (mDevicesWHPercent[1] * 0.044);
        mCenterLayout.addView(mTitleBottomLine, mTitleBottomLineParams);


        //文本部分
        int editLayoutWidth = (int) (mDevicesWHPercent[0] * 0.826);
        // The button row is 82.6% of the panel width and 14.6% of its height, e.g. a 1000x800
        // panel gives 826x116 (116.8 truncated).
        int editLayoutHeight = (int) (mDevicesWHPercent[1] * 0.146);
        // A WebView is only created when none was supplied through setWebView or a previous build.
        if (mWebView == null) {
            mWebView = new BaseWebView(mContext);
        }
        // Zero height with weight 1 gives the WebView the height left over after the strip, title,
        // separator and button row.
        LinearLayout.LayoutParams mWebViewParams = new LinearLayout.LayoutParams(editLayoutWidth, 0);
        mWebViewParams.weight = 1;
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.initDefaultUrl(mUrl);
        mWebView.loadUrl(mUrl);
        mWebView.addWebCurrentUrlListener(new HCWebCurrentUrlCallback() {
            @Override
            public void onCurrentUrl(String url) {
                if (null != mTitleView && null != mTitleView.getCancelLayout()) {
                    // An exact string comparison, so any URL other than mUrl, including a redirect
                    // of the policy page, shows the back arrow.
                    if (url.equals(mUrl)) {
                        mTitleView.getCancelLayout().setVisibility(GONE);
                    } else {
                        mTitleView.getCancelLayout().setVisibility(VISIBLE);
                    }
                }
            }
        });
        mCenterLayout.addView(mWebView, mWebViewParams);

        //底部
        LinearLayout mBottomMenu = new LinearLayout(mContext);
        mBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mBottomMenuParams = new LinearLayout.LayoutParams(editLayoutWidth,
                editLayoutHeight);
        // The row has 4.4% of the panel height above it and 8.4% below it.
        mBottomMenuParams.topMargin = (int) (mDevicesWHPercent[1] * 0.044);
        mBottomMenuParams.bottomMargin = (int) (mDevicesWHPercent[1] * 0.084);
        mCenterLayout.addView(mBottomMenu, mBottomMenuParams);

        //否
        mNo = new TextView(mContext);
        mNo.setPadding(0, 0, 0, 0);
        mNo.setIncludeFontPadding(false);
        mNo.setGravity(Gravity.CENTER);
        mNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPrivacyPolicyCallback) {
                    mPrivacyPolicyCallback.onCancel(v);
                }
            }
        });
        mNo.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_rule_no_agree")));
        // Text size is in raw pixels at 4.2% of the panel width, e.g. 42 px for a 1000 px panel;
        // the accept button uses the same value.
        mNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mDevicesWHPercent[0] * 0.042));
        mNo.setTextColor(Color.parseColor("#df3435"));
        mNo.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
                "hc_policy_bg_no"));
        LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(
                0, editLayoutHeight);
        noParams.weight = 1;
        mBottomMenu.addView(mNo, noParams);

        //是
        mYes = new TextView(mContext);
        mYes.setPadding(0, 0, 0, 0);
        mYes.setIncludeFontPadding(false);
        mYes.setGravity(Gravity.CENTER);
        mYes.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_rule_agree")));
        mYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mDevicesWHPercent[0] * 0.042));
        mYes.setTextColor(Color.parseColor("#FFFFFF"));
        mYes.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_policy_bg_yes"));
        LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(
                0, editLayoutHeight);
        yesParams.weight = 1;
        // The gap between the two buttons is 7.78% of the panel width.
        yesParams.leftMargin = (int) (mDevicesWHPercent[0] * 0.0778);
        mYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPrivacyPolicyCallback) {
                    mPrivacyPolicyCallback.onConfirm(v);
                }
            }
        });
        mBottomMenu.addView(mYes, yesParams);


        // The inner layout is attached only after its whole tree is built; returning this makes
        // build() hand back the panel itself.
        addView(mCenterLayout, mCenterLayoutParams);
        return this;
    }

    public PrivacyPolicyView setCallback(PrivacyPolicyCallback privacyPolicyCallback) {
        mPrivacyPolicyCallback = privacyPolicyCallback;
        return this;
    }

    /**
     * Takes effect only if called before build, since init creates its own WebView only when this
     * field is null.
     */
    public PrivacyPolicyView setWebView(BaseWebView webView) {
        mWebView = webView;
        return this;
    }
}
