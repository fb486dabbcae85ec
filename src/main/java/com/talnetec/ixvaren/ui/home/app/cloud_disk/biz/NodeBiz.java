/*
 * Cloud disk node queries: getNodeList and search both go through the inherited get with the cloud
 * token, and toNodeList then turns the returned JSON into CloudNode objects typed as BaseModel for
 * the adapters.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.biz;

import cn.ixvaren.android.utils.gson.BooleanSerializer;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

/**
 * 云盘的文件夹列表和搜索。teacherId 为 0 时是我的文件，否则是该老师共享的文件。
 */
public class NodeBiz extends UserBiz {

    public static List<BaseModel> getNodeList(String token, long parentId, int teacherId) throws ZYException, BizFailure {
        // A teacherId of 0 becomes null, and get drops pairs with a null value; for example
        // getNodeList(token, 5, 0) requests node/list?parentId=5 with no teacherId parameter.
        return toNodeList(get(token, "node/list", "parentId", parentId, "teacherId", teacherId == 0 ? null : teacherId));
    }

    public static List<BaseModel> search(String token, String keyword, int teacherId) throws ZYException, BizFailure {
        return toNodeList(get(token, "node/search", "keyword", keyword, "teacherId", teacherId == 0 ? null : teacherId));
    }

    private static List<BaseModel> toNodeList(JsonElement data) {
        // 布尔字段可能是 true/false 或 1/0，与 PersonalLetter 读取云盘文件时一样交给 BooleanSerializer
        BooleanSerializer booleanSerializer = new BooleanSerializer();
        // fromJson's generic result is taken as List<BaseModel>, while the elements it builds are
        // CloudNode, the type the adapter casts back to.
        return new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanSerializer)
                .registerTypeAdapter(boolean.class, booleanSerializer)
                .create().fromJson(data, new TypeToken<List<CloudNode>>() {
        }.getType());
    }
}
