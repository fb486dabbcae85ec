/*
 * Looks up courses for the key_string extra using the saved teaching token, and lists each
 * result's course name and teacher in a two-line list.
 */
package com.talnetec.ixvaren.ui.teaching;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz1;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;

import java.util.List;
import java.util.Map;

/**
 * 在教务系统中查询 key_string 的课程，列出课程名和任课教师
 */
public class SearchTeachingActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_teaching);
        setHeaderCenterTextRes(R.string.teaching_search_title);
        final String keyword = getIntent().getStringExtra("key_string");
        final ListView lv = findViewById(R.id.lv_teaching);

        new BizDataAsyncTask<List<Map<String, String>>>(true, getSimpleLoadingView()) {
            @Override
            protected List<Map<String, String>> doExecute() throws ZYException, BizFailure {
                // The token comes from TeachingPreference and is null when none was ever saved; it
                // is sent as given.
                return TeachingBiz1.search(TeachingPreference.getToken(), keyword);
            }

            @Override
            protected void onExecuteSucceeded(List<Map<String, String>> result) {
                // The empty view is attached only here, so it shows only once a result arrived
                // with no rows, not while loading or after a failure.
                lv.setEmptyView(findViewById(R.id.tv_teaching_empty));
                // Each map's courseName fills text1 and teacherName fills text2; a missing key
                // leaves that line empty.
                lv.setAdapter(new SimpleAdapter(SearchTeachingActivity.this, result,
                        android.R.layout.simple_list_item_2, new String[]{"courseName", "teacherName"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }.execute();
    }
}
