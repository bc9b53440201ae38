/*
 * Shows the signed-in user's contact fields and profile image, turns the edited fields into a
 * contact-info patch, and runs the profile-image change. The image flow is a chain of activity
 * results. The FAB menu starts either the camera (REQUEST_CODE_TAKE_PHOTO) or the gallery picker
 * (Crop.REQUEST_PICK), and both results go to beginCrop. The cropped file from Crop.REQUEST_CROP
 * is uploaded through NewS3Transfer, and the completed file name is sent in a user patch, after
 * which the session user is replaced, the activity result set to RESULT_OK and the FAB image
 * reloaded. mPhotoUri carries the camera output location across the camera round trip, and one
 * progress dialog field is shared by all upload steps.
 */
package com.lorvonia.lorvonia.fragments.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.soundcloud.android.crop.Crop;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.helpers.UserPatchHelper;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;

import java.io.File;

import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ContactInfoEditFragment extends BaseProfileEditFragment {

    /**
     * Request code given to startActivityForResult for the camera intent and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final String TAG = LogUtil.makeLogTag(ContactInfoEditFragment.class);
    /**
     * Bundle key under which mPhotoUri survives recreation of the fragment while the camera app is
     * in front.
     */
    private static final String STATE_PHOTO_URI = "state_photo_uri";

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mPhoneNumber;
    private EditText mObjective;
    private FloatingActionButton mProfileFab;

    private RequestManager mGlideRequestManager;
    private CoordinatorLayout mMainContainer;
    private Toolbar mToolbar;
    private NewS3Transfer mS3Transfer;
    private ProgressDialog mProgressDialog;
    /**
     * Set by havePermissions when the permission check fails and cleared in
     * onRequestPermissionsResult. While it is true, picking the camera item does not start the
     * camera directly.
     */
    private boolean isPermissionDialogShowing = false;
    /**
     * Location the camera app writes to: set in startCamera, read when its result comes back, then
     * cleared.
     */
    private Uri mPhotoUri;

    public static ContactInfoEditFragment newInstance() {
        Bundle args = new Bundle();

        ContactInfoEditFragment fragment = new ContactInfoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera output location saved in onSaveInstanceState, so a photo taken
            // while the fragment was recreated can still be cropped.
            mPhotoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, mPhotoUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w(TAG, "onActivityResult: " + requestCode + " | " + resultCode);
        switch (requestCode) {

            /**
             * Camera (take photo)
             */
            case REQUEST_CODE_TAKE_PHOTO: {
                if (resultCode == RESULT_OK) {
                    // The image is read from the saved mPhotoUri, which startCamera passed as
                    // EXTRA_OUTPUT, not from data. It is cleared once handed to the cropper, so a
                    // later camera result without a new startCamera call would pass null.
                    beginCrop(mPhotoUri);
                    mPhotoUri = null;
                }
                break;
            }

            /**
             * Crop (for taking pic or picture from gallery)
             */
            case Crop.REQUEST_CROP: {
                if (resultCode == RESULT_OK) {
                    String profileImageFileUri = Crop.getOutput(data).toString().replace("file://", "");
                    LogUtil.d(TAG, "Saving profile image to: " + profileImageFileUri);
                    // uploadProfileImage opens its own progress dialog too, and
                    // startProgressDialog dismisses any dialog already shown, so only one stays on
                    // screen.
                    startProgressDialog(100, getString(R.string.profile_image_uploading));
                    uploadProfileImage(new File(profileImageFileUri));

                } else if (resultCode == Crop.RESULT_ERROR){
                    LogUtil.e(TAG, "Failed to crop selected user image!");
                    Toast.makeText(getActivity(), R.string.profile_contact_info_thumbnail_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            /**
             * Pick photo from gallery
             */
            case Crop.REQUEST_PICK: {
                if (resultCode == RESULT_OK) {
                    // The picked image's URI goes straight to the cropper; unlike the camera path,
                    // no temporary file is made for it.
                    beginCrop(data.getData());
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_contact_info, container, false);

        mMainContainer = view.findViewById(R.id.container_main);
        mToolbar = view.findViewById(R.id.toolbar);
        mFirstName = view.findViewById(R.id.et_first_name);
        mLastName = view.findViewById(R.id.et_last_name);
        mEmail = view.findViewById(R.id.et_email);
        mPhoneNumber = view.findViewById(R.id.et_phone_number);
        mObjective = view.findViewById(R.id.et_objective);
        mProfileFab = view.findViewById(R.id.btn_profile_thumbnail);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The transfer helper and Glide manager are created before the user check because
        // onDestroyView cancels transfers through mS3Transfer whether or not a user exists.
        mS3Transfer = new NewS3Transfer(getActivity(), getSession());
        mGlideRequestManager = Glide.with(this);

        // The fields are filled and the FAB set up only when a user exists. refresh() in onResume
        // checks for the user as well.
        if (getSession().getUser() != null) {
            mFirstName.setText(getSession().getUser().getFirstName());
            mLastName.setText(getSession().getUser().getLastName());
            mEmail.setText(getSession().getUser().getEmail());
            mPhoneNumber.setText(getSession().getUser().getPhone());
            mObjective.setText(getSession().getUser().getObjective());
            ImageManager.setCircularImage(getActivity(), mGlideRequestManager, mProfileFab, getSession().getUser().getProfileImageUrl(), R.drawable.ic_avatar_camera);

            ((ProfileEditActivity) getActivity()).setFragmentToolbar(mToolbar);
            setupFab();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the FAB image from the session user each time the fragment resumes, so an image
        // changed while away appears.
        refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // The flag is cleared for any request code, so the next camera choice checks permissions
        // again.
        isPermissionDialogShowing = false;
        switch (requestCode) {
            // Each case starts the camera only when the permissions in its result were granted; an
            // empty result array means the request was cancelled. Code 5 also reads
            // grantResults[1], so it expects both permissions in one request.
            case 1: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed camera permission!");
                    startCamera();
                } else {
                    LogUtil.e(TAG, "User did not allow camera permission!");
                }
                return;
            }
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed write permission!");
                    startCamera();
                } else {
                    LogUtil.e(TAG, "User did not allow write permission!");
                }
                return;
            }
            case 5: {
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed cam and write permission!");
                    startCamera();
                } else {
                    LogUtil.e(TAG, "User did not allow cam and write permission!");
                }
                return;
            }
        }
    }


    //region BaseProfileEditFragment

    @Override
    public boolean verifyForm() {
        // First and last name are always required. The phone is required only when the session
        // user already has a non-empty phone, so an existing number cannot be cleared, while a
        // user without one may leave it blank. Messages are joined in field order, and the dialog
        // is shown only when at least one was added.
        boolean valid = false;
        mInvalidDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.profile_save_error)
                .setPositiveButton(R.string.permission_dialog_default_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        String dialogMessage = "";

        // Verify first name
        if (mFirstName.getText().length() == 0) {
            dialogMessage = dialogMessage.concat(getResources().getString(R.string.profile_contact_info_first_name_error));
        }

        // Verify last name
        if (mLastName.getText().length() == 0 ) {
            dialogMessage = dialogMessage.concat(getResources().getString(R.string.profile_contact_info_last_name_error));
        }

        // Verify phone number if it was previously there
        if (getSession().getUser() != null && getSession().getUser().getPhone() != null && !getSession().getUser().getPhone().isEmpty()) {
            if (mPhoneNumber.getText().length() == 0) {
                dialogMessage = dialogMessage.concat(getResources().getString(R.string.profile_contact_info_phone_number_error));
            }
        }

        // There were errors, so display them and return
        if (!dialogMessage.isEmpty()) {
            mInvalidDialog.setMessage(dialogMessage);
            mInvalidDialog.show();
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public String getPatchData() {
        // Email is shown in the form but is not part of this payload; only first name, last name,
        // phone and objective are sent, each as the raw field text.
        String firstName = mFirstName.getText().toString();
        String lastName = mLastName.getText().toString();
        String phone = mPhoneNumber.getText().toString();
        String objective = mObjective.getText().toString();

        return UserPatchHelper.generateContactInfoPayload(firstName, lastName, phone, objective);
    }

    // Do nothing
    @Override
    public String getDeleteData() {
        // This section has no delete button, and null is returned as its delete payload.
        return null;
    }

    @Override
    public View getMainContainer() {
        return mMainContainer;
    }

    //endregion BaseProfileEditFragment


    public void refresh() {
        // Without a session user the FAB keeps whatever image it already shows.
        if (getSession().getUser() == null) {
            return;
        }
        ImageManager.setCircularImage(getActivity(), mGlideRequestManager, mProfileFab, getSession().getUser().getProfileImageUrl(), R.drawable.ic_avatar_camera);
    }

    @Override
    public void onDestroyView() {
        mMainContainer = null;
        mToolbar = null;
        mFirstName = null;
        mLastName = null;
        mEmail = null;
        mPhoneNumber = null;
        mObjective = null;
        mProfileFab = null;
        // Cancels S3 transfers and dismisses the progress dialog before the view goes, which
        // relies on mS3Transfer having been created in onViewCreated.
        mS3Transfer.cancelAllTransfers();
        mGlideRequestManager = null;
        dismissProgressDialog();

        super.onDestroyView();
    }

    private void setupFab() {
        mProfileFab.setPadding(0, 0, 0, 0);
        // The item order fixes the indexes handled in the click switch: 0 camera, 1 gallery, 2
        // delete.
        final CharSequence items[] = {
                getString(R.string.profile_contact_info_thumbnail_camera),
                getActivity().getString(R.string.profile_contact_info_thumbnail_photo),
                getActivity().getString(R.string.profile_contact_info_thumbnail_delete)};
        mProfileFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            // Take photo
                            case 0:
                                // havePermissions sets isPermissionDialogShowing when the check
                                // fails, so the camera starts here only when the permissions are
                                // already present. Otherwise it can only start from
                                // onRequestPermissionsResult after a grant; the return value is
                                // not used, only the flag decides.
                                havePermissions();
                                if (!isPermissionDialogShowing) {
                                    startCamera();
                                }
                                break;
                            // Choose existing photo
                            case 1:
                                // The picker result arrives as Crop.REQUEST_PICK and goes on to
                                // beginCrop.
                                Crop.pickImage(getActivity());
                                break;
                            // Delete existing photo
                            case 2:
                                // Sends the same profile-image patch as after an upload, but with
                                // an empty name and no file upload.
                                postUploadProfileImage("");
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    private void beginCrop(Uri source) {
        // The crop writes to a new file from NewFileUtil, asSquare keeps the crop at a 1:1 ratio,
        // and the result comes back as Crop.REQUEST_CROP.
        File emptyProfileImageFile = NewFileUtil.generateNewImageFile(getActivity());
        Uri destination = Uri.fromFile(emptyProfileImageFile);
        Crop.of(source, destination).asSquare().start(getActivity());
    }

    private void postUploadProfileImage(final String imageName) {
        Request request = RequestGenerator.patchUser(
                getLorvoniaActivity(),
                getSession(),
                UserPatchHelper.generateProfileImagePayload(imageName),
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        // The response can arrive after the fragment is detached; with no activity
                        // the returned user is not stored.
                        if (getActivity() == null) {
                            return;
                        }
                        // refresh reads the image URL from the session user, so the new user must
                        // be stored before refresh runs.
                        getSession().setUser(getActivity(), user);
                        // The profile reloads the stored user on RESULT_OK, also when the editor
                        // is left with Up or Back after the photo change.
                        getActivity().setResult(RESULT_OK);

                        LorvoniaAnalytics.trackUserAddedProfileImage(getActivity(), getSession());

                        // mProfileFab is null after onDestroyView, so refresh is skipped once the
                        // view is gone.
                        if (mProfileFab != null) {
                            refresh();
                        }
                        dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: postUploadProfileImage() failed");
                        // Retry resends the patch with the same image name; the S3 upload is not
                        // repeated.
                        showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                postUploadProfileImage(imageName);
                            }
                        });
                        // The dialog is dismissed whether the patch succeeds or fails, closing the
                        // dialog opened for the upload.
                        dismissProgressDialog();
                    }
                });

        // Fully qualified because the imported Glide RequestManager takes the short name.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().addRequest(request);
    }

    private void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles ACTION_IMAGE_CAPTURE, or no temp file could be made, the method
        // returns without feedback and mPhotoUri is left as it was.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = NewFileUtil.generateNewTempImageFile();

            if (photoFile != null) {
                // Save the uri
                mPhotoUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
            }
        }
    }

    private void uploadProfileImage(final File image) {
        startProgressDialog(100, getString(R.string.profile_image_uploading));
        // The upload is keyed by the local file name, but the name patched into the user is the
        // one onTransferCompleted supplies, not image.getName().
        mS3Transfer.uploadImage(getActivity(), image.getName(), new S3TransferListener() {
            @Override
            public void onTransferStarted() {
                LogUtil.d(TAG, "[Image Upload] Starting...");
            }

            @Override
            public void onTransferUpdated(long bytesCurrent, long bytesTotal) {
                LogUtil.d(TAG, "[Image Upload] Transfer update: " + bytesCurrent + " / " + bytesTotal + " bytes");
                // Percent of bytes sent, truncated: 50 of 200 bytes gives 5000 / 200.5 ≈ 24.9,
                // shown as 24. Adding 0.5 makes the division floating point, so a bytesTotal of 0
                // does not divide by zero.
                updateProgressDialog((int) ((bytesCurrent * 100) / (bytesTotal + 0.5)));
            }

            @Override
            public void onTransferCompleted(String imageFileName) {
                LogUtil.d(TAG, "[Image Upload] Finished!");
                postUploadProfileImage(imageFileName);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.d(TAG, "[Image Upload] Error occurred: " + e.toString());
                CrashManager.logException(e);
                dismissProgressDialog();
                // On error the progress dialog closes first; the retry action reruns the whole
                // upload with the same file, which reopens the dialog.
                SnackbarHelper.make(mMainContainer, R.string.profile_image_uploading_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.general_button_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadProfileImage(image);
                            }
                        }).show();
            }
        });
    }

    private void startProgressDialog(Integer max, String message) {
        // A dialog already shown is dismissed, so at most one progress dialog exists at a time.
        if (mProgressDialog != null) {
            dismissProgressDialog();
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The max of 100 matches the percent values computed in onTransferUpdated.
        mProgressDialog.setMax(max);
        // A null format hides the current/max numbers below the bar.
        mProgressDialog.setProgressNumberFormat(null);
        if (message != null) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    private void updateProgressDialog(Integer progress) {
        // Progress updates that arrive after the dialog was dismissed are ignored.
        if (mProgressDialog != null) {
            LogUtil.d(TAG, "Updating progress dialog: " + progress);
            mProgressDialog.setProgress(progress);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling the field is how startProgressDialog and updateProgressDialog tell that no
            // dialog is open.
            mProgressDialog = null;
        }
    }

    private boolean havePermissions() {
        // When the flag is already set, the check is skipped and false is returned. When the check
        // fails, the flag is set, and it is cleared only in onRequestPermissionsResult.
        boolean result = false;
        if (!isPermissionDialogShowing) {
            result = PermissionUtil.checkCamAndWritePermission(getActivity());
            if (!result) {
                isPermissionDialogShowing = true;
            }
        }
        return result;
    }

}
