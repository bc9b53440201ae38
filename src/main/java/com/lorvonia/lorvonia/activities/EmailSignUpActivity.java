package com.lorvonia.lorvonia.activities;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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

/**
 * This activity handles the user sign up and login flow. Once the user
 * has signed up, the user's data will be saved in the session and sign
 * in to the API will occur.
 */
public class EmailSignUpActivity extends LorvoniaActivity {
    private static final String TAG = EmailSignUpActivity.class.getSimpleName();
    /**
     * Length in milliseconds passed to every snackbar this screen shows, so error messages stay
     * visible longer than the standard short duration.
     */
    private final int SNACKBAR_DURATION = 5000;

    // Views
    CoordinatorLayout mMainContainer;
    CollapsingToolbarLayout mCollapsingToolbar;
    Toolbar mToolbar;
    TextInputLayout mFirstNameContainer;
    EditText mFirstNameEditText;
    TextInputLayout mLastNameContainer;
    EditText mLastNameEditText;
    TextInputLayout mEmailContainer;
    EditText mEmailEditText;
    TextInputLayout mPasswordContainer;
    EditText mPasswordEditText;
    FloatingActionButton mSubmitButton;

    // Temp objects
    User mTempUser;
    /**
     * Hold the results of the two-step sign-up, so the login callback can still read the created
     * user's email after the first request has completed.
     */
    Token mTempToken;

    /*
        Activity Lifecycle Methods
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sign_up);

        // Get views
        mMainContainer = (CoordinatorLayout) findViewById(R.id.container_main);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFirstNameContainer = (TextInputLayout) findViewById(R.id.til_first_name);
        mFirstNameEditText = (EditText) findViewById(R.id.et_first_name);
        mLastNameContainer = (TextInputLayout) findViewById(R.id.til_last_name);
        mLastNameEditText = (EditText) findViewById(R.id.et_last_name);
        mEmailContainer = (TextInputLayout) findViewById(R.id.til_email);
        mEmailEditText = (EditText) findViewById(R.id.et_email);
        mPasswordContainer = (TextInputLayout) findViewById(R.id.til_password);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mSubmitButton = (FloatingActionButton) findViewById(R.id.btn_submit);

        // Create views
        createToolbar();
        // Listeners are attached only after every view field is assigned, because the focus and
        // click callbacks dereference those fields.
        createListeners();
    }

    /*
        Activity Helper Methods
    */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();                        // Go back to the previous activity
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates the toolbar.
     */
    protected void createToolbar() {
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mCollapsingToolbar.setTitle(getString(R.string.authorization_create_an_account));
    }

