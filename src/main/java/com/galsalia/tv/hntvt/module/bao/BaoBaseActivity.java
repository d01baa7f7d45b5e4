/*
 * Base activity for this module; getBFragment returns null unless a subclass overrides it.
 */
package com.galsalia.tv.hntvt.module.bao;

import com.galsalia.tv.hntvt.framework.BasicFragmentActivity;

public class BaoBaseActivity extends BasicFragmentActivity
{
	public BFragment getBFragment()
	{
		return null;
	}
}
