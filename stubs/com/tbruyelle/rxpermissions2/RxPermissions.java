/*
 * Stand-in for RxPermissions (RxJava 2), written from the app's caller (CallLivePresenter).
 * requestEach answers from the framework's permission state: a permission already held is emitted
 * as granted at once; the others are asked for through the framework (a headless fragment added
 * to the activity carries the request) and emitted when the framework brings the user's answer.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

	static final String TAG = "RxPermissions";
	private static final int REQUEST_CODE = 42;

	private final Activity mActivity;

	public RxPermissions(Activity activity) {
		mActivity = activity;
	}

	public Observable<Permission> requestEach(final String... permissions) {
		return Observable.defer(() -> {
			List<Observable<Permission>> answers = new ArrayList<>();
			List<String> toAsk = new ArrayList<>();
			PermissionFragment fragment = null;
			for (String name : permissions) {
				// This stub asks for a permission revoked by policy, where the library emits it as
				// denied at once without asking.
				if (Build.VERSION.SDK_INT < 23
						|| mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
					answers.add(Observable.just(new Permission(name, true, false)));
					continue;
				}
				if (fragment == null) {
					fragment = fragment();
				}
				PublishSubject<Permission> subject = fragment.subjects.get(name);
				if (subject == null) {
					subject = PublishSubject.create();
					fragment.subjects.put(name, subject);
					toAsk.add(name);
				}
				answers.add(subject);
			}
			if (!toAsk.isEmpty()) {
				fragment.requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
			}
			return Observable.concat(Observable.fromIterable(answers));
		});
	}

	private PermissionFragment fragment() {
		FragmentManager fm = mActivity.getFragmentManager();
		PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new PermissionFragment();
			fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		return fragment;
	}

	/** Headless fragment that receives the framework's answer to a permission request. */
	public static class PermissionFragment extends Fragment {
		final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			if (permissions.length == 0) {
				// The request was interrupted: every pending permission is answered as not granted.
				permissions = subjects.keySet().toArray(new String[0]);
				grantResults = new int[0];
			}
			for (int i = 0; i < permissions.length; i++) {
				PublishSubject<Permission> subject = subjects.remove(permissions[i]);
				if (subject == null) {
					continue;
				}
				boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
				subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
				subject.onComplete();
			}
		}
	}
}
