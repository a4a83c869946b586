/*
 * Carries getQaList's answer: a list of question-and-answer rows. Each row has its account's name,
 * logo, badge, media, counts and status. Gson fills them by field name; only like_num and is_like
 * can be changed after reading.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of an account's questions. */
public class QuestionResp {

    public List<QuestionData> questionDataList;

    /** A question and its answer. */
    public static class QuestionData {
        /**
         * The id that likeQa, getQaInfo and replyAnswer take.
         */
        public int qa_id;
        public int matrix_id;
        /**
         * matrix_name, matrix_logo, type_icon and identify repeat the account's own fields on each
         * row, so a row can show its source without another request.
         */
        public String matrix_name;
        public String matrix_logo;
        public String type_icon;
        public int identify;
        public String question;
        public String answer;
        public String qa_img;
        public String url;
        public String create_time;
        public int like_num;
        /**
         * comment_num and forward_num have getters only and stay as read.
         */
        public int comment_num;
        public int forward_num;
        public int is_like;
        public int status;

        public int getQa_id() {
            return qa_id;
        }

        public int getMatrix_id() {
            return matrix_id;
        }

        public String getMatrix_name() {
            return matrix_name;
        }

        public String getMatrix_logo() {
            return matrix_logo;
        }

        public String getType_icon() {
            return type_icon;
        }

        public int getIdentify() {
            return identify;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getQa_img() {
            return qa_img;
        }

        public String getUrl() {
            return url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * like_num and is_like have setters so a row can reflect a like in place. likeQa answers
         * with no data, so the caller must set the new values itself.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getForward_num() {
            return forward_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getStatus() {
            return status;
        }
    }
}
