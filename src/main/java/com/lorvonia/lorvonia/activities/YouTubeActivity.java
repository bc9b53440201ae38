/*
 * Plays the YouTube video of a brand passed in by newIntent: onCreate reads the brand and
 * initializes the player fragment, and the success callback pulls the video id from the brand's
 * YouTube URL and loads it. Fullscreen and rotation drive each other: going fullscreen in portrait
 * forces landscape, leaving it in landscape forces portrait, and a configuration change sets
 * fullscreen to match the new orientation. Initialization failures end in a retry dialog or an
 * exit dialog.
 */
package com.lorvonia.lorvonia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubeActivity extends LorvoniaActivity
  implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {
  private static final String TAG = LogUtil.makeLogTag(YouTubeActivity.class);

  /**
   * newIntent stores the brand under this key and onCreate reads it back.
   */
  private static final String BUNDLE_BRAND = "com.lorvonia.lorvonia.youtube_activity.bundle.brand";

  private NewBrand mBrand;

  /**
   * Set only on a first, non-restored initialization with a matching URL; while null,
   * onConfigurationChanged leaves fullscreen alone.
   */
  private YouTubePlayer mPlayer;

  public static Intent newIntent(Context ctx, NewBrand brand) {
    Bundle args = new Bundle();
    args.putParcelable(BUNDLE_BRAND, brand);
    Intent intent = new Intent(ctx, YouTubeActivity.class);
    intent.putExtras(args);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_youtube);

    Bundle bundleExtras = getIntent().getExtras();

    // A missing bundle or brand is logged and reported but does not finish the activity; the
    // player is then never initialized, which keeps onInitializationSuccess from dereferencing a
    // null brand.
    if (bundleExtras == null) {
      LogUtil.e(TAG, "YouTubeActivity was created without a bundle");
      CrashManager.logException(new NullPointerException("No bundle passed to YouTubeActivity"));
    } else {
      mBrand = bundleExtras.getParcelable(BUNDLE_BRAND);
      if (mBrand == null) {
        LogUtil.e(TAG, "YouTubeActivity has a null videoId inside its bundle");
        CrashManager.logException(new NullPointerException("YouTubeActivity has a null videoId inside its bundle"));
      } else {
        createYouTubeFragment();
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Sensor orientation lets the device rotate freely, so each rotation reaches
   * onConfigurationChanged and toggles fullscreen.
   */
  @Override protected void initOrientationSettings() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }

  private void createYouTubeFragment() {
    YouTubePlayerFragment mYouTubeFragment =
      (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.fragment_youtube);
    // Initialization is asynchronous and reports back to this activity through
    // onInitializationSuccess or onInitializationFailure; the retry dialog calls this method
    // again.
    mYouTubeFragment.initialize(getString(R.string.api_youtube), this);
  }

  @Override public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                                boolean wasRestored) {
    Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
    Matcher matcher = pattern.matcher(mBrand.getSocial().getYoutube().getUrl());

    if (matcher.find()) {
      // A restored player is left as it is and nothing new is loaded; when the URL does not match,
      // no video loads and no error is shown.
      if (!wasRestored) {
        mPlayer = youTubePlayer;
        youTubePlayer.setFullscreenControlFlags(10);
        youTubePlayer.setOnFullscreenListener(this);
        youTubePlayer.loadVideo(matcher.group());
      }
    }
  }

  @Override public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult youTubeInitializationResult) {
    // Recoverable errors offer a retry, which runs createYouTubeFragment again; any other error
    // can only exit the activity.
    if (youTubeInitializationResult.isUserRecoverableError()) {
      LogUtil.e(TAG, "Failed to initialize Youtube, but is user recoverable");
      CrashManager.logException(new Exception("Failed to initialize Youtube, but is user recoverable"));
      showRetryDialog();
    } else {
      LogUtil.e(TAG, "Failed to initialize Youtube, but is NOT user recoverable");
      CrashManager.logException(new Exception("Failed to initialize Youtube, but is NOT user recoverable"));
      showFailedToLoadDialog();
    }
  }

  @Override public void onFullscreen(boolean isFullscreen) {
    LogUtil.d(TAG, "OnFullscreen = " + isFullscreen);
    // The orientation is checked before each request so that a fullscreen change already matching
    // the screen, such as fullscreen in landscape, requests nothing.
    if (isFullscreen && getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    else if (!isFullscreen && getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The player is null until a first successful load, so rotating before then only runs the
    // superclass handling.
    if (mPlayer != null) {
      if (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
        mPlayer.setFullscreen(true);
      } else if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT){
        mPlayer.setFullscreen(false);
      }
    }
  }

  private int getCurrentOrientation() {
    return getResources().getConfiguration().orientation;
  }

  private void showRetryDialog() {
    Dialog retry = new AlertDialog.Builder(this)
      .setTitle(R.string.youtube_dialog_attempt_retry_title)
      .setMessage(R.string.youtube_dialog_attempt_retry_message)
      .setPositiveButton(R.string.youtube_dialog_attempt_retry_retry, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int whichButton) {
          createYouTubeFragment();
        }
      })
      .setNegativeButton(R.string.youtube_dialog_attempt_retry_cancel, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int whichButton) {
          dialog.dismiss();
          finish();
        }
      })
      .create();

    // With cancel and outside touches disabled, the dialog's buttons are the only way to close it,
    // so the user must pick retry or exit.
    retry.setCancelable(false);
    retry.setCanceledOnTouchOutside(false);

    retry.show();
  }

  private void showFailedToLoadDialog() {
    Dialog retry = new AlertDialog.Builder(this)
      .setTitle(R.string.youtube_dialog_attempt_retry_title)
      .setMessage(R.string.youtube_dialog_failed_to_load_message)
      .setPositiveButton(R.string.youtube_dialog_failed_to_load_exit, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int whichButton) {
          dialog.dismiss();
          finish();
        }
      })
      .create();

    // As with the retry dialog, the exit button is the only way out, and it finishes the activity.
    retry.setCancelable(false);
    retry.setCanceledOnTouchOutside(false);

    retry.show();
  }
}
