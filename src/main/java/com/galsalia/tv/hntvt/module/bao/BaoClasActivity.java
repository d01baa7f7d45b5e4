/*
 * Shows the types from the "type" extra as a single-choice list and returns the chosen position.
 * The starting choice comes from the "select_type" extra. Tapping a row only moves the check mark.
 * The header back button and the system back key both finish with result code 11111, putting the
 * position in the "type" extra.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.view.BaoHeadView;

import java.util.ArrayList;
import java.util.HashMap;

public class BaoClasActivity extends Activity
{
	private BaoHeadView hv;
	private ListView lv;
	private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
	private ClasAdapter adapter;
	private int select_item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_clas);
		init();
		headView();
		listView();
	}

	private void init()
	{
		hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_clas_head));
		lv = (ListView) findViewById(R.id.bao_clas_lv);
		// Replaces the empty default list with the list sent by the caller; the cast is unchecked.
		list_type = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("type");
		select_item = getIntent().getIntExtra("select_type", 0);
	}

	private void headView()
	{
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("type", select_item);
				// Same result as onBackPressed, so both ways out return the current choice.
				setResult(11111, intent);
				finish();
			}
		});
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getTitleTextView().setText("我要上传");
		hv.getRadioGroup().setVisibility(View.GONE);
	}

	private void listView()
	{
		adapter = new ClasAdapter();
		lv.setAdapter(adapter);
		// Scrolls the list to the preselected row.
		lv.setSelection(select_item);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				select_item = position;
				// Redrawing the rows makes getView move the check mark to the new position.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.putExtra("type", select_item);
		setResult(11111, intent);
		finish();
	}

	class ClasAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list_type.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list_type.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused; every call sets both the visibility and the color, so a
			// row never keeps another position's styling.
			if (convertView == null)
				convertView = LayoutInflater.from(BaoClasActivity.this).inflate(R.layout.bao_clas_item, null);

			TextView tv_name = (TextView) convertView.findViewById(R.id.bao_clas_item_name);
			View v_select = convertView.findViewById(R.id.bao_clas_item_check);
			tv_name.setText(list_type.get(position).get("name").toString());
			if (select_item == position)
			{
				v_select.setVisibility(View.VISIBLE);
				tv_name.setTextColor(0xff3e5988);
			} else
			{
				v_select.setVisibility(View.INVISIBLE);
				tv_name.setTextColor(0xff818181);
			}
			return convertView;
		}
	}
}
