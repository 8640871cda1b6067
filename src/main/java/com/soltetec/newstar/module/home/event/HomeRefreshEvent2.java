package com.soltetec.newstar.module.home.event;

/** Asks the news lists that the user sees to load their first page again. */
public class HomeRefreshEvent2 {
}
