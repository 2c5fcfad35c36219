/*
 * Shows an announcement taken from the announcement_model extra. createContent builds the main
 * view; this class makes it a Glide-loaded image, and subclasses replace it. A close button sits
 * over the top end corner of that view and is visible only when can_close equals "1". Every call
 * to finish reports RESULT_OK to the caller.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.util.common.SOCommonUtil;

/**
 * 图片公告（extras：announcement_model）；can_close 为 "1" 时可关闭，关闭后结果回到 onActivityResult
 */
public class ImageNotifyActivity extends Activity {
    /**
     * Protected so that a subclass's createContent can read it; onCreate fills it before
     * createContent is called.
     */
    protected AnnouncementModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = (AnnouncementModel) getIntent().getSerializableExtra("announcement_model");
        FrameLayout root = new FrameLayout(this);
        root.addView(createContent());
        Button close = new Button(this);
        close.setText(SOCommonUtil.S(this, "hc_close"));
        // The literal is on the left, so a null can_close simply hides the button.
        close.setVisibility("1".equals(mModel.getCan_close()) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    protected View createContent() {
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(this).load(mModel.getImage()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the announcement url through the system only when one is
                // set; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(mModel.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mModel.getUrl())));
                }
            }
        });
        return image;
    }

    @Override
    public void finish() {
        // The result is set inside finish, so every exit, the back key included, gives the caller
        // RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
