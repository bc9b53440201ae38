/*
 * Shows the applicant's profile for one role as a column of six cards (video, contact info, work
 * history, education, certifications and availability) and flags the parts that role requires. The
 * role comes in through the fragment arguments, and its required fields become boolean flags. Each
 * verify method checks those flags against the session user and sets a fail or success icon on the
 * matching card. Card taps open edit or video screens for a result, and on return the session is
 * reloaded from shared preferences and the cards are refreshed and checked again. A new default
 * video is uploaded, posted to the user, and the current user refetched, while playback may first
 * download the video behind a progress dialog.
 */
package com.lorvonia.lorvonia.fragments.applications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.NewCameraActivity;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.activities.ProfileEditActivity.ProfileEditActionType;
import com.lorvonia.lorvonia.activities.ProfileEditActivity.ProfileEditType;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.adapters.IMainTab;
import com.lorvonia.lorvonia.adapters.MainPagerAdapter;
import com.lorvonia.lorvonia.controllers.VideoController;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.Certification;
import com.lorvonia.lorvonia.models.api.user.Education;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.models.api.user.WorkHistory;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;
import com.lorvonia.lorvonia.views.profile.cards.AvailabilityCardView;
import com.lorvonia.lorvonia.views.profile.cards.CertificationCardView;
import com.lorvonia.lorvonia.views.profile.cards.ContactInfoCardView;
import com.lorvonia.lorvonia.views.profile.cards.EducationCardView;
import com.lorvonia.lorvonia.views.profile.cards.VideoCardView;
import com.lorvonia.lorvonia.views.profile.cards.WorkHistoryCardView;

import java.io.File;

/**
 * Passes itself to each card's constructor as that card's listener, so every card tap arrives in
 * one of the interface methods at the end of the class.
 */
