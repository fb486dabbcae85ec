/*
 * One eagerly created PollHelper holds one NewMessageCount, so every caller of getInstance reads
 * and changes the same three counters.
 */
package com.talnetec.ixvaren.util.poll;

/**
 * 保存各类新消息的未处理计数，整个程序一份。
 */
public class PollHelper {

    private static final PollHelper instance = new PollHelper();

    /**
     * Final, so the counter object itself is never replaced; only its values change.
     */
    private final NewMessageCount newMessageCount = new NewMessageCount();

    private PollHelper() {
    }

    public static PollHelper getInstance() {
        return instance;
    }

    public NewMessageCount getNewMessageCount() {
        return newMessageCount;
    }

    /**
     * 各类未处理消息的条数，减少时不会低于 0。
     */
    public static class NewMessageCount {
        /**
         * All three start at 0.
         */
        private int freshmanCount;
        private int groupApplyMsgCount;
        private int groupInviteMsgCount;

        public int getFreshmanCount() {
            return freshmanCount;
        }

        /**
         * Setters store any int as given; only the reduce methods keep a count from going below 0.
         */
        public void setFreshmanCount(int freshmanCount) {
            this.freshmanCount = freshmanCount;
        }

        public int getGroupApplyMsgCount() {
            return groupApplyMsgCount;
        }

        public void setGroupApplyMsgCount(int groupApplyMsgCount) {
            this.groupApplyMsgCount = groupApplyMsgCount;
        }

        public int getGroupInviteMsgCount() {
            return groupInviteMsgCount;
        }

        public void setGroupInviteMsgCount(int groupInviteMsgCount) {
            this.groupInviteMsgCount = groupInviteMsgCount;
        }

        /**
         * e.g. 2 becomes 1, while 0 stays 0.
         */
        public void reduceFreshmanCount() {
            if (freshmanCount > 0) freshmanCount--;
        }

        public void reduceGroupApplyMsgCount() {
            if (groupApplyMsgCount > 0) groupApplyMsgCount--;
        }

        public void reduceGroupInviteMsgCount() {
            if (groupInviteMsgCount > 0) groupInviteMsgCount--;
        }
    }
}
