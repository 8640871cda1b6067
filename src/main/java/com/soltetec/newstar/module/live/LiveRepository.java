/*
 * Turns live-room API calls from LiveApiFactory into RxJava streams for the UI. Each public method
 * issues one request, reshapes the reply, runs the request on the io scheduler and delivers
 * results on the Android main thread. Comment queries flatten the reply's list into single
 * comments, sometimes drop voice messages, then gather them into one sorted list that is emitted
 * once, when the request completes. Bulletin helpers turn a missing result or data into an empty
 * stream. No state is kept between calls; the user name and token are read from AppRouterHelper
 * each time.
 */
package com.soltetec.newstar.module.live;

import android.text.TextUtils;

import com.nortevio.mvp.framework.model.IModel;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.http.LiveApiFactory;
import com.soltetec.newstar.module.live.support.http.Result;
import com.soltetec.newstar.module.live.support.http.data.BaijiayunLiveURLResponse;
import com.soltetec.newstar.module.live.support.http.data.BaijiayunVideoResponse;
import com.soltetec.newstar.module.live.support.http.data.Bulletin;
import com.soltetec.newstar.module.live.support.http.data.LiveUrl;
import com.soltetec.newstar.module.live.support.http.data.NewCommentResult;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.soltetec.newstar.module.live.support.http.data.NewRoomVideo;
import com.soltetec.newstar.module.live.support.http.data.VideoSourceType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LiveRepository implements IModel {
    /**
     * Chooses the URL request by live mode and source type. A text live whose first source is
     * neither ALIYUN nor BAIJIAYUN, or a non-text live whose usable main line is not BAIJIAYUN,
     * falls through to the stored playing URL.
     */
    public Observable<String> getPlayUrl(NewRoomVideo video) {
        if (video.isTextLive()) {
            // Only the first video source type is consulted; any others are ignored here.
            VideoSourceType firstType = video.getFirstVideoType();
            if (firstType == VideoSourceType.ALIYUN) {
                return LiveApiFactory.getNewLiveApi()
                    .queryRecordUrl(video.getRoomNo(), video.getPeriodNo(),
                        AppRouterHelper.getInstance().getUserName(),
                        AppRouterHelper.getInstance().getUserToken())
                    .map(new Function<Result<LiveUrl>, String>() {
                        @Override
                        public String apply(Result<LiveUrl> liveUrlResult) throws Exception {
                            // If data is null, this dereference throws inside map, and the stream
                            // ends with onError instead of a URL.
                            return liveUrlResult.data.getUrl();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            } else if (firstType == VideoSourceType.BAIJIAYUN) {
                return LiveApiFactory.getNewLiveApi()
                    .queryBaijiayunVideoURL(video.getPlayingURL())
                    .map(new Function<Result<BaijiayunVideoResponse>, String>() {
                        @Override
                        public String apply(Result<BaijiayunVideoResponse> baijiayunVideoResponseResult) throws Exception {
                            // Takes the URL of the entry returned by getHigh; each step of the
                            // chain must be non-null or the stream errors.
                            return baijiayunVideoResponseResult.data.getPlay_info().getHigh().getUrl();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            }
        } else {
            // The main line comes from the room config, not from the video's own type list as in
            // the text-live branch.
            VideoSourceType mainLineType = video.getConfig().findUsableMainLine();
            if (mainLineType == VideoSourceType.BAIJIAYUN) {
                return LiveApiFactory.getNewLiveApi()
                    .queryBaijiayunLiveURL(video.getPlayingURL())
                    .map(new Function<Result<BaijiayunLiveURLResponse>, String>() {
                        @Override
                        public String apply(Result<BaijiayunLiveURLResponse> baijiayunLiveURLResponseResult) throws Exception {
                            return baijiayunLiveURLResponseResult.data.getM3u8_url();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            }
        }

        // Emits at once on subscription, on the subscriber's thread, since no schedulers are
        // applied here.
        return Observable.just(video.getPlayingURL());
    }

    /**
     * 查询所有消息
     */
    public Observable<List<NewLiveComment>> getRoomMessages(String roomNo, long sequenceNo) {
        // Unlike the teacher and selected queries, this request also sends the current user name;
        // 400L is passed through unchanged.
        return LiveApiFactory.getNewLiveApi()
            .getRoomMessage(roomNo, 400L, sequenceNo, AppRouterHelper.getInstance().getUserName())
            .flatMap(new Function<NewCommentResult, ObservableSource<NewLiveComment>>() {
                @Override
                public ObservableSource<NewLiveComment> apply(NewCommentResult newCommentResult) throws Exception {
                    // Flattens one reply into its comments so that each can be filtered on its
                    // own.
                    return Observable.fromIterable(newCommentResult.list);
                }
            })
            .filter(new Predicate<NewLiveComment>() {
                @Override
                public boolean test(NewLiveComment newLiveComment) throws Exception {
                    // Drops voice messages; a comment with a null message type would throw and end
                    // the stream with an error.
                    return !newLiveComment.getMessageType().equals(NewLiveComment.Companion.getTYPE_VOICE());
                }
            })
            .toSortedList(new Comparator<NewLiveComment>() {
                @Override
                public int compare(NewLiveComment o1, NewLiveComment o2) {
                    return (int) (o1.getSequenceNo() - o2.getSequenceNo());
                }
            })
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Same pipeline as getRoomMessages, but it queries teacher points without the user name and
     * flattens the reply through toPointComments.
     */
    public Observable<List<NewLiveComment>> getTeacherPoints2(String roomNo, long sequenceNo) {
        return LiveApiFactory.getNewLiveApi()
            .getTeacherPoints(roomNo, 400L, sequenceNo)
            .flatMap(new Function<NewCommentResult, ObservableSource<NewLiveComment>>() {
                @Override
                public ObservableSource<NewLiveComment> apply(NewCommentResult newCommentResult) throws
                    Exception {
                    return LiveRepository.toPointComments(newCommentResult);
                }
            })
            .filter(new Predicate<NewLiveComment>() {
                @Override
                public boolean test(NewLiveComment newLiveComment) throws Exception {
                    return !newLiveComment.getMessageType().equals(NewLiveComment.Companion.getTYPE_VOICE());
                }
            })
            .toSortedList(new Comparator<NewLiveComment>() {
                @Override
                public int compare(NewLiveComment o1, NewLiveComment o2) {
                    // Long.compare keeps the order ascending by sequence number, so 7 comes before
                    // 9.
                    return Long.compare(o1.getSequenceNo(), o2.getSequenceNo());
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).toObservable();
    }

    /**
     * 获取全部评论和老师点评
     *
     * @param roomNo     直播间编号
     * @param sequenceNo 最新消息序号
     * @return 实时消息列表
     */
    public Observable<List<NewLiveComment>> getTeacherComments2(String roomNo, long sequenceNo) {
        // Flattens the reply through toTeacherComments and sorts it ascending; unlike the other
        // comment queries, no voice filter is applied.
        return LiveApiFactory.getNewLiveApi()
            .getTeacherComments(roomNo, 400L, sequenceNo)
            .flatMap(new Function<NewCommentResult, ObservableSource<NewLiveComment>>() {
                @Override
                public ObservableSource<NewLiveComment> apply(NewCommentResult newCommentResult) throws Exception {
                    return LiveRepository.toTeacherComments(newCommentResult);
                }
            })
            .toSortedList(new Comparator<NewLiveComment>() {
                @Override
                public int compare(NewLiveComment o1, NewLiveComment o2) {
                    return Long.compare(o1.getSequenceNo(), o2.getSequenceNo());
                }
            })
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Returns a raw ObservableSource; unlike toSelectedComments, it does no null check on the
     * result or its list.
     */
    private static ObservableSource toPointComments(NewCommentResult result) throws Exception {
        return Observable.fromIterable(result.list);

    }

    private static ObservableSource toTeacherComments(NewCommentResult result) throws Exception {
        return Observable.fromIterable(result.list);

    }

    /**
     * 获取精选评论
     */
    public Observable<List<NewLiveComment>> getSelectedComments(String roomNo, String commentId) {
        // Sorted newest first through compareBySequenceDesc, unlike the ascending comment queries.
        return LiveApiFactory.getNewLiveApi()
            .querySelected(roomNo, 400L, commentId)
            .flatMap(new Function<NewCommentResult, ObservableSource<NewLiveComment>>() {
                @Override
                public ObservableSource<NewLiveComment> apply(NewCommentResult newCommentResult) throws Exception {
                    return LiveRepository.toSelectedComments(newCommentResult);
                }
            })
            .toSortedList((liveComment1, liveComment2) -> compareBySequenceDesc(liveComment1, liveComment2))
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null result or list becomes an empty stream, so the caller receives an empty list rather
     * than an error.
     */
    private static ObservableSource toSelectedComments(NewCommentResult result) throws Exception {
        if (result != null && result.list != null) {
            return Observable.fromIterable(result.list);
        } else {
            return Observable.fromIterable(new ArrayList<NewLiveComment>());
        }
    }

    /**
     * Descending order: for left 5 and right 8 it returns 3, so 8 sorts before 5.
     */
    private static int compareBySequenceDesc(NewLiveComment left, NewLiveComment right) {
        return (int) (right.getSequenceNo() - left.getSequenceNo());
    }

    /**
     * Keeps the server's order: toList gathers the bulletins without sorting and emits them once
     * the request completes.
     */
    public Observable<List<Bulletin>> getHistoryBulletins(String roomNo, long timestamp) {
        return LiveApiFactory.getNewLiveApi()
            .queryHistoryBulletin(roomNo, timestamp)
            .flatMap(new Function<Result<List<Bulletin>>, ObservableSource<Bulletin>>() {
                @Override
                public ObservableSource<Bulletin> apply(Result<List<Bulletin>> listResult) throws Exception {
                    return LiveRepository.toBulletins(listResult);
                }
            })
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null result or data yields an empty stream, so the subscriber gets an empty list.
     */
    private static ObservableSource toBulletins(Result<List<Bulletin>> old) throws Exception {
        if (old != null && old.data != null) {
            return Observable.fromIterable(old.data);
        } else {
            return Observable.fromIterable(new ArrayList<Bulletin>());
        }
    }

    /**
     * Asks for history up to the current time and emits at most one bulletin, the first with
     * content.
     */
    public Observable<Bulletin> getLatestBulletin(String roomNo) {
        return LiveApiFactory.getNewLiveApi()
            .queryHistoryBulletin(roomNo, System.currentTimeMillis())
            .flatMap(new Function<Result<List<Bulletin>>, ObservableSource<Bulletin>>() {
                @Override
                public ObservableSource<Bulletin> apply(Result<List<Bulletin>> listResult) throws Exception {
                    return LiveRepository.toBulletin(listResult);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Scans in server order and returns the first bulletin whose content is non-empty; for ["",
     * "Hi"] it emits the second. A missing result, or no bulletin with content, gives an empty
     * stream.
     */
    private static ObservableSource toBulletin(Result<List<Bulletin>> old) throws Exception {
        if (old != null && old.data != null) {

            for (int i = 0; i < old.data.size(); i++) {
                Bulletin bulletin = old.data.get(i);
                if (!TextUtils.isEmpty(bulletin.getContent())) {
                    return Observable.just(bulletin);
                }
            }
        } else {
            return Observable.fromIterable(new ArrayList<Bulletin>());
        }

        return Observable.empty();
    }

    /**
     * Returns the raw Result without mapping, so the caller must check it for success; the fixed
     * package-style string and 400L are sent as they are.
     */
    public Observable<Result<String>> sendMessage2(String roomNo, String content) {
        return LiveApiFactory.getNewLiveApi()
            .sendMessage(roomNo, "com.soltetec.venus", 400L, AppRouterHelper.getInstance().getUserName(), content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    }



}
