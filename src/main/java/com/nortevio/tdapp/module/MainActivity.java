package com.nortevio.tdapp.module;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.ContractFragment;
import com.nortevio.tdapp.module.framework.FragmentSwitcher;
import com.nortevio.tdapp.module.home.HomeFragment;
import com.nortevio.tdapp.module.home.event.OpenQuoteListPageEvent;
import com.nortevio.tdapp.module.info.InformationsFragment;
import com.nortevio.tdapp.module.wode.MeFragment;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationHandler;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.soltetec.newstar.module.headline.event.SwitchTabEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The main screen: the home, quotation, news and me tabs. Other screens open a tab through the
 * extras {@code navigateType} (a {@link NavigateType}) and {@code navigate_data} (a Bundle for the
 * tab's page). A tapped notification that started the app (extra {@code is_notification_navigation})
 * opens the screen it names.
 */
public class MainActivity extends AppCompatActivity {

    public static final String KEY_NAVIGATE_TYPE = "navigateType";
    public static final String KEY_NAVIGATE_DATA = "navigate_data";
    public static final String KEY_NOTIFICATION_NAVIGATION = "is_notification_navigation";

    public static final int TAB_HOME = 0;
    public static final int TAB_QUOTATION = 1;
    public static final int TAB_NEWS = 2;
    public static final int TAB_ME = 3;

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_quotation, R.id.tab_news, R.id.tab_me};
    private static final String[] TAB_TAGS = {"home", "quotation", "news", "me"};

    /** The sections that other screens can open. */
    public enum NavigateType {
        /** Quick trade from a contract's detail: the quotation tab. */
        TRADE,
        /** The news tab; navigate_data's "type" picks its page. */
        NEWS
    }

    private FragmentSwitcher fragmentSwitcher;
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.fl_main_container);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            fragmentSwitcher.addFragment(createTabFragment(i), TAB_TAGS[i]);
        }
        tabGroup = findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        fragmentSwitcher.switchTo(i);
                    }
                }
            }
        });
        tabGroup.check(TAB_IDS[TAB_HOME]);
        handleNavigation(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The price strip's "+": the quotation tab. */
    @Subscribe
    public void onOpenQuoteListPage(OpenQuoteListPageEvent event) {
        selectTab(TAB_QUOTATION);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNavigation(intent);
    }

    /** A tab whose part is not in the build yet shows an empty page. */
    private Fragment createTabFragment(int index) {
        if (index == TAB_HOME) {
            return new HomeFragment();
        }
        if (index == TAB_QUOTATION) {
            return new ContractFragment();
        }
        if (index == TAB_NEWS) {
            return new InformationsFragment();
        }
        if (index == TAB_ME) {
            return new MeFragment();
        }
        return new Fragment();
    }

    private void handleNavigation(Intent intent) {
        if (intent.getBooleanExtra(KEY_NOTIFICATION_NAVIGATION, false)) {
            intent.removeExtra(KEY_NOTIFICATION_NAVIGATION);
            NuggetNavigator.navigate(this, NuggetNavigationHandler.getInstance().resolveNavigation(this, intent));
            return;
        }
        NavigateType type = (NavigateType) intent.getSerializableExtra(KEY_NAVIGATE_TYPE);
        if (type == null) {
            return;
        }
        switch (type) {
            case TRADE:
                selectTab(TAB_QUOTATION);
                break;
            case NEWS:
                selectTab(TAB_NEWS);
                // navigate_data's "type" picks the news tab's page ("F": the calendar), once the tab's
                // page is up to hear it.
                Bundle data = intent.getBundleExtra(KEY_NAVIGATE_DATA);
                final String newsType = data == null ? null : data.getString("type");
                if (newsType != null) {
                    tabGroup.post(() -> EventBus.getDefault().post(new SwitchTabEvent(newsType)));
                }
                break;
            default:
                break;
        }
    }

    public void selectTab(int index) {
        tabGroup.check(TAB_IDS[index]);
    }

    public int getCurrentTab() {
        return fragmentSwitcher.getCurrentIndex();
    }
}
