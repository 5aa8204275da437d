/*
 * Stand-in for RxPermissions' Permission, written from the app's caller (CallLivePresenter):
 * the answer for one permission as requestEach emits it.
 */
package com.tbruyelle.rxpermissions2;

/**
 * This stub does not override equals, so answers compare by identity.
 */
public class Permission {
	public final String name;
	public final boolean granted;
	public final boolean shouldShowRequestPermissionRationale;

	public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
	}

	@Override
	public String toString() {
		return "Permission{name='" + name + "', granted=" + granted
				+ ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
	}
}
