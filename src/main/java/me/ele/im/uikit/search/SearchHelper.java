/*
 * Runs keyword searches through the IM SDK search service and reports the results through
 * LIMCallback. searchChatByKeyword first finds conversations whose content matches, then runs one
 * message search per conversation as an Observable, merges them and collects a single list for the
 * callback. searchMsgInConversation runs one message search limited to a given conversation id.
 * Both paths turn SDK chat results into EIMMessageImpl through parseSearchMsgToEIMMsg and store
 * the service's total count on each EIMSearchResult. Every search is descending, with isAsc set to
 * false.
 */
package me.ele.im.uikit.search;

import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchChatResult;
import com.alibaba.dingpaas.aim.AIMSearchConvByContentListener;
import com.alibaba.dingpaas.aim.AIMSearchConversationResult;
import com.alibaba.dingpaas.base.DPSError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.ele.im.base.EIMClient;
import me.ele.im.base.conversation.EIMConversationImpl;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageImpl;
import me.ele.im.uikit.LIMCallback;

public class SearchHelper {

    /**
     * offset and maxNum page the conversation search; the same params object is then reused for
     * each per-conversation message search.
     */
    public static void searchChatByKeyword(String userId, String key, int offset, int maxNum, LIMCallback<List<EIMSearchResult>> callback) {
        try {
            final AIMSearchChatContentParams params = new AIMSearchChatContentParams();
            params.keyword = key;
            params.offset = offset;
            params.maxNum = maxNum;

            //是否升序 不传/false 降序 true 升序
            params.isAsc = false;
            EIMClient.getSearchService().SearchConversationByContent(userId, params, new AIMSearchConvByContentListener() {
                @Override
                public void onSuccess(ArrayList<AIMSearchConversationResult> arrayList, int i) {
                    // A null conversation list returns here, and the callback gets neither a
                    // result nor an error.
                    if (null == arrayList) {
                        return;
                    }

                    // 对每个会话再搜索其中的消息
                    Observable.fromIterable(arrayList).flatMap(new Function<AIMSearchConversationResult, ObservableSource<EIMSearchResult>>() {
                        @Override
                        public ObservableSource<EIMSearchResult> apply(final AIMSearchConversationResult aimSearchConversationResult) throws Exception {
                            // Each conversation starts its own SearchChatContent call. flatMap
                            // merges the results as they arrive, so the list order follows when
                            // each search completes, not the order of the conversations.
                            return searchChatByConversation(userId, params, aimSearchConversationResult);
                        }
                    }).distinct()
                            .collect(new Callable<List<EIMSearchResult>>() {
                                @Override
                                public List<EIMSearchResult> call() throws Exception {
                                    // collect starts a fresh list for each subscription and
                                    // appends every emitted result. The list reaches the callback
                                    // once, after all inner searches complete.
                                    return new ArrayList<>();
                                }
                            }, new BiConsumer<List<EIMSearchResult>, EIMSearchResult>() {
                                @Override
                                public void accept(List<EIMSearchResult> eimSearchMessageResults, EIMSearchResult eimSearchMessageResult) throws Exception {
                                    eimSearchMessageResults.add(eimSearchMessageResult);
                                }
                            })
                            .subscribe(new Consumer<List<EIMSearchResult>>() {
                                @Override
                                public void accept(final List<EIMSearchResult> eimSearchResults) throws Exception {
                                    //最终结果
                                    callback.onResult(eimSearchResults);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // An error from any inner search ends the whole stream, so the
                                    // callback gets no partial list; the error code passed is the
                                    // throwable's hash code.
                                    callback.onError(throwable.hashCode(), throwable.toString());
                                }
                            });
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    callback.onError(dpsError.code, dpsError.toString());
                }
            });
        } catch (SDKNotInitException e) {
            // -1 tells the caller that SDKNotInitException was raised and no search ran.
            callback.onError(-1, "SDKNotInitException:sdk is not init");
            e.printStackTrace();
        }
    }

