/*
 * Base class for the trip fragments. onCreate stores the host as a MainDrawerActivity in activity,
 * which subclasses and their callbacks reach. Each subclass is also its own click listener.
 */
package com.lansavo.user.trip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.utils.AppLog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected MainDrawerActivity activity;
	public String tag = getClass().getSimpleName();


	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The cast throws ClassCastException if any other activity type hosts the fragment.
		this.activity = (MainDrawerActivity)getActivity();
	}
	public void onDestroy()
	{
		// Errors while tearing the fragment down are only logged.
		try
		{
			super.onDestroy();
			return;
		}
		catch (Exception e)
		{
			AppLog.logError("Base Fragment", e);
		}
	}
}
