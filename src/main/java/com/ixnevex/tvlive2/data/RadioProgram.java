/*
 * Holds a parsed page of radio programmes: the outer answer exposes only its data, the data
 * exposes only its list, and each row has a getter and setter for every field. Rows also carry a
 * playing flag that the screens set themselves; it is never sent by the server, so a fresh parse
 * always starts with it false.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * Answer of radioProgramList: one page of a station's programmes on a day; start_time is epoch
 * seconds, replay_url is empty while a programme hasn't ended.
 */
public class RadioProgram {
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
            private int radio_program_id;
            private int radio_id;
            private String radio_program_name;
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

            public int getRadio_program_id() {
                return radio_program_id;
            }

            public void setRadio_program_id(int radio_program_id) {
                this.radio_program_id = radio_program_id;
            }

            public int getRadio_id() {
                return radio_id;
            }

            public void setRadio_id(int radio_id) {
                this.radio_id = radio_id;
            }

            public String getRadio_program_name() {
                return radio_program_name;
            }

            public void setRadio_program_name(String radio_program_name) {
                this.radio_program_name = radio_program_name;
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
