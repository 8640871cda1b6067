/*
 * Runs the live-room journeys end to end against a local stub server. These are opening a video
 * room and a text room, viewing and saving a chat picture, posting a comment with an emoji,
 * turning to landscape, playing a past video and asking a teacher a question. Rooms open through
 * LiveActivity.createIntent, as their callers open them, and steps wait with AppDriver.waitUntil
 * for the screen to catch up with the server before checking. Other users and teachers are played
 * by posting forms straight to the stub server, screenshots go under target/live, and tearDown
 * ends the test app after each test.
 */
package com.soltetec.newstar.module.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.nortevio.ngt.player.YtxPlayerView;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.module.wode.ServerLog;
import com.soltetec.newstar.module.live.comments.HorCommentsFragment;
import com.soltetec.newstar.module.live.question.QuestionActivity;
import com.soltetec.newstar.module.live.text.TextLiveFragment;
import com.soltetec.newstar.module.live.video.LiveRoomFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/** The live rooms' jobs, from the app's start to a room opened as its callers open it (createIntent). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomJobsTest {

    /**
     * Launches the main screen first so there is an activity to build the intent from. It then
     * waits up to 10 seconds until the container holds a fragment, after which the room's kind can
     * be checked.
     */
    private static Activity openRoom(AppDriver driver, String roomId) {
        Activity main = driver.launch();
        Activity live = driver.start(LiveActivity.createIntent(main, roomId, "20240501"));
        AppDriver.waitUntil(() -> ((LiveActivity) live).getSupportFragmentManager().findFragmentById(R.id.fl_live_container) != null,
                Duration.ofSeconds(10));
        return live;
    }

    /** The messages in a list: the room's history has three that show (its voice message doesn't). */
    private static int messages(View list) {
        // Counts the adapter's rows, so it needs a RecyclerView whose adapter is already set.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static Fragment room(Activity live) {
        return ((LiveActivity) live).getSupportFragmentManager().findFragmentById(R.id.fl_live_container);
    }

    @After
    public void tearDown() {
        // Ends the app this test drove, so each test launches its own.
        AppDriver.endTestApp();
    }

    @Test
    public void videoRoomOpensWithPlayerAndChat() throws Exception {
        // Signs in before launching, so the room opens for a signed-in user.
        SignedInUser.signIn();
        AppDriver driver = new AppDriver();
        Activity live = openRoom(driver, "1001");
        // Room 1001 is a video room, so its container holds a LiveRoomFragment.
        assertTrue(room(live) instanceof LiveRoomFragment);
        // At least three rows means the room's history has loaded.
        AppDriver.waitUntil(() -> messages(live.findViewById(R.id.rv_comments)) >= 3, Duration.ofSeconds(10));
        AppDriver.screenshot(live, new File("target/live/video-room.png"));
        String texts = AppDriver.texts(live);
        assertTrue(texts, texts.contains("黄金早盘视频直播"));
        assertTrue(texts, texts.contains("互动") && texts.contains("简介") && texts.contains("往期"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_container).getVisibility());
    }

    @Test
    public void textRoomOpensWithItsTabs() throws Exception {
        AppDriver driver = new AppDriver();
        Activity live = openRoom(driver, "1002");
        // Room 1002 is a text room, so its container holds a TextLiveFragment.
        assertTrue(room(live) instanceof TextLiveFragment);
        // Waits for text from the room's feed before reading the tab titles.
        AppDriver.waitUntil(() -> AppDriver.texts(live).contains("陈曦"), Duration.ofSeconds(10));
        AppDriver.screenshot(live, new File("target/live/text-room.png"));
        String texts = AppDriver.texts(live);
        assertTrue(texts, texts.contains("白银图文直播间") && texts.contains("精选") && texts.contains("公告"));
    }

    /** 首页 -> 黄金早盘视频直播, signed in by SMS code: a picture of the chat opens in the viewer, whose save keeps the file. */
    @Test
    public void chatPictureOpensInTheViewerAndIsSaved() throws Exception {
        // The server log stays open for the whole journey, and the finally block closes it even
        // when a step fails.
        ServerLog log = new ServerLog();
        log.open();
        try {
            AppDriver driver = new AppDriver();
            Activity main = driver.launch();
            assertTrue(driver.tap(main, "我的"));
            // Signs in through the screens by SMS code, rather than with SignedInUser.signIn.
            log.logIn(driver, main, "13800006161");
            assertTrue(driver.tap(main, "首页"));
            // The tap is retried until the room entry is there to tap, since the home list loads
            // later.
            AppDriver.waitUntil(() -> driver.tap(main, "黄金早盘视频直播"), Duration.ofSeconds(10));
            // The room that the tap opened is the driver's current activity.
            Activity live = driver.current(main);
            AppDriver.waitUntil(() -> AppDriver.texts(live).contains("早盘K线"), Duration.ofSeconds(10));
            // Tapping the chat picture opens the viewer; the wait then looks for its vp_picture in
            // the first of the room's windows.
            assertTrue(driver.tap(live, "iv_comment"));
            AppDriver.waitUntil(() -> AppDriver.find(AppDriver.windows(live).get(0), "vp_picture") != null, Duration.ofSeconds(5));
            // Storage permissions are granted before save is tapped.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertTrue(driver.tap(live, "iv_save"));
            File gallery = new File(Environment.getExternalStorageDirectory(), "example_gallery");
            byte[] picture = Files.readAllBytes(new File(StubServer.DATA_DIR, "live/media/img/kline-0501.png").toPath());
            // Waits until exactly one file of the picture's length exists, so the byte comparison
            // reads a finished file.
            AppDriver.waitUntil(() -> gallery.listFiles() != null && gallery.listFiles().length == 1
                    && gallery.listFiles()[0].length() == picture.length, Duration.ofSeconds(10));
            assertArrayEquals(picture, Files.readAllBytes(gallery.listFiles()[0].toPath()));
        } finally {
            log.close();
        }
    }

    /** What another user or a teacher posts to the live server, as the app's own form fields. */
    static void post(String path, String form) throws Exception {
        // Posts to the stub server's live API on loopback under the given path. The form body is
        // sent as written, so callers encode it themselves.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT
                + "/gateway.example/minilive/api/v1/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The try block closes the stream before the response code is read, which ends the request
        // body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the test at once.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void commentWithEmojiIsPostedAndOthersArriveOverMqtt() throws Exception {
        SignedInUser.signIn();
        Activity live = openRoom(new AppDriver(), "1001");
        AppDriver.waitUntil(() -> messages(live.findViewById(R.id.rv_comments)) >= 3, Duration.ofSeconds(10));
        EditText input = live.findViewById(R.id.et_input_comment);
        input.setText("看涨");
        // Places the caret after the two characters, where the emoji is then inserted.
        input.setSelection(2);
        live.findViewById(R.id.iv_emoji_change).performClick();
        AppDriver.waitUntil(() -> live.findViewById(R.id.vp_complate_emotion_layout) != null, Duration.ofSeconds(5));
        // The panel's first child is the emoji grid; item 3 appends the [点赞] code at the caret.
        GridView emojis = (GridView) ((android.view.ViewGroup) live.findViewById(R.id.vp_complate_emotion_layout)).getChildAt(0);
        emojis.performItemClick(emojis.getChildAt(3), 3, 3);
        assertEquals("看涨[点赞]", input.getText().toString());
        live.findViewById(R.id.tv_submit).performClick();
        // The comment appears once the app has posted it.
        AppDriver.waitUntil(() -> AppDriver.texts(live).contains("看涨"), Duration.ofSeconds(5));
        // Posts a message as another user, under token u_other. The + signs in the form decode to
        // spaces, so the room must show hello from mqtt once it arrives.
        post("message/android/1001/send.json", "platform=android&companyId=400&token=u_other&message=" + "hello+from+mqtt");
        AppDriver.waitUntil(() -> AppDriver.texts(live).contains("hello from mqtt"), Duration.ofSeconds(10));
        AppDriver.screenshot(live, new File("target/live/comment-posted.png"));
    }

    @Test
    public void landscapeShowsTheCommentsOverThePlayer() throws Exception {
        SignedInUser.signIn();
        AppDriver driver = new AppDriver();
        Activity main = driver.launch();
        // Built with its own controller rather than through the driver, so the test can deliver a
        // configuration change.
        org.robolectric.android.controller.ActivityController<LiveActivity> controller =
                Robolectric.buildActivity(LiveActivity.class, LiveActivity.createIntent(main, "1001", "20240501")).setup();
        LiveActivity live = controller.get();
        AppDriver.waitUntil(() -> live.findViewById(R.id.media_controller_change_orientation) != null, Duration.ofSeconds(10));
        live.findViewById(R.id.media_controller_change_orientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        // Requesting landscape does not change the resources by itself, so the land qualifier is
        // set and the change is delivered explicitly.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the room adds the comments fragment to its child manager, tagged with its
        // class name.
        AppDriver.waitUntil(() -> room(live).getChildFragmentManager().findFragmentByTag(HorCommentsFragment.class.getName()) != null,
                Duration.ofSeconds(5));
        Fragment comments = room(live).getChildFragmentManager().findFragmentByTag(HorCommentsFragment.class.getName());
        // The landscape list shows the same history, at least three rows.
        AppDriver.waitUntil(() -> messages(comments.getView().findViewById(R.id.rv_comments)) >= 3, Duration.ofSeconds(10));
        AppDriver.screenshot(live, new File("target/live/landscape.png"));
    }

    @Test
    public void previousVideoPlaysWithTheControls() throws Exception {
        Activity live = openRoom(new AppDriver(), "1001");
        live.findViewById(R.id.tv_action).performClick();
        AppDriver.waitUntil(() -> AppDriver.find(live.getWindow().getDecorView(), "往期") != null, Duration.ofSeconds(5));
        AppDriver.find(live.getWindow().getDecorView(), "往期").performClick();
        AppDriver.waitUntil(() -> AppDriver.texts(live).contains("4月30日 节前行情复盘"), Duration.ofSeconds(10));
        View item = AppDriver.find(live.getWindow().getDecorView(), "4月30日 节前行情复盘");
        // Climbs from the title text to the view that is a direct child of the RecyclerView, so
        // the click goes to the whole row.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Choosing the past video first shows the error layout; pressing tv_action again then
        // starts the player.
        AppDriver.waitUntil(() -> live.findViewById(R.id.rl_error_layout).isShown(), Duration.ofSeconds(10));
        live.findViewById(R.id.tv_action).performClick();
        YtxPlayerView playerView = live.findViewById(R.id.pltv_video);
        // Ready with a duration of 1800000 ms, thirty minutes, means the past video itself has
        // loaded.
        AppDriver.waitUntil(() -> playerView.getPlayer() != null && playerView.getPlayer().getDuration() == 1800000
                && playerView.getPlayer().getPlaybackState() == Player.STATE_READY, Duration.ofSeconds(10));
        SimpleExoPlayer player = playerView.getPlayer();
        assertTrue(player.getPlayWhenReady());
        // The play/pause control turns playWhenReady off.
        live.findViewById(R.id.media_controller_play_pause).performClick();
        assertTrue(!player.getPlayWhenReady());
        android.widget.SeekBar seekBar = live.findViewById(R.id.media_controller_seek_bar);
        // Ending a scrub at 600000 ms seeks the player there, ten minutes in.
        playerView.getController().onScrubStop(600000);
        assertEquals(600000, player.getCurrentPosition());
        live.findViewById(R.id.media_controller_speed).performClick();
        AppDriver.screenshot(live, new File("target/live/previous-video.png"));
    }

    @Test
    public void questionToTheTeacherIsListedAndAnswered() throws Exception {
        SignedInUser.signIn();
        AppDriver driver = new AppDriver();
        Activity main = driver.launch();
        // Opens the question page for text room 1002 directly through its createIntent.
        Activity questions = driver.start(QuestionActivity.createIntent(main, "1002", "20240501", "白银图文直播间"));
        // 3次机会 is the number of questions still allowed; it drops to 2次机会 once one is asked.
        AppDriver.waitUntil(() -> AppDriver.texts(questions).contains("3次机会"), Duration.ofSeconds(10));
        // The emoji panel opened and closed again: the list gets its weighted height back.
        questions.findViewById(R.id.iv_emoji_change).performClick();
        questions.findViewById(R.id.iv_emoji_change).performClick();
        assertEquals(1f, ((LinearLayout.LayoutParams) questions.findViewById(R.id.progress_content).getLayoutParams()).weight, 0f);
        EditText input = questions.findViewById(R.id.et_input_comment);
        input.setText("白银还能追吗");
        // Submitting lists the question and spends one chance.
        questions.findViewById(R.id.tv_submit).performClick();
        AppDriver.waitUntil(() -> AppDriver.texts(questions).contains("白银还能追吗")
                && AppDriver.texts(questions).contains("2次机会"), Duration.ofSeconds(10));
        // The teacher's form answers question id 1, and the wait below checks that the answer text
        // reaches the page.
        post("script/android/answer.json", "token=teacher_chenxi&id=1&answer=" + "等回调再看");
        AppDriver.waitUntil(() -> AppDriver.texts(questions).contains("等回调再看"), Duration.ofSeconds(10));
        AppDriver.screenshot(questions, new File("target/live/question.png"));
    }
}
