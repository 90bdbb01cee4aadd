/*
 * Lists the camera and photo-storage permission groups with their granted state and opens
 * AuthorityDetailActivity for a tapped row. addProgressBar rebuilds the shared authorityList from
 * live permission checks. initViews builds it once before giving it to the adapter, and each later
 * onResume rebuilds it and pushes it to the adapter, so changes made on the detail page or in
 * settings show on return.
 */
package com.ralvonia.handhelddoctorMini.ui.activity.secret;

import android.Manifest;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.AuthorityBean;
import com.ralvonia.handhelddoctorMini.ui.activity.MainBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AuthorityAdapter;
import unnamed.BasePresenter;
import unnamed.DensityUtils3;
import unnamed.OnItemClickListener;
import unnamed.PermissionChecker;
import unnamed.ToastUtils;

public class SystemAuthorityActivity
	extends MainBaseActivity {
	@BindView(R.id.authorityRV)
	RecyclerView authorityRV;
	private AuthorityAdapter adapter;
	/**
	 * Lets the first onResume skip the refresh, since initViews has just built the list.
	 */
	private boolean firstResume = true;
	/**
	 * The same instance is given to the adapter and is cleared and refilled in place.
	 */
	private List<AuthorityBean> authorityList = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.main_activity_system_authority;
	}

	@Override
	public void initViews() {
		super.initViews();
		titleBar.setTitleTextStyle(DensityUtils3.dp2px(this, 17.0F), getResources().getColor(R.color.main_color_1e9bff));
		authorityRV.setLayoutManager(new LinearLayoutManager(this));
		addProgressBar();

		adapter = new AuthorityAdapter(this, authorityList);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, View footerView, RecyclerView.ViewHolder holder, int position, Object data) {
				// A null item shows a toast instead of opening the detail page.
				AuthorityBean authorityBean = (AuthorityBean) data;
				if (authorityBean == null) {
					ToastUtils.show(SystemAuthorityActivity.this, "获取权限信息失败");
					return;
				}
				// Passes the row's type constant and granted state; a false state makes the detail
				// page prompt at once.
				AuthorityDetailActivity.start(SystemAuthorityActivity.this, authorityBean.getType(), authorityBean.isAuthoritySwitch());
			}
		});
		authorityRV.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is already built in initViews, so only refresh on later resumes
		if (!firstResume) {
			addProgressBar();
			// Guards against a resume before the view or adapter exists.
			if (authorityRV != null && adapter != null) {
				adapter.setData(authorityList);
			}
		}
		firstResume = false;
	}

	private void addProgressBar() {
		// Clearing first keeps the list at exactly two rows after each rebuild.
		if (!authorityList.isEmpty()) {
			authorityList.clear();
		}
		AuthorityBean cameraAuthority = buildAuthorityBean(R.string.main_authority_name_camera, R.string.main_authority_camera_des,
			PermissionChecker.hasPermissions(this, new String[] { Manifest.permission.CAMERA }),
			AuthorityDetailActivity.TYPE_CAMERA
		);
		// The photo row counts as granted only when both storage permissions are held.
		AuthorityBean photoAuthority = buildAuthorityBean(R.string.main_authority_name_photo, R.string.main_authority_photo_des,
			PermissionChecker.hasPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }),
			AuthorityDetailActivity.TYPE_PHOTO
		);
		authorityList.add(cameraAuthority);
		authorityList.add(photoAuthority);
	}

	/**
	 * Copies the two resolved strings, the granted flag and the TYPE_ constant into a new bean.
	 */
	private AuthorityBean buildAuthorityBean(@StringRes int titleRes, @StringRes int desRes, boolean isOpen, int type) {
		AuthorityBean authorityBean = new AuthorityBean();
		authorityBean.setAuthorityName(getString(titleRes));
		authorityBean.setAuthorityDes(getString(desRes));
		authorityBean.setAuthoritySwitch(isOpen);
		authorityBean.setType(type);
		return authorityBean;
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public int getTitleRes() {
		return R.string.main_system_authority_text;
	}
}
