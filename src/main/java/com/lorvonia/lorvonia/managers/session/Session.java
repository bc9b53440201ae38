/*
 * Holds the signed-in user, the access token, the API environment and the first attribution
 * campaign and channel. It supplies the token and API secret that the request classes turn into
 * headers. The context-aware setters setUser and setToken save the whole session through
 * SessionManager, while the m-prefixed accessors only touch the fields and serve the JSON mapper.
 * Campaign and channel are persisted separately in SharedPrefs and keep the first values stored
 * until authorization is reset. Sessions also travel between Android components as Parcelables.
 */
package com.lorvonia.lorvonia.managers.session;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.managers.AuthenticationManager;
import com.lorvonia.lorvonia.managers.SessionManager;
import com.lorvonia.lorvonia.managers.branch.BranchData;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.BaseModel;
import com.lorvonia.lorvonia.models.api.authorization.Token;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.client.Environment;
import com.lorvonia.lorvonia.utils.LogUtil;

/**
 * Private fields are picked up through the getm/setm accessors, which is why the mapper calls
 * those instead of the plain getters.
 */
@JsonObject( fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Session extends BaseModel implements Parcelable {

    private static final String TAG = LogUtil.makeLogTag( Session.class );

    private User mUser;

    private Token mToken;

    private Environment mEnvironment;

    private BranchData mBranchData;

    /**
     * Leaves every field null; the JSON mapper uses it and relies on parsed fields, or on
     * getBranchData later, to fill them.
     */
    public Session(){}

    /**
     * Anonymous session: environment and attribution data are set, while user and token stay null.
     */
    public Session( Context context  ){
        initEnvironment( context );
        initBranchData( context );
    }

    public Session( Context context, User user, Token token ){
        mUser = user;
        mToken = token;

        initEnvironment( context );
        initBranchData( context );
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public void setmToken(Token mToken) {
        this.mToken = mToken;
    }

    public void setmEnvironment(Environment mEnvironment) {
        this.mEnvironment = mEnvironment;
    }

    public void setmBranchData(BranchData mBranchData) {
        this.mBranchData = mBranchData;
    }

    public User getmUser() {
        return mUser;
    }

    public Token getmToken() {
        return mToken;
    }

    public Environment getmEnvironment() {
        return mEnvironment;
    }

    public BranchData getmBranchData() {
        return mBranchData;
    }

    /**
     * Persists the whole session, then pushes the updated user to the analytics profile traits.
     */
    public void setUser( Context context, User user ){
        this.mUser = user;
        SessionManager.saveSession(context, this);

        LorvoniaAnalytics.updateUserProfileTraits( context, this );

    }

    public void setToken( Context context, Token token ){
        this.mToken = token;
        SessionManager.saveSession( context, this );
    }

    /**
     * First-touch rule: if a campaign and channel are already stored, the argument is ignored;
     * otherwise both are saved to SharedPrefs. Only preferences are written, not mBranchData, so
     * the field picks up new values the next time initBranchData runs.
     */
    public void setBranchData( Context context, BranchData branchData ){

        if( hasInitialBranchData( context ) ){
            LogUtil.d(TAG, "User already has branch data, do nothing: " + SharedPrefManager.getFirstBranchCampaign( context ) );
        } else {
            // we dont have set branch data, initialize sharedprefs
            LogUtil.d( TAG, "User never came from a Branch link, saving to SharedPrefs: " + branchData.getCampaign() );
            SharedPrefManager.setFirstBranchCampaign( context, branchData.getCampaign() );
            SharedPrefManager.setFirstBranchChannel( context, branchData.getChannel() );
        }

    }

    @Nullable
    public User getUser() {
        return this.mUser;
    }

    @Nullable
    public Token getToken() {
        return this.mToken;
    }

    @NonNull
    public Environment getEnvironment() {
        return this.mEnvironment;
    }

    /**
     * Rebuilds attribution data when it is missing, for example after JSON parsing with no
     * mBranchData key.
     */
    @NonNull
    public BranchData getBranchData( Context context ) {

        if( mBranchData == null ){
            initBranchData( context );
        }

        return mBranchData;
    }


    /**
     * Clears the user, the token and the stored campaign and channel before delegating to
     * AuthenticationManager. After this, the next initBranchData falls back to organic.
     */
    public void resetAuthorization( Context context ){
        LogUtil.d(TAG, "Resetting authorization");
        mToken = null;
        mUser = null;
        SharedPrefManager.clearBranchCampaignAndChannel( context );
        AuthenticationManager.getInstance().resetAuthorization( context );
    }

    public void setEnvironment( Context context, @Environment.EnvironmentType int environment ){
        LogUtil.e( TAG, "Attempting to change environment in production!");
    }

    public void initEnvironment( Context context ){
        this.mEnvironment = Environment.buildEnvironment( 0 );
    }

    /**
     * Stored values are used only when both channel and campaign exist; a single stored value
     * still yields organic for both.
     */
    public void initBranchData( Context context ){

        if( this.hasInitialBranchData( context ) ){
            String campaign = SharedPrefManager.getFirstBranchCampaign( context );
            String channel = SharedPrefManager.getFirstBranchChannel( context );
            this.mBranchData = new BranchData( campaign, channel );
        } else {
            this.mBranchData = new BranchData( "organic", "organic" );
        }
    }

    public boolean hasInitialBranchData( Context context ){
        return SharedPrefManager.getFirstBranchChannel(context) != null &&
                SharedPrefManager.getFirstBranchCampaign(context) != null;
    }

    /**
     * Reads in the same order that writeToParcel writes: user, token, environment, branch data.
     * Changing one order without the other mixes up the fields.
     */
    protected Session( Parcel in ) {
        mUser = in.readParcelable( User.class.getClassLoader() );
        mToken = in.readParcelable( Token.class.getClassLoader() );
        mEnvironment = in.readParcelable( Environment.class.getClassLoader() );
        mBranchData = in.readParcelable( BranchData.class.getClassLoader() );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeParcelable( mUser, flags );
        dest.writeParcelable( mToken, flags );
        dest.writeParcelable( mEnvironment, flags );
        dest.writeParcelable( mBranchData, flags );
    }

    /**
     * Android uses this to rebuild Sessions from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel( Parcel in ) {
            return new Session( in );
        }

        @Override
        public Session[] newArray( int size ) {
            return new Session[ size ];
        }
    };

    /**
     * Builds a multi-line debug summary. For a user with three education entries it includes the
     * line "Num Education: 3", and a missing user, token or branch data prints NULL.
     */
    @Override
    public String toString(){

        String response = "";

        if( mUser != null ){
            response += "User: " + mUser.getFullName() +  "\n";

            if( mUser.getWorkHistory() != null ) response += "Num WorkHistory: " + mUser.getWorkHistory().length + "\n";
            if( mUser.getEducation() != null ) response += "Num Education: " + mUser.getEducation().length + "\n";
            if( mUser.getCertifications() != null ) response += "Num Certifications: " + mUser.getCertifications().length + "\n";
            if( mUser.getAvailability() != null ) response += "Availability set: " + mUser.getAvailability().hasAvailabilitySet() + "\n";

        } else {
            response += "User: NULL\n";
        }

        if( mToken != null ){
            response += "Token: " + mToken.getAccessToken() + "\n";
        } else {
            response += "Token: NULL\n";
        }

        if( mBranchData != null ){
            response += "BranchData: campaign:" + mBranchData.getCampaign() + "\n";
        } else {
            response += "BranchData: NULL\n";
        }


        return response;
    }
}
