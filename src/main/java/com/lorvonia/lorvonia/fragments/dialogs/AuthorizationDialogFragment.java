/*
 * Shows a sign-in dialog that offers Facebook login, email sign-in or email sign-up, and carries a
 * Facebook login through to a signed-in session. The Facebook path runs as a chain of asynchronous
 * steps. A Facebook SDK login supplies the access token, and a Graph "/me" request then fills
 * mAuthFacebook and mUserFacebook. requestToken posts these to the backend for a Token,
 * requestUser fetches the current user with that token, and onSuccessfulLogin stores both in the
 * Session. Each failure step re-enables the Facebook button, makes the dialog cancelable again,
 * closes the progress dialog and shows an error alert. The Session must arrive through
 * newInstance, since every backend request and the final session update read it.
 */
package com.lorvonia.lorvonia.fragments.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.EmailSignInActivity;
import com.lorvonia.lorvonia.activities.EmailSignUpActivity;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.interfaces.IFacebookLoginListener;
import com.lorvonia.lorvonia.managers.AuthenticationManager;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.authorization.FacebookAuth;
import com.lorvonia.lorvonia.models.api.authorization.Token;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationDialogFragment extends DialogFragment {

    // Fields
    public static final String TAG = LogUtil.makeLogTag(AuthorizationDialogFragment.class);
    /**
     * Passed to the hosting activity's startActivityForResult, so the sign-in result reaches that
     * activity's onActivityResult rather than this fragment's.
     */
    public static final int REQUEST_CODE_EMAIL_SIGN_IN = 1;

    // Tags
    public static final String FRAGMENT_TAG = "FRAGMENT_DIALOG_SIGN_IN";

    // Bundle Extras
    private static String EXTRA_SESSION = "com.lorvonia.lorvonia.dialog.extras.session";

    // Fields
    private CallbackManager mCallbackManager;
    /**
     * Filled from the arguments in onCreate and stays null if they lack the session key, yet the
     * backend requests and the login outcome all read it.
     */
    private Session mSession;

    // UI
    private TextView mMessageText;
    private Button mFacebookBtn;
    private Button mSignInButton;
    private Button mSignUpButton;
    /**
     * Non-null only while a progress dialog made by showSigningInDialog is showing;
     * dismissSigningInDialog closes it and sets the field back to null.
     */
    private ProgressDialog mSessionProgressDialog;

    // Facebook read permissions requested at log in
    List<String> mFacebookPermissionNeeds = Arrays.asList("email");


    /**
     * Holds the backend token from requestToken until requestUser fetches the user with it and
     * writes both into the session.
     */
    Token mTempFacebookToken;
    /**
     * Collects the Facebook access token from the login result and the Facebook id from the Graph
     * response, then is serialized as the "auth" part of the backend payload.
     */
    FacebookAuth mAuthFacebook = new FacebookAuth();
    /**
     * Filled with first name, last name and email from the Graph response and sent as the "user"
     * part of the payload.
     */
    User mUserFacebook = new User();


    /** Static Methods **/

    public static AuthorizationDialogFragment newInstance(Session session) {
        // The session travels in the arguments so it is restored if the fragment is recreated; a
        // fragment built with the plain constructor has no session.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SESSION, session);
        AuthorizationDialogFragment fragment = new AuthorizationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Lifecycle **/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from the AuthenticationManager singleton and registered with LoginManager when the
        // Facebook button is clicked.
        mCallbackManager = AuthenticationManager.getInstance().getFacebookCallbackManager();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the session key only an error is logged; the dialog stays open with mSession
            // null.
            if (bundle.containsKey(EXTRA_SESSION)) {
                mSession = bundle.getParcelable(EXTRA_SESSION);
            } else {
                LogUtil.e(TAG, "ERROR: No Session provided, dismissing dialog!");
            }
        }
    }

    /** Inflate Layout **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_authorization, container, false);

        getDialog().setTitle(R.string.authorization_dialog_title);

        mMessageText = view.findViewById(R.id.txt_message);
        mFacebookBtn = view.findViewById(R.id.btn_log_in_with_facebook);
        mSignInButton = view.findViewById(R.id.btn_sign_in_with_email);
        mSignUpButton = view.findViewById(R.id.btn_sign_up_with_email);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Make hyperlink
        Spannable text = (Spannable) Html.fromHtml(String.format(getActivity().getString(R.string.authorization_dialog_message),
                getActivity().getString(R.string.url_lorvonia_terms),
                getActivity().getString(R.string.url_lorvonia_privacy)));
        // Each link span from the HTML gets an UnderlineSpan over the same range whose draw state
        // turns underlining off, so the terms and privacy links stay tappable but are drawn
        // without underlines.
        for (URLSpan u: text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new UnderlineSpan() {
                public void updateDrawState(@NonNull TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, text.getSpanStart(u), text.getSpanEnd(u), 0);
        }

        mMessageText.setText(text);
        // Needed for the URLSpans to react to taps; without it the links render but do nothing.
        mMessageText.setMovementMethod(LinkMovementMethod.getInstance());

        // Facebook log in
        mFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and the dialog's cancelability stops a second login or a
                // dismissal mid-flow; cancel, error and every failure path turn both back on.
                mFacebookBtn.setEnabled(false);
                setCancelable(false);

                // The callback is registered before logInWithReadPermissions starts the login, so
                // it is in place when the result comes back.
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.d(TAG, "User successfully authorized with Facebook!");
                        LogUtil.d(TAG, "Facebook user token received");

                        // The progress dialog goes up only after Facebook succeeds and stays up
                        // through the Graph, token and user requests.
                        showSigningInDialog();

                        // Only the token string is kept for the payload; the Graph request reads
                        // the SDK's current access token.
                        mAuthFacebook.setFacebookAccessToken(loginResult.getAccessToken().getToken());
                        requestEmailFromFacebookGraph();
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e(TAG, "Facebook onCancel");
                        // No progress dialog exists yet on cancel or error, so only the button and
                        // cancelability are restored.
                        mFacebookBtn.setEnabled(true);
                        setCancelable(true);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtil.e(TAG, "Facebook error: " + error.toString());
                        mFacebookBtn.setEnabled(true);
                        setCancelable(true);
                    }
                });
                // Only the "email" read permission is requested, which the Graph request below
                // relies on to return the email field.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), mFacebookPermissionNeeds);
            }
        });

        // Email Sign-up
        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), EmailSignUpActivity.class));
                AuthorizationDialogFragment.this.dismiss();
            }
        });

        // Email Sign-in
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), EmailSignInActivity.class), REQUEST_CODE_EMAIL_SIGN_IN);
                AuthorizationDialogFragment.this.dismiss();
            }
        });
    }

    /** Requests & Facebook Graph **/

    private void requestEmailFromFacebookGraph() {
        // The Graph request uses the SDK's current access token, which the successful login has
        // just set. It names the fields read below: unnamed, the Graph answers id and name only.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,last_name,email");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET,
                new GraphRequest.Callback(){
                    public void onCompleted(GraphResponse response) {
                        LogUtil.e(TAG, response.toString());

                        // getString throws JSONException when a field is absent, so a Graph answer
                        // without an email takes the error path and no token is requested.
                        try {
                            LogUtil.d(TAG, "Facebook GraphResponse: " + response.getJSONObject().toString());
                            mAuthFacebook.setFacebookId(response.getJSONObject().getString("id"));

                            mUserFacebook.setFirstName(response.getJSONObject().getString("first_name"));
                            mUserFacebook.setLastName(response.getJSONObject().getString("last_name"));
                            mUserFacebook.setEmail(response.getJSONObject().getString("email"));

                            // Reached only after all four fields have parsed.
                            requestToken(mAuthFacebook, mUserFacebook);
                        }
                        catch (JSONException e) {
                            LogUtil.e(TAG, "Unable to parse details from Facebook Graph response!");
                            CrashManager.logException(e);

                            // Enable interaction again and show the error
                            mFacebookBtn.setEnabled(true);
                            setCancelable(true);
                            dismissSigningInDialog();
                            showSignInErrorDialog();
                        }
                        catch (NullPointerException e) {
                            CrashManager.log("response returned: " + response.toString());
                            CrashManager.logException(e);

                            mFacebookBtn.setEnabled(true);
                            setCancelable(true);
                            dismissSigningInDialog();
                            showSignInErrorDialog();
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Builds a payload of the form {"type":"facebook","auth":{...},"user":{...}} and, if it
     * serializes, posts it to the backend for a Token.
     */
    private void requestToken(FacebookAuth auth, User user) {

        JSONObject payload = new JSONObject();

        try {
            payload.put("type", "facebook");
            payload.put("auth", auth.toJsonObject());
            payload.put("user", user.toJsonObject());
        }
        catch (JSONException e) {
            LogUtil.e(TAG, "Unable to create JSON Payload for Facebook auth!");
            CrashManager.log(payload.toString());
            CrashManager.logException(e);
            // A null payload skips the request below.
            payload = null;
        }

        if (payload != null) {
            Request<Token> request = RequestGenerator.postOauth(getLorvoniaActivity(), mSession, payload.toString(), new Response.Listener<Token>() {
                @Override
                public void onResponse(Token response) {
                    LogUtil.d(TAG, "Successfully retrieved Facebook token!");
                    // Stored before requestUser runs, because requestUser reads this field rather
                    // than taking a parameter.
                    mTempFacebookToken = response;
                    requestUser();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(TAG, "ERROR: requestToken() failed");

                    // Enable interaction again and show the error
                    mFacebookBtn.setEnabled(true);
                    setCancelable(true);
                    dismissSigningInDialog();
                    showSignInErrorDialog();
                }
            });
            // The request is queued on the RequestManager singleton, so its callbacks can run
            // after the fragment has been detached; onSuccessfulLogin checks for that.
            RequestManager.getInstance().addRequest(request);
        }
    }

    protected void requestUser() {
        // The user is fetched with the temporary token because the session does not hold it yet.
        Request<User> request = RequestGenerator.getUserCurrent(getLorvoniaActivity(), mSession, mTempFacebookToken, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                LogUtil.d(TAG, "Successfully retrieved Facebook node2 User!: " + response.getFullName());
                mSession.setUser(getActivity(), response);
                mSession.setToken(getActivity(), mTempFacebookToken);
                onSuccessfulLogin(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "ERROR: requestUser() failed");
                // Failure goes through onFailedLogin, which also resets the session's
                // authorization.
                onFailedLogin();
            }
        });
        RequestManager.getInstance().addRequest(request);
    }

    private void onSuccessfulLogin(User user) {
        LogUtil.d(TAG, "onSuccessfulLogin(): successfully authorized facebook user!");

        // Once the fragment is detached getActivity() is null, so a late success is treated as a
        // failure instead of touching the activity.
        if (!this.isAdded()) {
            onFailedLogin();
        }
        else {
            mSession.setUser(getActivity(), user);
            mSession.setToken(getActivity(), mTempFacebookToken);
            // AuthenticationManager decides from the returned user whether this is a new Facebook
            // user; new users go through signUp and others through signIn, both with "facebook".
            if (AuthenticationManager.isUserANewFacebookUser(user)) {
                AuthenticationManager.getInstance().signUp(getActivity(), mSession, "facebook");
            }
            else {
                AuthenticationManager.getInstance().signIn(getActivity(), mSession, "facebook");
            }

            Toast.makeText(getActivity(), getResources().getText(R.string.authorization_facebook_success), Toast.LENGTH_SHORT).show();

            // The host activity is told of the login only if it implements IFacebookLoginListener.
            if (getActivity() instanceof IFacebookLoginListener) {
                ((IFacebookLoginListener) getActivity()).onSuccessfulFacebookLogin(mSession);
            }

            dismissSigningInDialog();
            this.dismiss();
        }
    }

    private void onFailedLogin() {

        // The reset needs the activity, so it runs only while the fragment is attached.
        if (this.isAdded()) {
            mSession.resetAuthorization(getActivity());
        }
        LogUtil.e(TAG, "onFailedLogin(): Aborting Facebook sign on!");

        // Enable interaction again
        if (mFacebookBtn != null) {
            mFacebookBtn.setEnabled(true);
        }
        setCancelable(true);
        dismissSigningInDialog();
        // The error alert needs a context, so it is skipped when the fragment is detached.
        if (getContext() != null) {
            showSignInErrorDialog();
        }
    }

    /** Memory Management **/

    @Override
    public void onDestroyView() {
        // Drops the view references and closes any progress dialog so neither outlives the
        // fragment's view.
        mMessageText = null;
        mFacebookBtn = null;
        mSignInButton = null;
        mSignUpButton = null;
        dismissSigningInDialog();
        super.onDestroyView();
    }

    /** Utility **/

    public LorvoniaActivity getLorvoniaActivity() {
        // Assumes the host is a LorvoniaActivity; any other host throws ClassCastException here.
        return (LorvoniaActivity) getActivity();
    }

    protected void showSigningInDialog() {
        // Closes an earlier progress dialog first so only one is ever shown.
        if (mSessionProgressDialog != null) {
            dismissSigningInDialog();
        }

        // Made non-cancelable and immune to outside taps, so only dismissSigningInDialog can close
        // it.
        mSessionProgressDialog = new ProgressDialog(getContext());
        mSessionProgressDialog.setIndeterminate(true);
        mSessionProgressDialog.setCancelable(false);
        mSessionProgressDialog.setCanceledOnTouchOutside(false);
        mSessionProgressDialog.setMessage(getString(R.string.authorization_sign_in_message));
        mSessionProgressDialog.show();
    }

    protected void dismissSigningInDialog() {
        if (mSessionProgressDialog != null) {
            mSessionProgressDialog.dismiss();
            mSessionProgressDialog = null;
        }
    }

    protected void showSignInErrorDialog() {

        // The alert can be closed only by its OK button, not by back or an outside tap.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setTitle(R.string.general_error)
            .setMessage(R.string.authorization_facebook_failed)
            .setCancelable(false)
            .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
           .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
