/*
 * Shows the cloud-disk file list for the current user, or for a teacher when the intent carries a
 * nonzero "key_int" extra. On create it sets the header title, wires the views, then runs a login
 * task that swaps the app token for a cloud token and hands it, with any teacher id, to the list
 * view and a new adapter. Search and showNextFragment push fragments over the container and record
 * them in fragmentCache. The back key and the left header button pop the top one, and they finish
 * the activity once that stack is empty.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.android.view.loadingview.impl.LoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.UserBiz;

import java.util.ArrayList;
import java.util.List;

public class MyCloudFileActivity extends BaseHeaderActivity {
	private CloudNodeListView lv;
	/**
	 * Set only when login succeeds, so it is null until then and any fragment pushed earlier gets
	 * null.
	 */
	private String token;
	private LoadingView loadingView;
	private BizDataAsyncTask<String> loginTask;
	private static final int FRAGMENT_CONTAINER_ID = R.id.fl_fragemnt_container;

	/**
	 * Zero, the default when the extra is absent, means the user's own files. Any other value
	 * changes the title and is passed to the list view.
	 */
	private int teacherId;

	/**
	 * Stack of fragments added over the list, with the top at the end. Its size decides whether
	 * back pops a fragment or finishes, and which header-left style is shown.
	 */
	private List<CloudNodeFragment> fragmentCache = new ArrayList<CloudNodeFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cloud_file);
		setHeaderRightTextRes(R.string.close);
		teacherId = getIntent().getIntExtra("key_int", 0);
		if (teacherId != 0) {
			setHeaderCenterTextRes(R.string.ta_file);
		} else {
			setHeaderCenterTextRes(R.string.my_file);
		}
		// init must run first, because login's onPreExecute uses loadingView, which init assigns.
		init();
		login();
	}

	private void init() {
		findViewById(R.id.ll_search).setOnClickListener(this);
		lv = findViewById(R.id.lv);
		loadingView = findViewById(R.id.prompt_view);
		loadingView.setOnReloadListener(new OnReloadListener() {
			@Override
			public void onReload() {
				// Retrying from the error view runs the whole login again.
				login();
			}
		});
	}

	private void login() {

		loginTask = new BizDataAsyncTask<String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showForLoading();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The result picks between hiding the loading view and showing its error state,
				// from which the reload listener retries.
				if (result) {
					loadingView.hide();
				} else {
					loadingView.showForError();
				}
			}

			@Override
			protected String doExecute() throws ZYException, BizFailure {
				return UserBiz.login(App.getToken());
			}

			@Override
			protected void onExecuteSucceeded(String data) {
				token = data;
				lv.setToken(token);
				if (teacherId != 0) {
					lv.setTeacherId(teacherId);
				}
				// The adapter starts with an empty list and gets the same token as the list view.
				CloudNodeAdapter adapter = new CloudNodeAdapter(new ArrayList<BaseModel>(),
						MyCloudFileActivity.this);
				adapter.setToken(token);
				lv.setAdapter(adapter);
			}
		}.execute();

	}

	/**
	 * Uses add, not replace, so lower fragments stay in the container under the new one. The cloud
	 * token is copied in before the fragment is shown.
	 */
	public void showNextFragment(CloudNodeFragment fragment) {

		fragment.setToken(token);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.right_to_left,
				R.anim.left_to_right, R.anim.right_to_left,
				R.anim.left_to_right);
		transaction.add(FRAGMENT_CONTAINER_ID, fragment);

		// Only the first push restyles the left header button as a back button; deeper pushes
		// leave it as it is.
		if (fragmentCache.size() == 0) {
			// 为左上角的返回按钮设置样式
			tvHeaderLeft.setText(R.string.back);
			Drawable drawable = getResources().getDrawable(
					R.drawable.btn_return_white_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvHeaderLeft.setCompoundDrawables(drawable, null, null, null);
			tvHeaderLeft.setBackgroundDrawable(null);
		}

		fragmentCache.add(fragment);
		transaction.commit();
	}

	@Override
	protected void onClickHeaderLeft() {
		doBack();
	}

	@Override
	protected void onClickHeaderRight() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_search:
			CloudNodeSearchFragment fragment = new CloudNodeSearchFragment();
			fragment.setToken(token);
			showNextFragment(fragment);
			break;
		}
	}

	/**
	 * Pops one fragment per call, and finishes only when nothing is stacked.
	 */
	private void doBack() {
		if (fragmentCache.size() == 0) {
			finish();
			return;
		}

		// 删除上一层Fragment
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		transaction.setCustomAnimations(R.anim.right_to_left,
				R.anim.left_to_right, R.anim.right_to_left,
				R.anim.left_to_right);

		// The index is read before the list shrinks, so the manager and the list both drop the
		// same top fragment.
		transaction.remove(fragmentCache.get(fragmentCache.size() - 1));
		fragmentCache.remove(fragmentCache.size() - 1);

		// After the last pop, the header button returns to the plain icon style, undoing what the
		// first push set.
		if (fragmentCache.size() == 0) {
			tvHeaderLeft.setText("");
			tvHeaderLeft.setCompoundDrawables(null, null, null, null);
			tvHeaderLeft
					.setBackgroundResource(R.drawable.btn_return_white_1_selector);
		}
		transaction.commit();
	}
	
	public int getTeacherId() {
		return teacherId;
	}

	@Override
	public void onBackPressed() {
		// The back key shares the header button's pop logic, so both walk the same stack.
		doBack();
	}

	@Override
	protected int getHeaderViewRes() {
		return R.layout.create_message_header;
	}

}
