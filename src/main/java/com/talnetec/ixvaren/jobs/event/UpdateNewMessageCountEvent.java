package com.talnetec.ixvaren.jobs.event;

/**
 * 新消息计数（PollHelper.getNewMessageCount()）变了，显示计数的界面重新读取。
 */
public class UpdateNewMessageCountEvent {
}
