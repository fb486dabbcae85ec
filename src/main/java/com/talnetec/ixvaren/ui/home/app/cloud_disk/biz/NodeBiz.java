package com.talnetec.ixvaren.ui.home.app.cloud_disk.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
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
        return toNodeList(get(token, "node/list", "parentId", parentId, "teacherId", teacherId == 0 ? null : teacherId));
    }

    public static List<BaseModel> search(String token, String keyword, int teacherId) throws ZYException, BizFailure {
        return toNodeList(get(token, "node/search", "keyword", keyword, "teacherId", teacherId == 0 ? null : teacherId));
    }

    private static List<BaseModel> toNodeList(JsonElement data) {
        return new Gson().fromJson(data, new TypeToken<List<CloudNode>>() {
        }.getType());
    }
}
