package com.soltetec.newstar.module.live.support.http.data;

/** A question as the user script list gives it. */
public class NewUserScript extends QuestionListItemInfo {
}