public class ApplicationTabProfileFragment extends BaseFragment implements
    IMainTab, ContactInfoCardView.IContactInfoListener, WorkHistoryCardView.IWorkHistoryCardListener,
    EducationCardView.IEducationCardListener, CertificationCardView.ICertificationCardListener,
    AvailabilityCardView.IAvailabilityCardView, VideoCardView.IVideoCardListener {

  private static final String TAG = LogUtil.makeLogTag(ApplicationTabProfileFragment.class);

  /**
   * Request code under which every profile edit screen is started; onActivityResult reloads the
   * session and refreshes the cards only when that screen returns RESULT_OK.
   */
  public static final int RESULT_CODE_PROFILE_EDIT = 1;
  /**
   * Request code for VideoSelectionActivity, whose result carries the chosen video as a JSON
   * string in its extras.
   */
  public static final int REQUEST_CODE_VIDEO_SELECTION = 2;
  private static final String BUNDLE_ROLE = "BUNDLE_ROLE";

  private RequestManager mGlideRequestManager;
  private LinearLayout mProfileDetailContainer;

  private ProgressDialog mProgressDialog;
  /**
   * The video download started for playback, and its transfer id, so that destroy can cancel it.
   */
  private NewS3Transfer mDownloadTransfer;
  private int mDownloadTransferId;

  // Required fields
  private boolean mIsVideoRequired;
  private boolean mIsPhoneNumberRequired;
  private boolean mIsWorkHistoryRequired;
  private boolean mIsEducationRequired;
  private boolean mIsCertificationRequired;
  private boolean mIsAvailabilityRequired;

  // Role
  private Role mRole;

  // Cards
  private VideoCardView mVideoCard;
  private ContactInfoCardView mContactInfoCard;
  private WorkHistoryCardView mWorkHistoryCard;
  private EducationCardView mEducationCard;
  private CertificationCardView mCertificateCard;
  private AvailabilityCardView mAvailabilityCard;

  // Controllers
  private VideoController mVideoController;

  /**
   * Stores the role as a parcelable argument, where onCreate reads it back;
   * determineRequiredFields dereferences mRole, so the fragment needs to be built here rather than
   * with a bare constructor.
   */
  public static ApplicationTabProfileFragment newInstance(Role role) {
    ApplicationTabProfileFragment fragment = new ApplicationTabProfileFragment();
    Bundle args = new Bundle();
    args.putParcelable(BUNDLE_ROLE, role);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case RESULT_CODE_PROFILE_EDIT:
        if (resultCode == Activity.RESULT_OK) {
          getLorvoniaActivity().loadSessionFromSharedPrefs();
          refresh();
        }
        break;
      case REQUEST_CODE_VIDEO_SELECTION:
        // The session is reloaded whatever the result code is, before either branch reads the
        // user's default video.
        getLorvoniaActivity().loadSessionFromSharedPrefs();
        if (resultCode == Activity.RESULT_OK) {
          Bundle extras = data.getExtras();
          if (extras != null
              && extras.get("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri") != null) {
            String videoJson =
                extras.getString("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri");
            // The extra holds a JSON-encoded Video despite its key name; a parse that yields null
            // is only logged, and the card keeps what it showed.
            Video video = JsonUtil.fromJson(videoJson, Video.class);
            if (video != null) {
              onNewDefaultVideoSelected(video);
            } else {
              LogUtil.e(TAG, "onActivityResult: Video from json is null!");
            }
          } else {
            LogUtil.e(TAG, "VideoSelectionActivity returned RESULT_OK without video uri!");
          }
        } else if (resultCode == Activity.RESULT_CANCELED) {
          // On cancel the card is cleared only when the session user has no default video; a user
          // who already has one keeps the card as it was.
          if (getSession().getUser().getDefaultVideo() == null) {
            mVideoCard.setDefaultVideo(null);
          }
        }
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mGlideRequestManager = Glide.with(this);

    mVideoController = new VideoController(getSession(),
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance());

    // Read once per creation; onCreateView needs it to work out which cards to flag.
    mRole = getArguments().getParcelable(BUNDLE_ROLE);
  }

  @Override
  public void onDestroy() {
    // A download still running is cancelled with its dialog, so neither outlives the screen.
    dismissProgressDialog();
    if (mDownloadTransfer != null) {
      mDownloadTransfer.cancelTransfer(mDownloadTransferId);
    }
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_applications_profile_tab, container, false);

    mProfileDetailContainer = (LinearLayout) view.findViewById(R.id.container_profile_details);

    // The order of addView calls in createCards is the top-to-bottom order of the cards on screen.
    createCards();
    // Required fields are worked out after the cards exist, and the cards flagged at once; refresh()
    // flags them again after a part is edited.
    determineRequiredFields();
    verifyAllRequiredFields();
    return view;
  }

  /**
   * Each card gets the activity, the current session and this fragment as listener; the trailing
   * boolean arguments are passed as they stand.
   */
  private void createCards() {
    mVideoCard = new VideoCardView(getActivity(), getSession(), this, false, true);
    mContactInfoCard = new ContactInfoCardView(getActivity(), getSession(), this, false);
    mWorkHistoryCard = new WorkHistoryCardView(getActivity(), getSession(), this, false);
    mEducationCard = new EducationCardView(getActivity(), getSession(), this, false);
    mCertificateCard = new CertificationCardView(getActivity(), getSession(), this, false);
    mAvailabilityCard = new AvailabilityCardView(getActivity(), getSession(), this, false);

    mProfileDetailContainer.addView(mVideoCard);
    mProfileDetailContainer.addView(mContactInfoCard);
    mProfileDetailContainer.addView(mWorkHistoryCard);
    mProfileDetailContainer.addView(mEducationCard);
    mProfileDetailContainer.addView(mCertificateCard);
    mProfileDetailContainer.addView(mAvailabilityCard);
  }

  /**
   * All flags are reset first, so a role with no required-fields object, or with a null entry,
   * leaves that part optional: a null Boolean counts as false, and only an explicit true marks a
   * part required.
   */
  private void determineRequiredFields() {
    mIsVideoRequired = false;
    mIsPhoneNumberRequired = false;
    mIsWorkHistoryRequired = false;
    mIsEducationRequired = false;
    mIsCertificationRequired = false;
    mIsAvailabilityRequired = false;

    Role.RequiredFields requiredFields = mRole.getRequiredFields();
    if (requiredFields != null) {
      mIsVideoRequired = requiredFields.getVideo() != null && requiredFields.getVideo();
      mIsPhoneNumberRequired = requiredFields.getPhone() != null && requiredFields.getPhone();
      mIsWorkHistoryRequired =
          requiredFields.getWorkHistory() != null && requiredFields.getWorkHistory();
      mIsEducationRequired =
          requiredFields.getEducation() != null && requiredFields.getEducation();
      mIsCertificationRequired =
          requiredFields.getCertifications() != null && requiredFields.getCertifications();
      mIsAvailabilityRequired =
          requiredFields.getAvailability() != null && requiredFields.getAvailability();
    }
  }

  /**
   * Same pattern as the other verify methods: if the part is required and missing, the card's flag
   * shows the fail icon; if present, the icon turns to success only when the flag is already
   * visible, so a card never flagged stays unflagged. Optional parts are never touched.
   */
  private void verifyPhoneNumberRequired() {
    if (mIsPhoneNumberRequired) {
      if (!getSession().getUser().hasPhoneNumber()) {
        mContactInfoCard.setFlagIcon(getActivity(), R.drawable.ic_field_fail);
        mContactInfoCard.setFlagVisibility(View.VISIBLE);
      } else {
        if (mContactInfoCard.getFlagVisibility() == View.VISIBLE) {
          mContactInfoCard.setFlagIcon(getActivity(), R.drawable.ic_field_success);
        }
      }
    }
  }

  private void verifyWorkHistoryRequired() {
    if (mIsWorkHistoryRequired) {
      if (!getSession().getUser().hasWorkHistory()) {
        mWorkHistoryCard.setFlagIcon(getActivity(), R.drawable.ic_field_fail);
        mWorkHistoryCard.setFlagVisibility(View.VISIBLE);
      } else {
        if (mWorkHistoryCard.getFlagVisibility() == View.VISIBLE) {
          mWorkHistoryCard.setFlagIcon(getActivity(), R.drawable.ic_field_success);
        }
      }
    }
  }

  private void verifyEducationRequired() {
    // Education is checked through the session user's hasEducation; the card changes only under
    // the rule described for the phone check.
    if (mIsEducationRequired) {
      if (!getSession().getUser().hasEducation()) {
        mEducationCard.setFlagIcon(getActivity(), R.drawable.ic_field_fail);
        mEducationCard.setFlagVisibility(View.VISIBLE);
      } else {
        if (mEducationCard.getFlagVisibility() == View.VISIBLE) {
          mEducationCard.setFlagIcon(getActivity(), R.drawable.ic_field_success);
        }
      }
    }
  }

  private void verifyCertificationRequired() {
    // Certifications are checked through hasCertification under the same fail or success rule.
    if (mIsCertificationRequired) {
      if (!getSession().getUser().hasCertification()) {
        mCertificateCard.setFlagIcon(getActivity(), R.drawable.ic_field_fail);
        mCertificateCard.setFlagVisibility(View.VISIBLE);
      } else {
        if (mCertificateCard.getFlagVisibility() == View.VISIBLE) {
          mCertificateCard.setFlagIcon(getActivity(), R.drawable.ic_field_success);
        }
      }
    }
  }

  private void verifyAvailabilityRequired() {
    // Availability is checked through hasAvailability under the same fail or success rule.
    if (mIsAvailabilityRequired) {
      if (!getSession().getUser().hasAvailability()) {
        mAvailabilityCard.setFlagIcon(getActivity(), R.drawable.ic_field_fail);
        mAvailabilityCard.setFlagVisibility(View.VISIBLE);
      } else {
        if (mAvailabilityCard.getFlagVisibility() == View.VISIBLE) {
          mAvailabilityCard.setFlagIcon(getActivity(), R.drawable.ic_field_success);
        }
      }
    }
  }

  /**
   * Unlike the other checks, this one reads the user's default video directly: null means missing;
   * it is also run alone after a video change or a user refetch.
   */
  private void verifyVideoRequired() {
    if (mIsVideoRequired) {
      if (getSession().getUser().getDefaultVideo() == null) {
        mVideoCard.setFlagIcon(getActivity(), R.drawable.ic_field_fail);
        mVideoCard.setFlagVisibility(View.VISIBLE);
      } else {
        if (mVideoCard.getFlagVisibility() == View.VISIBLE) {
          mVideoCard.setFlagIcon(getActivity(), R.drawable.ic_field_success);
        }
      }
    }
  }

  /**
   * Runs every check against the current session user; each one is a no-op when its part is not
   * required by the role.
   */
  private void verifyAllRequiredFields() {
    verifyPhoneNumberRequired();
    verifyWorkHistoryRequired();
    verifyEducationRequired();
    verifyCertificationRequired();
    verifyAvailabilityRequired();
    verifyVideoRequired();
  }

  /**
   * The video card is not refreshed here; the video path refreshes that card itself, but the video
   * flag is still checked along with the rest.
   */
  public void refresh() {
    mContactInfoCard.refresh(getSession());
    mWorkHistoryCard.refresh(getSession());
    mEducationCard.refresh(getSession());
    mCertificateCard.refresh(getSession());
    mAvailabilityCard.refresh(getSession());
    verifyAllRequiredFields();
  }

  @Override
  public MainPagerAdapter.TabTypes getTabType() {
    return null;
  }

  @Override
  public int getTabTitleResource() {
    return R.string.profile_title;
  }

  @Override
  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return null;
  }

  @Override
  public boolean isSearchable() {
    return false;
  }

  /**
   * Replaces any dialog already showing, so at most one progress dialog is held; a null total
   * falls back to a maximum of 100, and the dialog cannot be dismissed by back or by touching
   * outside.
   */
  private void startProgressDialog(Integer totalEntries, String message) {
    if (mProgressDialog != null) {
      dismissProgressDialog();
    }
    mProgressDialog = new ProgressDialog(getContext());
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    mProgressDialog.setMax(totalEntries == null ? 100 : totalEntries);
    mProgressDialog.setCancelable(false);
    mProgressDialog.setCanceledOnTouchOutside(false);

    // A null number format hides the counter text under the bar, leaving only the percentage.
    mProgressDialog.setProgressNumberFormat(null);
    if (message != null) {
      mProgressDialog.setMessage(message);
    }
    mProgressDialog.show();
  }

  /**
   * Does nothing once the dialog has been dismissed, so late progress callbacks after completion
   * or an error are dropped.
   */
  private void updateProgressDialog(Integer entriesCompleted) {
    if (mProgressDialog != null) {
      LogUtil.d(TAG, "Updating progress dialog: " + entriesCompleted);
      mProgressDialog.setProgress(entriesCompleted);
    }
  }

  /**
   * Nulling the field lets startProgressDialog, onDestroy and the transfer callbacks call this
   * repeatedly without harm.
   */
  private void dismissProgressDialog() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
  }

  /**
   * The card shows the new video at once; only a video without an id goes through upload, posting
   * and a user refetch, while one with an id just refreshes the card and re-checks the video flag.
   */
  private void onNewDefaultVideoSelected(Video video) {
    mVideoCard.setDefaultVideo(video);
    if (video.getId() == null) {
      mVideoCard.uploadNewDefaultVideo(getSession(), video, new S3TransferListener() {
        @Override
        public void onTransferStarted() {
          LogUtil.d(TAG, "[Video Upload] Starting...");
        }

        @Override
        public void onTransferUpdated(long completed, long total) {

        }

        @Override
        public void onTransferCompleted(String videoFileName) {
          LogUtil.d(TAG, "Done s3 xfer of video, post this video as default now!");
          // The video is marked default before posting; a failed post rolls the card back through
          // onNewDefaultVideoNotSaved.
          mVideoCard.getDefaultVideo().setIs_default(true);
          mVideoController.postV2UserVideo(getLorvoniaActivity(), getSession(),
              mVideoCard.getDefaultVideo(), new Response.Listener<Video>() {
                @Override
                public void onResponse(Video response) {
                  mVideoCard.refresh(getSession());
                  // The session user is refetched so that verifyVideoRequired sees the new default
                  // video; the card was already refreshed above.
                  requestUpdateCurrentUser();
                }
              }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  LogUtil.e(TAG, "ERROR: postVideoToUser() failed");
                  onNewDefaultVideoNotSaved();
                }
              });
        }

        @Override
        public void onError(Exception exception) {
          LogUtil.d(TAG, "[Video Upload] Error occurred: " + exception.toString());
          CrashManager.logException(exception);
          // Upload errors are reported to the crash log and then handled the same way as a failed
          // post.
          onNewDefaultVideoNotSaved();
        }
      });
    } else {
      mVideoCard.refresh(getSession());
      verifyVideoRequired();
    }
  }

  /**
   * The new default video was not saved: the card shows the user's default video again, and the
   * user is told.
   */
  private void onNewDefaultVideoNotSaved() {
    // Reverts the card to the session user's default video, which may be null if the user had
    // none.
    mVideoCard.setDefaultVideo(getSession().getUser().getDefaultVideo());
    mVideoCard.refresh(getSession());
    SnackbarHelper.make(getView(), R.string.profile_video_uploading_error, Snackbar.LENGTH_LONG).show();
  }

  /**
   * Fetches the current user with the session token and queues the request under this fragment's
   * log tag; success replaces the session user and re-checks the video flag, while failure is only
   * logged.
   */
  private void requestUpdateCurrentUser() {
    Request userCurrentRequest = RequestGenerator
        .getUserCurrent(getLorvoniaActivity(), getSession(), getSession().getToken(),
            new Response.Listener<User>() {
              @Override
              public void onResponse(User response) {
                getSession().setUser(getActivity(), response);
                verifyVideoRequired();
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "ERROR: requestUpdateCurrentUser() failed");
              }
            });
    com.lorvonia.lorvonia.managers.network.RequestManager.getInstance()
        .addRequest(userCurrentRequest, TAG);
  }

  /**
   * Shorthand for adding a new entry of the given type, with no id.
   */
  private void startProfileEditActivityForResult(ProfileEditType type) {
    startProfileEditActivityForResult(type, ProfileEditActionType.NEW, null);
  }

  private void startProfileEditActivityForResult(ProfileEditType type,
      ProfileEditActionType actionType, String id) {
    Intent intent = ProfileEditActivity
        .newIntent(getActivity(), getSession(), type, actionType, id);
    // The result returns under RESULT_CODE_PROFILE_EDIT whichever part was edited, so every edit
    // screen ends in the same reload and refresh.
    startActivityForResult(intent, RESULT_CODE_PROFILE_EDIT);
    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  /**
   * Plays the default video from the device when NewFileUtil finds a local file; otherwise it
   * downloads it first, and the download's completion calls back into this method to look for the
   * file again.
   */
  private void startCameraActivityForPlayback() {
    if (mVideoCard.getDefaultVideo() != null) {
      File videoOnDevice = NewFileUtil.getVideo(getContext(), mVideoCard.getDefaultVideo());

      if (videoOnDevice != null) {
        LogUtil.d(TAG, "Video exists on device, starting CameraActivity for playback");
        startActivity(NewCameraActivity
            .newIntent(getActivity(), Integer.valueOf(5),
                videoOnDevice.getName()));
      } else {
        LogUtil.w(TAG, "Video is not on device, download video based on name (not url)!");
        downloadVideoBeforePlayback();
      }
    } else {
      LogUtil.e(TAG, "mDefaultVideo is null! Cannot start CameraActivity for playback");
    }

  }

  private void startVideoSelectionActivity() {
    Intent intent = VideoSelectionActivity.newIntent(getActivity(), getSession());
    startActivityForResult(intent, REQUEST_CODE_VIDEO_SELECTION);
  }

  /**
   * Keeps the transfer and its id in fields so onDestroy can cancel a download that is still
   * running.
   */
  private void downloadVideoBeforePlayback() {
    startProgressDialog(100, getString(R.string.profile_video_downloading));
    mDownloadTransfer = new NewS3Transfer(getActivity(), getSession());
    mDownloadTransferId = mDownloadTransfer.downloadVideo(getContext(), mVideoCard.getDefaultVideo(),
        new S3TransferListener() {

          @Override
          public void onTransferStarted() {
            LogUtil.d(TAG, "[Video Download] Starting...");
          }

          @Override
          public void onTransferUpdated(long completed, long total) {
            LogUtil.d(TAG, "[Video Download] Transfer updateSession: " + completed + " / " + total + " bytes");
            // Scales bytes to the dialog's 0 to 100 range, with 0.5 added to the divisor: 512 of
            // 1024 bytes gives 51200 / 1024.5 = 49.98, truncated to 49, and 1024 of 1024 gives 99,
            // so the bar stops one short of full before completion dismisses it.
            updateProgressDialog((int) (100 * completed / (double) (total + 0.5)));
          }

          @Override
          public void onTransferCompleted(String videoFileName) {
            LogUtil.d(TAG, "[Video Download] Finished!");
            // Playback is started before the dialog is dismissed; if the file still cannot be
            // found, the download path is entered again.
            startCameraActivityForPlayback();
            dismissProgressDialog();
          }

          @Override
          public void onError(Exception e) {
            LogUtil.d(TAG, "[Video Download] Error occurred: " + e.toString());
            // The default video's JSON is logged next to the exception to identify which download
            // failed.
            CrashManager.log(mVideoCard.getDefaultVideo().toJsonString());
            CrashManager.logException(e);
            dismissProgressDialog();
          }
        });
  }

  /*
   * IContactInfoListener
   */

  @Override
  public void onEditPersonalInfoClicked() {
    startProfileEditActivityForResult(ProfileEditType.CONTACT_INFO);
  }

  /*
   * IWorkHistoryCardListener
   */

  @Override
  public void onAddWorkHistoryClicked() {
    startProfileEditActivityForResult(ProfileEditType.WORK_HISTORY, ProfileEditActionType.NEW,
        null);
  }

  @Override
  public void onEditWorkHistoryClicked(WorkHistory workHistory) {
    // Editing passes the entry's id so the edit screen opens that record; adding passes null.
    startProfileEditActivityForResult(ProfileEditType.WORK_HISTORY, ProfileEditActionType.EDIT,
        workHistory.getId());
  }

  /*
   * IEducationCardListener
   */

  @Override
  public void onAddEducationClicked() {
    startProfileEditActivityForResult(ProfileEditType.EDUCATION, ProfileEditActionType.NEW, null);
  }

  @Override
  public void onEditEducationClicked(Education education) {
    startProfileEditActivityForResult(ProfileEditType.EDUCATION, ProfileEditActionType.EDIT,
        education.getId());
  }

  /*
   * ICertificationCardListener
   */

  @Override
  public void onAddCertificationClicked() {
    startProfileEditActivityForResult(ProfileEditType.CERTIFICATION, ProfileEditActionType.NEW,
        null);
  }

  @Override
  public void onEditCertificationClicked(Certification certification) {
    startProfileEditActivityForResult(ProfileEditType.CERTIFICATION, ProfileEditActionType.EDIT,
        certification.getId());
  }

  /*
   * IAvailabilityCardView
   */

  @Override
  public void onAvailabilityClicked() {
    // Availability is always opened in edit mode with no id.
    startProfileEditActivityForResult(ProfileEditType.AVAILABILITY, ProfileEditActionType.EDIT,
        null);
  }

  /*
   * IVideoCardListener
   */

  @Override
  public void onVideoThumbnailClicked() {
    // Goes straight to playback; with no default video, startCameraActivityForPlayback only logs
    // an error.
    startCameraActivityForPlayback();
  }

  @Override
  public void onRecordPlayButtonClicked() {
    // With a default video the button plays it; without one it opens video selection so the user
    // can pick or record one.
    if (mVideoCard.getDefaultVideo() != null) {
      startCameraActivityForPlayback();
    } else {
      startVideoSelectionActivity();
    }
  }

  @Override
  public void onMyVideoButtonClicked() {
    startVideoSelectionActivity();
  }
}
