/*
 * Decides whether the signed-in user can apply to a role. If they can, it hands the application to
 * a background upload service. If not, it builds the AlertDialog that explains what is in the way.
 * validateAndSubmitApplication runs its checks in a fixed order: session and user, employment
 * type, the role's required profile fields, then connectivity. The first check that fails picks
 * the dialog, and a null result means submission has started. checkAlreadyApplied asks the server
 * for the user's applications through Volley and reports back only through the listener. In the
 * swipe-to-apply flow, the blocking dialogs offer a button that opens the application details
 * screen.
 */
package com.lorvonia.lorvonia.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.interfaces.IApplicationSubmittedValidation;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.service.VideoAndApplicantUploadService;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;

/**
 * Application Details Validation Helper
 *  - Operates on the given context (Activity)
 *  - Will check:
 *      - whether required fields for role are fulfilled
 *      - whether employment type is provided
 *      - whether a video exists for the application
 *      - whether there is an internet connection
 */
public class ApplicationValidationHelper {

    /**
     * Log tag derived from the class, used by the LogUtil.d calls below.
     */
    private static final String TAG = LogUtil.makeLogTag(ApplicationValidationHelper.class);

    /* Check if user has already applied to current job */
    public static void checkAlreadyApplied(final LorvoniaActivity lorvoniaActivity, final IApplicationSubmittedValidation listener, String tagFlow, final String roleId) {
        // This only builds the request. Nothing goes out until it is queued with RequestManager at
        // the end of the method, and both callbacks run later, once the response or error arrives.
        final Request request = RequestGenerator.getUserApplicants(lorvoniaActivity, lorvoniaActivity.getSession(), 1000, 0,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null parse result is handled the same as an empty list: the listener
                        // receives false.
                        ArrayList<Applicant> applicants = JsonUtil.parseApplicationsList(response);

                        if (applicants != null) {
                            // Return true into listener if there is an active application
                            for (Applicant applicant: applicants) {
                                // Matches on role id, so every applicant must carry a role with an
                                // id. A null roleId never matches, because equals(null) is false.
                                if (applicant.getRole().getId().equals(roleId)) {
                                    // An application is active only when its hiring status is
                                    // present and is not "declined". For example, a "declined"
                                    // application for the same role is skipped so the user may
                                    // apply again, and a null status is skipped too.
                                    if (applicant.getHiringStatus() != null && !applicant.getHiringStatus().equals("declined")) {
                                        // Returning right after the first active match means the
                                        // listener is called exactly once per response.
                                        listener.onValidationComplete(true);
                                        return;
                                    }
                                }
                            }

                            // Reached when the list was scanned and no active application exists
                            // for roleId.
                            listener.onValidationComplete(false);

                        } else {
                            listener.onValidationComplete(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The Volley error is passed to the listener unchanged; no dialog is built
                        // here.
                        listener.onValidationError(error); // TODO handle
                    }
                }
        );

        // Queues the request under tagFlow, which is what actually sends it.
        RequestManager.getInstance().addRequest(request, tagFlow);
    }

    /* Validate and submit using the user's default video */
    public static AlertDialog validateAndSubmitApplication(LorvoniaActivity lorvoniaActivity, Session session, Role role, boolean swipedToApply) {
        LogUtil.d(TAG, "validateAndSubmitApplication: " + role.getId());
        // Uses the user's default video and no note; a null session or user is passed on so the
        // overload returns its error dialog.
        Video defaultVideo = (session == null || session.getUser() == null) ? null : session.getUser().getDefaultVideo();
        return validateAndSubmitApplication(lorvoniaActivity, session, role, swipedToApply, defaultVideo, null);
    }

