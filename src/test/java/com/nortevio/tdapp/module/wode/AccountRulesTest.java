/*
 * Checks the rules behind the account tasks: input checks on the login and nickname screens,
 * logout when the server rejects a token, the update checker's version rule and prompt limits, and
 * the role and permissions tied to login. Each test starts with the server output captured and the
 * me tab selected, then waits on toasts, finishing screens or request counts. One test registers
 * this instance on the EventBus to record the login event. Two helpers make repeated silent update
 * checks wait until the server has answered and the checker is idle.
 */
package com.nortevio.tdapp.module.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belromex.loginprovider.data.User;
import com.nortevio.domain.DomainConfig;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.config.FPageDomainType;
import com.nortevio.tdapp.module.user.permission.TotalPermissionManager;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.module.wode.nick.ChangeNickNameActivity;
import com.nortevio.tdapp.module.wode.setting.SettingActivity;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.updateapp.UpdateActivity;
import com.nortevio.updateapp.UpdateChecker;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules that the account jobs rest on: the phone and code checks, a session that the server no
 * longer knows, the update check's version rule and its prompt limits, and the permissions that
 * follow the login state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final ServerLog server = new ServerLog();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;
    /**
     * Request path counted in the server output; checkAgain waits until it has been answered nth
     * times.
     */
    private static final String VERSION = "/app-manager.example/versionManagement/config";
    /**
     * Boxed so that null, meaning no LoginStatusChangedEvent arrived, differs from a posted false.
     */
    private Boolean loginState;

    @Before
    public void setUp() throws Exception {
        server.open();
        main = driver.launch();
        assertTrue(driver.tap(main, "我的"));
    }

    @After
    public void tearDown() {
        server.close();
        driver.finishAll();
    }

    @Test
    public void loginRefusesABadPhoneAnEmptyCodeAndAWrongCode() {
        assertTrue(driver.tap(main, "rl_head_logout"));
        Activity login = driver.current(main);
        EditText phone = login.findViewById(R.id.et_phone);

        // A seven-digit number fails the phone check, and the code button stays enabled because no
        // countdown started.
        phone.setText("1380000");
        assertTrue(driver.tap(login, "tv_get_code"));
        AppDriver.waitUntil(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()), ServerLog.WAIT);
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());

        phone.setText("13900006666");
        assertTrue(driver.tap(login, "tv_get_code"));
        String code = server.code(login, "13900006666");
        assertTrue(driver.tap(login, "btn_login"));
        // The empty-code check makes no server call, so its toast is asserted at once without
        // waiting.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(driver.tap(login, "btn_login"));
        AppDriver.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), ServerLog.WAIT);
        assertFalse(login.isFinishing());
        assertFalse(UserHelper.getInstance().isAuthenticated());
    }

    @Test
    public void nicknameNeedsFourPlainCharacters() {
        server.logIn(driver, main, "13900007777");
        Activity nick = driver.start(new Intent(app, ChangeNickNameActivity.class));
        EditText field = nick.findViewById(R.id.et_clear_nickname);

        // Two characters fail the length rule; the next value is long enough but holds a space,
        // which fails the character rule.
        field.setText("金价");
        assertTrue(driver.tap(nick, "tv_change_nickname"));
        assertEquals("昵称长度应大于4位！", ShadowToast.getTextOfLatestToast());
        field.setText("金价 观察");
        assertTrue(driver.tap(nick, "tv_change_nickname"));
        assertEquals("昵称含有特殊字符，请重新输入", ShadowToast.getTextOfLatestToast());
        // A rejected nickname clears the field, and the stored nickname keeps the server default
        // 用户7777.
        assertEquals("", field.getText().toString());
        assertEquals("用户7777", UserHelper.getInstance().getCurrentUser().nickname);
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsTheUserOut() {
        // The finally block unregisters, so a failed assertion does not leave this instance
        // subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            // A user saved with only an unknown token counts as logged in until refreshUserInfo
            // asks the server.
            User user = new User();
            user.token = "a-token-from-an-old-session";
            UserHelper.getInstance().saveUser(user, true);
            assertTrue(UserHelper.getInstance().isAuthenticated());

            UserHelper.getInstance().refreshUserInfo();
            AppDriver.waitUntil(() -> !UserHelper.getInstance().isAuthenticated(), ServerLog.WAIT);
            assertEquals(app.getString(R.string.token_expired), ShadowToast.getTextOfLatestToast());
            // FALSE only if a LoginStatusChangedEvent with isLogin false reached onLoginStatus.
            assertEquals(Boolean.FALSE, loginState);
            assertTrue(AppDriver.texts(main).contains("登录/注册"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onLoginStatus(LoginStatusChangedEvent event) {
        loginState = event.isLogin;
    }

    @Test
    public void onlyAnOlderVersionIsOfferedTheUpdate() {
        String url = DomainConfig.getConfigValue(FPageDomainType.CHECK_UPGRADE);
        UpdateChecker checker = UpdateChecker.getInstance();
        // Given version 4 and 1.1.0, a forced check reports the app up to date and starts no
        // screen, while the settings screen's own check does open the update screen.
        checker.init(app, url, 0, 4L, "1.1.0");
        checker.checkUpdate(true);
        AppDriver.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), ServerLog.WAIT);
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity settings = driver.start(new Intent(app, SettingActivity.class));
        assertTrue(driver.tap(settings, "rl_check_update"));
        AppDriver.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null, ServerLog.WAIT);
        assertTrue(driver.current(settings) instanceof UpdateActivity);
    }

    @Test
    public void aSilentCheckPromptsOnceAndNotForAnIgnoredVersion() {
        String url = DomainConfig.getConfigValue(FPageDomainType.CHECK_UPGRADE);
        UpdateChecker checker = UpdateChecker.getInstance();
        // Version 3 and 1.0.0 are older than the server's offer, so the silent check prompts, and
        // a limit of 1 allows a single prompt.
        checker.init(app, url, 0, 3L, "1.0.0");
        checker.setMaxShowCount(1);
        checker.checkUpdateSilently();
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, ServerLog.WAIT);
        // getNextStartedActivity consumes the intent, so the later null checks only see screens
        // started after this one.
        Activity update = driver.start(shadowOf(app).getNextStartedActivity());
        // The second check reaches the server, but the spent prompt limit keeps it from starting
        // another screen.
        checkAgain(checker, 2);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the limit lifted by null, only the ignored version can stop the third prompt.
        checker.setMaxShowCount(null);
        assertTrue(driver.tap(update, "btn_update_ignore"));
        checkAgain(checker, 3);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A silent check, the server's {@code nth} on the version, and its answer handled. */
    private void checkAgain(UpdateChecker checker, int nth) {
        // Waiting first for the nth request and then for checking to clear means the answer has
        // been handled; with only the first wait, the caller's null assertion could run too early.
        checker.checkUpdateSilently();
        AppDriver.waitUntil(() -> server.requests(VERSION) == nth, ServerLog.WAIT);
        AppDriver.waitUntil(() -> !checking(checker), ServerLog.WAIT);
    }

    /** Whether the checker still waits for an answer (it drops a new check until then). */
    private static boolean checking(UpdateChecker checker) {
        try {
            // Reads UpdateChecker's private checking flag; if that field is renamed, this throws
            // IllegalStateException.
            java.lang.reflect.Field checking = UpdateChecker.class.getDeclaredField("checking");
            checking.setAccessible(true);
            return checking.getBoolean(checker);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void permissionsFollowTheLoginState() {
        // A guest has role 1; login raises it to 3, and logout returns it to 1.
        assertEquals(1, UserHelper.getInstance().getUserRole());
        server.logIn(driver, main, "13900008888");
        // Permissions arrive asynchronously after login, so the test waits for any before it asks
        // for gold_school.
        AppDriver.waitUntil(() -> TotalPermissionManager.getInstance().hasAnyPermission(), ServerLog.WAIT);
        assertTrue(TotalPermissionManager.getInstance().hasPermission("gold_school"));
        assertEquals(3, UserHelper.getInstance().getUserRole());

        Activity settings = driver.start(new Intent(app, SettingActivity.class));
        assertTrue(driver.tap(settings, "tv_logout"));
        AppDriver.waitUntil(settings::isFinishing, ServerLog.WAIT);
        assertFalse(TotalPermissionManager.getInstance().hasAnyPermission());
        assertEquals(1, UserHelper.getInstance().getUserRole());
    }
}
