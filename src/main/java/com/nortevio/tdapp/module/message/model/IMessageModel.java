/*
 * Contract for loading the category list and paged articles for one category, typed on a
 * MessageTab subclass. Each call takes a result observer and returns a Disposable the caller can
 * register for cleanup.
 */
package com.nortevio.tdapp.module.message.model;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.module.message.data.MessageTab;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface IMessageModel<T extends MessageTab> extends IModel {

    Disposable getMessagesByTab(T tab, long lastPublish, int count,
                                HttpResultObserver<MessageData> observer);

    Disposable getMessageTab(HttpResultObserver<List<T>> observer);
}
