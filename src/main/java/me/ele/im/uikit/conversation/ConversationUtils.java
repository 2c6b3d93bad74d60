/*
 * Wraps conversation-service requests from EIMClient in RxJava Observables so callers in this
 * package can compose them. Every wrapper builds a cold Observable with Observable.create: nothing
 * is sent until subscription, and each subscription sends a new request. The request callback
 * turns onSuccess into onNext followed by onComplete, and turns onFailed into onError with an
 * Exception whose message holds only the error code. Every method taking an id parameter first
 * rejects a null or empty id with a message-less Exception and never calls the service. Exceptions
 * caught while issuing a request are emitted as onError and also logged under TAG.
 */
package me.ele.im.uikit.conversation;

import android.text.TextUtils;

import bolts.Task;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.log.LogMsg;

@SuppressWarnings( { "FieldCanBeLocal", "ResultOfMethodCallIgnored", "unchecked" })
public class ConversationUtils {

    private static final String TAG = ConversationUtils.class.getSimpleName();

    // Passes userId and count unchanged to getConversationList and emits the returned list as it
    // is. Each subscriber triggers its own request.
    static Observable<List<EIMConversation>> getRawConversationList(final String userId, final int count) {
        return Observable.create(new ObservableOnSubscribe<List<EIMConversation>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMConversation>> emitter) throws Exception {
                // The catch covers exceptions from getConversationService() and from setting up
                // the request, including an SDK that is not initialized; it does not cover work
                // done later inside the callback.
                try {
                    EIMClient.getConversationService()
                            .getConversationList(userId, count)
                            .setCallback(new EIMRequestCallback<List<EIMConversation>>() {
                                @Override
                                public void onSuccess(List<EIMConversation> eimConversations) {
                                    emitter.onNext(eimConversations);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    // Only errorCode reaches the message, and errorMessage is
                                    // dropped. For example, a code of 500 yields
                                    // "GetConversationList Failed: 500".
                                    emitter.onError(new Exception("GetConversationList Failed: " + errorCode));
                                }
                            });
                } catch (final Exception e) {
                    // The error is emitted before logging, so subscribers receive it even though
                    // the exception is also printed and submitted to the log.
                    emitter.onError(e);
                    LogMsg.buildMsg("getRawConversationList", e).tag(TAG).e().submit();
                    e.printStackTrace();
                }
            }
        });
    }

    // Same flow as getRawConversationList, but offset and count are passed to
    // getConversationListOffset. For example, offset 20 and count 20 request the entries after the
    // first twenty in whatever order the service uses.
    static Observable<List<EIMConversation>> getRawConversationListOffset(final String userId, final int offset,
                                                                          final int count) {
        return Observable.create(new ObservableOnSubscribe<List<EIMConversation>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMConversation>> emitter) throws Exception {
                try {
                    EIMClient.getConversationService()
                            .getConversationListOffset(userId, offset, count)
                            .setCallback(new EIMRequestCallback<List<EIMConversation>>() {
                                @Override
                                public void onSuccess(List<EIMConversation> eimConversations) {
                                    emitter.onNext(eimConversations);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    emitter.onError(new Exception("GetConversationList Failed: " + errorCode));
                                }
                            });
                } catch (final Exception e) {
                    emitter.onError(e);
                    // The log label and the failure message match getRawConversationList, so log
                    // entries from this variant cannot be told apart from that method by text
                    // alone.
                    LogMsg.buildMsg("getRawConversationList", e).tag(TAG).e().submit();
                    e.printStackTrace();
                }
            }
        });
    }

    // Same flow again, but calls getConversationListEx with userId and count. It shares the same
    // failure message and log label.
    static Observable<List<EIMConversation>> getRawConversationListEx(final String userId, final int count) {
        return Observable.create(new ObservableOnSubscribe<List<EIMConversation>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMConversation>> emitter) throws Exception {
                try {
                    EIMClient.getConversationService()
                            .getConversationListEx(userId, count)
                            .setCallback(new EIMRequestCallback<List<EIMConversation>>() {
                                @Override
                                public void onSuccess(List<EIMConversation> eimConversations) {
                                    emitter.onNext(eimConversations);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    emitter.onError(new Exception("GetConversationList Failed: " + errorCode));
                                }
                            });
                } catch (final Exception e) {
                    emitter.onError(e);
                    LogMsg.buildMsg("getRawConversationList", e).tag(TAG).e().submit();
                    e.printStackTrace();
                }
            }
        });
    }

    // Overload without count; Java picks it by arity. It calls getAllConversationList, so the list
    // size is decided by the service alone.
    static Observable<List<EIMConversation>> getRawConversationList(final String userId) {
        return Observable.create(new ObservableOnSubscribe<List<EIMConversation>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMConversation>> emitter) throws Exception {
                try {
                    EIMClient.getConversationService()
                            .getAllConversationList(userId)
                            .setCallback(new EIMRequestCallback<List<EIMConversation>>() {
                                @Override
                                public void onSuccess(List<EIMConversation> eimConversations) {
                                    emitter.onNext(eimConversations);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    emitter.onError(new Exception("GetConversationList Failed: " + errorCode));
                                }
                            });
                } catch (final Exception e) {
                    emitter.onError(e);
                    LogMsg.buildMsg("getRawConversationList", e).tag(TAG).e().submit();
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    static Task<Integer> getRawAllUnreadCount() {
        return null;
    }

    // Removes a conversation from local storage and emits the service's Boolean unchanged. A false
    // result arrives as onNext(false) followed by onComplete, not as an error.
    static Observable<Boolean> removeLocalConversation(final String userId, final String id) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // An empty id ends the stream at once with onError; nothing is logged and no
                // request is sent.
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        EIMClient.getConversationService()
                                .removeLocalConversation(userId, id)
                                .setCallback(new EIMRequestCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean success) {
                                        emitter.onNext(success);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        emitter.onError(new Exception("removeLocalConversation error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("removeLocalConversation", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Only id is validated; uids is passed to getMembers as given, so a null or empty list is left
    // for the service to handle.
    static Observable<List<EIMGroupMember>> listMembersByUids(final String userId, final String id, final ArrayList<String> uids) {
        return Observable.create(new ObservableOnSubscribe<List<EIMGroupMember>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMGroupMember>> emitter) throws Exception {
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        EIMClient.getConversationService()
                                .getMembers(userId, id, uids)
                                .setCallback(new EIMRequestCallback<List<EIMGroupMember>>() {
                                    @Override
                                    public void onSuccess(List<EIMGroupMember> members) {
                                        emitter.onNext(members);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        emitter.onError(new Exception("listMembersByUids error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("listMembersByUids", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // cousor and count are handed to listLocalMembers unchanged; paging semantics are those of the
    // service.
    static Observable<List<EIMGroupMember>> listLocalMembersByConversationId(
            final String userId, final String id, final int cousor, final int count) {
        return Observable.create(new ObservableOnSubscribe<List<EIMGroupMember>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMGroupMember>> emitter) throws Exception {
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        EIMClient.getConversationService()
                                .listLocalMembers(userId, id, cousor, count)
                                .setCallback(new EIMRequestCallback<List<EIMGroupMember>>() {
                                    @Override
                                    public void onSuccess(List<EIMGroupMember> members) {
                                        emitter.onNext(members);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        emitter.onError(new Exception("listLocalMembersByConversationId error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("listLocalMembersByConversationId", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    static Observable<List<EIMGroupMember>> listAllMembersByConversationId(
            final String userId, final String id, final int dataType) {
        return Observable.create(new ObservableOnSubscribe<List<EIMGroupMember>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EIMGroupMember>> emitter) throws Exception {
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        // Maps the integer flag to the service's boolean: 0 gives true, and any
                        // other value, such as 1 or -1, gives false.
                        boolean isAll = dataType == 0;
                        EIMClient.getConversationService()
                                .listAllMembers(userId, id, isAll)
                                .setCallback(new EIMRequestCallback<List<EIMGroupMember>>() {
                                    @Override
                                    public void onSuccess(List<EIMGroupMember> members) {
                                        emitter.onNext(members);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        emitter.onError(new Exception("listAllMembersByConversationId error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("listAllMembersByConversationId", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Leaves the group identified by id and emits the service's Boolean result as it is.
    static Observable<Boolean> leaveConversation(final String userId, final String id) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        EIMClient.getConversationService()
                                .leaveGroup(userId, id)
                                .setCallback(new EIMRequestCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean success) {
                                        emitter.onNext(success);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        emitter.onError(new Exception("leaveConversation error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("leaveConversation", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Passes shouldMute straight to setMuteFlag, so the same call both sets and clears muting. The
    // Boolean it reports is emitted unchanged.
    static Observable<Boolean> setConversationMuteFlag(
            final String userId, final String id, final boolean shouldMute) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        EIMClient.getConversationService()
                                .setMuteFlag(userId, id, shouldMute)
                                .setCallback(new EIMRequestCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean success) {
                                        emitter.onNext(success);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        emitter.onError(new Exception("setConversationMuteFlag error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("setConversationMuteFlag", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Emits the announcement from queryAnnouncement once and then completes; an empty id fails
    // before any request.
    static Observable<EIMGroupAnnouncement> queryConAnnouncementById(
            final String userId, final String id) {
        return Observable.create(new ObservableOnSubscribe<EIMGroupAnnouncement>() {
            @Override
            public void subscribe(final ObservableEmitter<EIMGroupAnnouncement> emitter) throws Exception {
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        EIMClient.getConversationService()
                                .queryAnnouncement(userId, id)
                                .setCallback(new EIMRequestCallback<EIMGroupAnnouncement>() {
                                    @Override
                                    public void onSuccess(EIMGroupAnnouncement announcement) {
                                        emitter.onNext(announcement);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        emitter.onError(new Exception("queryConAnnouncementById error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("queryConAnnouncementById", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Issues the same queryConversationInfo request that ConversationStatusManager uses. Here,
    // however, a null result cannot pass through: RxJava 2 emitters reject null in onNext and
    // signal a NullPointerException through onError instead.
    static Observable<EIMConversation> queryRawConversationById(final String userId, final String id) {
        return Observable.create(new ObservableOnSubscribe<EIMConversation>() {
            @Override
            public void subscribe(final ObservableEmitter<EIMConversation> emitter) throws Exception {
                if (TextUtils.isEmpty(id)) {
                    emitter.onError(new Exception());
                } else {
                    try {
                        EIMClient.getConversationService()
                                .queryConversationInfo(userId, id)
                                .setCallback(new EIMRequestCallback<EIMConversation>() {
                                    @Override
                                    public void onSuccess(EIMConversation eimConversation) {
                                        emitter.onNext(eimConversation);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        // The failure text says getConversationById while the log
                                        // label below uses the method name, so search for both
                                        // when tracing this error.
                                        emitter.onError(new Exception("getConversationById error: " + errorCode));
                                    }
                                });
                    } catch (final SDKNotInitException e) {
                        emitter.onError(e);
                        LogMsg.buildMsg("queryRawConversationById", e).tag(TAG).e().submit();
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
