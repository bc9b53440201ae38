/*
 * Wraps two analytics clients behind static helpers. Segment receives identify, alias, screen and
 * track calls, while Google Analytics receives category events and screen views through one lazily
 * built tracker. The identify helpers read the signed-in User and the session's getBranchData
 * result, build Traits and send them. identifyAuthenticatedUser and identifyNewUser alias the user
 * id before sending traits under it, and both go on to call identifyUpdateProfile. The profile
 * "added" trackers send an event and then rebuild profile traits through updateUserProfileTraits.
 * Several helpers cast the context to LorvoniaActivity to build a location manager, so their
 * callers must pass an activity.
 */
package com.lorvonia.lorvonia.analytics;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.location.LorvoniaLocationManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.DeviceUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.Locale;

/**
 * All members are static. The only mutable state is the cached Google Analytics tracker shared by
 * the event and page helpers.
 */
public class LorvoniaAnalytics {

    /**
     * Log tag derived from the class and passed to each LogUtil call below.
     */
    private static final String TAG = LogUtil.makeLogTag(LorvoniaAnalytics.class);

    /**
     * Google Analytics tracker, created on first use by getDefaultTracker. Nothing in this class
     * resets it, so later calls reuse the same instance.
     */
    private static Tracker mTracker;
    /**
     * The method is synchronized on the class, so two threads asking at once cannot both see null
     * and build two trackers.
     */
    synchronized private static Tracker getDefaultTracker(Context context) {
        if (mTracker == null) {
            // The tracker is configured from the global_tracker XML resource. Only the context
            // passed on the first call is used to reach GoogleAnalytics.getInstance.
            mTracker = GoogleAnalytics.getInstance(context)
                .newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Asks Segment to send its queued events now instead of waiting for its own batching.
     */
    public static void flush(Context context) {
        Analytics.with(context).flush();
    }

    public static void unidentify(Context context) {
        LogUtil.d(TAG, "resetting user");
        // The queue is flushed first, so it goes out before reset clears the identity the SDK
        // holds.
        Analytics.with(context).flush();
        Analytics.with(context).reset();
    }

    public static void screen(Context context, String screenName) {
        // The category is null, so the screen carries only the given name.
        Analytics.with(context).screen(null, screenName);
    }

    /**
     * Identifies the device with its locale, OS, model and app version traits.
     *
     * @param context - App context
     * @param session - Session manager
     */
    public static void initializeIdentity(Context context, Session session) {
        // ID by device
        Traits traits = new Traits();
        // Only the language code is sent. For example, a default locale of en_CA yields "en".
        traits.putValue(Attribute.DEVICE_LOCALE, Locale.getDefault().getLanguage());
        // A fixed string, because this code only runs on Android.
        traits.putValue(Attribute.OS, "android");
        traits.putValue(Attribute.OS_VERSION, DeviceUtil.getAndroidVersion());
        traits.putValue(Attribute.DEVICE_MODEL, DeviceUtil.getDeviceModelFormatted());
        traits.putValue(Attribute.APP_VERSION, DeviceUtil.getVersionFormatted(context));

        // Kik username property
        if (session.getBranchData(context) != null && session.getBranchData(context).getKikUsername() != null) {
            // When the branch data carries a getKikUsername value, that value becomes the user id
            // of this identify call. getBranchData is called anew for each check and use, so it is
            // read up to three times on this path.
            Analytics.with(context).identify(session.getBranchData(context).getKikUsername(), traits, null);
        } else {
            // A traits-only identify keeps whatever user id or anonymous id the SDK already holds.
            Analytics.with(context).identify(traits);
        }
    }

    public static void identifyAnonymousUser(Context context, Session session) {
        LogUtil.d(TAG, "identifyAnonymousUser()");
        // Only the name trait is set, and it is attached to the SDK's current id.
        Traits traits = new Traits();
        traits.putName("Anonymous");
        Analytics.with(context).identify(traits);
    }

    public static void identifyAuthenticatedUser(Context context, Session session) {
        LogUtil.d(TAG, "identifyAuthenticatedUser()");

        User user = session.getUser();
        // A missing user is treated as a programming error. It is logged and reported through
        // CrashManager, and the method returns before the alias, so no id gets linked.
        if (user == null) {
            LogUtil.e(TAG, "User was null when attempting to identify an authenticated user!");
            CrashManager.logException(new IllegalStateException("User was null when attempting to identify an authenticated user!"));
            return;
        }

        // The alias comes before any identify under the user id, so it links the anonymous id the
        // SDK still holds to the user id. Profile traits are then sent under the user id.
        // We are using anonymousId to join them up into an "alias"
        Analytics.with(context).alias(user.getId());

        // Sends email, names, phone and created date under user.getId(). The identify that follows
        // repeats the id without new traits.
        identifyUpdateProfile(context, session);

        // Identify existing user
        Analytics.with(context).identify(user.getId());
    }

    /**
     * Runs the full new-account flow: attribution traits, default profile flags and GPS state,
     * then linking ids, then contact traits.
     */
    public static void identifyNewUser(Context context, Session session) {
        LogUtil.d(TAG, "identifyNewUser()");

        // The cast means this method must be called with a LorvoniaActivity as the context. An
        // application or service context throws ClassCastException here.
        LorvoniaLocationManager locationManager = new LorvoniaLocationManager((LorvoniaActivity) context);
        // The location manager and its cast are created above, before this null check, so a
        // non-activity context fails even when there is no user.
        User user = session.getUser();
        if (user == null) {
            LogUtil.e(TAG, "User was null when attempting to identify an authenticated user!");
            CrashManager.logException(new IllegalStateException("User was null when attempting to identify an authenticated user!"));
            return;
        }

        // A fresh Traits object, so only the keys set below are sent by the identify calls in this
        // method.
        Traits traits = new Traits();

        // With branch data, campaign and channel are each copied only when present, so either may
        // be missing. Without branch data, both are set to organic. For example, branch data with
        // a channel but no campaign yields only the channel trait.
        if(session.getBranchData(context) != null) {
            if(session.getBranchData(context).getCampaign() != null) {
                traits.putValue(Property.CAMPAIGN, session.getBranchData(context).getCampaign());
            }
            if(session.getBranchData(context).getChannel() != null) {
                traits.putValue(Property.CHANNEL, session.getBranchData(context).getChannel());
            }
        } else {
            traits.putValue(Property.CAMPAIGN, Value.ORGANIC);
            traits.putValue(Property.CHANNEL, Value.ORGANIC);
        }

        // Update common traits
        traits.putValue(Attribute.USER_TYPE, "candidate_user");

        // Default profile traits for a new user
        traits.putValue(Attribute.HAS_UPLOADED_PROFILE_VIDEO_BEFORE, false);
        // Every profile flag starts false for a new account. updateUserProfileTraits can later
        // overwrite all of them except has_uploaded_profile_video_before and has_profile_video.
        traits.putValue(Attribute.HAS_PROFILE_VIDEO, false);
        traits.putValue(Attribute.HAS_PROFILE_IMAGE, false);
        traits.putValue(Attribute.HAS_OBJECTIVE, false);
        traits.putValue(Attribute.HAS_WORK_HISTORY, false);
        traits.putValue(Attribute.HAS_EDUCATION, false);
        traits.putValue(Attribute.HAS_CERTIFICATION, false);
        traits.putValue(Attribute.HAS_AVAILABILITY, false);
        traits.putValue(Attribute.PART_TIME, false);
        traits.putValue(Attribute.FULL_TIME, false);
        // Taken from the location manager at call time.
        traits.putValue(Attribute.LOCATION_ENABLED, locationManager.isGpsEnabled());

        // Kik username property
        if (session.getBranchData(context) != null && session.getBranchData(context).getKikUsername() != null) {
            // The username is stored as a trait and first used as the identify id. The alias then
            // links that id, the one the SDK now holds, to user.getId(), and the second identify
            // sends the same traits under the user id. Moving the alias before the first identify
            // would link the anonymous id instead.
            traits.putValue(Attribute.KIK_USERNAME, session.getBranchData(context).getKikUsername());
            Analytics.with(context).identify(session.getBranchData(context).getKikUsername(), traits, null);
            Analytics.with(context).alias(user.getId());
            Analytics.with(context).identify(user.getId(), traits, null);
        } else {
            // We are using anonymousId to join them up into an "alias"
            Analytics.with(context).alias(user.getId());
            // Traits go out under the user id only after the link above, so earlier anonymous
            // activity joins the same profile.
            Analytics.with(context).identify(user.getId(), traits, null);
        }

        // Name / Email, sent under the user id only after the alias above has linked the earlier id
        identifyUpdateProfile(context, session);
    }

    /**
     * Builds contact and account traits from the session user and identifies user.getId() with
     * them.
     */
    public static void identifyUpdateProfile(Context context, Session session) {
        User user = session.getUser();

        if (user == null) {
            LogUtil.e(TAG, "User was null when attempting to identify an authenticated user!");
            CrashManager.logException(new IllegalStateException("User was null when attempting to identify an authenticated user!"));
            return;
        }

        // User params
        Traits traits = new Traits();
        // Email and full name are put without checks. First name, last name and phone are put only
        // when non-null.
        traits.putEmail(user.getEmail());

        if (session.getUser().getFirstName() != null) {
            traits.putFirstName(user.getFirstName());
        }

        if (session.getUser().getLastName() != null) {
            traits.putLastName(user.getLastName());
        }

        traits.putName(user.getFullName());

        if (session.getUser().getPhone() != null) {
            traits.putPhone(session.getUser().getPhone());
        }

        // createdAt is sent in its toString form, so the text format follows that object's class.
        traits.putCreatedAt(user.getCreatedAt().toString());

        Analytics.with(context).identify(user.getId(), traits, null);
    }

    /**
     * Recomputes profile-completeness traits from the current user and sends them with a
     * traits-only identify, so they attach to whatever id the SDK holds. Nothing is sent when no
     * user is signed in.
     */
    public static void updateUserProfileTraits(Context context, Session session) {
        // If user is logged in
        if (session.getUser() != null) {
            Traits traits = new Traits();

            User user = session.getUser();

            // As in identifyNewUser, the context must be a LorvoniaActivity.
            LorvoniaLocationManager locationManager = new LorvoniaLocationManager((LorvoniaActivity) context);

            // True whenever an objective object exists, whatever its content.
            traits.putValue(Attribute.HAS_OBJECTIVE, (user.getObjective() != null));

            // An image counts only when both the image object and its URL are present. For
            // example, an image whose URL is null yields false.
            if (user.getProfileImage() != null) {
                traits.putValue(Attribute.HAS_PROFILE_IMAGE, (user.getProfileImageUrl() != null));
            } else {
                traits.putValue(Attribute.HAS_PROFILE_IMAGE, false);
            }

            // A null array leaves the trait out of this call, while an empty array sends false.
            // Education and certifications below follow the same rule.
            if (user.getWorkHistory() != null) {
                traits.putValue(Attribute.HAS_WORK_HISTORY, (user.getWorkHistory().length != 0));
            }

            if (user.getEducation() != null) {
                traits.putValue(Attribute.HAS_EDUCATION, (user.getEducation().length != 0));
            }

            if (user.getCertifications() != null) {
                traits.putValue(Attribute.HAS_CERTIFICATION, (user.getCertifications().length != 0));
            }

            // Part-time and full-time are sent only when both availability and its employment type
            // exist. Otherwise only has_availability, or nothing, is sent for this section.
            if (user.getAvailability() != null) {
                traits.putValue(Attribute.HAS_AVAILABILITY, (user.getAvailability().hasAvailabilitySet()));

                if (user.getAvailability().getEmploymentType() != null) {
                    traits.putValue(Attribute.PART_TIME, (user.getAvailability().getEmploymentType().isPartTime()));
                    traits.putValue(Attribute.FULL_TIME, (user.getAvailability().getEmploymentType().isFullTime()));
                }
            }

            // Sent on every call, unlike the conditional flags above.
            traits.putValue(Attribute.LOCATION_ENABLED, locationManager.isGpsEnabled());

            // Only the city of the stored user location is sent. The region trait is set only by
            // trackGpsChanged.
            if (user.getLocation() != null) {
                if (user.getLocation().getCity() != null) {
                    traits.putValue(Attribute.GPS_CITY, user.getLocation().getCity());
                }
            }

            Analytics.with(context).identify(traits);
        }
    }

    /**
     * ########### EVENTS ###########
     */

    public static void trackAppLaunched(Context context) {
        LogUtil.d(TAG, "trackAppLaunched()");
        // Event with no properties.
        Analytics.with(context).track(Event.APP_LAUNCH);
    }

    public static void trackSignUp(Context context, Session session, String type) {
        LogUtil.d(TAG, "trackEmailSignUp()");
        Properties properties = new Properties();
        // type is passed through unchanged as the type property.
        properties.putValue(Property.TYPE, type);

        // Same attribution rule as identifyNewUser, here as event properties instead of traits, so
        // an absent campaign or channel is left out, not defaulted.
        if(session.getBranchData(context) != null) {
            if(session.getBranchData(context).getCampaign() != null) {
                properties.putValue(Property.CAMPAIGN, session.getBranchData(context).getCampaign());
            }
            if(session.getBranchData(context).getChannel() != null) {
                properties.putValue(Property.CHANNEL, session.getBranchData(context).getChannel());
            }
        } else {
            properties.putValue(Property.CAMPAIGN, Value.ORGANIC);
            properties.putValue(Property.CHANNEL, Value.ORGANIC);
        }

        Analytics.with(context).track(Event.SIGN_UP, properties);
    }

    public static void trackSignIn(Context context, String type) {
        LogUtil.d(TAG, "trackEmailSignIn()");
        Properties props = new Properties();
        // Only the type is sent, with no attribution properties, unlike trackSignUp.
        props.putValue(Property.TYPE, type);
        Analytics.with(context).track(Event.SIGN_IN, props);
    }

    public static void trackSignOut(Context context) {
        LogUtil.d(TAG, "trackSignOut()");
        Analytics.with(context).track(Event.SIGN_OUT);
    }

    /**
     * Updates location traits through a traits-only identify, not through a track event.
     */
    public static void trackGpsChanged(Context context, Location location) {
        LogUtil.d(TAG, "trackGpsChanged()");
        Traits traits = new Traits();

        // The context must be a LorvoniaActivity here as well.
        LorvoniaLocationManager locationManager = new LorvoniaLocationManager((LorvoniaActivity) context);

        traits.putValue(Attribute.LOCATION_ENABLED, locationManager.isGpsEnabled());
        // City and region are looked up only when GPS is on and a location is given. Otherwise
        // only location_enabled is sent.
        if(locationManager.isGpsEnabled() && location != null) {
            String gpsCityName = locationManager.getCityName(context, location);
            String gpsStateName = locationManager.getProvinceName(context, location);

            // Each name is sent only when its lookup returns one, so a city can be present without
            // a region or the other way round.
            if(gpsCityName != null) {
                traits.putValue(Attribute.GPS_CITY, gpsCityName);
            }
            if(gpsStateName != null) {
                traits.putValue(Attribute.GPS_REGION, gpsStateName);
            }
        }
        Analytics.with(context).identify(traits);
    }

    public static void trackUserAddedProfileImage(Context context, Session session) {
        // Fires only when a user exists and has a profile image object. The image URL is written
        // to the log.
        if (session.getUser() != null && session.getUser().getProfileImage() != null) {
            LogUtil.d(TAG, "trackUserAddedProfileImage(): " + session.getUser().getProfileImageUrl());

            Analytics.with(context).track(Event.ADD_PROFILE_IMAGE);

            // Each "added" event is followed by a full trait refresh, which again needs a
            // LorvoniaActivity context.
            updateUserProfileTraits(context, session);
        }
    }

    public static void trackUserAddedWorkHistory(Context context, Session session) {
        // Needs only a signed-in user, not any check on the new entry. The event is sent before
        // the trait refresh. The education, certification and availability trackers below follow
        // the same pattern.
        if (session.getUser() != null) {
            LogUtil.d(TAG, "trackUserAddedWorkHistory()");

            Analytics.with(context).track(Event.ADD_WORK_HISTORY);

            updateUserProfileTraits(context, session);
        }
    }

    public static void trackUserAddedEducation(Context context, Session session) {
        if (session.getUser() != null) {
            LogUtil.d(TAG, "trackUserAddedEducation()");

            Analytics.with(context).track(Event.ADD_EDUCATION);

            updateUserProfileTraits(context, session);
        }
    }

    public static void trackUserAddedCertification(Context context, Session session) {
        if (session.getUser() != null) {
            LogUtil.d(TAG, "trackUserAddedCertification()");

            Analytics.with(context).track(Event.ADD_CERTIFICATION);

            updateUserProfileTraits(context, session);
        }
    }

    public static void trackUserAddedAvailability(Context context, Session session) {
        if (session.getUser() != null) {
            LogUtil.d(TAG, "trackUserAddedAvailability()");

            Analytics.with(context).track(Event.ADD_AVAILABILITY);

            updateUserProfileTraits(context, session);
        }
    }

    /**
     * Goes to both clients: a Segment track, plus a Google Analytics event whose category and
     * label are both Videos.
     */
    public static void trackUploadVideo(Context context) {
        // Send event to Segment
        Analytics.with(context).track(Event.UPLOAD_VIDEO);

        // Set the category for this event in Google Analytics
        getDefaultTracker(context)
            .send(new HitBuilders.EventBuilder()
                .setCategory("Videos")
                .setAction("upload_video")
                .setLabel("Videos")
                .build());
    }

    /**
     * Role details go to Segment only. The Google Analytics event carries fixed category, action
     * and label strings and no role data.
     */
    public static void trackApplyNow(Context context, Role role) {
        // Send event to Segment
        Analytics.with(context).track(Event.APPLY_NOW, getRoleProperties(role));

        // Set the category for this event in Google Analytics
        getDefaultTracker(context)
            .send(new HitBuilders.EventBuilder()
                .setCategory("Roles")
                .setAction("apply_now")
                .setLabel("Roles")
                .build());
    }

    public static void trackSearch(Context context, String searchQuery) {
        // Send event to Segment
        Properties properties = new Properties();
        properties.putValue(Property.QUERY, searchQuery);
        // Sent to Segment only, with the query exactly as given.
        Analytics.with(context).track(Event.SEARCH, properties);

    }

    /**
     * Uses the same role properties as trackApplyNow and trackViewRole.
     */
    public static void trackSubmitApplicant(Context context, Role role) {
        // Send event to Segment
        Analytics.with(context).track(Event.SUBMIT_APPLICANT, getRoleProperties(role));

        // Set the category for this event in Google Analytics
        getDefaultTracker(context)
            .send(new HitBuilders.EventBuilder()
                .setCategory("Applicants")
                .setAction("submit_applicant")
                .setLabel("Applicants")
                .build());
    }

    /**
     * Brand name and id go to Segment. Google Analytics gets a fixed Brands event.
     */
    public static void trackViewBrand(Context context, NewBrand brand) {
        // Send event to Segment
        Analytics.with(context).track(Event.VIEW_BRAND, getBrandProperties(brand));

        // Set the category for this event in Google Analytics
        getDefaultTracker(context)
            .send(new HitBuilders.EventBuilder()
                .setCategory("Brands")
                .setAction("view_brand")
                .setLabel("Brands")
                .build());
    }

    public static void trackViewRole(Context context, Role role) {
        // Send event to Segment
        Analytics.with(context).track(Event.VIEW_ROLE, getRoleProperties(role));

        // Set the category for this event in Google Analytics
        getDefaultTracker(context)
            .send(new HitBuilders.EventBuilder()
                .setCategory("Roles")
                .setAction("view_role")
                .setLabel("Roles")
                .build());
    }

    /**
     * ########### PAGES ###########
     */

    public static void pageRole(Context context, Role role) {
        // /jobs/{id}
        Tracker tracker = getDefaultTracker(context);
        // The screen path is built from the role id, so id 42 gives /jobs/42. The name is set on
        // the shared tracker, so it stays on the tracker until another page call changes it.
        tracker.setScreenName("/jobs/" + role.getId());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void pageBrand(Context context, NewBrand brand) {
        // /brands/{id}
        Tracker tracker = getDefaultTracker(context);
        // Same as pageRole under /brands/, and it writes to the same shared tracker.
        tracker.setScreenName("/brands/" + brand.getId());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * ########### PROPERTY BUCKETS ###########
     */

    private static Properties getBrandProperties(NewBrand brand) {
        // Always holds brand_name and brand_id, whereas getRoleProperties adds each key only when
        // its value exists.
        Properties props = new Properties();
        props.putValue(Property.BRAND_NAME, brand.getName());
        props.putValue(Property.BRAND_ID, brand.getId());
        return props;
    }

    /**
     * Each key is added only when its source exists. A role with no brand and no location yields
     * only role_name, and if the nice name is null too, the result is empty.
     */
    private static Properties getRoleProperties(Role role) {
        Properties props = new Properties();
        if (role.getBrand() != null && role.getBrand().getName() != null) {
            props.putValue(Property.BRAND_NAME, role.getBrand().getName());
        }
        if (role.getNiceName() != null) {
            props.putValue(Property.ROLE_NAME, role.getNiceName());
        }
        if (role.getLocation() != null && role.getLocation().getVenue() != null) {
            props.putValue(Property.VENUE_NAME, role.getLocation().getVenue());
        }
        return props;
    }

    /**
     * ########### CONSTANTS ###########
     */
    public static class Attribute {
        /**
         * Trait keys passed to Traits.putValue in the identify helpers.
         */
        public static String USER_TYPE = "user_type";
        public static String CHANNEL = "channel";
        public static String CAMPAIGN = "campaign";
        public static String DEVICE_LOCALE = "device_locale";
        public static String OS = "os";
        public static String OS_VERSION = "os_version";
        public static String DEVICE_MODEL = "device_model";
        public static String APP_VERSION = "app_version";
        public static String KIK_USERNAME = "kik_username";
        public static String HAS_UPLOADED_PROFILE_VIDEO_BEFORE = "has_uploaded_profile_video_before";
        public static String HAS_PROFILE_VIDEO = "has_profile_video";
        public static String HAS_PROFILE_IMAGE = "has_profile_image";
        public static String HAS_OBJECTIVE = "has_objective";
        public static String HAS_WORK_HISTORY = "has_work_history";
        public static String HAS_EDUCATION = "has_education";
        public static String HAS_CERTIFICATION = "has_certification";
        public static String HAS_AVAILABILITY = "has_availability";
        public static String PART_TIME = "part_time";
        public static String FULL_TIME = "full_time";
        public static String LOCATION_ENABLED = "location_enabled";
        public static String GPS_CITY = "gps_city";
        public static String GPS_REGION = "gps_region";
        public static String LAST_JOB_APPLIED = "last_job_applied";
        public static String LAST_BRAND_NAME_APPLIED = "last_brand_name_applied";
    }

    /**
     * Segment event names. They are private, yet the enclosing class can read them, because Java
     * lets an outer class reach a nested class's private members.
     */
    public static class Event {
        private static String APP_LAUNCH = "app_launch";
        private static String SIGN_UP = "sign_up";
        private static String SIGN_IN = "sign_in";
        private static String SIGN_OUT = "sign_out";
        private static String ADD_PROFILE_VIDEO = "add_profile_video";
        private static String ADD_PROFILE_IMAGE = "add_profile_image";
        private static String ADD_WORK_HISTORY = "add_work_history";
        private static String ADD_EDUCATION = "add_education";
        private static String ADD_CERTIFICATION = "add_certification";
        private static String ADD_AVAILABILITY = "add_availability";
        private static String SEARCH = "search";
        private static String UPLOAD_VIDEO = "upload_video";
        private static String VIEW_JOB = "view_job";
        private static String VIEW_ROLE = "view_role";
        private static String APPLY_NOW = "apply_now";
        private static String VIEW_BRAND = "view_brand";
        private static String SUBMIT_APPLICATION = "submit_application";
        private static String SUBMIT_APPLICANT = "submit_applicant";
        private static String SHARE_JOB = "share_job";
        private static String SHARE_BRAND = "share_brand";
    }

    /**
     * Keys for Segment track properties. CAMPAIGN and CHANNEL are also used as trait keys by
     * identifyNewUser.
     */
    public static class Property {
        public static String VIDEO_DURATION = "video_duration";
        public static String EMPLOYMENT_TYPE = "employment_type";
        public static String SEARCH_JOB = "job";
        public static String SEARCH_BRAND = "brand";
        public static String SEARCH_BRAND_JOB = "brand_job";
        public static String JOB_ID = "job_id";
        public static String JOB_NAME = "job_name";
        public static String JOB_TITLE = "job_title";
        public static String JOB_CITY = "job_city";
        public static String JOB_PROVINCE = "job_province";
        public static String JOB_COUNTRY = "job_country";
        public static String JOB_PARTNER = "job_partner";
        public static String JOB_TAGS = "job_tags";
        public static String JOB_CATEGORY = "job_category";
        public static String JOB_FEATURED = "job_featured";
        public static String BRAND_ID = "brand_id";
        public static String BRAND_NAME = "brand_name";
        public static String ROLE_NAME = "role_name";
        public static String VENUE_NAME = "venue_name";
        public static String QUERY = "query";
        public static String TYPE = "type";
        public static String CAMPAIGN = "campaign";
        public static String CHANNEL = "channel";
        public static String HAS_VIDEO = "has_video";
        public static String HAS_NOTE_TO_MANAGER = "has_note_to_manager";
        public static String USED_PROFILE_VIDEO = "used_profile_video";
        public static String VIDEO_NAME = "video_name";
        public static String SWIPED_TO_APPLY = "swiped_to_apply";
    }

    /**
     * Literal values. ORGANIC fills campaign and channel when the session has no branch data.
     */
    public static class Value {
        public static String ORGANIC = "organic";
        public static String FIRST = "first";
        public static String THIRD = "third";
    }
}
