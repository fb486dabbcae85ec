/*
 * ListView that loads its own contents: the setAdapter overload taking a CloudNodeAdapter installs
 * the adapter and starts a background request whose result replaces the adapter's rows. The
 * setters only store values that the request reads, so they must be called before setAdapter. Item
 * taps open folders as a new CloudNodeFragment through the hosting MyCloudFileActivity.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.NodeBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

/**
 * 云盘文件夹的列表：设置适配器后列出 parentId 文件夹（0 为根目录）的节点，有 keyword 时列出搜索结果。
 * teacherId 不为 0 时列的是该老师共享的文件。点文件夹压入一层 CloudNodeFragment。
 */
public class CloudNodeListView extends ListView implements AdapterView.OnItemClickListener {
    private String token;
    private int teacherId;
    private long parentId;
    private String keyword;

    public CloudNodeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setAdapter(final CloudNodeAdapter adapter) {
        super.setAdapter(adapter);
        // Each call starts a fresh request; a non-null keyword selects search and ignores
        // parentId, otherwise the parentId folder is listed.
        new BizDataAsyncTask<List<BaseModel>>(true) {
            @Override
            protected List<BaseModel> doExecute() throws ZYException, BizFailure {
                if (keyword != null) {
                    return NodeBiz.search(token, keyword, teacherId);
                }
                return NodeBiz.getNodeList(token, parentId, teacherId);
            }

            @Override
            protected void onExecuteSucceeded(List<BaseModel> result) {
                // The result goes into the adapter captured by this call.
                adapter.setNodeList(result);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CloudNode node = (CloudNode) parent.getItemAtPosition(position);
        // Taps on files are ignored; only folders push a new level, and the context must be a
        // MyCloudFileActivity for the cast to hold.
        if (node.isFolder()) {
            CloudNodeFragment fragment = new CloudNodeFragment();
            fragment.setFolder(node);
            ((MyCloudFileActivity) getContext()).showNextFragment(fragment);
        }
    }
}
