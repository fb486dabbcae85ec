/*
 * Fragment showing one folder level of the cloud disk: the caller sets the token and folder, then
 * onCreateView inflates the layout from getLayoutRes, hands the token and the hosting
 * MyCloudFileActivity's teacher id to the list, and, when a folder is set, points the list at it
 * and starts the load through setAdapter. Subclasses change the layout and decide when to load.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.ArrayList;

/**
 * 列出一个云盘文件夹的一层，压在 MyCloudFileActivity 的列表之上
 */
public class CloudNodeFragment extends Fragment {
    protected String token;
    protected CloudNodeListView lv;
    private CloudNode folder;

    public void setToken(String token) {
        this.token = token;
    }

    public void setFolder(CloudNode folder) {
        this.folder = folder;
    }

    protected int getLayoutRes() {
        return R.layout.fragment_cloud_node;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        lv = view.findViewById(R.id.lv_cloud_node);
        lv.setToken(token);
        lv.setTeacherId(((MyCloudFileActivity) getActivity()).getTeacherId());
        // With no folder nothing is loaded; the search subclass depends on this and loads only
        // after a keyword is entered.
        if (folder != null) {
            lv.setParentId(folder.getId());
            lv.setAdapter(newAdapter());
        }
        return view;
    }

    protected CloudNodeAdapter newAdapter() {
        CloudNodeAdapter adapter = new CloudNodeAdapter(new ArrayList<BaseModel>(), getActivity());
        adapter.setToken(token);
        return adapter;
    }
}
