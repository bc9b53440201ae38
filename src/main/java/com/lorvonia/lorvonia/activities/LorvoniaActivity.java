package com.lorvonia.lorvonia.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;
import com.lorvonia.lorvonia.fragments.dialogs.NewFeatureDialogFragment;
import com.lorvonia.lorvonia.managers.AuthenticationManager;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.IntercomManager;
import com.lorvonia.lorvonia.managers.SessionManager;
import com.lorvonia.lorvonia.managers.LorvoniaApplication;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.authorization.Token;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.service.VideoUploadReceiver;
import com.lorvonia.lorvonia.utils.ColorUtils;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;

/**
 * Base activity that holds the user Session, the shared dialogs and the video upload receiver.
 */
public class LorvoniaActivity extends BaseActivity implements VideoUploadReceiver.IUploadReceiverListener {

  // ********************************************************************************************* //
  // Activity / Fragment Arguments
  // ********************************************************************************************* //

  protected static String EXTRA_SESSION = "com.lorvonia.lorvonia.activity.extras.session";
  private static String INSTANCE_SESSION_KEY = "com.lorvonia.lorvonia.activity.instance.session";

  /**
   * Private Variables
   */
  private static final String TAG = LogUtil.makeLogTag(LorvoniaActivity.class);

  private Session mSession;

  private VideoUploadReceiver mVideoUploadReceiver;

  private NewFeatureDialogFragment mNewFeatureDialog;

  private ProgressDialog mSessionProgressDialog;

  /**
   * The Facebook callback manager gets every result, whatever the request code, so subclasses that
   * override this must call super.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Forward the result to the Facebook callback manager
    getAuthenticationManager().getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Picks the Session from one source: saved instance state on re-creation, otherwise intent
   * extras, otherwise shared preferences, and a fresh Session as a last resort. Afterwards
   * mSession is never null.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // ----------------------------
    //       Load the Session
    // ----------------------------

    if (savedInstanceState != null) {
      // if it's the saved instance state load the session from there
      Session saved = savedInstanceState.getParcelable(INSTANCE_SESSION_KEY);
      // On re-creation the intent and preferences are not consulted, so a state bundle without a
      // session falls through to a brand new Session.
      if (saved != null) {
        mSession = saved;
        LogUtil.v(TAG, "[Session] Session created from savedInstanceState! " + mSession.toString());
      }
    } else {

      // Only a present key is trusted here. A key mapped to null would leave mSession null until
      // the fallback below.
      if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_SESSION)) {
        // if the session passed by the previous activity
        mSession = getIntent().getExtras().getParcelable(EXTRA_SESSION);
        LogUtil.v(TAG, "[Session] Session created from Bundle " + mSession);
      } else {
        // Read twice so that a null result never overwrites mSession.
        if (SharedPrefManager.getSession(this) != null) {
          // if user had session saved on shared preferences
          mSession = SharedPrefManager.getSession(this);
          LogUtil.v(TAG, "[Session] Session created from Shared Preferences! " + mSession.toString());
        }
      }

    }

    if (mSession == null) {
      // if the user does not have a saved session
      mSession = new Session(this);
      LogUtil.e(TAG, "[Session] No session found anywhere, creating one from scratch! " + mSession.toString());
    }

    // Runs after the null fallback, so the crash reporter always receives a non-null Session.
    CrashManager.initializeSession(mSession);

    // Uses the overridable visibility, so subclasses control Intercom for their own screen.
    IntercomManager.setVisibility(getIntercomVisibility());
  }

  /**
   * The receiver is registered here and removed in onStop, so upload broadcasts reach this
   * activity only while it is started.
   */
  @Override protected void onStart() {
    super.onStart();
    startReceiver();
  }

  /**
   * Unregisters before super.onStop to mirror the registration order in onStart.
   */
  @Override protected void onStop() {
    stopReceiver();
    super.onStop();
  }

