/*
 * Base list adapter over a shared list of BaseModel items. Count, item and id come from that list,
 * and subclasses supply the row views.
 */
package com.talnetec.ixvaren.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.talnetec.ixvaren.model.BaseModel;

import java.util.List;

/**
 * 以 BaseModel 列表为数据的列表适配器基类，子类只需实现 getView。
 */
public abstract class ZYAdapter extends BaseAdapter {

    /**
     * The adapter keeps this reference rather than a copy, so callers change the list and then
     * notify the adapter.
     */
    protected List<BaseModel> baseModelList;

    protected Context context;

    public ZYAdapter(List<BaseModel> baseModelList, Context context) {
        this.baseModelList = baseModelList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return baseModelList == null ? 0 : baseModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return baseModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return position;
    }
}
