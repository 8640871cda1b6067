/*
 * Filters recommendation and news lists by the numeric dataType in each item's attribute. Each
 * helper walks its input in order, trims the type and parses it as an integer, and keeps only the
 * matching items in a new list. Each item's work runs inside its own try, so an item whose
 * attribute or type cannot be read or parsed is silently dropped and the rest are kept. The
 * helpers differ in what they return: the matching items themselves, an InformationWrapper around
 * each, or SongInfo entries built by SongsUtils.
 */
package com.soltetec.newstar.module.headline.recommend

import com.lzx.starrysky.model.SongInfo
import com.soltetec.newstar.module.headline.data.RecommendInfo
import com.soltetec.newstar.module.headline.data.StockNews
import com.soltetec.newstar.module.headline.data.VoiceNewsBean
import com.soltetec.newstar.module.headline.information.InformationWrapper
import com.soltetec.newstar.module.headline.util.SongsUtils

/**
 * 推荐数据工具类
 */
object RecommendUtils {

    /**
     * 是否是文章或者视频
     */
    fun getOnlyArticleAndVideoData(
        recommendInfoList: List<RecommendInfo>,
        isGetArticle: Boolean,
        isGetVideo: Boolean
    ): ArrayList<RecommendInfo> {
        val data = arrayListOf<RecommendInfo>()

        if (recommendInfoList.isNotEmpty()) {
            for (i in recommendInfoList.indices) {
                try {
                    // With both flags false nothing matches, and the result is an empty list.
                    if (isGetArticle || isGetVideo) {
                        val itemDataType =
                            recommendInfoList[i].attribute.dataType.trim().toInt()
                        // Because && binds tighter than ||, the right side reads as (isGetVideo &&
                        // itemDataType == 4).
                        if ((isGetArticle && itemDataType == 3) || isGetVideo && itemDataType == 4) {
                            var wrapper = InformationWrapper(
                                recommendInfoList[i]
                            )
                            data.add(recommendInfoList[i])
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        return data
    }

    /** The articles and videos of a news list, wrapped for the information list. */
    fun filterNewsList(recommendInfoList: List<RecommendInfo>, isGetArticle: Boolean, isGetVideo: Boolean) =
        getArticleAndVideoData(recommendInfoList, isGetArticle, isGetVideo)

    /**
     * 是否是文章或者视频
     */
    fun getArticleAndVideoData(
        recommendInfoList: List<RecommendInfo>,
        isGetArticle: Boolean,
        isGetVideo: Boolean
    ): ArrayList<InformationWrapper> {
        val data = arrayListOf<InformationWrapper>()

        if (recommendInfoList.isNotEmpty()) {
            for (i in recommendInfoList.indices) {
                try {
                    if (isGetArticle || isGetVideo) {
                        val itemDataType =
                            recommendInfoList[i].attribute.dataType.trim().toInt()
                        if ((isGetArticle && itemDataType == 3) || isGetVideo && itemDataType == 4) {
                            var wrapper = InformationWrapper(
                                    recommendInfoList[i]
                            )
                            // Callers get one wrapper per kept item, in input order.
                            data.add(wrapper)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        return data
    }

    /**
     * Uses the same selection as getOnlyArticleAndVideoData and returns the matching items
     * unchanged.
     */
    fun getOnlyArticleAndVideoDataAndCacheStock(
            recommendInfoList: List<RecommendInfo>,
            isGetArticle: Boolean,
            isGetVideo: Boolean
    ): ArrayList<RecommendInfo> {
        val data = arrayListOf<RecommendInfo>()

        if (recommendInfoList.isNotEmpty()) {
            for (i in recommendInfoList.indices) {
                try {
                    if (isGetArticle || isGetVideo) {
                        val itemDataType =
                                recommendInfoList[i].attribute.dataType.trim().toInt()
                        if ((isGetArticle && itemDataType == 3) || isGetVideo && itemDataType == 4) {
                            data.add(recommendInfoList[i])
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        return data
    }


    /**
     * 是否是文章
     */
    fun getOnlyArticleNews(
        opinionListResult: ArrayList<StockNews>
    ): ArrayList<StockNews> {
        val data = arrayListOf<StockNews>()

        if (opinionListResult.isNotEmpty()) {
            for (i in opinionListResult.indices) {
                try {
                    val itemDataType =
                        opinionListResult[i].attribute.dataType.trim().toInt()
                    // Keeps type 3 only; there are no flags to widen the match.
                    if (itemDataType == 3) {
                        data.add(opinionListResult[i])
                    }
                } catch (e: Exception) {
                }
            }
        }
        return data
    }

    fun getOnlyVoiceNews(opinionListResult: ArrayList<VoiceNewsBean>, coverImage: String?): ArrayList<SongInfo> {
        val songsInfo = arrayListOf<SongInfo>()
        if (opinionListResult.isNotEmpty()) {
            for (i in opinionListResult.indices) {
                try {
                    // Safe calls turn a missing attribute or dataType into null, which fails the
                    // == 5 test without throwing. A non-numeric type still throws and is skipped
                    // by the catch.
                    val itemDataType = opinionListResult[i].attribute?.dataType?.trim()?.toInt()
                    if (itemDataType == 5) {
                        // The same coverImage is passed for every item, and a conversion failure
                        // drops only that item.
                        val songInfo = SongsUtils.convertSongInfo(opinionListResult[i], coverImage)
                        songsInfo.add(songInfo)
                    }
                } catch (e: Exception) {
                }
            }

        }
        return songsInfo
    }
}
