/*
 * Fills a progress bar over a fixed duration using a CountDownTimer that ticks every 100 ms, then
 * reports completion to a listener. setupTimer must run first to build the timer and set the
 * maximum; start, pause and stop only act once it exists.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorvonia.lorvonia.utils.LogUtil;

public class VideoProgressBar extends ProgressBar {

	private static final String TAG = LogUtil.makeLogTag(VideoProgressBar.class);
	private OnTimerFinishListener onTimerFinishListener;
	private static final int PROGRESS_BAR_UPDATE_INTERVAL_MS = 100;
	private int mOffset;
	private CountDownTimer mCameraTimer;

	public VideoProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoProgressBar(Context context) {
		super(context);
	}

	public void setupTimer(int maxDuration) {
		stopTimer();

		mOffset = 0;
		setProgress(0);
		setMax(maxDuration);

		// Each start restarts the full countdown, so resuming relies on mOffset being added to the
		// elapsed time.
		mCameraTimer = new CountDownTimer(maxDuration, PROGRESS_BAR_UPDATE_INTERVAL_MS) {

			public void onTick(long millisUntilFinished) {
                // Progress is elapsed time plus offset: with max 10000, offset 3000 and 6000 ms
                // left, 4000 + 3000 = 7000.
                int val = (int) (getMax() - millisUntilFinished) + mOffset;
				// Once a positive offset pushes the sum to max, the bar is filled and finish is
				// run early, before the countdown itself ends.
				if (val < getMax()) {
					setProgress(val);
				} else {
					setProgress(getMax());
					// stop further ticks so the finish callback fires only once
					cancel();
					onFinish();
				}
			}

			public void onFinish() {
				setProgress(getMax());
				onTimerFinishListener.onTimerFinish();
			}
		};
	}

	public void startTimer() {
		startTimer(0);
	}

	public void startTimer(int offset) {
		if (mCameraTimer != null) {
			mOffset = offset;
			mCameraTimer.start();
		}
	}

	public void pauseTimer() {
		if (mCameraTimer != null) {
			mCameraTimer.cancel();
		}
	}

	public void stopTimer() {
		if (mCameraTimer != null) {
			setProgress(0);
			mCameraTimer.cancel();
		}
	}

	public void setOnTimerFinishListener(OnTimerFinishListener onTimerFinishListener) {
		this.onTimerFinishListener = onTimerFinishListener;
	}

	public interface OnTimerFinishListener {
		void onTimerFinish();
	}

}
