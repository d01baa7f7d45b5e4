/*
 * Shows the new and hot lists of one type inside a BaoFragment, supplying its own image loader and
 * header handling. newInstance sets hv, id and name directly. onCreate creates the loader, and
 * onActivityCreated fills the header. newPage builds either page with that same loader, which
 * onDestroy stops.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.view.BaoHeadView;

/**
 * The "new" and "hot" lists of one type for BaoClasListActivity, which is no BaoActivity: the
 * lists get the image loader this fragment owns, and the header shows the type's name.
 */
public class BaoClasListFragment extends BaoFragment {
	private AsyncImageLoader loader;

	public static BaoClasListFragment newInstance(BaoHeadView hv, int id, String name) {
		BaoClasListFragment f = new BaoClasListFragment();
		f.hv = hv;
		f.id = id;
		f.name = name;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback finds the row image by its tag, which is the image path, so a row that was
		// recycled or removed gets nothing. Before the view exists, nothing is set.
		loader = new AsyncImageLoader(getActivity(), 128, 3, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = getView() == null ? null : (ImageView) getView().findViewWithTag(path);
				if (iv != null && bitmap != null)
					iv.setImageBitmap(bitmap);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hv.getTitleTextView().setText(name);
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	protected BaoBaseFragment newPage(int which) {
		// Page 0 is the new list; any other index gives the hot list.
		return which == 0 ? NewClasFragment.newInstance(getActivity(), id, name, loader)
				: HotClasFragment.newInstance(getActivity(), id, name, loader);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loader.stopThread();
	}
}
