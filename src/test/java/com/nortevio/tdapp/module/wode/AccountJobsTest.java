/*
 * Runs the me tab's account tasks end to end, each test starting from a fresh launch with the tab
 * selected and the server's output captured. setUp opens the ServerLog capture before launching,
 * so no printed SMS code is missed, and logIn and the bind test read codes from it. Each test acts
 * through AppDriver taps by view id or text. It then waits on app state, such as UserHelper's
 * current user, finishing screens, toasts or notifications, because server calls complete
 * asynchronously.
 */
package com.nortevio.tdapp.module.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.wode.notify.NotifyCenterActivity;
import com.nortevio.tdapp.module.wode.userinfo.UserInfoFragment;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.updateapp.UpdateActivity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The me tab's jobs, each from the launcher as a user runs it, against the stand-in server: log in
 * by SMS code (the code read from the server's log, as the user reads the SMS), the profile's
 * nickname and avatar, binding a phone after a WeChat login, the notice centre, and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Reuses ServerLog's ten-second limit so waits here and in its helpers agree.
     */
    private static final Duration WAIT = ServerLog.WAIT;

    private final ServerLog server = new ServerLog();
    private final AppDriver driver = new AppDriver();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Capture starts before launch so output printed during the launch itself is recorded.
        server.open();
        main = driver.launch();
        assertTrue(driver.tap(main, "我的"));
    }

    @After
    public void tearDown() {
        // close puts back the original System.out, so a later test does not keep writing into this
        // test's log.
        server.close();
        driver.finishAll();
    }

    @Test
    public void guestLogsInBySmsCodeAndTheMeTabShowsTheUser() {
        assertTrue(AppDriver.texts(main).contains("登录/注册"));
        logIn("13800001111");

        assertTrue(UserHelper.getInstance().isAuthenticated());
        // The server names a new user after the phone's last four digits: 13800001111 shows as
        // 用户1111.
        assertEquals("用户1111", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(AppDriver.texts(main).contains("登录/注册"));
    }

    @Test
    public void userChangesNicknameAndAvatar() throws Exception {
        logIn("13800002222");
        assertTrue(driver.tap(main, "rl_head_login"));
        Activity info = driver.current(main);
        assertTrue(driver.tap(info, "rl_userinfo_nickename"));
        Activity nick = driver.current(info);
        ((EditText) nick.findViewById(R.id.et_clear_nickname)).setText("金价观察员");
        assertTrue(driver.tap(nick, "tv_change_nickname"));
        // The nickname screen finishes only after the save is answered, so waiting for it to
        // finish also waits for the server.
        AppDriver.waitUntil(nick::isFinishing, WAIT);
        assertEquals("金价观察员", UserHelper.getInstance().getCurrentUser().nickname);
        assertEquals("金价观察员", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

        // Granting storage and camera permissions beforehand keeps the avatar flow from stopping
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertTrue(driver.tap(info, "rl_change_head"));
        UserInfoFragment fragment = (UserInfoFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The photo option sits in the fragment's private popupWindow field, reached by
        // reflection; renaming that field breaks this test.
        Field popup = UserInfoFragment.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        ((PopupWindow) popup.get(fragment)).getContentView().findViewById(R.id.btn_photo).performClick();
        // No picker runs; the started intent is taken and later answered with a file result, as a
        // picker would answer it.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = new File(info.getCacheDir(), "photo.png");
        // A 40×40 solid blue PNG in the cache directory is the picked photo, so the avatar's
        // colour can be checked afterwards.
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream stream = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is done when the current user's headImage holds a /headImage/ path returned
        // by the server.
        AppDriver.waitUntil(() -> UserHelper.getInstance().getCurrentUser().headImage.contains("/headImage/"), WAIT);

        // back on the me tab, its header shows the new avatar
        assertEquals(main, driver.back(info));
        ImageView avatar = main.findViewById(R.id.civ_head_portrait);
        // Pixel (10,10) must score above 0xF0 (240); pure blue scores 255 - 0 - 0 = 255, which
        // leaves room for small decoding drift.
        AppDriver.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && blueness(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(10, 10)) > 0xF0, WAIT);
    }

    @Test
    public void wechatAccountWithoutPhoneBindsOne() {
        // rl_head_logout is the header a guest sees; tapping it opens the login screen.
        assertTrue(driver.tap(main, "rl_head_logout"));
        Activity login = driver.current(main);
        assertTrue(driver.tap(login, "tv_wechat_login"));
        // After the WeChat sign-in the login screen closes and the bind screen follows, while the
        // user is not yet authenticated.
        AppDriver.waitUntil(login::isFinishing, WAIT);
        Activity bind = driver.current(login);
        assertFalse(UserHelper.getInstance().isAuthenticated());

        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800003333");
        assertTrue(driver.tap(bind, "tv_get_code"));
        // The code is read only once the code button has disabled itself, so the request has
        // surely gone out.
        String code = server.code(bind, "13800003333");
        ((EditText) bind.findViewById(R.id.et_code)).setText(code);
        assertTrue(driver.tap(bind, "btn_bind"));
        AppDriver.waitUntil(bind::isFinishing, WAIT);

        assertEquals("13800003333", UserHelper.getInstance().getCurrentUser().phone);
        assertFalse(UserHelper.getInstance().getCurrentUser().unionid.isEmpty());
        // The tab shows the WeChat account's wx_ name rather than a phone-based name.
        assertTrue(((TextView) main.findViewById(R.id.tv_name)).getText().toString().startsWith("wx_"));
    }

    @Test
    public void noticeCentreListsNoticesAndMarksThemRead() {
        logIn("13800004444");
        Activity notices = driver.start(new Intent(main, NotifyCenterActivity.class));
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // The list loads asynchronously; four is the number of notices the server returns for this
        // user.
        AppDriver.waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 4, WAIT);
        // The wait ends once the app has set tv_read_all to 0x80121C32, which is colour 121C32 at
        // alpha 0x80.
        AppDriver.waitUntil(() -> ((TextView) notices.findViewById(R.id.tv_read_all)).getCurrentTextColor() == 0x80121C32, WAIT);
        // Without a layout pass the list binds no rows, so the text search below would find
        // nothing; 720×2400 is large enough to bind the row being checked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2400);
        assertTrue(AppDriver.texts(notices).contains("本周市场回顾\n金价周内震荡上行，白银跟涨。"));
    }

    @Test
    public void settingsClearTheCacheFindTheUpdateAndLogOut() throws Exception {
        logIn("13800005555");
        assertTrue(driver.tap(main, "rl_setting"));
        Activity settings = driver.current(main);

        File cached = new File(settings.getCacheDir(), "cached.txt");
        // createNewFile returns false for an existing file, so the assertion guarantees the clear
        // really removed a file this test made.
        assertTrue(cached.createNewFile());
        assertTrue(driver.tap(settings, "rl_clear_cache"));
        AppDriver.waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertFalse(cached.exists());

        assertTrue(driver.tap(settings, "rl_check_update"));
        AppDriver.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null, WAIT);
        Activity update = driver.current(settings);
        assertTrue(update instanceof UpdateActivity);
        assertTrue(AppDriver.texts(update).contains("2. 新增系统通知中心"));
        // Mounting external storage and creating its Download folder gives the update download a
        // place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        assertTrue(driver.tap(update, "btn_update_now"));
        NotificationManager notifications = (NotificationManager) settings.getSystemService(NotificationManager.class);
        // Exactly one notification, titled 下载完成, shows that the download ran to the end.
        AppDriver.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1
                && "下载完成".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle()), WAIT);

        assertTrue(driver.tap(settings, "tv_logout"));
        AppDriver.waitUntil(settings::isFinishing, WAIT);
        assertFalse(UserHelper.getInstance().isAuthenticated());
        assertTrue(AppDriver.texts(main).contains("登录/注册"));
    }

    /** How far a pixel is pure blue (the decoded image may be off by a step). */
    private static int blueness(int pixel) {
        // A grey pixel scores far lower: (128,128,128) gives 128 - 128 - 128 = -128.
        return Color.blue(pixel) - Color.red(pixel) - Color.green(pixel);
    }

    /**
     * Starts from the me tab's header, so main must still be showing that tab.
     */
    private void logIn(String phone) {
        server.logIn(driver, main, phone);
    }
}
