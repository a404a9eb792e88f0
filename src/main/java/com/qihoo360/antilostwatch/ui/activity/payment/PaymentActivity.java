/*
 * Hosts the payment screen for the user named by the "uid" intent extra. onCreate finishes the
 * activity when the id is empty or ServiceExpiryManager finds no such user. Otherwise it sets the
 * title from the user type and shows PaymentFragment through showFragment. showFragment keeps at
 * most one visible fragment and tags each fragment with its class name.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class PaymentActivity extends ScrollerBaseUIActivity {
	private String currentFragmentTag;

	private String userId = null;

	/**
	 * Tags each fragment with its class name, so a class is added only once. Later calls hide the
	 * current fragment and show the stored one. A newly created fragment receives this activity's
	 * user id under "uid".
	 */
	private void showFragment(Class fragmentClass) {
		String fragmentTag = fragmentClass.getName();

		// Asking for the class that is already shown returns before any transaction is begun.
		if ((currentFragmentTag != null)
				&& (currentFragmentTag.equals(fragmentTag))) {
			return;
		}

		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// hide current fragment
		if (currentFragmentTag != null) {
			Fragment currentFragment = manager
					.findFragmentByTag(currentFragmentTag);
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
		}

		// check the new fragment exists or not
		Fragment fragment = manager.findFragmentByTag(fragmentTag);
		if (fragment == null) {
			fragment = Fragment.instantiate(this.getApplicationContext(),
					fragmentClass.getName(), null);
			Bundle bundle = new Bundle();
			// 统一使用id传递
			bundle.putString("uid", userId);
			fragment.setArguments(bundle);

			transaction.add(R.id.layout_mainview, fragment, fragmentTag);
		} else {
			transaction.show(fragment);
		}

		currentFragmentTag = fragmentTag;

		// This commit variant does not throw if the activity state has already been saved, but the
		// change may then be lost when the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		// 获取intent传递过来的uid
		userId = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(userId)) {
			this.finish();
			return;
		}

		// userId对应的用户是否存在
		ServiceExpiryManager manager = ServiceExpiryManager.getInstance((Context) this);
		User user = manager.queryUser(userId);
		if (user == null) {
			this.finish();
			return;
		}

		String userTypeTitle = EnvUtil.getUserTypeName(context, user);
		setTitleText(this.getString(R.string.payment_member_title, userTypeTitle));

		showFragment(PaymentFragment.class);
	}

}
