/*
 * Holds the parameters of a Branch link as one model that can be built four ways. It can be filled
 * from the raw Branch JSONObject, from LoganSquare JSON through the generated mapper, from a
 * Parcel, or from just a campaign and channel. The JSONObject constructor reads keys prefixed with
 * ~ and + plus a few unprefixed keys, and defaults type to "organic" when that key is absent.
 * Parcelable support writes and reads every field in one fixed order. The underscore accessors are
 * the ones the generated mapper calls. The camel-case getters return the same fields, except
 * getClickedBranchLink, which maps null to false.
 */
package com.lorvonia.lorvonia.managers.branch;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.BaseModel;
import com.lorvonia.lorvonia.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the data from parsing Branch params
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BranchData extends BaseModel implements Parcelable {
    public static final String KEY_TYPE_BRAND = "brand";
    public static final String KEY_TYPE_JOB = "job";
    public static final String KEY_TYPE_JOB_SEARCH = "job_search";

    private static final String TAG = LogUtil.makeLogTag(BranchData.class);

    private String channel;
    private String feature;
    private String[] tags;
    private String campaign;
    private String stage;
    private String creation_source;
    private String kik_username;
    /**
     * Boolean and Long fields are boxed so an absent value stays null instead of false or 0; the
     * parcel and JSON code both carry that null through.
     */
    private Boolean match_guaranteed;
    private String referrer;
    private String phone_number;
    private Boolean is_first_session;
    private Boolean clicked_branch_link;
    private Long click_timestamp;
    private String employer;
    private String referral_type;
    private String type;
    private String data;

    public BranchData() {
    }

    /**
     * Reads in the same sequence writeToParcel writes; reading out of order would hand each later
     * field a value written for another.
     */
    protected BranchData(Parcel in) {
        channel = in.readString();
        feature = in.readString();
        // createStringArray pairs with writeStringArray and gives back null when a null array was
        // written.
        tags = in.createStringArray();
        campaign = in.readString();
        stage = in.readString();
        creation_source = in.readString();
        kik_username = in.readString();
        referrer = in.readString();
        phone_number = in.readString();
        employer = in.readString();
        referral_type = in.readString();
        type = in.readString();
        data = in.readString();
        // readValue undoes writeValue, which records a type marker, so a null Boolean or Long
        // comes back as null.
        match_guaranteed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        is_first_session = (Boolean) in.readValue(Boolean.class.getClassLoader());
        clicked_branch_link = (Boolean) in.readValue(Boolean.class.getClassLoader());
        click_timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<BranchData> CREATOR = new Creator<BranchData>() {
        @Override
        public BranchData createFromParcel(Parcel in) {
            return new BranchData(in);
        }

        @Override
        public BranchData[] newArray(int size) {
            return new BranchData[size];
        }
    };

    /**
     * Sets only campaign and channel; every other field, including type, stays null.
     */
    public BranchData(String campaign, String channel) {
        this.campaign = campaign;
        this.channel = channel;
    }

    /**
     * A null or empty JSONObject leaves every field null, so type is not defaulted to "organic" in
     * those cases.
     */
    public BranchData(JSONObject branchJsonObject) {
        if (branchJsonObject != null) {
                int length = branchJsonObject.length();
            try {
                if (length == 0) {
                    return;
                }
                if (keyNotNullOrEmpty(branchJsonObject, "~channel"))
                    channel = branchJsonObject.getString("~channel");

                if (keyNotNullOrEmpty(branchJsonObject, "~feature"))
                    feature = branchJsonObject.getString("~feature");

                if (keyNotNullOrEmpty(branchJsonObject, "~campaign"))
                    campaign = branchJsonObject.getString("~campaign");

                if (keyNotNullOrEmpty(branchJsonObject, "~stage"))
                    stage = branchJsonObject.getString("~stage");

                // getJSONArray throws if ~tags holds a non-array value, which ends parsing at this
                // point through the catch below.
                if (keyNotNullOrEmpty(branchJsonObject, "~tags")) {
                    JSONArray tagsArray = branchJsonObject.getJSONArray("~tags");
                    tags = new String[tagsArray.length()];
                    for (int i = 0; i < tagsArray.length(); i++) {
                        tags[i] = tagsArray.getString(i);
                    }
                }

                if (keyNotNullOrEmpty(branchJsonObject, "~creation_source"))
                    creation_source = branchJsonObject.getString("~creation_source");

                if (keyNotNullOrEmpty(branchJsonObject, "+match_guaranteed"))
                    match_guaranteed = branchJsonObject.getBoolean("+match_guaranteed");

                if (keyNotNullOrEmpty(branchJsonObject, "+referrer")) {
                    referrer = branchJsonObject.getString("+referrer");
                }

                if (keyNotNullOrEmpty(branchJsonObject, "+phone_number")) {
                    phone_number = branchJsonObject.getString("+phone_number");
                }

                if (keyNotNullOrEmpty(branchJsonObject, "+is_first_session")) {
                    is_first_session = branchJsonObject.getBoolean("+is_first_session");
                }

                if (keyNotNullOrEmpty(branchJsonObject, "+clicked_branch_link")) {
                    clicked_branch_link = branchJsonObject.getBoolean("+clicked_branch_link");
                }

                if (keyNotNullOrEmpty(branchJsonObject, "+click_timestamp")) {
                    click_timestamp = branchJsonObject.getLong("+click_timestamp");
                }

                if (keyNotNullOrEmpty(branchJsonObject, "employer")) {
                    employer = branchJsonObject.getString("employer");
                }

                if (keyNotNullOrEmpty(branchJsonObject, "referral_type")) {
                    referral_type = branchJsonObject.getString("referral_type");
                }

                if (keyNotNullOrEmpty(branchJsonObject, "type")) {
                    type = branchJsonObject.getString("type");
                } else {
                    // Default for objects without a type key; e.g. {"~channel": "sms"} yields
                    // channel "sms" and type "organic".
                    type = "organic";
                }

                if (keyNotNullOrEmpty(branchJsonObject, "data")) {
                    data = branchJsonObject.getString("data");
                } else {
                    // Set to null explicitly when absent, like the type branch but with no default
                    // value.
                    data = null;
                }

                if (keyNotNullOrEmpty(branchJsonObject, "kik_username")) {
                    kik_username = branchJsonObject.getString("kik_username");
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "Failed to parse Branch data: " + e.getLocalizedMessage());
                CrashManager.log(branchJsonObject.toString());
                CrashManager.logException(e);
            }
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getKik_username() {
        return kik_username;
    }

    public void setKik_username(String kik_username) {
        this.kik_username = kik_username;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getTags.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getCreation_source() {
        return creation_source;
    }

    public void setCreation_source(String creation_source) {
        this.creation_source = creation_source;
    }

    public void setMatch_guaranteed(Boolean match_guaranteed) {
        this.match_guaranteed = match_guaranteed;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public Boolean getIs_first_session() {
        return is_first_session;
    }

    public void setIs_first_session(Boolean is_first_session) {
        this.is_first_session = is_first_session;
    }

    /**
     * Raw nullable value, used by the generated mapper; getClickedBranchLink below collapses null
     * to false.
     */
    public Boolean getClicked_branch_link() {
        return clicked_branch_link;
    }

    public void setClicked_branch_link(Boolean clicked_branch_link) {
        this.clicked_branch_link = clicked_branch_link;
    }

    public Long getClick_timestamp() {
        return click_timestamp;
    }

    public void setClick_timestamp(Long click_timestamp) {
        this.click_timestamp = click_timestamp;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getReferral_type() {
        return referral_type;
    }

    public void setReferral_type(String referral_type) {
        this.referral_type = referral_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }

    // Getters

    @Nullable
    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }

    public String[] getTags() {
        return tags;
    }

    @Nullable
    public String getCampaign() {
        return campaign;
    }

    public String getStage() {
        return stage;
    }

    public String getCreationSource() {
        return creation_source;
    }

    public Boolean getMatch_guaranteed() {
        return match_guaranteed;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public Boolean getIsFirstSession() {
        return is_first_session;
    }

    public Boolean getClickedBranchLink() {
        // Never null: a missing value reads as false, e.g. null gives false and Boolean.TRUE gives
        // true.
        return (clicked_branch_link != null && clicked_branch_link);
    }

    public Long getClickTimestamp() {
        return click_timestamp;
    }

    public String getEmployer() {
        return employer;
    }

    public String getReferralType() {
        return referral_type;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getKikUsername() {
        return kik_username;
    }

    /**
     * True when the key is present; has() is checked first so get() is not reached for a missing
     * key. Any exception is logged and reported, and the key is then treated as absent.
     */
    private boolean keyNotNullOrEmpty(JSONObject json, String key) {
        boolean result = false;
        try {
            if (json.has(key) && json.get(key) != null) {
                result = true;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Failed to parse Branch key: " + key + " | error: " + e.getLocalizedMessage());
            CrashManager.log("Failed to parse Branch key: " + key);
            CrashManager.logException(e);
        }
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor; a new field has to be added at
        // the same position in both.
        dest.writeString(channel);
        dest.writeString(feature);
        dest.writeStringArray(tags);
        dest.writeString(campaign);
        dest.writeString(stage);
        dest.writeString(creation_source);
        dest.writeString(kik_username);
        dest.writeString(referrer);
        dest.writeString(phone_number);
        dest.writeString(employer);
        dest.writeString(referral_type);
        dest.writeString(type);
        dest.writeString(data);
        dest.writeValue(match_guaranteed);
        dest.writeValue(is_first_session);
        dest.writeValue(clicked_branch_link);
        dest.writeValue(click_timestamp);
    }
}