    /* Validate and submit using optional video/noteToManager */
    public static AlertDialog validateAndSubmitApplication(Context context, Session session, Role role, boolean swipedToApply,
                                                           Video applicationVideo,
                                                           String noteToManager){
        // Stays null only on the path that starts the upload, so a non-null return always means
        // the caller must show a dialog.
        AlertDialog alertDialog = null;

        // Without a session or user none of the checks can run, so the generic error dialog is
        // returned.
        if (session == null || session.getUser() == null) {
            alertDialog = getErrorDialog(context);
        } else {
            // Check required fields. in order
            // 1. Employment type not set
            // 2. Required fields missing (video, phone, work, history, etc)
            // 3. No internet. Submit application
            if (session.getUser().getAvailability() != null && session.getUser().getAvailability().getEmploymentType() == null) {
                // Fires only when availability exists but has no employment type. A user with no
                // availability at all skips this check and is caught below only if the role
                // requires availability.
                alertDialog = getEmploymentTypeMissingDialog(context, session, role, swipedToApply);

            } else {
                // The chosen applicationVideo is passed in, so an explicitly picked video
                // satisfies a video requirement even when the user has no default video.
                String missingRequiredFieldsMessage = getRequiredFieldsDialogMessage(context, session.getUser(), role, applicationVideo);
                // An empty string means every required field is present.
                if (!missingRequiredFieldsMessage.isEmpty()) {
                    // The base text is prepended to the concatenated field strings. For example, a
                    // role needing video and phone, for a user with neither, gives base + video
                    // text + phone text.
                    missingRequiredFieldsMessage = context.getResources().getString(R.string.applications_required_fields_dialog_base_message) + missingRequiredFieldsMessage;
                    alertDialog = getRequiredFieldsDialog(context, session, role, missingRequiredFieldsMessage, swipedToApply);

                } else if (!isInternetAvailable(context)) {
                    // Connectivity is checked last, so profile problems are reported even while
                    // offline.
                    alertDialog = getNoInternetDialog(context);

                } else {
                    LogUtil.d(TAG, "Submitted application with video: " + applicationVideo);
                    // Submission happens asynchronously in the service; this method still returns
                    // null.
                    submitApplication(context, session, role, applicationVideo, noteToManager, swipedToApply);
                }
            }
        }

        // Returned dialogs are created but not shown; the caller must call show().
        return alertDialog;
    }

    /**
     * A network that is still connecting counts as available. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Applicant doesn't exist yet for this role, start new application
    private static void startNewApplication(Context context, Session session, Role role) {
        // The analytics event is recorded before the details screen is launched.
        LorvoniaAnalytics.trackApplyNow(context, role);
        context.startActivity(ApplicationDetailsActivity.newIntent(context, session, role));
    }

    /* Submit video/application to the server
     *  - This submits the application data to the upload service
     */
    public static void submitApplication(Context context, Session session, Role role, Video video, String noteToManager, boolean swipedToApply) {
        // The upload runs in a started service rather than in this method. The video may be null
        // when the role does not require one and the user has no default, and the note is null
        // when the short overload was used. swipedToApply is not passed on to the service.
        context.startService(VideoAndApplicantUploadService.newIntent(
                context,
                session,
                video,
                role,
                noteToManager
        ));
    }

    /**
     * Builds the text listing missing profile fields, in fixed order: video, phone, work history,
     * education, certifications, availability. Each role flag is a nullable Boolean and counts
     * only when non-null and true. A role with no RequiredFields, or a user who meets them all,
     * gets "".
     */
    public static String getRequiredFieldsDialogMessage(Context context, User user, Role role, Video applicationVideo) {
        String missingFieldsText = "";
        Role.RequiredFields requiredFields = role.getRequiredFields();
        if (requiredFields != null) {
            // The video requirement is met by either the user's default video or the one chosen
            // for this application; it fails only when both are null.
            if (requiredFields.getVideo() != null && requiredFields.getVideo() && user.getDefaultVideo() == null && applicationVideo == null) {
                missingFieldsText = missingFieldsText.concat(context.getResources().getString(R.string.applications_required_field_video));
            }

            if (requiredFields.getPhone() != null && requiredFields.getPhone() && !user.hasPhoneNumber()) {
                missingFieldsText = missingFieldsText.concat(context.getResources().getString(R.string.applications_required_field_phone));
            }

            if (requiredFields.getWorkHistory()!= null && requiredFields.getWorkHistory() && !user.hasWorkHistory()) {
                missingFieldsText = missingFieldsText.concat(context.getResources().getString(R.string.applications_required_field_work_history));
            }

            if (requiredFields.getEducation() != null && requiredFields.getEducation() && !user.hasEducation()) {
                missingFieldsText = missingFieldsText.concat(context.getResources().getString(R.string.applications_required_field_education));
            }

            if (requiredFields.getCertifications() != null && requiredFields.getCertifications() && !user.hasCertification()) {
                missingFieldsText = missingFieldsText.concat(context.getResources().getString(R.string.applications_required_field_certification));
            }

            if (requiredFields.getAvailability() != null && requiredFields.getAvailability() && !user.hasAvailability()) {
                missingFieldsText = missingFieldsText.concat(context.getResources().getString(R.string.applications_required_field_availability));
            }
        }
        // Holds the plain concatenation of resource strings, with no separators added here.
        return missingFieldsText;
    }