  /**
   * Stores the session so onCreate can restore it after re-creation without going back to the
   * intent or preferences.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mSession != null) {
      outState.putParcelable(INSTANCE_SESSION_KEY, mSession);
    }
  }

  /**
   * returns the same as getApplication() but as the LorvoniaApplication class
   *
   * @return Application as LorvoniaApplication
   */
  protected LorvoniaApplication getLorvoniaApplication() {
    return (LorvoniaApplication) getApplication();
  }

  // ********************************************************************************************* //
  // Session section
  // ********************************************************************************************* //

  public Session getSession() {
    return mSession;
  }

  /**
   * Sets the passed Session as this Activity's Session and persists it through the SessionManager
   *
   * @param session Session to be set
   */
  public void saveSession(Session session) {
    // The field is updated before persisting, so this activity sees the new session even if the
    // manager stores it elsewhere.
    mSession = session;
    SessionManager.saveSession(this, session);
  }

  /**
   * Saves the passed User into this Activity's Session
   *
   * @param user User to be set
   */
  public void saveSession(User user) {
    // Changes the current Session object in place; other holders of the same instance see the new
    // user.
    mSession.setUser(this, user);
  }

  /**
   * Saves the passed Token into this Activity's Session
   *
   * @param token Token to be set
   */
  public void saveSession(Token token) {
    mSession.setToken(this, token);
  }

  /**
   * Loads a session from the shared preferences, and applies it to this Activity instance
   */
  public void loadSessionFromSharedPrefs() {
    // Leaves the current session untouched when preferences hold none.
    if (SharedPrefManager.getSession(this) != null) {
      mSession = SharedPrefManager.getSession(this);
    }
  }

  // ********************************************************************************************* //
  // Login section
  // ********************************************************************************************* //

  public AuthenticationManager getAuthenticationManager() {
    return AuthenticationManager.getInstance();
  }

  // ********************************************************************************************* //
  // Intercom section
  // ********************************************************************************************* //

  /**
   * Gets the visibility of the Intercom messenger in this Activity.
   * This method should be overriden by each Activity that needs to enable or disable the Intercom messenger
   * on top of this one. Otherwise, it will use the returned value from this method
   *
   * @return the visibility passed to the Intercom messenger; 0 by default
   */
  public int getIntercomVisibility() {
    return 0;
  }

  // ********************************************************************************************* //
  // Dialogs section
  // ********************************************************************************************* //

  public void showInternetErrorSnackbar(View view, View.OnClickListener listener) {
    // The last argument is passed straight to SnackbarHelper as 0.
    SnackbarHelper.make(view, R.string.general_connectivity_no_internet_title, 0)
      .setAction(R.string.general_button_retry, listener)
      .show();
  }

  /**
   * Passes the current Session to the dialog. A new fragment is shown on every call under the same
   * tag.
   */
  public void showAuthorizationDialog() {
    AuthorizationDialogFragment signInDialog = AuthorizationDialogFragment.newInstance(mSession);
    signInDialog.show(getSupportFragmentManager(), "FRAGMENT_DIALOG_SIGN_IN");
  }

