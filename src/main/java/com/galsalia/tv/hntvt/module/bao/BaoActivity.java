package com.galsalia.tv.hntvt.module.bao;

import android.os.Bundle;

import com.galsalia.tv.hntvt.R;

/**
 * Hosts a single BFragment in bao_frame, tagged with its class name.
 */
public class BaoActivity extends BaoBaseActivity
{
	private BFragment bf;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_frame);
		// A recreated activity gets its restored BFragment back; only a new activity adds one.
		bf = (BFragment) getSupportFragmentManager().findFragmentByTag(BFragment.class.getName());
		if (bf == null)
		{
			bf = new BFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.bao_frame, bf, BFragment.class.getName()).commit();
		}
	}

	@Override
	public BFragment getBFragment()
	{
		return bf;
	}
}
