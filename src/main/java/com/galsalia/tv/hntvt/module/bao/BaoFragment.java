package com.galsalia.tv.hntvt.module.bao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.view.BaoHeadView;

/**
 * One tab of BaoActivity: two lists of a type ("new" and "hot"), or for the local id -11 the
 * user's posts and the comments on them. The shared header's radio group switches between the
 * two while this tab is the one shown.
 */
public class BaoFragment extends Fragment {
	private static final int ID_ME = -11;

	protected BaoHeadView hv;
	protected int id;
	protected String name;
	private BaoBaseFragment[] pages = new BaoBaseFragment[2];
	private int which;
	private boolean resumed;

	public static BaoFragment newInstance(BaoHeadView hv, int id, String name) {
		BaoFragment f = new BaoFragment();
		f.hv = hv;
		f.id = id;
		f.name = name;
		return f;
	}

	/** The list shown for side 0 (left radio button) or 1 (right). */
	protected BaoBaseFragment newPage(int which) {
		if (id == ID_ME)
			return which == 0 ? MyBaoFragment.newInstance(getActivity(), name)
					: CommentFragment.newInstance(getActivity(), name);
		return which == 0 ? NewFragment.newInstance(getActivity(), id, name)
				: HotFragment.newInstance(getActivity(), id, name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_tab, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (pages[which] == null)
			showPage(which);
		if (getUserVisibleHint())
			bindHead();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && getView() != null)
			bindHead();
	}

	/** Coming back to the screen (from an upload, a post or a reply) reloads the list shown. */
	@Override
	public void onResume() {
		super.onResume();
		if (resumed && pages[which] != null)
			pages[which].refreshData();
		resumed = true;
	}

	protected void bindHead() {
		RadioGroup rg = hv.getRadioGroup();
		rg.setOnCheckedChangeListener(null);
		hv.getRadioButtonLeft().setText(id == ID_ME ? "我的爆料" : "最新");
		hv.getRadioButtonRight().setText(id == ID_ME ? "我的评论" : "最热");
		rg.check(which == 0 ? R.id.bao_head_rb_left : R.id.bao_head_rb_right);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showPage(checkedId == R.id.bao_head_rb_left ? 0 : 1);
			}
		});
	}

	private void showPage(int w) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (pages[which] != null)
			ft.hide(pages[which]);
		which = w;
		if (pages[w] == null) {
			pages[w] = newPage(w);
			ft.add(R.id.bao_tab_frame, pages[w]);
		} else {
			ft.show(pages[w]);
		}
		ft.commit();
	}
}
