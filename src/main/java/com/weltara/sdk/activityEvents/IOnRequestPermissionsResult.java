/*
 * Callback that receives a permission request's code, permission names and grant results.
 */
package com.weltara.sdk.activityEvents;

public interface IOnRequestPermissionsResult
{
	void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);
}
