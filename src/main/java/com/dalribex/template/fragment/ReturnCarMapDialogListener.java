/*
 * Confirm-dialog callback that keeps a reference to a ReturnCarMapFragment and, on confirm, calls
 * its dialCustomerService method.
 */
package com.dalribex.template.fragment;

import com.zalleria.library.dialog.ConfirmDialog;

final class ReturnCarMapDialogListener implements ConfirmDialog.OnConfirmListener {
	private final ReturnCarMapFragment fragment;

	private ReturnCarMapDialogListener(ReturnCarMapFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Factory used instead of the private constructor; each call returns a new listener bound to
	 * the given fragment.
	 */
	public static ConfirmDialog.OnConfirmListener create(ReturnCarMapFragment fragment) {
		return new ReturnCarMapDialogListener(fragment);
	}

	@Override
	public void onConfirm() {
		fragment.dialCustomerService();
	}
}
