/*
 * Shows a single banner image in a transparent full-screen dialog and opens the banner's target
 * when the image is tapped. Callers set the banner data, and optionally a source tag, before
 * calling show(). show() opens the dialog only when that data has a non-empty image URL, then
 * starts an async bitmap load into imageTarget, which toggles the spinner and image. A tap on the
 * image navigates, may record a click event and closes the dialog after a short delay, while taps
 * on the backdrop or close button close it at once. Dismissal clears the pending image request.
 */
package com.nortevio.tdapp.module.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.data.BannerResult;
import com.nortevio.tdapp.module.banner.BannerNavigator;
import com.nortevio.tdapp.application.ImageLoader2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.superstar.statistics.EventBuilder;
import com.soltetec.superstar.statistics.StatisticsAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class AdvertisementDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private static final int DEFAULT_PADDING_DP = 30;
    private static final int DEFAULT_SIZE_DP = 100;

    /**
     * Delay between starting banner navigation and dismissing the dialog.
     */
    private static final int DISMISS_DELAY_MS = 500;
    /**
     * Must be set before show(); if it is null or has an empty image, show() returns without
     * displaying anything.
     */
    protected BannerResult.BannerData bannerData;
    public RelativeLayout rlContainer;
    ImageView ivImage;
    ProgressBar progressBar;
    ImageView ivClose;
    /**
     * Kept separately so onClick can check whether it is an Activity, which banner navigation
     * requires.
     */
    private Context context;
    /**
     * Created on the constructing thread's looper; it runs the delayed dismiss after an image tap.
     */
    private Handler handler = new Handler();

    /**
     * Empty by default, so no click event is recorded unless a caller sets exactly "home_ad".
     */
    private String source = "";

    /**
     * Glide target for the banner bitmap. onResourceReady swaps the spinner for the image. onLoadFailed hides
     * the spinner and closes the dialog. onLoadStarted shows the spinner in place of the image.
     */
    public SimpleTarget imageTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            progressBar.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            progressBar.setVisibility(View.GONE);
            dismiss();
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            progressBar.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
        }
    };

    public AdvertisementDialog(Context context) {
        // Theme_Light gives a full-screen window; onCreate then makes its background transparent
        // so only the layout shows.
        super(context, android.R.style.Theme_Light);
        this.context = context;
    }

    public void setBannerData(BannerResult.BannerData bannerData) {
        this.bannerData = bannerData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advertisement);
        setOnDismissListener(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    private void initViews() {
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        // The close button's id comes from a different resource package than the other views, and
        // onClick matches it against that same id.
        ivClose = (ImageView) findViewById(com.soltetec.venus.R.id.iv_close);
        progressBar = (ProgressBar) findViewById(R.id.pb_image_progress);
        ivImage.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // The container fills the dialog, so a tap outside the image reaches this listener and
        // closes the dialog.
        rlContainer.setOnClickListener(this);
    }

    @Override
    public void show() {

        // Guard against showing an empty dialog: with no image URL there is nothing to load.
        if (bannerData == null || TextUtils.isEmpty(bannerData.image)) {
            return;
        }

        super.show();
        // The load is asynchronous. onLoadStarted hides the image until the bitmap arrives, and a
        // failed load dismisses the dialog.
        ImageLoader2.with(getContext()).asBitmap().load(bannerData.image).into(imageTarget);
    }

    /**
     * Opens the dialog directly, skipping the banner-data check and the image load.
     */
    public void showDialog() {
        super.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_image:
                // Navigation and tracking happen only for an Activity context, but the delayed
                // dismiss is scheduled either way.
                if (context instanceof Activity) {
                    BannerNavigator.openBanner((Activity) context, bannerData, 0);
                    // Called on source, so the comparison relies on source being non-null.
                    if (source.equals("home_ad")) {
                        StatisticsAgent.trackEventWithData("click_banner", new EventBuilder().put("banner_type", "home_ad").build());
                    }
                }
                // Dismissal is posted rather than immediate so navigation begins before the dialog
                // closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, DISMISS_DELAY_MS);
                break;
            case R.id.rl_container:
            case com.soltetec.venus.R.id.iv_close:
                // The container background is cleared before dismissing so it does not show during
                // the close.
                makeBackgroundTransparent();
                dismiss();
                break;
            default:
                break;

        }
        // The exit hook and click tracking run for every view, including ids that reach the
        // default branch.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void makeBackgroundTransparent() {
        rlContainer.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the Glide request. The target is kept, so a later show loads into it again.
        if (imageTarget != null) {
            Glide.with(getContext()).clear(imageTarget);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }
}
