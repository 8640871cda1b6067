package com.nortevio.tdapp.module.splash;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.data.BannerResult;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.banner.BannerModel;
import com.nortevio.tdapp.module.banner.BannerNavigator;
import com.nortevio.tdapp.support.utils.AppStateKeys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The launcher. On the first start it shows the guide pages (GuidePagerAdapter) until the last
 * page's button ends them (GuideFinishEvent); on later starts it shows the launch ad that the
 * banner model cached on an earlier start (a tap opens it, 跳过 skips it), or the plain splash,
 * for a moment. Either way the banner model fetches the current launch ad for the next start.
 * Then it opens the main screen with every extra it was started with (a notification's launch
 * intent carries its navigation that way).
 */
public class SplashActivity extends AppCompatActivity {

    static final long SPLASH_MILLIS = 1500;
    static final long AD_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            openMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        BannerResult.BannerData launchAd = new BannerModel(this).checkAndGetReadySplashAd();
        if (isFirstUse()) {
            showGuide();
        } else if (launchAd != null) {
            showLaunchAd(launchAd);
        } else {
            handler.postDelayed(openMain, SPLASH_MILLIS);
        }
    }

    private boolean isFirstUse() {
        return CacheUtils.get(this, AppStateKeys.firstUseKey, true);
    }

    private void showGuide() {
        ViewPager guide = findViewById(R.id.vp_guide);
        guide.setAdapter(new GuidePagerAdapter());
        guide.setVisibility(View.VISIBLE);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onGuideFinish(GuideFinishEvent event) {
        CacheUtils.put(this, AppStateKeys.firstUseKey, false);
        openMainActivity();
    }

    /** The ad's link holds the path of its cached image. */
    private void showLaunchAd(final BannerResult.BannerData launchAd) {
        ImageView image = findViewById(R.id.iv_splash_ad);
        image.setImageBitmap(BitmapFactory.decodeFile(launchAd.link));
        image.setVisibility(View.VISIBLE);
        image.setOnClickListener(v -> {
            handler.removeCallbacks(openMain);
            openMainActivity();
            BannerNavigator.openBanner(this, launchAd, 0);
        });
        View skip = findViewById(R.id.tv_splash_skip);
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(openMain);
            openMainActivity();
        });
        handler.postDelayed(openMain, AD_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openMain);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    void openMainActivity() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
