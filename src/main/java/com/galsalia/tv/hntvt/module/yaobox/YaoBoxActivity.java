/*
 * Runs the box-shaking prize reveal for a Prize passed in through the launching Intent, then
 * offers to share the result. onCreate wires the views and prize image, starts a seven-shake
 * animation on the closed box, and runs a background loop that twinkles decorative stars. When the
 * shaking ends, the open box and a prize message appear, coin prizes are added to the stored
 * balance, and a two-button dialog follows two seconds later. A successful share asks the server
 * for a bonus and adds it to the same stored balance. onDestroy stops the shake callback, the
 * pending dialog and the star loop.
 */
package com.galsalia.tv.hntvt.module.yaobox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.DialogTitleTwoBtn;
import com.galsalia.tv.hntvt.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class YaoBoxActivity extends Activity
{
    /**
     * Created as a field, so it is bound to the main thread's looper; the delayed dialog and every
     * star post run there and may touch views.
     */
    private Handler handler = new Handler();

    private ImageView iv_box_close,iv_box_open;
    private View v_text;
    private TextView tv_text;
    /**
     * Five stars; a star's visibility also marks it busy, since playStar only picks stars that are
     * INVISIBLE.
     */
    private ImageView[] img_star;

    private View v_close;
    private ImageView iv_img;
    private ShareDialog share_dialog;
    private AsyncImageLoader loader;

    private DialogTitleTwoBtn dialog;

    private YaoYiYaoThread yaoThread;
    private StarRunnable star_runnable;

    private Prize prize;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yao_box);

        // init must run first: yao, close and shareListener use the prize, views and share_dialog
        // it sets up.
        init();
        yao();
        close();
        shareListener();

         // Kept in a field so onDestroy can end the loop; the thread itself only sleeps and posts
         // work to handler.
         star_runnable = new StarRunnable();
         new Thread(star_runnable).start();
    }

    private void init()
    {
        iv_box_close = (ImageView)findViewById(R.id.yao_box_box_close);
        iv_box_open = (ImageView)findViewById(R.id.yao_box_box_open);
        iv_box_open.setVisibility(View.INVISIBLE);

        v_text = findViewById(R.id.yao_box_text_v);
        v_text.setVisibility(View.INVISIBLE);
        tv_text = (TextView)findViewById(R.id.yao_box_text);

        v_close = findViewById(R.id.yao_box_close);

        iv_img = (ImageView)findViewById(R.id.yao_box_img);

        img_star = new ImageView[5];
        img_star[0] = (ImageView)findViewById(R.id.yao_box_g1);
        img_star[1] = (ImageView)findViewById(R.id.yao_box_g2);
        img_star[2] = (ImageView)findViewById(R.id.yao_box_g3);
        img_star[3] = (ImageView)findViewById(R.id.yao_box_g4);
        img_star[4] = (ImageView)findViewById(R.id.yao_box_g5);

        // The launching Intent must carry a Prize under "prize"; init and every later step
        // dereference it without a null check.
        prize = (Prize)getIntent().getSerializableExtra("prize");

        dialog = new DialogTitleTwoBtn(this);
        share_dialog = new ShareDialog(this);

        // The callback covers an image that is not ready yet; when loadImage below can return a
        // bitmap at once, it is set directly instead.
        loader = new AsyncImageLoader(this, 128, 1, new AsyncImageLoader.CallBack()
        {
            @Override
            public void loaded(String path, Bitmap bitmap)
            {
                SDLog.i("info", "path "+path + "  "+ bitmap);
                if(bitmap!=null)
                {
                    iv_img.setImageBitmap(bitmap);
                }
            }
        });
        SDLog.i("info", "img_url : "+prize.getImgurl());
        Bitmap b = loader.loadImage(prize.getImgurl());
        if(b!=null)
        {
            iv_img.setImageBitmap(b);
        }
    }
    private void shareListener()
    {
        share_dialog.setOnResultListener(new ShareDialog.onResultListener()
        {
            @Override
            public void onSuccess()
            {
               // 分享成功
                getWeiboShareGold();
            }
            @Override
            public void onFail()
            {
            }
        });
    }
    /**
     * The network call runs on a plain thread so the UI is not blocked. The coin count is added to
     * the stored balance only when positive, for example 10 on a balance of 90 gives 100; any
     * network or JSON error is printed and leaves the balance as it was.
     */
    private void getWeiboShareGold()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    int coin = new ServerAPI(YaoBoxActivity.this).getWeiboShareGold(prize.getAwardflag());

                    if(coin>0)
                    {
                        SharePref sp = new SharePref(YaoBoxActivity.this);
                        sp.saveInitialCoins(sp.getInitialCoins()+coin);
                    }
                } catch (ClientProtocolException e1)
                {
                    e1.printStackTrace();
                } catch (IOException e1)
                {
                    e1.printStackTrace();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * The closed box image is shaken 7 times; the callback below runs on the main thread once the
     * last shake ends.
     */
    private void yao()
    {
        yaoThread = new YaoYiYaoThread(this);
        Utils.playSound(this, R.raw.chest_1);
        yaoThread.startYao(iv_box_close, 7, new YaoYiYaoThread.YaoEndCallBack()
        {
            @Override
            public void onYaoEndListener()
            {
                iv_box_open.setVisibility(View.VISIBLE);
                iv_box_close.setVisibility(View.INVISIBLE);
                v_text.setVisibility(View.VISIBLE);

                // The b-messages are the default text; the fallbacks below apply only when both
                // are blank after trimming.
                tv_text.setText(prize.getTmsgb() + "\n" + prize.getDmsgb());
                // Flag "2" is a coin prize and "1" a physical prize; any other value is treated as
                // no win.
                if(prize.getAwardflag().equals("2")||prize.getAwardflag().equals("1"))
                {
                    if(prize.getTmsgb().trim().equals("")&&prize.getDmsgb().trim().equals(""))
                    {
                        if(prize.getAwardflag().equals("2"))
                        {
                            tv_text.setText("恭喜摇得"+prize.getAwards() + "金币");
                        }
                        else if(prize.getAwardflag().equals("1"))
                        {
                            String shiwu = prize.getGiftname();
                            if(shiwu==null||shiwu.equals(""))
                            {
                                shiwu = "大奖";
                            }
                            tv_text.setText("恭喜，中奖了！\n亲爱的摇迷，运气不错，摇到"+shiwu+"哦！");
                        }
                    }
                    // 摇出的金币
                    if(prize.getAwardflag().equals("2"))
                    {
                        SharePref sp = new SharePref(YaoBoxActivity.this);
                        sp.saveInitialCoins(sp.getInitialCoins()+prize.getAwards());
                    }
                }
                else
                {
                    if(prize.getTmsgb().trim().equals("")&&prize.getDmsgb().trim().equals(""))
                    {
                        tv_text.setText("亲爱的摇迷，别灰心，再摇一次！");
                    }
                }
                // The dialog is posted with a delay so the opened box and text are seen first;
                // onDestroy removes it if the screen closes before it fires.
                handler.postDelayed(show_dialog_runnable, 2000);
            }
        });
    }

    /* 1 实物  2 金币  其他 再摇一次 */
    private Runnable show_dialog_runnable = new Runnable()
    {
        // Builds the dialog from the a-messages of the prize, using fallback wording where they
        // are empty. btn2 stays empty with no listener unless the prize is a win.
        public void run()
        {
            String btn1 = "再摇一次";
            String btn2 = "";
            // The first button closes the dialog and the screen for every flag; only its label
            // changes for winners.
            View.OnClickListener btn1_l =  new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    finish();
                }
            };
            View.OnClickListener btn2_l = null;

            String title = prize.getTmsga();
            // The body is the a-message followed by the share message, so the no-text fallbacks
            // apply only when both are empty.
            String text = prize.getDmsga() + prize.getSharemsg();

            if(prize.getAwardflag().equals("1")||prize.getAwardflag().equals("2"))
            {
                btn1 = "偷偷收下";
                btn2 = "炫耀一下";

                // Built before the listener because the anonymous class can only capture a final
                // local.
                final String share_text;
                if(prize.getAwardflag().equals("1"))
                {
                    // 实物
                    share_text = getResources().getString(R.string.share_yqs_start) + prize.getGiftname() + "奖品" + getResources().getString(R.string.share_yqs_end);
                }
                else
                {
                    // 金币
                    share_text = getResources().getString(R.string.share_yqs_start) + prize.getAwards() + "枚金币" + getResources().getString(R.string.share_yqs_end);
                }
                btn2_l = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        share_dialog.showDialog(share_text);
                    }
                };

                // The cheering sound plays for physical prizes only, at the moment the dialog
                // appears.
                if(prize.getAwardflag().equals("1"))
                {
                    Utils.playSound(YaoBoxActivity.this, R.raw.ysz_huanhu);
                }
                if(title.equals(""))
                {
                    if(prize.getAwardflag().equals("2"))
                    {
                        title = "恭喜摇得"+prize.getAwards() + "金币";
                    }
                    else if(prize.getAwardflag().equals("1"))
                    {
                        title = "恭喜，中奖了！";
                    }
                }

                if(text.equals(""))
                {
                    if(prize.getAwardflag().equals("2"))
                    {
                        text = "亲爱的摇迷，运气不错，多摇多得金币哦！";
                    }
                    else if(prize.getAwardflag().equals("1"))
                    {
                        String shiwu = prize.getGiftname();
                        if(shiwu==null||shiwu.equals(""))
                        {
                            shiwu = "大奖";
                        }
                        text = "亲爱的摇迷，运气不错，摇到"+shiwu+"哦！";
                    }
                }
            }
            else
            {
                // For a non-win, each of title and text falls back separately, so a server title
                // can sit beside the default body.
                if(title.equals(""))
                {
                    title = "谢谢参与";
                }
                if(text.equals(""))
                {
                    text = "亲爱的摇迷，别灰心，再摇一次！";
                }
            }

            dialog.Show(title, text, btn1, btn2, btn1_l, btn2_l);
        }
    };
    private void close()
    {
        v_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    // 从随机位置开始找一颗隐藏的星星播放闪烁动画
    private void playStar()
    {
        // Picks a random start from 0 to 4 and walks forward, wrapping to 0: a start of 4 that is
        // visible moves to 0, then 1, and so on.
        int star = (int)(Math.random() * img_star.length);
        // The loop runs at most five times, so when all stars are already showing, no new one is
        // started.
        for(int i=0; i<img_star.length; i++)
        {
            if(img_star[star].getVisibility() == View.INVISIBLE)
            {
                final int index = star;
                img_star[index].setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.yqs_star);
                img_star[index].startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the star at the end makes it eligible for a later pick.
                        img_star[index].setVisibility(View.INVISIBLE);
                    }
                });
                break;
            }
            else
            {
                star ++;
                if(star >= img_star.length)
                {
                    star = 0;
                }
            }
        }
    }
    /**
     * Background loop that waits a random time, then asks the main thread to twinkle one star,
     * until stop is called.
     */
    class StarRunnable implements Runnable
    {
        private boolean isRun = true;
        public void stop()
        {
            isRun = false;
        }
        @Override
        public void run()
        {
            while(isRun)
            {
                // Math.random() is below 1, so the wait is from 200 to 999 milliseconds.
                int time = (int)(Math.random() * 800 + 200);
                try
                {
                    Thread.sleep(time);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // playStar changes views and starts animations, so it is posted to the main-thread
                // handler rather than called here.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        playStar();
                    };
                });
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Removing the pending dialog and stopping the shake keep the end callback and dialog from
        // running on a destroyed screen.
        handler.removeCallbacks(show_dialog_runnable);
        // stopYao clears the shake callback, so an animation that ends after this point does not
        // update the views.
        yaoThread.stopYao();

        star_runnable.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
