/*
 * Opens a list screen for one type. It reads the "map" extra, builds a BaoClasListFragment with a
 * header view and the type's id and name, and adds the fragment only on first creation.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.os.Bundle;
import android.view.ViewGroup;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.framework.BasicFragmentActivity;
import com.galsalia.tv.hntvt.view.BaoHeadView;

import java.util.HashMap;

public class BaoClasListActivity extends BasicFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_clas_list);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
		BaoHeadView hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_clas_list_head));
		// The "id" value must be a String holding a number, because Integer.valueOf parses it into
		// the fragment's int id.
		BaoClasListFragment bf = BaoClasListFragment.newInstance(hv, Integer.valueOf((String) map.get("id")),
				(String) map.get("name"));
		// A recreated activity keeps the fragment restored with it.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.bao_clas_list_frame, bf).commit();
	}
}
