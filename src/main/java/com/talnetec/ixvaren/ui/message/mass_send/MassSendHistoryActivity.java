/*
 * Screen listing the current user's mass-send history: onCreate finds the list and empty-state
 * views and calls loadHistory once, which fetches the records on a background task and then either
 * shows the empty text or installs a HistoryAdapter built from the result. HistoryAdapter draws
 * each record as a title line and a formatted send time.
 */
package com.talnetec.ixvaren.ui.message.mass_send;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.adapter.ZYAdapter;
import com.talnetec.ixvaren.api.biz.MessageBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.model.MassSendMessage;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 当前用户的群发记录。
 */
public class MassSendHistoryActivity extends BaseHeaderActivity {

    private ListView lvHistory;

    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_send_history);
        setHeaderCenterTextRes(R.string.mass_send_history_title);

        lvHistory = findViewById(R.id.lv_mass_send_history);
        tvEmpty = findViewById(R.id.tv_mass_send_empty);
        loadHistory();
    }

    private void loadHistory() {
        new BizDataAsyncTask<List<MassSendMessage>>(true, getSimpleLoadingView()) {
            @Override
            protected List<MassSendMessage> doExecute() throws ZYException, BizFailure {
                return MessageBiz.getMassSendHistory();
            }

            @Override
            protected void onExecuteSucceeded(List<MassSendMessage> list) {
                // A null or empty result only shows the empty text and leaves the list without an
                // adapter.
                if (list == null || list.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                tvEmpty.setVisibility(View.GONE);
                // The records are copied into a new ArrayList<BaseModel> because ZYAdapter takes a
                // List<BaseModel>, and a List<MassSendMessage> can't be passed as one.
                lvHistory.setAdapter(new HistoryAdapter(new ArrayList<BaseModel>(list)));
            }
        }.execute();
    }

    private class HistoryAdapter extends ZYAdapter {

        /**
         * There is one formatter per adapter, used from getView; Locale.CHINA fixes the formatting
         * locale instead of using the device default.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        HistoryAdapter(List<BaseModel> baseModelList) {
            super(baseModelList, MassSendHistoryActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_mass_send_history, null);
            }
            // The cast holds because the list is built only from the loaded MassSendMessage
            // records.
            MassSendMessage message = (MassSendMessage) baseModelList.get(position);
            // 没有标题时显示内容
            String title = StringUtil.isEmpty(message.getTitle()) ? message.getContent() : message.getTitle();
            ((TextView) convertView.findViewById(R.id.tv_mass_send_title)).setText(title);
            // mtime 为 php 时间戳（秒）
            ((TextView) convertView.findViewById(R.id.tv_mass_send_time))
                    .setText(format.format(new Date(message.getMtime() * 1000)));
            return convertView;
        }
    }
}
