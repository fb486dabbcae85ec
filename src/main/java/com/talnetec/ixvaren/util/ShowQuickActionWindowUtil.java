/*
 * Builds popup menus of quick actions and starts the screen each chosen action leads to. Each show
 * method inflates a layout, fills its ListView or GridView with a QuickActionAdapter over a
 * QuickItem list, and drops the PopupWindow below the anchor view. The adapter stores each row's
 * QuickItem on its view. One shared click listener matches the item's name against localized
 * strings to pick the action, then dismisses the popup. QuickItem.genItemList filters the
 * configured action names by wallet support, the web-contacts flag and mass-send rights, while
 * genWalletItemList takes its array unfiltered.
 */
package com.talnetec.ixvaren.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.home.CreateWeiboActivity;
import com.talnetec.ixvaren.ui.message.mass_send.MassSendHistoryActivity;
import com.talnetec.ixvaren.ui.message.pl.CreateMessageActivity;
import com.talnetec.ixvaren.ui.my.wallet.BorrowBookCodeActivity;
import com.talnetec.ixvaren.ui.my.wallet.GatingCodeActivity;
import com.talnetec.ixvaren.ui.my.wallet.LockSetupActivity;
import com.talnetec.ixvaren.ui.my.wallet.UnlockActivity;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.ui.web.SCWebUtil;
import com.talnetec.ixvaren.util.ui.WebWalletActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowQuickActionWindowUtil {
	
	/**
	 * Shows the general action list as a 150 dp wide drop-down whose height wraps its rows.
	 */
	public static void showQuickActionWindow(BaseActivity activity, View anchorView) {
		PopupWindow popupWindow = new PopupWindow(activity);
		View quickWindow = View.inflate(activity, R.layout.quick_window, null);
		ListView listView = quickWindow.findViewById(R.id.lv_quick);
		QuickActionAdapter adapter = new QuickActionAdapter(QuickItem.genItemList(), activity, QuickActionAdapter.STYLE_LIST, popupWindow);
		listView.setAdapter(adapter);
		popupWindow.setContentView(quickWindow);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(DensityUtil.dip2px(activity, 150));
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.transparent_image));
		// Focusable lets the popup take key input such as the back key, which then closes it
		// instead of reaching the activity.
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchorView);
	}
	
	/**
	 * Shows the same actions as a full-screen grid with a fade animation; a tap that reaches the
	 * root view rather than an item closes the popup through the root's click listener.
	 */
	public static void showQuickActionWindowGridStyle(BaseActivity activity, View anchorView) {
		final PopupWindow popupWindow = new PopupWindow(activity);
		View quickWindow = View.inflate(activity, R.layout.quick_window_grid_style, null);
		quickWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		GridView gridView = quickWindow.findViewById(R.id.gv_quick);
		QuickActionAdapter adapter = new QuickActionAdapter(QuickItem.genItemList(), activity, QuickActionAdapter.STYLE_GRID, popupWindow);
		gridView.setAdapter(adapter);
		popupWindow.setContentView(quickWindow);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.transparent_image));
		popupWindow.setAnimationStyle(R.style.quick_window_style_alpha);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchorView);
	}

	/**
	 * Same list popup as showQuickActionWindow, but over the wallet action array, which
	 * genWalletItemList adds without filtering.
	 */
	public static void showWalletOptionWindow(BaseActivity activity, View anchorView) {
		PopupWindow popupWindow = new PopupWindow(activity);
		View quickWindow = View.inflate(activity, R.layout.quick_window, null);
		ListView listView = quickWindow.findViewById(R.id.lv_quick);
		QuickActionAdapter adapter = new QuickActionAdapter(QuickItem.genWalletItemList(), activity, QuickActionAdapter.STYLE_LIST, popupWindow);
		listView.setAdapter(adapter);
		popupWindow.setContentView(quickWindow);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(DensityUtil.dip2px(activity, 150));
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.transparent_image));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchorView);
	}
	
	/**
	 * Adapter shared by all three popups; it keeps the popup so the click listener can dismiss it
	 * after launching an action.
	 */
	private static class QuickActionAdapter extends BaseAdapter {
		
		private final static int STYLE_LIST = 1,
				STYLE_GRID = 2;

		private List<QuickItem> itemList;

		private Context context;

		/**
		 * Row layout chosen by the style passed to the constructor.
		 */
		private int itemResId;
		
		private PopupWindow quickWindow;

		public QuickActionAdapter(List<QuickItem> itemList, Context context, int adapterStyle, PopupWindow popupWindow) {
			this.itemList = itemList;
			this.context = context;
			quickWindow = popupWindow;

			// Only STYLE_LIST and STYLE_GRID pick a row layout.
			switch (adapterStyle) {
			case STYLE_LIST:
				itemResId = R.layout.item_quick;
				break;
			case STYLE_GRID:
				itemResId = R.layout.item_quick_grid_style;
				break;
			}
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through a ViewHolder kept under one tag key, and stores the row's
		 * QuickItem under a second key that onQuickItemClickLis reads back, so a recycled view
		 * always carries the item of its current position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, itemResId, null);
				holder.ivIcon = convertView.findViewById(R.id.iv_icon);
				holder.tvName = convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(R.string.convertview_viewholder_tag,
						holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.string.convertview_viewholder_tag);
			}
			QuickItem item = itemList.get(position);
			int iconId = item.getIconId();
			// An icon id of 0 means QuickItem found no icon for the name, so the image is removed
			// from the layout rather than left blank.
			if (iconId != 0) {
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setImageResource(iconId);
			} else {
				holder.ivIcon.setVisibility(View.GONE);
			}
			holder.tvName.setText(item.getName());
			convertView.setTag(R.string.convertview_clicklistener_tag, item);
			convertView.setOnClickListener(onQuickItemClickLis);
			return convertView;
		}

		private class ViewHolder {
			ImageView ivIcon;
			TextView tvName;
		}

		/**
		 * Dispatches on the item's display name, so names in the string arrays must equal these
		 * string resources exactly; a name matching none of them launches nothing and only
		 * dismisses the popup.
		 */
		private View.OnClickListener onQuickItemClickLis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = ((QuickItem) v.getTag(R.string.convertview_clicklistener_tag)).getName();
				if (tag.equals(context.getString(R.string.quick_action_scanner))) {
					ZXingScanActivity.start(context);
				}else if (tag.equals(context.getString(R.string.quick_action_share))) {
					Intent intent = new Intent(context, CreateWeiboActivity.class);
					intent.putExtra("organization_id", App.getCurrentUser().getDefaultOrgId());
					context.startActivity(intent);
				}else if (tag.equals(context.getString(R.string.quick_action_send_msg))) {
					Intent intent = new Intent(context, CreateMessageActivity.class);
					intent.putExtra(AppConfig.ActionCode.ACTION_KEY, 57);
					context.startActivity(intent);
				}else if (tag.equals(context.getString(R.string.quick_action_mass_send))) {
					Intent intent = new Intent(context, MassSendHistoryActivity.class);
					context.startActivity(intent);
				}
				else if (tag.equals(context.getString(R.string.quick_action_pay))) {
					// With gesture input enabled, a user without a gesture password is first sent
					// to LockSetupActivity. Both LockSetupActivity and UnlockActivity receive
					// next_action 2. Without gesture input the pay code page opens directly.
					if (AppLocalCache.isGestureInput()) {
						if (StringUtil.isEmpty(App.getCurrentUser().getGesturePwd())) {
							Intent intent = new Intent(context, LockSetupActivity.class).putExtra("next_action", 2);
							context.startActivity(intent);
						} else {
							// lastUnlockTime is 0 when the gesture was never unlocked. More than 300000 ms
							// since the last unlock sends the user to unlock before the pay code is shown.
							long lastUnlockTime = AppLocalCache.getGesturePasswordTimeOut();
							long current = System.currentTimeMillis();
							// 手势密码验证超过5分钟需重新解锁
							if (lastUnlockTime == 0 || (current - lastUnlockTime) > 5 * 60 *1000) {
								Intent intent = new Intent(context, UnlockActivity.class);
								intent.putExtra("next_action", 2);
								context.startActivity(intent);
							} else {
								// The pay code URL is the pay_code_url string with the session
								// token appended; this branch returns before
								// quickWindow.dismiss(), so the popup is not dismissed here.
								WebWalletActivity.start(context, context.getString(R.string.pay_code_url) + App.getToken(), "付款码", true);
								return;
							}
						}
					} else {
						WebWalletActivity.start(context, context.getString(R.string.pay_code_url) + App.getToken(), "付款码", true);
					}
				}
				else if (tag.equals(context.getString(R.string.quick_action_question))) {
					SCWebUtil.openWeb(context, AppConfig.FAQ_URL, context.getString(R.string.quick_action_question));
				}
				else if (tag.equals(context.getString(R.string.modify_gesture_pwd))) {
					Intent it = new Intent(context, UnlockActivity.class);
					it.putExtra("action", UnlockActivity.ACTION_FOR_SET);
					context.startActivity(it);
				}
				else if (tag.equals(context.getString(R.string.quick_action_borrow_book))) {
					Intent it = new Intent(context, BorrowBookCodeActivity.class);
					context.startActivity(it);
				}
				else if (tag.equals(context.getString(R.string.quick_action_gating_code))) {
					Intent it = new Intent(context, GatingCodeActivity.class);
					context.startActivity(it);
				}
				// Reached by every branch except the directly opened pay code within the gesture
				// timeout.
				quickWindow.dismiss();
			}
		};
	}

	/**
	 * Quick action entry identified only by its display name; the name drives both its icon and
	 * the action taken on click.
	 */
	public static class QuickItem {
		private String name;
		private int iconId;

		public QuickItem(String name) {
			this.name = name;
		}

		/**
		 * Maps known action names to their drawables by comparing them with localized strings at
		 * call time. Any other name falls back to the iconId field, which stays 0 unless setIconId
		 * was called, so getView hides its icon.
		 */
		public int getIconId() {
			Context context = App.getAppContext();
			if (name.equals(context.getString(R.string.quick_action_scanner))) {
				return R.drawable.icon_quick_scaner;
			} else if (name
					.equals(context.getString(R.string.quick_action_share))) {
				return R.drawable.icon_quick_share;
			} else if (name.equals(context.getString(
					R.string.quick_action_send_msg))) {
				return R.drawable.icon_quick_send_msg;
			} else if (name.equals(context.getString(
					R.string.quick_action_mass_send))) {
				return R.drawable.icon_quick_mass_send;
			} else if (name.equals(context.getString(
					R.string.quick_action_pay))) {
				return R.drawable.icon_quick_pay;
			} else if (name.equals(context.getString(
					R.string.quick_action_question))) {
				return R.drawable.icon_quick_question;
			} else if (name.equals(context.getString(
					R.string.quick_action_borrow_book))) {
				return R.drawable.icon_quick_borrow_book;
			} else if (name.equals(context.getString(
					R.string.quick_action_gating_code))) {
				return R.drawable.icon_quick_gating_code;
			}
			return iconId;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Walks quick_action_array in order and keeps every name except three conditional ones:
		 * pay only when the wallet is supported, send message only without web contacts, and mass
		 * send only without web contacts and when currentUserCanMassSend allows it.
		 */
		public static List<QuickItem> genItemList() {
			Context context = App.getAppContext();
			boolean useWebContacts = context.getResources().getBoolean(R.bool.use_web_contacts); 
			String[] quickItems = context.getResources().getStringArray(R.array.quick_action_array);
			List<QuickItem> itemList = new ArrayList<QuickItem>();
			for (String itemName : quickItems) {
				if (itemName.equals(App.getAppContext().getString(R.string.quick_action_pay))) {
						if (AppConfig.IS_SUPPORT_WALLET)
							itemList.add(new QuickItem(itemName));
				}
				else if (itemName.equals(App.getAppContext().getString(R.string.quick_action_send_msg))) {
					if (! useWebContacts) {
						itemList.add(new QuickItem(itemName));
					}
				}
				else if (itemName.equals(App.getAppContext().getString(R.string.quick_action_mass_send))) {
					if (currentUserCanMassSend() && !useWebContacts) {
						itemList.add(new QuickItem(itemName));
					}
				}
				else {
					itemList.add(new QuickItem(itemName));
				}
			}
			return itemList;
		}
		
		public static List<QuickItem> genWalletItemList() {
			Context context = App.getAppContext();
			String[] quickItems = context.getResources().getStringArray(R.array.wallet_quick_action_array);
			List<QuickItem> itemList = new ArrayList<QuickItem>();
			for (String itemName : quickItems) {
				itemList.add(new QuickItem(itemName));
			}
			return itemList;
		}
	}
	
	/**
	 * Decides mass-send rights from a cached string of user codes and role keywords, returning
	 * false when StringUtil.isEmpty reports it empty. The user's code followed by a comma is
	 * checked first, e.g. "A12,B7," grants user A12. Otherwise "all" grants everyone, and then
	 * "teacher" or "student" limits it to that role. Teacher is checked first, so a value holding
	 * both words only tests isTeacher().
	 */
	private static boolean currentUserCanMassSend() {
		String massSendUserCodes = AppLocalCache.getMassSendUserCodes();
		if (StringUtil.isEmpty(massSendUserCodes)) return false;
		if (massSendUserCodes.contains(App.getCurrentUser().getCode() + ","))
			return true;
		else if (massSendUserCodes.contains("all"))
			return true;
		else if (massSendUserCodes.contains("teacher"))
			return App.getCurrentUser().isTeacher();
		else if (massSendUserCodes.contains("student"))
			return App.getCurrentUser().isStudent();
		else
			return false;
	}
}
