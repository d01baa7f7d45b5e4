/*
 * Shakes a given view a set number of times by replaying one animation, then notifies a callback
 * once. startYao stores the view, count and callback and starts the thread, whose run only posts
 * the first animation to a handler; each animation end decrements the count and either posts the
 * next shake or finishes. stopYao stops further shakes and drops the callback.
 */
package com.galsalia.tv.hntvt.module.yaobox;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.tools.SDLog;

public class YaoYiYaoThread extends Thread
{
    private View v_yao;
    private Context context;
    /**
     * Cleared by stopYao and by the final end, so no more shakes are posted after either.
     */
    private boolean isYao = false;
    private YaoEndCallBack callback;
    private int yao_num = 1;
    /**
     * Bound to the thread that constructs this object, which must have a looper; the shakes and
     * the end callback run there.
     */
    private Handler handler = new Handler();

    public YaoYiYaoThread(Context context)
    {
        this.context = context;
    }
    public void stopYao()
    {
        isYao = false;
        callback = null;
    }
    public void startYao(View v_yao, int yao_num, YaoEndCallBack endcallback)
    {
        isYao = true;
        this.v_yao = v_yao;
        this.yao_num = yao_num;
        this.callback = endcallback;
        // A Thread can only be started once, so each instance supports a single startYao call.
        start();
    }
    @Override
    public void run()
    {
        SDLog.i("info", "摇 开始");
        // run only hands the first animation to the handler's thread and then returns; later
        // shakes are chained from the listener.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Animation an = AnimationUtils.loadAnimation(context, R.anim.yao_box_yyy);
                an.setAnimationListener(anl);
                v_yao.startAnimation(an);
            }
        });
    }

    private Animation.AnimationListener anl = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }
        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
        @Override
        public void onAnimationEnd(Animation animation)
        {
            // With a count of 7, the counter goes 6 down to 0 over seven ends, so the animation
            // plays seven times before the callback.
            yao_num --;
            if(yao_num>0 && isYao)
            {
                // 摇动
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Animation an = AnimationUtils.loadAnimation(context, R.anim.yao_box_yyy);
                        an.setAnimationListener(anl);
                        v_yao.startAnimation(an);
                    }
                });
            }
            else
            {
                // Reached after the last shake or after stopYao; the callback is skipped if
                // stopYao has cleared it.
                isYao = false;
                if(callback != null)
                {
                    callback.onYaoEndListener();
                }
            }
        }
    };
    public interface YaoEndCallBack
    {
        void onYaoEndListener();
    }
}
