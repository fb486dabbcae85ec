/*
 * Renders a list mixing section labels with notices and turns a tap on a notice into the action
 * its relation type calls for. getView recycles rows through a ViewHolder in the default tag;
 * notice rows also keep their NoticeItem under the R.string.sys_notice key and share
 * itemClickListener, which reads it back and switches on getRelType. Three types open an
 * agree/disagree dialog leading to a process method that runs the server call in a
 * BizDataAsyncTask with the activity's loading view shown. On success it drops the notice, lowers
 * the matching counter in PollHelper, posts UpdateNewMessageCountEvent and redraws the list.
 */
package com.talnetec.ixvaren.ui.my.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.adapter.ZYAdapter;
import com.talnetec.ixvaren.api.biz.GroupBiz;
import com.talnetec.ixvaren.api.biz.OrganizationBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.jobs.event.UpdateNewMessageCountEvent;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.model.NoticeItem;
import com.talnetec.ixvaren.util.CommonOperation;
import com.talnetec.ixvaren.util.poll.PollHelper;
import com.talnetec.ixvaren.util.ui.WebAppActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationAdapter extends ZYAdapter {

    /**
     * Operation codes passed to the process methods.
     */
    private static final int AGREE = 1;
    /**
     * The codes do not match the dialog's item indexes: item 0 maps to AGREE (1) and item 1 to
     * DISAGREE (0), so the listeners translate each index instead of passing which through.
     */
    private static final int DISAGREE = 0;

    /**
     * baseModelList and context, used throughout, come from ZYAdapter; every element must be a
     * NoticeItem because getView and the click listener cast to it.
     */
    public NotificationAdapter(List<BaseModel> baseModelList,
                               Context context) {
        super(baseModelList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its views looked up once; a recycled row gets them back from
        // the holder stored in its default tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notice_list,
                    null);
            holder = new ViewHolder();
            holder.tvLabel = convertView.findViewById(R.id.tv_label);
            holder.llContentModule = convertView
                    .findViewById(R.id.ll_content_module);
            holder.ivAvatar = convertView
                    .findViewById(R.id.iv_avatar);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NoticeItem noticeItem = (NoticeItem) baseModelList.get(position);
        // Label rows show only the header text, taken from a string resource id, and hide the
        // notice content.
        if (noticeItem.isLabel()) {
            holder.tvLabel.setVisibility(View.VISIBLE);
            holder.tvLabel.setText(noticeItem.getLabelNameResId());
            holder.llContentModule.setVisibility(View.GONE);
            // A recycled row must not keep the click of the notice it showed before.
            convertView.setOnClickListener(null);
        } else {
            holder.tvLabel.setVisibility(View.GONE);
            holder.llContentModule.setVisibility(View.VISIBLE);
            // The avatar comes from the sender's face, with default_avatar given for both fallback
            // drawables.
            LoadImageUtil.loadImage(context, noticeItem.getSenderFace(),
                    R.drawable.default_avatar, R.drawable.default_avatar,
                    holder.ivAvatar);
            // 点击头像跳转到个人界面
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonOperation.showUserInfo(context,
                            noticeItem.getSenderId());
                }
            });
            holder.tvTitle.setText(noticeItem.getTitle());

            // The item goes under a resource-id key so it sits beside the ViewHolder in the
            // default tag instead of replacing it; itemClickListener reads it back with the same
            // key.
            convertView.setTag(R.string.sys_notice, noticeItem);
            convertView.setOnClickListener(itemClickListener);
        }

        return convertView;
    }

    /**
     * Caches the four child views of a row so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView tvLabel;
        LinearLayout llContentModule;
        ImageView ivAvatar;
        TextView tvTitle;
    }

    /**
     * One listener serves every notice row and finds its notice through the keyed tag set in
     * getView. Relation types other than the five handled cases fall through the switch, and the
     * tap does nothing.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final NoticeItem noticeItem = (NoticeItem) v.getTag(R.string.sys_notice);
            // relType: -1 freshman, 0 user, 9 group apply, 11 group invite, 12 third app notify
            switch (noticeItem.getRelType()) {
                // Each dialog lists R.array.process_group_notice; picking item 0 agrees, item 1
                // refuses, and any other index or closing the dialog leaves the notice untouched.
                case -1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setItems(R.array.process_group_notice,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            processFreshman(AGREE, noticeItem);
                                            break;
                                        case 1:
                                            processFreshman(DISAGREE, noticeItem);
                                            break;
                                    }
                                }
                            });
                    builder.create().show();
                    break;
                // Same dialog and index mapping as the freshman case, but the choice goes to
                // processGroupApply.
                case 9:
                    builder = new AlertDialog.Builder(
                            context);
                    builder.setItems(R.array.process_group_notice,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            processGroupApply(AGREE, noticeItem);
                                            break;
                                        case 1:
                                            processGroupApply(DISAGREE, noticeItem);
                                            break;
                                    }
                                }
                            });
                    builder.create().show();
                    break;
                // Same dialog and index mapping again, sent to processGroupInvite.
                case 11:
                    builder = new AlertDialog.Builder(
                            context);
                    builder.setItems(R.array.process_group_notice,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            processGroupInvite(AGREE, noticeItem);
                                            break;
                                        case 1:
                                            processGroupInvite(DISAGREE, noticeItem);
                                            break;
                                    }
                                }
                            });
                    builder.create().show();
                    break;
                // A plain user notice opens the sender's profile, the same target as a tap on the
                // avatar.
                case 0:
                    CommonOperation.showUserInfo(context,
                            noticeItem.getSenderId());
                    break;
                case 12:
                    // The two callbacks are independent: when both are set, the web page is
                    // started first and the link is then opened as well; when neither is set, the
                    // tap does nothing.
                    if (!StringUtil.isEmpty(noticeItem.getWebCallBack())) {
                        Intent intent = new Intent(context,
                                WebAppActivity.class);
                        intent.putExtra("url",
                                noticeItem.getWebCallBack());
                        intent.putExtra("title",
                                noticeItem.getTitle());
                        // 注意这里是body_type
                        intent.putExtra("app_type",
                                noticeItem.getBodyType());
                        context.startActivity(intent);
                    }

                    if (!StringUtil.isEmpty(noticeItem.getAndroidCallBack())) {
                        String androidCallBack = noticeItem.getAndroidCallBack();
                        // Only links that StringUtil.isUrl rejects yet still contain a scheme
                        // separator are sent to an ACTION_VIEW intent, so another installed app
                        // can take them.
                        if (!StringUtil.isUrl(androidCallBack) && androidCallBack.contains("://")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidCallBack));
                                // SINGLE_TOP reuses the target activity if it is already on top;
                                // NEW_TASK lets it start in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                App.Logger.t(context, R.string.not_install_the_app);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Accepts or refuses a freshman notice through OrganizationBiz, using the notice's
     * organization id and sender id. The loading view is shown in onPreExecute and hidden in
     * onPostExecute, and both cast context to BaseActivity.
     */
    private void processFreshman(final int operate,
                                 final NoticeItem noticeItem) {
        new BizDataAsyncTask<Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ((BaseActivity) context).getSimpleLoadingView().show();
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // An operate value other than AGREE or DISAGREE makes no call and still returns
                // normally.
                if (operate == AGREE)
                    OrganizationBiz.agreeFreshman(noticeItem.getOrgId(),
                            noticeItem.getSenderId());
                else if (operate == DISAGREE)
                    OrganizationBiz.disagreeFreshman(noticeItem.getOrgId(),
                            noticeItem.getSenderId());

                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                // The list is changed before notifyDataSetChanged so the redraw no longer has the
                // row. The counter is lowered and the event posted so subscribers to
                // UpdateNewMessageCountEvent can refresh the unread count.
                baseModelList.remove(noticeItem);
                // 更新通知计数
                PollHelper.getInstance().getNewMessageCount()
                        .reduceFreshmanCount();
                EventBus.getDefault().post(new UpdateNewMessageCountEvent());
                notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                ((BaseActivity) context).getSimpleLoadingView().hide();
            }
        }.execute();
    }

    /**
     * Same flow for a group application. GroupBiz gets the notice's relevancy and sender id, and a
     * refusal also passes the organization id; success lowers the group-apply counter.
     */
    private void processGroupApply(final int operate,
                                   final NoticeItem noticeItem) {
        new BizDataAsyncTask<Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ((BaseActivity) context).getSimpleLoadingView().show();
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                if (operate == AGREE)
                    GroupBiz.agreeApplication(noticeItem.getRelevancy(), noticeItem.getSenderId());
                else if (operate == DISAGREE)
                    GroupBiz.disagreeApplication(noticeItem.getRelevancy(), noticeItem.getSenderId(), noticeItem.getOrgId());

                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                baseModelList.remove(noticeItem);
                // 更新通知计数
                PollHelper.getInstance().getNewMessageCount()
                        .reduceGroupApplyMsgCount();
                EventBus.getDefault().post(new UpdateNewMessageCountEvent());
                notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                ((BaseActivity) context).getSimpleLoadingView().hide();
            }
        }.execute();
    }

    /**
     * Same flow for a group invitation, keyed by the notice id. Accepting also passes the
     * relevancy, refusing passes the id alone, and success lowers the group-invite counter.
     */
    private void processGroupInvite(final int operate,
                                    final NoticeItem noticeItem) {
        new BizDataAsyncTask<Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ((BaseActivity) context).getSimpleLoadingView().show();
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                if (operate == AGREE)
                    GroupBiz.agreeInvitation(noticeItem.getId(), noticeItem.getRelevancy());
                else if (operate == DISAGREE)
                    GroupBiz.disagreeInvitation(noticeItem.getId());

                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                baseModelList.remove(noticeItem);
                // 更新通知计数
                PollHelper.getInstance().getNewMessageCount()
                        .reduceGroupInviteMsgCount();
                EventBus.getDefault().post(new UpdateNewMessageCountEvent());
                notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                ((BaseActivity) context).getSimpleLoadingView().hide();
            }
        }.execute();
    }
}
