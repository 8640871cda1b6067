package com.nortevio.tdapp.module.wode;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.wode.login.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's log (this process's output) in the tests: the SMS codes that it prints,
 * read as the user reads the SMS, the login that uses them, and the requests that it answered.
 */
public final class ServerLog {
    public static final Duration WAIT = Duration.ofSeconds(10);

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    public void open() {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    public void close() {
        System.setOut(out);
    }

    /** How many requests for {@code path} the server has answered. */
    public int requests(String path) {
        Matcher matcher = Pattern.compile("stub server: [A-Z]+ " + Pattern.quote(path) + " ").matcher(log.toString());
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /** Whether the server printed {@code text}. */
    public boolean printed(String text) {
        return log.toString().contains(text);
    }

    /** The code sent to the phone, once the screen has heard that it went (its code button waits). */
    public String code(Activity screen, String phone) {
        Pattern sms = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
        String[] code = new String[1];
        AppDriver.waitUntil(() -> {
            Matcher matcher = sms.matcher(log.toString());
            return matcher.find() && (code[0] = matcher.group(1)) != null;
        }, WAIT);
        AppDriver.waitUntil(() -> !screen.findViewById(R.id.tv_get_code).isEnabled(), WAIT);
        return code[0];
    }

    /** Logs in from the me tab of {@code main}: a code to the phone, then that code. */
    public void logIn(AppDriver driver, Activity main, String phone) {
        assertTrue(driver.tap(main, "rl_head_logout"));
        signIn(driver, driver.current(main), phone);
    }

    /** Signs in on the login screen that shows: a code to the phone, then that code. */
    public void signIn(AppDriver driver, Activity login, String phone) {
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        assertTrue(driver.tap(login, "tv_get_code"));
        ((EditText) login.findViewById(R.id.et_code)).setText(code(login, phone));
        assertTrue(driver.tap(login, "btn_login"));
        AppDriver.waitUntil(login::isFinishing, WAIT);
    }
}
