/*
 * Sends private messages and reads the current user's mass-send history through the MessageApi
 * module of the inherited request method. The history reply is mapped by Gson into MassSendMessage
 * objects.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.model.MassSendMessage;

import java.util.List;

/**
 * 私信与群发。
 */
public class MessageBiz extends BaseBiz {
    private static final String MODULE_NAME = "MessageApi";

    /** 给学号/工号为 receiverCode 的用户发一条私信。 */
    public static void sendMessage(String receiverCode, String content) throws BizFailure, ZYException {
        // Uses the longer request form, with null and true before the module name and null after
        // the action; the receiver and content follow as key and value pairs.
        request(null, true, MODULE_NAME, "send", null, "receiver_code", receiverCode, "content", content);
    }

    /** 当前用户群发过的消息，新的在前。 */
    public static List<MassSendMessage> getMassSendHistory() throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_NAME, "massSendHistory");
        // The anonymous TypeToken keeps the generic List<MassSendMessage> type, so Gson builds
        // MassSendMessage items instead of plain maps; list order is the server's.
        return new Gson().fromJson(jsonElement, new TypeToken<List<MassSendMessage>>() {
        }.getType());
    }
}
