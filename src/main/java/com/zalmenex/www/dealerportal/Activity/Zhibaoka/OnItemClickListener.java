/*
 * Callback that receives only the clicked View, with no position or item.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.view.View;

public interface OnItemClickListener {
	public void onItemClick(View view);
}
