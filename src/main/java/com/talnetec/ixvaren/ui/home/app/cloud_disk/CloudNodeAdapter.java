/*
 * List adapter for cloud disk nodes: setNodeList swaps the whole backing list in place and
 * refreshes the list, and getView draws each row with the node name and either the folder label or
 * a readable file size. CloudNodeListView fills it once its load request returns.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.adapter.ZYAdapter;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

/**
 * 云盘节点列表：名称，文件夹或文件大小
 */
public class CloudNodeAdapter extends ZYAdapter {
    private String token;

    public CloudNodeAdapter(List<BaseModel> baseModelList, Context context) {
        super(baseModelList, context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNodeList(List<BaseModel> nodeList) {
        // Clearing and refilling the inherited list keeps the adapter's own list object; a null
        // nodeList makes addAll throw.
        baseModelList.clear();
        baseModelList.addAll(nodeList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are and only fresh rows are inflated; both get their
        // texts overwritten below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cloud_node, null);
        }
        CloudNode node = (CloudNode) baseModelList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_cloud_node_name)).setText(node.getName());
        ((TextView) convertView.findViewById(R.id.tv_cloud_node_info)).setText(node.isFolder()
                ? context.getString(R.string.cloud_node_folder)
                : Formatter.formatFileSize(context, node.getSize()));
        return convertView;
    }
}
