/*
 * Read-only model of one cloud disk entry as returned by node/list and node/search; Gson fills the
 * fields, @SerializedName maps the snake_case keys, and the getters expose them to the adapter and
 * list view.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talnetec.ixvaren.model.BaseModel;

/**
 * 云盘中的一个节点（文件或文件夹）。布尔字段由 cn.ixvaren BooleanSerializer 读取，
 * 服务端可以发 true/false 或 1/0。
 */
public class CloudNode extends BaseModel {
    private static final long serialVersionUID = 1L;

    @Expose
    private long id;

    @Expose
    private String name;

    /**
     * folder decides both the row text in CloudNodeAdapter and whether a tap opens a new level.
     */
    @Expose
    @SerializedName("is_folder")
    private boolean folder;

    @Expose
    private long size;

    @Expose
    @SerializedName("parent_id")
    private long parentId;

    @Expose
    @SerializedName("owner_id")
    private int ownerId;

    @Expose
    @SerializedName("owner_name")
    private String ownerName;

    @Expose
    private String url;

    @Expose
    private long mtime;

    @Expose
    @SerializedName("is_shared")
    private boolean shared;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFolder() {
        return folder;
    }

    public long getSize() {
        return size;
    }

    public long getParentId() {
        return parentId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getUrl() {
        return url;
    }

    public long getMtime() {
        return mtime;
    }

    public boolean isShared() {
        return shared;
    }
}
