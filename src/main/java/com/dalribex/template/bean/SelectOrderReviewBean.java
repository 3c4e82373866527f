package com.dalribex.template.bean;

/**
 * Reply of /order/selectOrderReview: whether the order is reviewed ("已评价" or "待评价") and the
 * review (score "5" good, "1" bad, and its text).
 */
public class SelectOrderReviewBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A word, not a code; match the exact text of one of the two states.
         */
        private String status;
        /**
         * May be null, so check it before reading the score or its text.
         */
        private OrderCommentBean orderComment;

        public String getStatus() {
            return status;
        }

        public OrderCommentBean getOrderComment() {
            return orderComment;
        }

        public static class OrderCommentBean {

            /**
             * Kept as a string; compare it with "5" or "1", not numerically.
             */
            private String score;
            private String evaluation;

            public String getScore() {
                return score;
            }

            public String getEvaluation() {
                return evaluation;
            }
        }
    }
}
