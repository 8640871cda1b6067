/*
 * Holds one nested class of twenty-one int fields, each set to the field of the same name in R.id.
 * Code in this package can read those ids through R2.id. Neither class can be created, since both
 * constructors are private.
 */
package com.soltetec.newstar.module.live;

/**
 * The ids that ButterKnife's annotations in this package name, as the constants that annotations
 * need; they are the ids of {@link R}.
 */
public final class R2 {
    /**
     * Each field name must match an R.id field exactly, because it is initialised from that field.
     */
    public static final class id {
        public static final int civ_head_portrait = R.id.civ_head_portrait;
        public static final int fl_comment_container = R.id.fl_comment_container;
        public static final int iv_comment = R.id.iv_comment;
        public static final int iv_play_video = R.id.iv_play_video;
        public static final int iv_teacher_tag = R.id.iv_teacher_tag;
        public static final int ll_previous_video_container = R.id.ll_previous_video_container;
        public static final int ptv_answer = R.id.ptv_answer;
        public static final int rl_comment_container = R.id.rl_comment_container;
        public static final int tv_comment = R.id.tv_comment;
        public static final int tv_marketing_ad = R.id.tv_marketing_ad;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_parent_comment = R.id.tv_parent_comment;
        public static final int tv_question = R.id.tv_question;
        public static final int tv_series = R.id.tv_series;
        public static final int tv_teacher_name = R.id.tv_teacher_name;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_video_title = R.id.tv_video_title;
        public static final int tv_voice_duration = R.id.tv_voice_duration;
        public static final int v_comment_divider = R.id.v_comment_divider;
        public static final int v_question_line = R.id.v_question_line;
        public static final int v_red_point = R.id.v_red_point;

        /**
         * Only the static fields are read, so no instance is needed.
         */
        private id() {
        }
    }

    private R2() {
    }
}
