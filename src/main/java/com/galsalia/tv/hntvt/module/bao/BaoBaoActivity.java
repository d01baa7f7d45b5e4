/*
 * Builds an upload from a type, text, pictures and a recording, sends it on a worker thread and
 * reports back through a Handler on the main thread. selected_item indexes list_type;
 * BaoClasActivity's result changes it, and the chosen entry's "id" is sent as "t". Each picked
 * picture is rescaled, saved over its copy and queued in imgs, while record toggles the MediaInput
 * recorder into sound. On success the screen opens the share page, sets its result and finishes.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.BitmapUtils;
import com.galsalia.tv.hntvt.tools.MediaInput;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.BaoHeadView;
import com.galsalia.tv.hntvt.view.LoaddingDialog;
import com.galsalia.tv.hntvt.view.LoginDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload form: a type from "type" (picked with BaoClasActivity, "selected_item" first), a
 * text, optional pictures and an optional sound recording. After the upload it offers sharing and
 * returns BFragment.REQUEST_CODE with "item", the index of the type.
 */
public class BaoBaoActivity extends Activity {
	/**
	 * Serves as both the request code and the result code expected back from BaoClasActivity. A
	 * new type is taken only when both equal this value.
	 */
	private static final int PICK_TYPE = 11111;
	private static final int PICK_IMAGE = 11112;

	private ArrayList<HashMap<String, Object>> list_type;
	/**
	 * Index into list_type, 0 when the extra is absent. It must stay in range, or showType and
	 * upload throw.
	 */
	private int selected_item;
	private TextView tv_type;
	private EditText et_text;
	private LinearLayout l_imgs;
	private Button btn_record;
	private ArrayList<File> imgs = new ArrayList<File>();
	/**
	 * Created during field initialisation with this activity, before onCreate runs. This one
	 * instance holds the recording state that record and upload both check.
	 */
	private MediaInput media = new MediaInput(this);
	private File sound;
	private LoaddingDialog dialog_loading;
	private Toast toast;

	private final int UPLOAD_SUCCESS = 10001;
	private final int UPLOAD_FAIL = 10002;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_bao);
		list_type = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("type");
		selected_item = getIntent().getIntExtra("selected_item", 0);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		dialog_loading = new LoaddingDialog(this);
		BaoHeadView hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_bao_head));
		hv.getTitleTextView().setText("我要上传");
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getRadioGroup().setVisibility(View.GONE);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_type = (TextView) findViewById(R.id.bao_bao_type);
		tv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaoBaoActivity.this, BaoClasActivity.class);
				i.putExtra("type", list_type);
				i.putExtra("select_type", selected_item);
				startActivityForResult(i, PICK_TYPE);
			}
		});
		showType();
		et_text = (EditText) findViewById(R.id.bao_bao_text);
		l_imgs = (LinearLayout) findViewById(R.id.bao_bao_imgs);
		findViewById(R.id.bao_bao_add_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				media.pickPicture(PICK_IMAGE);
			}
		});
		btn_record = (Button) findViewById(R.id.bao_bao_record);
		btn_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record();
			}
		});
		findViewById(R.id.bao_bao_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	private void showType() {
		// The map's value is an Object, so its toString is what appears in the label.
		tv_type.setText("类型：" + list_type.get(selected_item).get("name") + " >");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_TYPE && resultCode == PICK_TYPE && data != null) {
			selected_item = data.getIntExtra("type", selected_item);
			showType();
		} else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			addImage(data);
		}
	}

	/** Keeps the picked picture, scaled down, as a JPEG file to upload, and shows it. */
	private void addImage(Intent data) {
		try {
			// File names use the current count, so the first kept picture is bao_img0.jpg and the
			// second bao_img1.jpg, and a new copy never overwrites one already kept.
			File f = media.copy(data.getData(), "bao_img" + imgs.size() + ".jpg");
			// Decodes within a 720 by 720 bound. A null result means the data was not a picture,
			// and it is handled like a read failure.
			Bitmap bm = BitmapUtils.getBitmap(Utils.read(f), 720, 720);
			if (bm == null)
				throw new IOException("not a picture");
			// Writes the scaled bitmap over the copy, so the file that gets uploaded is the
			// reduced one.
			BitmapUtils.save(bm, f.getPath());
			imgs.add(f);
			ImageView iv = new ImageView(this);
			// The thumbnail is 60 dp square; at a density of 2.0 that is 120 pixels, with a 12
			// pixel right margin.
			int size = (int) (60 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 10;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(bm);
			l_imgs.addView(iv, lp);
		} catch (IOException e) {
			e.printStackTrace();
			toast.setText("无法读取图片");
			toast.show();
		}
	}

	/** Starts a recording, or stops the running one and keeps it. */
	private void record() {
		if (media.isRecording()) {
			sound = media.stopRecord();
			btn_record.setText(sound != null ? "重新录音" : "录音");
			return;
		}
		try {
			// null while the RECORD_AUDIO permission is asked for
			sound = media.startRecord("bao_audio.amr");
			if (sound != null)
				btn_record.setText("停止录音");
		} catch (IOException e) {
			e.printStackTrace();
			// Clears any earlier recording so that a failed start cannot send an old file.
			sound = null;
			toast.setText("无法录音");
			toast.show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, the main thread, so views and the toast
			// can be touched here. The loading dialog closes for either outcome.
			dialog_loading.dismiss();
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				toast.setText("上传成功");
				toast.show();
				startActivity(new Intent(BaoBaoActivity.this, BaoShareActivity.class));
				// "item" tells the caller which type was posted once this screen finishes.
				setResult(BFragment.REQUEST_CODE, new Intent().putExtra("item", selected_item));
				finish();
				break;
			case UPLOAD_FAIL:
				toast.setText("上传失败");
				toast.show();
				break;
			}
		}
	};

	private void upload() {
		final String text = et_text.getText().toString().trim();
		// Stops a running recording first, so the sound file is complete and already counted by
		// the empty check below.
		if (media.isRecording())
			record();
		// At least one of text, picture or sound is required, so a blank text with nothing else is
		// refused.
		if (text.equals("") && imgs.isEmpty() && sound == null) {
			toast.setText("请输入爆料内容");
			toast.show();
			return;
		}
		if (!new SharePref(this).getLogin()) {
			new LoginDialog(this).showDialog("登录后才能爆料");
			return;
		}
		dialog_loading.show("上传中...", false, true, null);
		final File[] files = imgs.isEmpty() ? null : imgs.toArray(new File[imgs.size()]);
		// Like text and files, this is read on the main thread before the worker starts, so the
		// worker never touches the views or the list.
		final String type = list_type.get(selected_item).get("id").toString();
		new Thread() {
			public void run() {
				try {
					JSONObject arg = new JSONObject();
					arg.put("c", text);
					arg.put("t", type);
					String ret = new ServerAPI(BaoBaoActivity.this).doUploadBaoAudioAndPic(arg, files, sound);
					// Only a "result" of exactly "1" counts as success. Any other value, or a
					// missing field, sends UPLOAD_FAIL.
					handler.sendEmptyMessage("1".equals(new JSONObject(ret).optString("result")) ? UPLOAD_SUCCESS
							: UPLOAD_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPLOAD_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		media.release();
	}
}
