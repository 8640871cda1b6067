package com.nortevio.tdapp.module.contract;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nortevio.tdapp.AppDriver;

import java.time.Duration;

/** The quote tab as the tests reach it from the launcher. */
public final class QuoteTab {
    private static final Duration WAIT = Duration.ofSeconds(15);

    private QuoteTab() {
    }

    /** The main screen turned to the quote tab, once its market tabs and the own list show. */
    public static Activity open(AppDriver driver) {
        Activity main = driver.launch();
        assertTrue(driver.tap(main, "行情"));
        AppDriver.waitUntil(() -> AppDriver.texts(main).contains("上海黄金") && AppDriver.texts(main).contains("黄金延期"), WAIT);
        return main;
    }

    /** The detail of the contract named, opened by tapping its row in the quote tab's own list. */
    public static Activity openDetail(AppDriver driver, String name) {
        Activity main = open(driver);
        assertTrue(driver.tap(main, name));
        Activity detail = driver.current(main);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains(name), WAIT);
        return detail;
    }
}
