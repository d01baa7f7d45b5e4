/*
 * Shows the video main page: a header bar, a gallery of top pictures and a list of program
 * entries, both filled from two JSON endpoints. onActivityCreated calls setupView, which finds the
 * views, builds adapters around empty lists, sets up the header and starts one background thread
 * per endpoint. Each thread replaces adlists or prolists with the parsed result and posts a
 * message code, so the handler hands the new list to its adapter on the main thread. The gallery
 * position is kept in aid, which the selection listener, the timed-advance message, changedPoint
 * and onStop all read or write.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.VideoAdlist;
import com.galsalia.tv.hntvt.beans.VideoProlist;
import com.galsalia.tv.hntvt.module.myvideo.MyVideoActivity;
import com.galsalia.tv.hntvt.module.uploadservice.UploadActivity;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;

public class MainpageVideoFragment extends Fragment {

    /**
     * Message codes for handler: the first two mean a fetch thread has replaced its list, and the
     * third advances the gallery by one picture.
     */
    private static final int GET_ADLISTS = 0;
    private static final int GET_PROLISTS = 1;
    private static final int TIME_CHANGE_TOP_PIC = 2;
    private MyGalleryVideo topPicGallery;
    private View mView;
    private ListView listView;
    private VideoJsonParser parse;
    private ArrayList<VideoAdlist> adlists;
    private ArrayList<VideoProlist> prolists;
    private TopPicAdapter topPicAdapter;
    private MainFaceAdapter mainFaceAdapter;
    private Timer timer;
    private LinearLayout llChangePoint;
    private ArrayList<ImageView> imageViews;
    private HeadView hv;
    private TextView tvTopTitle;
	private LoginDialog loginDialog;
    /**
     * Index of the selected top picture. The gallery's selection listener sets it,
     * TIME_CHANGE_TOP_PIC steps it, onStop resets it to 0, and changedPoint compares it with dot
     * positions.
     */
    private int aid = 0;

    /**
     * Created while the fragment is built, so handleMessage runs on that thread. The fetch threads
     * only post codes and never touch the adapters themselves.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_ADLISTS:
                // getAdlist's thread reassigned adlists before sending this code. The adapter
                // therefore gets the freshly parsed list, and from then on it shares that same
                // object with this fragment.
                topPicAdapter.update(adlists);
                break;
            case GET_PROLISTS:
                mainFaceAdapter.update(prolists);
                break;

            case TIME_CHANGE_TOP_PIC:
                // Wraps around. With 3 pictures and aid 2, aid becomes 3, which equals the size,
                // so the second check resets it to 0 and selects the first picture. With an empty
                // list only the second check runs and the selection stays at 0.
                if (aid < adlists.size()) {

                    aid++;
                    topPicGallery.setSelection(aid);
                    changedPoint();
                }
                if (aid == adlists.size()) {
                    aid = 0;
                    topPicGallery.setSelection(aid);
                    changedPoint();
                }

                break;
            default:
                break;
            }
        }
    };

    /**
     * Adds length dot images to llChangePoint, all with the same drawable, and keeps them in
     * imageViews in order, so dot i lines up with gallery position i for changedPoint. Each call
     * builds a new imageViews list but does not remove dots already in llChangePoint.
     */
    private void addPoint(int length) {
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < length; i++) {
            ImageView ivPoint = new ImageView(getActivity());
            LinearLayout.LayoutParams lineOneLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lineOneLP.setMargins(2, 0, 2, 24);
            ivPoint.setLayoutParams(lineOneLP);
            ivPoint.setImageResource(R.drawable.video_play_gallery_point);
            llChangePoint.addView(ivPoint);
            imageViews.add(ivPoint);
        }
    }

    /**
     * Gives the dot at aid the plain point drawable and every other dot the _a variant. It does
     * nothing until addPoint has filled imageViews.
     */
    private void changedPoint() {

        if (imageViews != null && imageViews.size() > 0) {
            for (int i = 0; i < imageViews.size(); i++) {

                if (aid == i) {
                    imageViews.get(i).setImageResource(
                            R.drawable.video_play_gallery_point);

                } else {
                    imageViews.get(i).setImageResource(
                            R.drawable.video_play_gallery_point_a);
                }
            }
        }

    }

    /**
     * Must run after onCreateView, because it reads mView, and once the fragment's view exists,
     * because the HeadView is found through getView(). Both views render empty until the handler
     * delivers data.
     */
    private void setupView() {
        topPicGallery = (MyGalleryVideo) mView
                .findViewById(R.id.video_change_picture);
        topPicGallery.setVisibility(View.GONE);
        listView = (ListView) mView.findViewById(R.id.video_upload_list);
        llChangePoint = (LinearLayout) mView
                .findViewById(R.id.ll_add_image_change_point);
        parse = new VideoJsonParser();
        adlists = new ArrayList<VideoAdlist>();
        prolists = new ArrayList<VideoProlist>();
        topPicAdapter = new TopPicAdapter(getActivity(), adlists, topPicGallery);
        topPicGallery.setAdapter(topPicAdapter);
        mainFaceAdapter = new MainFaceAdapter(getActivity(), prolists,
                listView);
        listView.setAdapter(mainFaceAdapter);
        hv = new HeadView((ViewGroup) getView().findViewById(
                R.id.video_main_page_hv));
		loginDialog = new LoginDialog(getActivity());
        headview();
        // Each fetch runs on its own thread, so the two lists may arrive in either order.
        getAdlist();
        getProlist();
        popWindow();
    }

    /**
     * The left button closes the host activity. The right button is set INVISIBLE, so it keeps its
     * space in the header but cannot be seen or tapped while it stays that way.
     */
    private void headview() {// 头部标题和右侧按钮

        tvTopTitle = (TextView) mView.findViewById(R.id.text_head_title);
        tvTopTitle.setText("看节目");
        tvTopTitle.requestFocus();
        hv.setRightButtonVisibility(View.INVISIBLE);
        hv.setRightButtonBackgroundResource(R.drawable.right_button_for_two_words);
        hv.setLeftButtonListener(new HeadView.OnEvent() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        hv.setRightButtonText("  我的视频  ");
        hv.setRightButtonTextColor(Color.WHITE);
        hv.setRightButtonListener(new HeadView.OnEvent() {

            @Override
            public void onClick(View v) {
				SharePref sp = new SharePref(getActivity());
				// The login flag is read again on each click, so a login made elsewhere takes
				// effect without rebuilding the fragment.
				if (sp.getLogin()) {
					Intent i = new Intent(getActivity(),
							MyVideoActivity.class);
					startActivity(i);
				} else {
					loginDialog.showDialog("登录账号后，才能查看我的视频");
				}
            }
        });
    }

    private void upVideo() {
        Intent intent = new Intent(getActivity(), UploadActivity.class);
        startActivity(intent);
    }

    private void popWindow() {

    }

    /**
     * Keeps aid in step with whatever the gallery shows, whether the user swiped or the handler
     * moved it.
     */
    private void addListener() {
        topPicGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                aid = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        topPicGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes the fragment's adlists, which is the same list object the
                // adapter shows after GET_ADLISTS, so the entry matches the tapped picture. Type
                // "1" opens VideoImageInfo with the entry's url and name, "2" shows a toast, and
                // "0" or any other value does nothing.
                String type = adlists.get(position).getType();
                if (type.equals("0")) {

                }
                if (type.equals("1")) {
                    Intent intent = new Intent(getActivity(),
                            VideoImageInfo.class);
                    intent.putExtra("url", adlists.get(position).getUrl());
                    intent.putExtra("name", adlists.get(position).getName());
                    getActivity().startActivity(intent);
                }
                if (type.equals("2")) {
                    Toast.makeText(getActivity(), "加载列表", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * The task runs on the timer's own thread, first after 2000 ms and then every 3000 ms.
     * onDestroy cancels the timer.
     */
    private void setAutoPlay() {
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {

            }
        };
        timer.schedule(task, 2000, 3000);
    }

    /**
     * Only a successful parse posts GET_ADLISTS. If the request or parse fails, the exception is
     * printed and adlists keeps its previous value.
     */
    private void getAdlist() {
        new Thread() {
            public void run() {
                try {
                    // When the request fails, getEntity returns null instead of throwing, so a
                    // failed request reaches parseAdlist as a null entity.
                    HttpEntity entity = parse
                            .getEntity("http://video-service.example/capivideo/getindex.php");
                    // The field is assigned on this worker thread. The handler reads it on the
                    // main thread after the message arrives.
                    adlists = parse.parseAdlist(entity);
                    handler.sendEmptyMessage(GET_ADLISTS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Only a successful parse posts GET_PROLISTS. On failure the list stays as it was.
     */
    private void getProlist() {
        new Thread() {
            public void run() {
                try {
                    HttpEntity entity = parse
                            .getEntity("http://video-service.example/capi/video/getindex.php");
                    prolists = parse.parseProlist(entity);
                    handler.sendEmptyMessage(GET_PROLISTS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    private int touch_x;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout params are not resolved against
        // container. The view is kept in mView for setupView.
        mView = inflater.inflate(R.layout.video_main_page, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with onEventEnd in onStop under the same event name.
        MobclickAgent.onEventBegin(getActivity(), "video_play_tv");
        // setupView must come first, because the listeners are attached to the gallery that
        // setupView looks up.
        setupView();
        addListener();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The next timed advance counts from the first picture, although the gallery's own
        // selection is not moved here.
        aid = 0;
        MobclickAgent.onEventEnd(getActivity(), "video_play_tv");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is only created by setAutoPlay, so it can still be null here.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