    /**
     * cids holds only the given cid, so the search covers that one conversation. The result has no
     * conversation and carries the service's totalCount.
     */
    public static void searchMsgInConversation(String userId, String cid, String keyword, int offset, int maxNum, final LIMCallback<EIMSearchResult> callback) {
        final AIMSearchChatContentParams params = new AIMSearchChatContentParams();
        params.keyword = keyword;
        params.offset = offset;
        params.maxNum = maxNum;
        params.isAsc = false;
        params.cids = new ArrayList<>();
        params.cids.add(cid);

        try {
            EIMClient.getSearchService().SearchChatContent(userId, params, new AIMSearchChatContentListener() {
                @Override
                public void onSuccess(ArrayList<AIMSearchChatResult> resultList, int totalCount) {
                    // A null resultList gives an empty message list.
                    List<EIMMessage> eimMessageList = parseSearchMsgToEIMMsg(resultList);
                    EIMSearchResult result = new EIMSearchResult(null, eimMessageList);
                    result.setTotalCount(totalCount);
                    callback.onResult(result);
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    callback.onError(dpsError.code, dpsError.toString());
                }
            });
        } catch (SDKNotInitException e) {
            callback.onError(-1, "SDKNotInitException:sdk is not init");
            e.printStackTrace();
        }
    }

    /**
     * Wraps the message of each SDK result in EIMMessageImpl, keeping their order. Null input
     * gives an empty list, never null.
     */
    private static List<EIMMessage> parseSearchMsgToEIMMsg(ArrayList<AIMSearchChatResult> resultList) {
        List<EIMMessage> eimMessageList = new ArrayList<>();
        if (null != resultList) {
            for (AIMSearchChatResult result : resultList) {
                eimMessageList.add(new EIMMessageImpl(result.getMessage()));
            }
        }
        return eimMessageList;
    }


    /**
     * Wraps one SearchChatContent call for a single conversation as an Observable that emits one
     * EIMSearchResult and completes, or errors.
     */
    private static Observable<EIMSearchResult> searchChatByConversation(final String userId, final AIMSearchChatContentParams params, final AIMSearchConversationResult aimSearchConversationResult) throws SDKNotInitException {
        if (null == params || null == aimSearchConversationResult || null == aimSearchConversationResult.conversation) {
            return Observable.just(null);
        }

        return Observable.create(new ObservableOnSubscribe<EIMSearchResult>() {
            @Override
            public void subscribe(final ObservableEmitter<EIMSearchResult> emitter) throws Exception {
                // A subscriber that has already been disposed gets no search.
                if (emitter.isDisposed()) {
                    return;
                }
                if (params == null) {
                    emitter.onError(new Exception("searchChatByConversation params 不能为空"));
                    return;
                }
                // The shared params list is cleared and refilled with this conversation's cid, so
                // at each call params names only the latest conversation. For example, after
                // conversations A and B both subscribe, params.cids holds only B.
                ArrayList<String> cids = params.getCids();
                if (cids == null) {
                    cids = new ArrayList<>();
                }
                cids.clear();
                cids.add(aimSearchConversationResult.getConversation().getCid());
                // Assigned again so that params.cids points to the new list when it was null.
                params.cids = cids;
                EIMClient.getSearchService().SearchChatContent(userId, params, new AIMSearchChatContentListener() {
                    @Override
                    public void onSuccess(ArrayList<AIMSearchChatResult> resultList, int totalCount) {
                        // Pairs the wrapped conversation with its matched messages, then completes
                        // right after the single onNext.
                        EIMSearchResult result = new EIMSearchResult(new EIMConversationImpl(aimSearchConversationResult.getConversation()), parseSearchMsgToEIMMsg(resultList));
                        result.setTotalCount(totalCount);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(DPSError dpsError) {
                        // The error text includes both the DPSError and the params used.
                        emitter.onError(new Exception("searchChatByConversation fail " + dpsError.toString() + params.toString()));
                    }
                });
            }
        });
    }
}
