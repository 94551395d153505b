/*
 * Callback that receives an activity result's request code, result code and data Intent.
 */
package com.weltara.sdk.activityEvents;

import android.content.Intent;

public interface IOnActivityResult
{
	void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
