/*
 * Holds a parsed page of TV programmes: the outer answer exposes only its data, the data exposes
 * only its list, and each row is a mutable bean. Beside the server's fields, each row has a
 * playing flag the screens set to mark the programme in the player; a fresh parse always starts
 * with it false.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * Answer of tvProgramList: one page of a channel's programmes on a day; start_time is epoch
 * seconds, replay_url is empty while a programme hasn't ended.
 */
public class TvProgramData {
    /**
     * code and msg have no getters, so code outside this class cannot read the status.
     */
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the answer had no list; getList returns it as is, without a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int tv_program_id;
            private int tv_id;
            private String tv_program_name;
            /**
             * Epoch seconds as text, the form that UITools.isPlayingState takes.
             */
            private String start_time;
            /**
             * Checked by callers to decide whether a past programme can be replayed; an empty
             * value means there is nothing to replay yet.
             */
            private String replay_url;
            /** Not from the server: the programme now playing in the player. */
            private boolean playing;

            public int getTv_program_id() {
                return tv_program_id;
            }

            public void setTv_program_id(int tv_program_id) {
                this.tv_program_id = tv_program_id;
            }

            public int getTv_id() {
                return tv_id;
            }

            public void setTv_id(int tv_id) {
                this.tv_id = tv_id;
            }

            public String getTv_program_name() {
                return tv_program_name;
            }

            public void setTv_program_name(String tv_program_name) {
                this.tv_program_name = tv_program_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getReplay_url() {
                return replay_url;
            }

            public void setReplay_url(String replay_url) {
                this.replay_url = replay_url;
            }

            public boolean isPlaying() {
                return playing;
            }

            /**
             * Changes only this row; clearing the flag on the previously playing row is the
             * caller's job.
             */
            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }
    }
}
