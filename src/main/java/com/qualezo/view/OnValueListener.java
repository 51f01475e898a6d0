/*
 * Callback for value changes, marking user-made ones, and place clicks.
 */
package com.qualezo.view;

import android.view.View;

public interface OnValueListener {
	public void OnValueChange(View v, int pos, boolean fromUser);
	public void OnPlaceClick(View v, int pos);
}
