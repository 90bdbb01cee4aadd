/*
 * Shows a detail page for one permission group: location, camera, photo storage or microphone. The
 * launching intent passes the group as an integer type, plus whether it is currently granted.
 * initViews reads both extras, then addProgressBar fills the title, logo and explanation texts,
 * stores the matching permission array and, if the group is not granted, offers a rationale dialog
 * at once. The settings button either opens the system app-details screen or requests the
 * permissions through PermissionHelper. The shared authorityOpen flag is updated by the request
 * callbacks and re-read from the real permission state in onResume.
 */
package com.ralvonia.handhelddoctorMini.ui.activity.secret;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.activity.MainBaseActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;
import com.ralvonia.handhelddoctorMini.view.dialog.AuthorityDialog;

import unnamed.BasePresenter;
import unnamed.DensityUtils3;
import unnamed.PermissionChecker;
import unnamed.PermissionHelper;
import unnamed.ToastUtils;
import unnamed.UrlConfig;

public class AuthorityDetailActivity
	extends MainBaseActivity {
	public final static String EXTRA_AUTHORITY_TYPE = "extra_authority_type";
	public final static String EXTRA_AUTHORITY_IS_OPEN = "extra_authority_is_open";
	/**
	 * Values for EXTRA_AUTHORITY_TYPE that addProgressBar switches on; any other value leaves the
	 * default texts and a null permissions array.
	 */
	public final static int TYPE_LOCATION = 0;
	public final static int TYPE_CAMERA = 1;
	public final static int TYPE_PHOTO = 2;
	public final static int TYPE_MICROPHONE = 3;
	@BindView(R.id.safetyArrowIV)
	ImageView safetyArrowIV;
	@BindView(R.id.ensureSafetyTV)
	TextView ensureSafetyTV;
	@BindView(R.id.logoIV)
	ImageView logoIV;
	@BindView(R.id.whyGetInfoTV)
	TextView whyGetInfoTV;
	@BindView(R.id.whyGetInfoDesTV)
	TextView whyGetInfoDesTV;
	/**
	 * Whether the group is granted: seeded from the intent, overwritten by the request callbacks
	 * and re-read in onResume, and it decides what the settings button does.
	 */
	private boolean authorityOpen = true;
	/**
	 * Starts false, so the first tap on the safety row shows the text.
	 */
	private boolean safetyHidden = false;
	private int authorityType;
	/**
	 * Set in addProgressBar; used both for the request and for the onResume check.
	 */
	private String[] permissions;

	/**
	 * The title argument is stored under EXTRA_AUTHORITY_TYPE, so callers pass a TYPE_ constant;
	 * for example start(this, TYPE_CAMERA, false) opens the camera page and shows the rationale
	 * dialog immediately.
	 */
	public static void start(Activity activity, int title, boolean isOpen) {
		Intent intent = new Intent(activity, AuthorityDetailActivity.class);
		intent.putExtra(EXTRA_AUTHORITY_TYPE, title);
		intent.putExtra(EXTRA_AUTHORITY_IS_OPEN, isOpen);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.main_activity_authority_detail;
	}

	@Override
	public void initViews() {
		super.initViews();
		// Missing extras fall back to TYPE_LOCATION and granted.
		authorityType = getIntent().getIntExtra(EXTRA_AUTHORITY_TYPE, 0);
		authorityOpen = getIntent().getBooleanExtra(EXTRA_AUTHORITY_IS_OPEN, true);
		titleBar.setTitleTextStyle(DensityUtils3.dp2px(this, 17.0F), getResources().getColor(R.color.main_color_1e9bff));
		// Must follow reading the extras, because it switches on authorityType and checks
		// authorityOpen before showing the dialog.
		addProgressBar();
	}

	@OnClick(value = { R.id.ensureSafetyLL, R.id.privacyPolicy, R.id.gotoSettingTV })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.ensureSafetyLL:
			// Both branches set the same down-arrow image; only the rotation differs, and 180
			// degrees points it up while the text is shown.
			if (safetyHidden) {
				ensureSafetyTV.setVisibility(View.GONE);
				safetyArrowIV.setImageResource(R.mipmap.main_hp_btn_arrow_down);
				safetyArrowIV.setRotation(0f);
			} else {
				ensureSafetyTV.setVisibility(View.VISIBLE);
				safetyArrowIV.setImageResource(R.mipmap.main_hp_btn_arrow_down);
				safetyArrowIV.setRotation(180f);
			}
			// Flipped after the views change so the next tap takes the other branch.
			safetyHidden = !safetyHidden;
			break;
		case R.id.privacyPolicy:
			WebviewActivity.start(this, getString(R.string.main_secret_protocol_title), UrlConfig.h5Url + "jkDoctorMini/doctorPrivacyPolicy.html");
			break;
		case R.id.gotoSettingTV:
			// Granted opens the app-details settings screen; not granted makes an in-app request
			// instead.
			if (authorityOpen) {
				openAppSettings(AuthorityDetailActivity.this);
			} else {
				requestPermissions();
			}
			break;
		default:
			break;
		}
	}

	private void addProgressBar() {
		switch (authorityType) {
		case TYPE_LOCATION:
			titleBar.setTitle(getString(R.string.main_location_authority));
			logoIV.setImageResource(R.mipmap.main_img_location_logo);
			whyGetInfoTV.setText(getString(R.string.main_authority_why_location));
			whyGetInfoDesTV.setText(getString(R.string.main_authority_why_location_des));
			permissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
			// Cancelling the dialog only dismisses it, which leaves the settings button as the way
			// to request again.
			if (!authorityOpen) {
				showRationaleDialog(R.string.main_authority_name_location, R.string.main_authority_location_des);
			}
			break;
		case TYPE_CAMERA:
			titleBar.setTitle(getString(R.string.main_camera_authority));
			logoIV.setImageResource(R.mipmap.main_img_camera_logo);
			whyGetInfoTV.setText(getString(R.string.main_authority_why_camera));
			whyGetInfoDesTV.setText(getString(R.string.main_authority_why_camera_des));
			permissions = new String[] { Manifest.permission.CAMERA };
			if (!authorityOpen) {
				showRationaleDialog(R.string.main_authority_name_camera, R.string.main_authority_camera_des);
			}
			break;
		case TYPE_PHOTO:
			titleBar.setTitle(getString(R.string.main_photo_authority));
			logoIV.setImageResource(R.mipmap.main_img_photo_logo);
			whyGetInfoTV.setText(getString(R.string.main_authority_why_photo));
			whyGetInfoDesTV.setText(getString(R.string.main_authority_why_photo_des));
			permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (!authorityOpen) {
				showRationaleDialog(R.string.main_authority_name_photo, R.string.main_authority_photo_des);
			}
			break;
		case TYPE_MICROPHONE:
			titleBar.setTitle(getString(R.string.main_microphone_authority));
			logoIV.setImageResource(R.mipmap.main_img_mike_logo);
			whyGetInfoTV.setText(getString(R.string.main_authority_why_microphone));
			whyGetInfoDesTV.setText(getString(R.string.main_authority_why_microphone_des));
			permissions = new String[] { Manifest.permission.RECORD_AUDIO };
			if (!authorityOpen) {
				showRationaleDialog(R.string.main_authority_name_microphone, R.string.main_authority_microphone_des);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm dismisses and then requests the current permissions; cancel only dismisses.
	 */
	private void showRationaleDialog(@StringRes final int title, @StringRes int des) {
		new AuthorityDialog(AuthorityDetailActivity.this, getString(title), getString(des)) {
			@Override
			public void onConfirm(Dialog dialog) {
				dialog.dismiss();
				requestPermissions();
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		}.show();
	}

	/**
	 * The grant outcome reaches these callbacks only through the result forwarding below; the
	 * showAppSettings argument of onFailure is not used here.
	 */
	private void requestPermissions() {
		PermissionHelper.requestPermissions(AuthorityDetailActivity.this, new PermissionHelper.ResultCallback() {
			@Override
			public void onSuccess() {
				authorityOpen = true;
				ToastUtils.show(AuthorityDetailActivity.this, "申请权限成功！");
			}

			@Override
			public void onFailure(boolean showAppSettings) {
				authorityOpen = false;
				ToastUtils.show(AuthorityDetailActivity.this, "申请权限失败！");
			}
		},
			permissions
		);
	}

	/**
	 * Builds a package: URI from this app's package name and opens its app-details settings
	 * screen.
	 */
	public static void openAppSettings(Activity activity) {
		final Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}

	/**
	 * Re-reading here picks up changes the user made in system settings after openAppSettings,
	 * which the request callbacks do not report.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-check the permission state each time the page is shown
		authorityOpen = PermissionChecker.hasPermissions(AuthorityDetailActivity.this, permissions);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands activity results to PermissionHelper, since it works through this activity and has
		// no other way to get them.
		PermissionHelper.onActivityResult(AuthorityDetailActivity.this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission-dialog results go to PermissionHelper as well, which then drives the
		// onSuccess or onFailure callback given in requestPermissions.
		PermissionHelper.onRequestPermissionsResult(AuthorityDetailActivity.this, requestCode, permissions, grantResults);
	}

	@Override
	public BasePresenter createPresenter() {
		// Returns null, so the page runs without a presenter.
		return null;
	}

	@Override
	public int getTitleRes() {
		// Returns 0 because addProgressBar sets the title per type instead.
		return 0;
	}
}