    /**
     * Creates the necessary listeners for the screen.
     */
    protected void createListeners() {
        mFirstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs when focus leaves the field, so errors appear as the user moves
                // on rather than on every keystroke. The last name field has no such listener and
                // is checked only on submit.
                if (!hasFocus) validateFirstName();
            }
        });

        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) validateEmailId();
            }
        });

        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) validatePassword();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitButtonClicked(v);
            }
        });
    }

    /*
        Network Helper Methods
        _______________________
        requestNewUser                  // Request a new user object from the Lorvonia API, then log in (2)
        requestToken                    // Request a new token from the Lorvonia API (1)
     */

    /**
     * Attempts to perform a POST request to save a new user on the server.
     * If this call is successful, then the user has successfully signed up for a
     * Lorvonia account, but still will not be logged in. Therefore, after this call is
     * successful, the client makes another log in call to the server
     * so that the user is officially logged in.
     */
    private void requestNewUser() {
        // Generate restRequest params
        mTempUser = null;
        User user = new User();
        // The entered password goes into the sign-up payload and is read again from the field for
        // the login request, so the field must not be cleared between the two calls.
        user.setFirstName(mFirstNameEditText.getText().toString());
        user.setLastName(mLastNameEditText.getText().toString());
        user.setEmail(mEmailEditText.getText().toString());
        user.setPassword(mPasswordEditText.getText().toString());
        String payload = user.toJsonString();

        // Passing false to the loading dialog is assumed to keep it from being dismissed by the
        // user while the chained requests run. Each failure path dismisses it explicitly.
        showActivityLoadingDialog(R.string.authorization_sign_up_message, false);

        // Sign user up
        Request request = RequestGenerator.postUserEmailSignUp(
                this,
                getSession(),
                payload,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        LogUtil.d(TAG, "New user created: " + user.getFullName());
                        mTempUser = user;
                        // The user is saved to the session before the token exists. If login then
                        // fails, onFailedSignUp resets authorization, leaving a session with user
                        // data but no authorization.
                        saveSession(mTempUser);
                        // Login is chained only after sign-up succeeds, because the new account
                        // must exist before a password grant can work.
                        requestToken();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestNewUser() failed");
                        dismissActivityLoadingDialog();
                        onFailedSignUp(error);
                    }
                }
        );
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Requests an OAuth token from the Lorvonia server.
     */
    private void requestToken() {
        // Generate restRequest params
        Login login = new Login.Builder()
                .setGrantType("password")
                .setEmail(mTempUser.getEmail())
                .setPassword(mPasswordEditText.getText().toString())
                .build();

        String payload = login.toJsonString();

        // Log user in
        Request request = RequestGenerator.postLogin(
                this,
                getSession(),
                payload,
                new Response.Listener<Token>() {
                    @Override
                    public void onResponse(Token token) {
                        mTempToken = token;
                        saveSession(mTempToken);
                        // The session holds both the user and the token at this point.
                        // onSuccessfulSignUp saves the user again, which should be harmless only
                        // as long as saveSession overwrites rather than appends.
                        onSuccessfulSignUp(mTempUser);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestToken() failed");
                        dismissActivityLoadingDialog();
                        onFailedSignUp(error);
                    }
                }
        );
        RequestManager.getInstance().addRequest(request);
    }

    /*
        Callbacks
    */

    /**
     * Called when the submit button is clicked. If there are no errors, then it will
     * submit the sign up form.
     *
     * @param v             <View> mSubmitButton
     */
    private void onSubmitButtonClicked(View v) {
        closeKeyboard(v);

        // Submission is blocked unless every field passes. verifyForm evaluates all fields so that
        // each invalid one shows its error at the same time.
        if (verifyForm()) {
            requestNewUser();
        }
    }

    /**
     * Successful sign up with email option. Saves the newly created user to the session,
     * tracks the sign up and closes this activity.
     *
     * @param user          <User> the newly logged in user
     */
    private void onSuccessfulSignUp(User user) {
        dismissActivityLoadingDialog();

        // Save data to session and close activity
        saveSession(user);

        // Track sign-up
        AuthenticationManager.getInstance().signUp(this, getSession(), "email");
        // Finishing returns to the caller. Whether the caller sees a result code depends on
        // setResult, which is not called here.
        finish();
    }

    /**
     * Unsuccessful sign up flow with provided details.
     *
     * @param error         <VolleyError>
     */
    private void onFailedSignUp(VolleyError error) {
        Message errorMessage = null;

        // A network-level failure, or a response with no body, has nothing to parse, so
        // errorMessage stays null and a fallback message is chosen below.
        if ((error instanceof NetworkError) || (error.networkResponse == null) ||
                (error.networkResponse.data == null)) {
            // Do nothing, show default error message
        } else {
            // The body is decoded with the platform default charset and parsed as a Message. A
            // non-JSON body is expected to leave errorMessage null or without text, which also
            // falls back.
            errorMessage = JsonUtil.fromJson(new String(error.networkResponse.data), Message.class);
        }


        // Priority order: the server's own message, then a retry prompt for network errors, then a
        // generic sign-up failure.
        if ((errorMessage != null) && (errorMessage.getErrorMessage() != null) && !(errorMessage.getErrorMessage()).isEmpty()) {
            // Show error
            SnackbarHelper.
                make(mMainContainer, errorMessage.getErrorMessage(), SNACKBAR_DURATION).
                show();

        } else if (error instanceof NetworkError) {
            showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry resumes from the step that failed: login only if the account was
                    // already created, otherwise the full submit path.
                    if (mTempUser != null) {
                        showActivityLoadingDialog(R.string.authorization_sign_up_message, false);
                        requestToken();
                    } else {
                        onSubmitButtonClicked(v);
                    }
                }
            });

        } else {
            // Show error
            SnackbarHelper
                .make(mMainContainer, R.string.authorization_sign_up_with_email_failure, SNACKBAR_DURATION)
                .show();
        }

        // Any partially stored authorization is cleared, so a failed flow never leaves the app
        // looking signed in.
        getSession().resetAuthorization(this);
    }

    /*
        Input Validation Methods
        _________________________
        verifyForm                          // Verifies sign up form
        validateFirstName                   // Validates first name entered
        validateLastName                    // Validates last name entered
        validateEmailId                     // Validates email id
        validatePassword                    // Validates password
     */

    /**
     * Validates the name, email and password details before signing up the user.
     *
     * @return <boolean> true if form was successfully confirmed, false otherwise
     */
    private boolean verifyForm() {
        // Each check is assigned separately instead of being chained with &&, which would
        // short-circuit and skip showing errors on the later fields.
        boolean isFirstNameValid = validateFirstName();
        boolean isLastNameValid = validateLastName();
        boolean isEmailIdValid = validateEmailId();
        boolean isPasswordValid = validatePassword();

        return isFirstNameValid && isLastNameValid && isEmailIdValid && isPasswordValid;
    }

    /**
     * Validates the first name provided upon sign up.
     *
     * @return <boolean> true if valid, false otherwise
     */
    private boolean validateFirstName() {
        boolean isValid = false;

        // Display the error if one exists
        Integer errorResId = ValidationUtil.getNameError(mFirstNameEditText.getText());
        if (errorResId != null) {
            mFirstNameContainer.setError(getString(errorResId));
        } else {
            // Disabling error display both clears the message and removes the space reserved for
            // it, so a corrected field collapses back.
            mFirstNameContainer.setErrorEnabled(false);
            isValid = true;
        }

        return isValid;
    }

    /**
     * Validates the last name provided upon sign up.
     *
     * @return <boolean> true if valid, false otherwise
     */
    private boolean validateLastName() {
        boolean isValid = false;

        // Display the error if one exists
        Integer errorResId = ValidationUtil.getNameError(mLastNameEditText.getText());
        if (errorResId != null) {
            mLastNameContainer.setError(getString(errorResId));
        } else {
            mLastNameContainer.setErrorEnabled(false);
            isValid = true;
        }

        return isValid;
    }

    /**
     * Checks if the email id provided is valid.
     *
     * @return <boolean> true if valid, false if invalid
     */
    private boolean validateEmailId() {
        boolean isValid = false;
        Integer res = ValidationUtil.getEmailIdError(mEmailEditText.getText());

        if (res != null) {
            mEmailContainer.setError(getString(res));
        } else {
            mEmailContainer.setErrorEnabled(false);
            isValid = true;
        }

        return isValid;
    }

    /**
     * Validates the password provided upon sign up.
     *
     * @return <boolean> true if valid, false otherwise
     */
    private boolean validatePassword() {
        boolean isValid = false;
        Integer res = ValidationUtil.getPasswordError(mPasswordEditText.getText());

        if (res != null) {
            mPasswordContainer.setError(getString(res));
        } else {
            mPasswordContainer.setErrorEnabled(false);
            isValid = true;
        }

        return isValid;
    }
}
