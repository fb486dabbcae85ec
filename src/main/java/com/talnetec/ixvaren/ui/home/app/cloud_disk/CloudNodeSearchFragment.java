/*
 * Search variant of CloudNodeFragment: it swaps in a layout that also holds a keyword field and,
 * because no folder is set, lists nothing until the user submits a search. Each search stores the
 * keyword on the list and installs a new adapter, which starts a fresh search request.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.R;

/**
 * 搜索云盘：输入关键字后列出名称匹配的文件和文件夹
 */
public class CloudNodeSearchFragment extends CloudNodeFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cloud_node_search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final EditText etKeyword = view.findViewById(R.id.et_keyword);
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = etKeyword.getText().toString().trim();
                // Returning false for other editor actions or for a blank keyword leaves the key
                // to default handling and starts no request.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || StringUtil.isEmpty(keyword)) {
                    return false;
                }
                lv.setKeyword(keyword);
                lv.setAdapter(newAdapter());
                return true;
            }
        });
        return view;
    }
}