  /**
   * Returns the dialog without showing it, so the caller decides when it appears.
   */
  public AlertDialog getApplicationSubmittedDialog(final boolean redirect) {
    final AlertDialog applicationSubmitted = new AlertDialog.Builder(this)
      .setTitle(R.string.applications_submitted_title)
      .setMessage(R.string.applications_submitted_message)
      .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();

          // Only when redirect is set does OK open MainActivity with the current session, sliding
          // in from the left.
          if (redirect) {
            startActivity(MainActivity.newIntentAppliedToJob(LorvoniaActivity.this, mSession, true));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
          }
        }
      })
      .create();

    return applicationSubmitted;
  }

  /**
   * Dismisses any visible instance first, so at most one new-feature dialog is on screen from this
   * activity.
   */
  public void showNewFeatureDialog(String title, String message, @DrawableRes Integer icon) {
    if (mNewFeatureDialog != null && mNewFeatureDialog.getDialog() != null && mNewFeatureDialog.getDialog().isShowing()) {
      mNewFeatureDialog.dismiss();
    }

    // If the preference is not in Shared preferences
    if (!SharedPrefManager.getShownNewFeatureDialogFlag(this, "com.lorvonia.lorvonia.prefs.swipe.to.apply.dialog.shown")) {
      mNewFeatureDialog = NewFeatureDialogFragment.newInstance(title, message, icon);
      mNewFeatureDialog.show(getSupportFragmentManager(), "FRAGMENT_DIALOG_NEW_FEATURE");
    } else {
      // Cleared so the dismiss check above does not act on a stale fragment next time.
      mNewFeatureDialog = null;
    }
  }

  // ********************************************************************************************* //
  // Status Bar Coloring section
  // ********************************************************************************************* //

  /**
   * Sets the status bar color to a darkened color of the one received in an integer.
   * </p>
   * This method checks if it can change the statusbar color before calling any of the setting color methods
   * It needs the Android Lollipop version (API 21) or above to work
   *
   * @param colorInt the color integer that will be darkened to make it the new status bar color
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  protected void setDarkenedStatusBarColor(int colorInt) {
    // Runtime guard matching the TargetApi annotation. Below Lollipop the call does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Passes the color through ColorUtils with a factor of 0.87 before applying it to the status
      // bar.
      getWindow().setStatusBarColor(ColorUtils.getDarkenedColorFromInt(colorInt, 0.87f));
    }
  }

  /**
   * Any existing loading dialog is dismissed and replaced, so only one is tracked in
   * mSessionProgressDialog.
   */
  protected void showActivityLoadingDialog(@StringRes int message, boolean cancelable) {
    if (mSessionProgressDialog != null) {
      dismissActivityLoadingDialog();
    }

    mSessionProgressDialog = new ProgressDialog(this);
    mSessionProgressDialog.setIndeterminate(true);
    mSessionProgressDialog.setCancelable(cancelable);
    // Touches outside never cancel the dialog. Only the back key can, and only when cancelable is
    // true.
    mSessionProgressDialog.setCanceledOnTouchOutside(false);
    mSessionProgressDialog.setMessage(getString(message));
    mSessionProgressDialog.show();
  }

  /**
   * The only way out is OK, and it finishes the activity, so use this only for errors the screen
   * cannot recover from.
   */
  protected void showActivityErrorDialog(@StringRes int message) {
    AlertDialog dialog = new AlertDialog.Builder(this)
      .setTitle(R.string.general_error)
      .setMessage(message)
      .setCancelable(false)
      .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      })
      .create();

    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Safe to call repeatedly. The field is nulled so the next show builds a new dialog.
   */
  protected void dismissActivityLoadingDialog() {
    if (mSessionProgressDialog != null) {
      mSessionProgressDialog.dismiss();
      mSessionProgressDialog = null;
    }
  }

  /**
   * A new receiver is created on every start, so the instance unregistered in onStop is the one
   * registered in the matching onStart.
   */
  private void startReceiver() {
    mVideoUploadReceiver = new VideoUploadReceiver(this);

    // Only broadcasts with this action and the default category reach the listener callbacks
    // below.
    IntentFilter broadcastIntentFilter = new IntentFilter("com.lorvonia.lorvonia.upload_receiver.action");
    broadcastIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

    this.registerReceiver(mVideoUploadReceiver, broadcastIntentFilter);
  }

  private void stopReceiver() {
    this.unregisterReceiver(mVideoUploadReceiver);
  }

  // ********************************************************************************************* //
  // Video Upload Receivers
  // ********************************************************************************************* //

  @Override public void onVideoUploadSuccess(Video video) {

  }

  @Override public void onVideoUploadProgress(Video video, long currentBytes, long totalBytes) {

  }

  /**
   * The base class only logs failures. Subclasses override these callbacks to react.
   */
  @Override public void onVideoUploadFailure(Video video, String message) {
    LogUtil.d(TAG, "onVideoUploadFailure(): " + video.getName() + ", error: " + message);
  }

  @Override public void onApplicationUploadSuccess(Role data) {
  }

  @Override public void onApplicationUploadProgress(Role data, long currentBytes, long totalBytes) {
  }

  @Override public void onApplicationUploadError(Role data, String message) {
    LogUtil.d(TAG, "onApplicationUploadError(): " + data.getNiceName() + ", error: " + message);
  }
}