    /* SUBMITTING DIALOG */
    public static ProgressDialog getSubmittingDialog(Context context) {
        // Indeterminate and not cancelable: neither the back button nor a tap outside closes it,
        // so the caller must dismiss it after submitting.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(context.getString(R.string.applications_details_submit_submitting)); // TODO base
        return dialog;
    }

    /* DIALOGS - Public */
    private static AlertDialog getGenericDialog(Context context, @StringRes int title, @StringRes int description) {
        // Shared builder for single-button dialogs whose OK button only dismisses.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(R.string.general_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                ).create();
    }

    /**
     * Shown when there is no session or user to validate against.
     */
    public static AlertDialog getErrorDialog(Context context) {
        return getGenericDialog(
                context,
                R.string.general_error,
                R.string.applications_details_failed // todo use network error code or exception messages from java
        );
    }

    /**
     * Same single-OK layout, with fixed already-applied title and message.
     */
    public static AlertDialog getAlreadyAppliedDialog(Context context) {
        return getGenericDialog(
                context,
                R.string.applications_already_applied_title,
                R.string.applications_already_applied_message
        );
    }

    /* DIALOGS - Private */
    private static AlertDialog getEmploymentTypeMissingDialog(final Context context, final Session session, final Role role, final boolean swipedToApply) {
        // The positive button opens the application details screen only in the swipe flow;
        // otherwise it just dismisses, leaving the user on the current screen.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.applications_details_employment_type_dialog_title)
                .setMessage(R.string.applications_details_employment_type_dialog_description)
                .setPositiveButton(R.string.applications_details_update_application,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (swipedToApply) {
                                    startNewApplication(context, session, role);
                                }

                                dialog.dismiss();
                            }
                        }
                );

        // Cancel exists only in the swipe flow, so outside it the dialog has a single button.
        if (swipedToApply) {
            dialogBuilder.setNegativeButton(R.string.general_button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
            );
        }

        return dialogBuilder.create();
    }

    /**
     * The message arrives already composed from the base text and the missing-field list.
     */
    private static AlertDialog getRequiredFieldsDialog(final Context context, final Session session, final Role role, String message, final boolean swipedToApply) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.applications_required_fields_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.applications_details_update_application,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (swipedToApply) {
                                    startNewApplication(context, session, role);
                                }

                                dialog.dismiss();
                            }
                        }
                );

        // Only allow user to click "cancel" if they swiped
        if (swipedToApply) {
            dialogBuilder.setNegativeButton(R.string.general_button_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }
            );
        }

        return dialogBuilder.create();
    }

    /**
     * Same two-button behaviour as the dialogs above, with a fixed validation message instead of a
     * composed list.
     */
    private static AlertDialog getNoVideoDialog(final Context context, final Session session, final Role role, final boolean swipedToApply) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.applications_required_fields_dialog_title)
                .setMessage(R.string.applications_details_submit_validation)
                .setPositiveButton(R.string.applications_details_update_application,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (swipedToApply) {
                                    startNewApplication(context, session, role);
                                }

                                dialog.dismiss();
                            }
                        }
                );

        if (swipedToApply) {
            dialogBuilder.setNegativeButton(R.string.general_button_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }
            );
        }

        return dialogBuilder.create();
    }

    /**
     * The message is a literal string rather than a resource, so it is not localised.
     */
    public static AlertDialog getNoInternetDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.general_error)
                .setMessage("No internet connection.") // TODO base
                .setPositiveButton(R.string.general_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                ).create();
    }
}
