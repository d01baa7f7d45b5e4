/*
 * Shows a prize-pool screen: a header with a back button and a rules button, a label with the
 * total gold, and a list of ranked rows. onCreate builds the views, opens a loading dialog that
 * cannot be cancelled, then starts a background thread. That thread fetches JSON through ServerAPI
 * and parses "price" and each "wardlist" entry into a name/coin map. It then posts one runnable to
 * the main-thread handler: on success it fills the label, list and adapter, and on failure it
 * shows a toast; either way the dialog is dismissed. init and dialog_loading must run before
 * getData, because both posted runnables use the views and the dialog they create.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.module.web.CDTVWebActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.HeadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 摇骰子奖池页面
 */
public class YszJiangchiActivity extends Activity {
    private JiangchiAdapter adapter;
    private HeadView hv;
    private ListView lv;
    private TextView tv_all_gold;
    /**
     * Created once in init with empty text and reused; each setText replaces the message before
     * show.
     */
    private Toast toast;
    /**
     * Written on the loader thread and read only inside the success runnable, which is posted
     * after the write.
     */
    private int all_gold;
    /**
     * Row data for the adapter. The loader thread parses the rows, and the main thread adds them to
     * this list and calls notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Constructed during activity construction on the main thread, so posted runnables run on the
     * main thread where views may be touched.
     */
    private Handler handler = new Handler();
    private Dialog dialog_loading;
    private TextView tv_d_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ysz_jiangchi);
        // init must come first because the list adapter and the toast it creates are used when the
        // load finishes.
        init();
        dialog_loading();
        getData();
    }

    private void init() {
        hv = new HeadView((ViewGroup) findViewById(R.id.ysz_jiangchi_hv));
        hv.setTitle("摇神奖池");
        hv.setLeftButtonListener(new HeadView.OnEvent() {
            @Override
            public void onClick(View v) {
                YszJiangchiActivity.this.finish();
            }
        });
        hv.setRightButtonVisibility(View.VISIBLE);
        hv.setRightButtonBackgroundResource(R.drawable.right_button_for_four_words);
        hv.setRightButtonText("奖励规则");
        hv.setRightButtonListener(new HeadView.OnEvent() {

            @Override
            public void onClick(View v) {
                // Opens the web screen, passing the page address and title as "url" and "title"
                // extras.
                Intent i = new Intent(YszJiangchiActivity.this, CDTVWebActivity.class);
                i.putExtra("url", "http://app.example/capi/game/getrule.php");
                i.putExtra("title", "奖励规则");
                startActivity(i);
            }
        });

        tv_all_gold = (TextView) findViewById(R.id.ysz_jiangchi_all_gold);
        lv = (ListView) findViewById(R.id.ysz_jiangchi_list);

        adapter = new JiangchiAdapter();
        lv.setAdapter(adapter);

        toast = Toast.makeText(YszJiangchiActivity.this, "", Toast.LENGTH_LONG);
    }

    // 数据加载loading dialog
    private void dialog_loading() {
        dialog_loading = new Dialog(this, 1);
        dialog_loading.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
        dialog_loading.setContentView(R.layout.dialog_submit);
        tv_d_loading = (TextView) dialog_loading.findViewById(R.id.dialog_submit_text);
        // Neither outside taps nor the back key close the dialog, so only the two runnables posted
        // from getData dismiss it.
        dialog_loading.setCanceledOnTouchOutside(false);
        dialog_loading.setCancelable(false);
        tv_d_loading.setText("数据加载中...");
        dialog_loading.show();
    }

    // 获取数据
    private void getData() {
        new Thread() {
            public void run() {
                // Becomes true only after the price and every row parse without exception, so the
                // finally block picks the failure branch on any error.
                boolean loaded = false;
                // Rows are gathered in a local list instead of the adapter's list, so the
                // adapter's data changes only on the main thread.
                final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

                try {
                    String data = new ServerAPI(YszJiangchiActivity.this).getYszGodJiangchiData();
                    JSONObject obj = new JSONObject(data);
                    // getInt throws JSONException when "price" is missing or cannot be converted
                    // to an int, which skips the rows entirely.
                    all_gold = obj.getInt("price");
                    JSONArray array = obj.getJSONArray("wardlist");
                    // A "wardlist" of three objects yields three maps; an empty array yields no
                    // rows but still counts as a successful load.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        HashMap<String, String> hash = new HashMap<String, String>();
                        hash.put("name", item.getString("name"));
                        // The coin value is kept as a string and shown as-is in the row.
                        hash.put("coin", item.getString("coin"));
                        rows.add(hash);
                    }
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (loaded) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The 26 dp size is converted to pixels with the display metrics,
                                // e.g. density 2.0 gives 52.0, cast to 52, then passed with the
                                // gold count to Utils.numTextToImg.
                                tv_all_gold.setText(Utils.numTextToImg(YszJiangchiActivity.this, all_gold, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics())));
                                // Appends without clearing; getData runs once from onCreate, so
                                // the list starts empty here.
                                list.addAll(rows);
                                adapter.notifyDataSetChanged();
                                dialog_loading.dismiss();
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog_loading.dismiss();
                                toast.setText("获取数据失败");
                                toast.show();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    class JiangchiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has no recycled view to reuse; both text views
            // are reset on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(YszJiangchiActivity.this).inflate(R.layout.ysz_jiangchi_item, null);
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.ysz_jiangchi_item_name);
            TextView tv_gold = (TextView) convertView.findViewById(R.id.ysz_jiangchi_item_gold);

            HashMap<String, String> hash = list.get(position);
            // The rank is the 1-based position, e.g. position 0 shows "1", rather than any field
            // from the row map.
            tv_name.setText((position + 1) + "");
            tv_gold.setText(hash.get("coin"));
            return convertView;
        }
    }

    /**
     * For 1, 2 or 3 the one-character string is covered from index 0 to 1 by the matching
     * drawable, so the digit is drawn as that image.
     */
    private SpannableString getNum(int num) {
        String str = String.valueOf(num);
        SpannableString spannable = new SpannableString(str);
        ImageSpan imageSpan = null;

        switch (num) {
        case 1:
            imageSpan = new ImageSpan(YszJiangchiActivity.this, R.drawable.ysz_god_jiangchi_num1);
            break;
        case 2:
            imageSpan = new ImageSpan(YszJiangchiActivity.this, R.drawable.ysz_god_jiangchi_num2);
            break;
        case 3:
            imageSpan = new ImageSpan(YszJiangchiActivity.this, R.drawable.ysz_god_jiangchi_num3);
            break;
        }

        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
