/*
 * Counts down on the looper thread that was current when the handler was built. It calls onTick at
 * fixed intervals and onFinish once time runs out. start records a stop time on the
 * elapsed-realtime clock and posts the first message. Each handled message then finishes, waits
 * out a final short interval, or ticks and reschedules. cancel removes pending messages and sets a
 * flag that stops a tick in progress from rescheduling.
 */
package com.melvanor.android.cmonster;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimerEx
{
	private static final int MSG = 1;
	
	/**
	 * Checked only after a tick, before the next one is posted.
	 */
	private boolean mCancelled = false;
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	
	public CountDownTimerEx(long millisInFuture, long countDownInterval)
	{
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}
	
	public final void cancel()
	{
		mHandler.removeMessages(MSG);
		mCancelled = true;
	}
	
	public abstract void onFinish();
	
	public abstract void onTick(long millisUntilFinished);  
	
	/**
	 * The same lock as handleMessage, so a restart cannot interleave with a message being handled.
	 */
	public final synchronized CountDownTimerEx start()
	{
		// A zero or negative duration calls onFinish at once, on the caller's thread, and posts
		// nothing.
		if (mMillisInFuture <= 0)
		{
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		// The flag is cleared after posting, so a timer can be cancelled and then started again.
		mCancelled = false;
		return this;
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
	        synchronized (CountDownTimerEx.this)
	        {
	            // Elapsed realtime is not affected by wall-clock changes, so the stop time stays
	            // valid.
	            final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

	            if (millisLeft <= 0)
	            {
	                onFinish();
	            }
	            else if (millisLeft < mCountdownInterval)
	            {
	                // no tick, just delay until done
	                sendMessageDelayed(obtainMessage(MSG), millisLeft);
	            }
	            else
	            {
	                // The tick start is taken before onTick so that onTick's own run time comes
	                // off the delay. With an interval of 1000 and an onTick of 300, the delay is
	                // 700. With an onTick of 2300, the delay is -1300, which the loop raises to
	                // -300 and then 700.
	                long lastTickStart = SystemClock.elapsedRealtime();
	                onTick(millisLeft);
	                
	                // take into account user's onTick taking time to execute
	                long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
	                
	                // special case: user's onTick took more than interval to
	                // complete, skip to next interval
	                while (delay < 0)
	                	delay += mCountdownInterval;
	                
	                if (!mCancelled)
	                	sendMessageDelayed(obtainMessage(MSG), delay);
	            }
	        }
		}
	};
}
