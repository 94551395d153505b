/*
 * Keeps two static lists of callbacks, one for activity results and one for permission results,
 * which other code fills through the Register methods and reads through the getters.
 */
package com.weltara.sdk.activityEvents;

import java.util.ArrayList;
import java.util.List;

public class ActivityEventListener
{
	private static List<IOnActivityResult> s_OnActivityResults;
	private static List<IOnRequestPermissionsResult> s_OnRequestPermissionsResults;

	/**
	 * Returns null, not an empty list, until a callback has been registered; the permissions
	 * getter behaves the same way.
	 */
	public static List<IOnActivityResult> GetOnActivityResults()
	{
		return s_OnActivityResults;
	}

	public static List<IOnRequestPermissionsResult> GetOnRequestPermissionsResults()
	{
		return s_OnRequestPermissionsResults;
	}

	/**
	 * Creates the list on first use, then appends; null and duplicate callbacks are added as
	 * given.
	 */
	public static void RegisterOnActivityResult(IOnActivityResult onActivityResult)
	{
		if (null == s_OnActivityResults)
		{
			s_OnActivityResults = new ArrayList<IOnActivityResult>();
		}
		s_OnActivityResults.add(onActivityResult);
	}

	public static void RegisterOnRequestPermissionsResult(IOnRequestPermissionsResult onRequestPermissionsResult)
	{
		if (null == s_OnRequestPermissionsResults)
		{
			s_OnRequestPermissionsResults = new ArrayList<IOnRequestPermissionsResult>();
		}
		s_OnRequestPermissionsResults.add(onRequestPermissionsResult);
	}
}
