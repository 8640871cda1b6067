package com.hyphenate.im.chat;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import io.reactivex.Observable;

/**
 * What the chat screens ask of the app: pages of a chat's history from the app's IM server (each
 * message put into the conversation), and the handling of a tapped message that carries more than
 * its text (a mini program card). The app hands its implementation to IMHelper.init.
 */
public interface IMService {

    Observable<List<EMMessage>> fetchHistoryMessages(String conversationId, int pageSize, EMConversation conversation,
                                                     long timeStamp);

    Observable<List<EMMessage>> fetchGroupHistoryMessages(String conversationId, int pageSize,
                                                          EMConversation conversation, long timeStamp);

    void handleExtEMMessage(EMMessage emMessage);
}
