/*
 * Email and password sign-in screen. Each field is validated when it loses focus and both are
 * validated on submit; a valid form posts a password-grant login, stores the returned token in the
 * session, then fetches the current user with that token. On success the session is saved, the
 * authentication manager is told the user signed in with "email", and the activity finishes with
 * RESULT_OK; Up and Back finish with RESULT_CANCELED. Any failure in either request goes to
 * onFailedLogin, which shows a server, network or generic message, resets authorization and
 * reveals the forgot-password button. That button opens a dialog that posts a password-reset email
 * for the entered address.
 */
package com.lorvonia.lorvonia.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.AuthenticationManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.Message;
import com.lorvonia.lorvonia.models.api.authorization.Token;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.client.authorization.Login;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;
import com.lorvonia.lorvonia.utils.ValidationUtil;

public class EmailSignInActivity extends LorvoniaActivity {

    private static final String TAG = LogUtil.makeLogTag(EmailSignInActivity.class);

    CoordinatorLayout mMainContainer;
    CollapsingToolbarLayout mCollapsingToolbar;
    Toolbar mToolbar;

    TextInputLayout mEmailContainer;
    EditText mEmailEditText;
    TextInputLayout mPasswordContainer;
    EditText mPasswordEditText;
    Button mForgotPasswordButton;
    FloatingActionButton mSubmitButton;

    /**
     * Holds the token from the login response so requestUser can pass it to the user request.
     */
    Token mTempToken;

    /**
     * Passed to the snackbar helper as a custom duration instead of a LENGTH_ constant.
     */
    private final int SNACKBAR_DURATION = 5000; // Milliseconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sign_in);

        // Binding views to fields.
        mMainContainer = (CoordinatorLayout) findViewById(R.id.container_main);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEmailContainer = (TextInputLayout) findViewById(R.id.til_email);
        mEmailEditText = (EditText) findViewById(R.id.et_email);
        mPasswordContainer = (TextInputLayout) findViewById(R.id.til_password);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mSubmitButton = (FloatingActionButton) findViewById(R.id.btn_submit);
        mForgotPasswordButton = (Button) findViewById(R.id.btn_forgot_password);

