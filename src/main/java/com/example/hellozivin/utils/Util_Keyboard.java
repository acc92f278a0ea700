/*
 * Shows or hides the soft keyboard through the system InputMethodManager.
 */
package com.example.hellozivin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Util_Keyboard {

	public static void showSoftKeyboard(Context context, EditText edt) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edt, 0);
	}

	/**
	 * Hides the keyboard with HIDE_NOT_ALWAYS, using the given field's window token. If the field
	 * is null it uses the currently focused view instead, and does nothing when no view has focus.
	 */
	public static void hideSoftKeyboard(Activity activity, EditText edt) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (edt != null) {
			imm.hideSoftInputFromWindow(edt.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			if (activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
