package com.nortevio.tdapp.module.webview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.webview.data.IWebData;
import com.nortevio.tdapp.module.webview.data.RightAction;
import com.nortevio.tdapp.module.wode.share.ShareDialogFragment;
import com.quarinex.appframework.widgets.YtxTitle;

/**
 * A web page of the app: a title bar over a {@link WebViewFragment} that shows the page the intent
 * carries (WebViewActivityUtil builds the intents). The bar's back leaves the page the way the
 * back key does; its right action shares the page where the page asks for it.
 */
public class WebViewActivity extends AppCompatActivity {

    public YtxTitle titleBar;
    private WebViewFragment fragment;
    private IWebData webData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        titleBar = findViewById(R.id.web_title_bar);
        titleBar.setOnActionListener(new YtxTitle.ActionListener() {
            @Override
            public void onLeftAction() {
                onBackPressed();
            }

            @Override
            public void onRightAction() {
                if (webData != null && webData.getRightAction() == RightAction.SHARE && webData.getShare() != null) {
                    ShareDialogFragment.showShareDialog(getSupportFragmentManager(), webData.getShare());
                }
            }
        });
        IWebData data = getIntent().getParcelableExtra(WebViewFragment.WEB_DATA_KEY);
        updateWebData(data);
        fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(data);
            getSupportFragmentManager().beginTransaction().add(R.id.web_container, fragment).commit();
        }
    }

    /** Shows the title and the share action of the page now on top. */
    public void updateWebData(IWebData data) {
        webData = data;
        if (data == null) {
            return;
        }
        titleBar.setTitle(data.getTitle());
        titleBar.setSubTitle(data.getSubTitle());
        boolean share = data.getRightAction() == RightAction.SHARE;
        titleBar.setRightActionText(share ? getString(R.string.web_share) : null);
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.handleBack()) {
            if (!isFinishing()) {
                super.onBackPressed();
            }
        }
    }
}