        createToolbar();
        createViewListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back is treated like Up, so the caller sees RESULT_CANCELED whenever the user leaves
        // without signing in.
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void createToolbar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is shown by the collapsing toolbar instead, so the action bar's own title
            // is hidden to avoid showing it twice.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mCollapsingToolbar.setTitle(getString(R.string.authorization_sign_in));
    }

    protected void createViewListeners() {
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs on losing focus, so errors appear as the user moves to the next
                // field rather than while typing.
                if (!hasFocus) {
                    validateEmailId();
                }
            }
        });

        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validatePassword();
                }
            }
        });

        mForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard(view);
                // The dialog only opens for a valid address; an invalid one shows the field error
                // instead.
                if(validateEmailId()) {
                    new AlertDialog.Builder(EmailSignInActivity.this)
                            .setTitle(R.string.authorization_forgot_password)
                            .setMessage(String.format(getString(R.string.authorization_forgot_password_message), mEmailEditText.getText()))
                            .setPositiveButton(R.string.authorization_forgot_password_send_email, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, int i) {
                                    // Generate email.
                                    Login emailLogin = new Login.Builder()
                                            .setEmail(mEmailEditText.getText().toString())
                                            .build();
                                    String jsonEmail = emailLogin.toJsonString();
                                    com.android.volley.Request emailRequest = RequestGenerator.postForgotPassword(EmailSignInActivity.this, getSession(), jsonEmail, new Response.Listener<Message>() {
                                        @Override
                                        public void onResponse(Message response) {
                                            dialogInterface.dismiss();
                                            SnackbarHelper.make(mMainContainer, R.string.authorization_forgot_password_check_email, Snackbar.LENGTH_LONG).show();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            LogUtil.e(TAG, "ERROR: postForgotPassword(), postForgotPassword failed");

                                            dialogInterface.dismiss();
                                            // A network failure, a missing response or a server
                                            // error offers a retry. Any other failure shows the
                                            // "email not found" message with a button that goes to
                                            // sign-up.
                                            if (error instanceof NetworkError
                                                    || error.networkResponse == null
                                                    || error.networkResponse.statusCode >= 500) {
                                                showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Clicking the button again re-validates the email
                                                        // and reopens the confirmation dialog.
                                                        mForgotPasswordButton.performClick();
                                                    }
                                                });
                                                return;
                                            }
                                            SnackbarHelper.make(mMainContainer, R.string.authorization_forgot_password_email_not_found, Snackbar.LENGTH_LONG)
                                                    .setAction(R.string.authorization_forgot_password_email_not_found_button, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent signUpIntent = new Intent(EmailSignInActivity.this, EmailSignUpActivity.class);
                                                            // finish only marks this activity to close, so the
                                                            // sign-up intent started next still launches and
                                                            // this screen is not left on the back stack.
                                                            finish();
                                                            startActivity(signUpIntent);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                    // The request is only queued here; one of the two listeners
                                    // above dismisses the dialog when it completes.
                                    RequestManager.getInstance().addRequest(emailRequest);
                                }
                            })
                            .setNegativeButton(R.string.general_button_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitButtonClicked(v);
            }
        });
    }

    private boolean verifyForm() {
        // Returns true only when both fields are valid.
        boolean hasNoErrors = false;

        // Both validators are called before combining, unlike with a short-circuit in one
        // expression, so errors on both fields show at once; the locals hold true when the field
        // is valid, e.g. valid email and empty password give true && false = false.
        boolean emailError = validateEmailId();
        boolean passwordError = validatePassword();

        hasNoErrors = emailError && passwordError;

        return hasNoErrors;
    }

    private boolean validateEmailId() {
        boolean hasNoErrors = false;
        // The validator returns a string resource id describing the problem, or null when the text
        // is acceptable.
        Integer errorCondition = ValidationUtil.getEmailIdError(mEmailEditText.getText());

        if (errorCondition != null) {
            mEmailContainer.setError(getString(errorCondition));
        } else {
            // Turning error display off clears both the message and the space reserved for it.
            mEmailContainer.setErrorEnabled(false);
            hasNoErrors = true;
        }

        return hasNoErrors;
    }

    private boolean validatePassword() {
        boolean hasNoErrors = false;
        Integer errorCondition = ValidationUtil.getPasswordError(mPasswordEditText.getText());

        if (errorCondition != null) {
            mPasswordContainer.setError(getString(errorCondition));
        } else {
            mPasswordContainer.setErrorEnabled(false);
            hasNoErrors = true;
        }

        return hasNoErrors;
    }

    private void requestToken() {
        // Uses the password grant type with both field values as the request body.
        Login login = new Login.Builder()
                .setGrantType("password")
                .setEmail(mEmailEditText.getText().toString())
                .setPassword(mPasswordEditText.getText().toString())
                .build();

        String json = login.toJsonString();
        com.android.volley.Request request = RequestGenerator.postLogin(this, getSession(), json, new Response.Listener<Token>() {
            @Override
            public void onResponse(Token response) {
                mTempToken = response;

                // Update session with token.
                getSession().setToken(EmailSignInActivity.this, mTempToken);

                requestUser();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "ERROR: requestToken() failed");
                onFailedLogin(error);
            }
        });
        RequestManager.getInstance().addRequest(request);
    }

    protected void requestUser() {
        com.android.volley.Request request = RequestGenerator.getUserCurrent(this, getSession(), mTempToken, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                // The session is saved with the returned user before the success handler runs.
                saveSession(response);

                onSuccessfulLogin(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "ERROR: requestUser() failed");
                onFailedLogin(error);
            }
        });

        RequestManager.getInstance().addRequest(request);
    }

    private void onSubmitButtonClicked(View v) {
        closeKeyboard(v);

        if (verifyForm()) {
            // The loading dialog stays up until onSuccessfulLogin or onFailedLogin dismisses it.
            showActivityLoadingDialog(R.string.authorization_sign_in_message, false);
            requestToken();
        } else {
            // An invalid form also reveals the forgot-password button as a way out.
            mForgotPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    private void onSuccessfulLogin(User user) {
        dismissActivityLoadingDialog();

        // User information has already been stored in the session.
        // Notify the Authentication manager the user authorized with email.
        saveSession(user);
        // Tells the authentication manager the sign-in used the "email" method, after the session
        // has been saved with the user.
        AuthenticationManager.getInstance().signIn(this, getSession(), "email");

        // RESULT_OK tells the caller the session now holds a signed-in user.
        setResult(RESULT_OK);
        finish();
    }

    private void onFailedLogin(VolleyError error) {
        dismissActivityLoadingDialog();

        Message errorMessage = null;
        // The response body is parsed only for non-network errors that carry a response with data,
        // e.g. a 401 with a JSON body.
        if (!(error instanceof NetworkError) &&
                error.networkResponse != null &&
                error.networkResponse.data != null) {
            errorMessage = JsonUtil.fromJson(new String(error.networkResponse.data), Message.class);
        }

        // A non-empty server message takes priority; a network error with no message offers a
        // retry that resubmits the form; anything else shows the generic failure text.
        if (errorMessage != null && errorMessage.getErrorMessage() != null && !errorMessage.getErrorMessage().isEmpty()) {
            SnackbarHelper.make(mMainContainer, errorMessage.getErrorMessage(), SNACKBAR_DURATION).show();
        } else if (error instanceof NetworkError) {
            showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitButtonClicked(v);
                }
            });
        } else {
            SnackbarHelper.make(mMainContainer, R.string.authorization_sign_in_with_email_failure, SNACKBAR_DURATION).show();
        }

        // Clears the token stored after a successful login response, so a failed user fetch does
        // not leave a half-authorized session.
        getSession().resetAuthorization(this);
        mForgotPasswordButton.setVisibility(View.VISIBLE);
    }
}
