/*
 * Builds the wallet grid's cells from a list of wallet apps, showing each app's title and a logo
 * loaded from its URL with a default placeholder. It sizes every cell from the screen width once,
 * in the constructor, and reuses inflated cells through a ViewHolder stored as a view tag.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.Wallet;

import java.util.List;

public class WalletAppAdapter extends BaseAdapter {

    private Context context;

    private List<Wallet.WalletApp> appList;

    private RelativeLayout.LayoutParams lp;

    public WalletAppAdapter(Context context, List<Wallet.WalletApp> appList) {
        this.context = context;
        // Keeps the caller's list reference, so getCount and getView reflect changes the caller
        // makes to that list.
        this.appList = appList;
        // Cells are half the screen width wide and one third tall, after subtracting 4 dp. On a
        // 1080 px screen where 4 dp is about 12 px, a cell is 534 by 356 px.
        int width = (App.getScreenWidth() - DensityUtil.dip2px(context, 4)) / 2;
        int height = (App.getScreenWidth() - DensityUtil.dip2px(context, 4)) / 3;
        lp = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < appList.size()) {
            return appList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_wallet_app, null);
            viewHolder.tvAppName = convertView.findViewById(R.id.tv_app_name);
            viewHolder.ivAppLogo = convertView.findViewById(R.id.iv_logo);
            viewHolder.llContent = convertView.findViewById(R.id.ll_content);
            // Only freshly inflated cells get the shared size params, and recycled cells keep
            // theirs.
            viewHolder.llContent.setLayoutParams(lp);
            viewHolder.newMsgPrompt = convertView.findViewById(R.id.iv_new_msg_prompt);
            // The holder is stored under a resource-id tag key and read back with the same key
            // when a cell is recycled.
            convertView.setTag(R.string.convertview_viewholder_tag, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
        }

        // Positions past the list end keep the cell's space but hide its content.
        if (position < appList.size()) { //正常
            Wallet.WalletApp walletApp = appList.get(position);
            viewHolder.llContent.setVisibility(View.VISIBLE);
            viewHolder.tvAppName.setText(walletApp.getTitle());

            LoadImageUtil.loadImage(context, walletApp.getLogo(),
                    R.drawable.default_app_logo, R.drawable.default_app_logo, viewHolder.ivAppLogo);
        } else { //空的
            viewHolder.llContent.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvAppName;
        ImageView ivAppLogo;
        LinearLayout llContent;
        View newMsgPrompt;
    }
}
