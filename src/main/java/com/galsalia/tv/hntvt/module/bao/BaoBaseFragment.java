/*
 * Base fragment whose refreshData hook does nothing unless a subclass overrides it.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.support.v4.app.Fragment;

public class BaoBaseFragment extends Fragment
{
	public void refreshData()
	{
	}
}
