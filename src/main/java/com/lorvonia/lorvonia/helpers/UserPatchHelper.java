/*
 * Builds JSON request bodies, as strings, for updating parts of a user profile: profile image,
 * availability, contact info, and the certification, education and work history lists. The list
 * builders append the new entry to the caller's list in place, serialise every entry into an array
 * under one key, and return the wrapping object. Overloads that take raw form values first build
 * the model object, then delegate. JSON errors are reported to CrashManager instead of thrown, and
 * whatever was built so far is still returned.
 */
package com.lorvonia.lorvonia.helpers;

import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.user.Availability;
import com.lorvonia.lorvonia.models.api.user.Certification;
import com.lorvonia.lorvonia.models.api.user.Education;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.WorkHistory;
import com.lorvonia.lorvonia.models.client.payload.ProfileImagePayload;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPatchHelper {

    /**
     * ProfileImagePayload assembles the JSON; only its string form is returned.
     */
    public static String generateProfileImagePayload(String profilePhotoUrl) {
        ProfileImagePayload profileImagePayload = new ProfileImagePayload(profilePhotoUrl);
        return profileImagePayload.getPayload().toString();
    }

    // TODO use JsonUtil to throw generic json exception
    /* Builds payload for new job availability and returns payload in JSON format */
    public static String generateProfileEditAvailabilityPayload(Availability availability) {
        JSONObject jsonAvailabilities = new JSONObject();
        try {
            // availability must be non-null, since toJsonObject is called on it. The object is
            // wrapped under the "availability" key.
            jsonAvailabilities.put("availability", availability.toJsonObject());
        } catch (JSONException e) {
            // TODO use jsonutil
            CrashManager.log(availability.toJsonString());
            // After logging, an empty object "{}" is returned because the put did not complete.
            CrashManager.logException(e);
        }
        return jsonAvailabilities.toString();
    }

    /* Use generic user object for updating user info */
    public static String generateContactInfoPayload(String firstName, String lastName, String phoneNumber, String objective) {
        // A fresh User collects only the four given values, and its JSON form becomes the payload.
        User tempUser = new User();
        tempUser.setFirstName(firstName);
        tempUser.setLastName(lastName);
        tempUser.setPhone(phoneNumber);
        tempUser.setObjective(objective);

        return tempUser.toJsonString();
    }

    /* Builds payload for updating user certifications */
    public static String generateCertificationPayload(List<Certification> userCertifications, Certification newCertification) {
        JSONObject jsonCertifications = new JSONObject();
        JSONArray jsonCertificationsArray = new JSONArray();

        // Adds it to list of other certifications
        if (newCertification != null) {
            // Mutates the caller's list, so it must be modifiable, and calling twice with the same
            // list adds the entry twice. A null newCertification re-sends the existing list
            // unchanged.
            userCertifications.add(newCertification);
        }

        try {

            for (Certification cert : userCertifications) {
                // Array order follows list order, with the new entry last.
                jsonCertificationsArray.put(cert.toJsonObject());
            }

            // If this put throws, the catch below leaves the outer object empty and "{}" is
            // returned.
            jsonCertifications.put("certifications", jsonCertificationsArray);
        } catch (JSONException e) {
            // TODO use jsonutil
            CrashManager.log(userCertifications.toString());
            CrashManager.logException(e);
        }

        return jsonCertifications.toString();
    }

    /* Builds payload for updating user certifications from user input */
    public static String generateCertificationPayload(List<Certification> userCertifications, String certificationName, String certifierName, String location, Long date) {
        // Builds the certification from raw input; the awarded-on date is passed through as the
        // given Long.
        Certification certification = new Certification();
        certification.setName(certificationName);
        certification.setCertifierName(certifierName);
        certification.setLocation(location);
        certification.setAwardedOn(date);

        // Delegation appends this certification to userCertifications.
        return generateCertificationPayload(userCertifications, certification);
    }

    /* Builds payload for updating user education info */
    public static String generateEducationPayload(List<Education> userEducations, Education newEducation) {
        JSONObject jsonEducation = new JSONObject();
        JSONArray jsonEducationArray = new JSONArray();

        // Adds it to list of other educations
        if (newEducation != null) {
            // Same in-place append as for certifications: the list must be modifiable, and null
            // just re-sends it.
            userEducations.add(newEducation);
        }

        try {

            for (Education education : userEducations) {
                jsonEducationArray.put(education.toJsonObject());
            }

            // Sent under the "education" key; on failure the result is "{}".
            jsonEducation.put("education", jsonEducationArray);
        } catch (JSONException e) {
            // TODO use jsonutil
            CrashManager.log(userEducations.toString());
            CrashManager.logException(e);
        }

        return jsonEducation.toString();
    }

    /* Builds payload for updating user education info from user input */
    public static String generateEducationPayload(List<Education> userEducations, String name, String type, String eduCity, String eduProvince, Long beginDate, Long endDate, Boolean currently, String gpa) {
        Education newEducation = new Education();
        newEducation.setInstitutionName(name);
        newEducation.setProgramType(type);
        newEducation.setCity(eduCity);
        newEducation.setProvince(eduProvince);
        newEducation.setStartDate(beginDate);
        newEducation.setEndDate(endDate);
        newEducation.setCurrentlyStudyingHere(currently);

        // gpa must be non-null. An empty string leaves GPA unset. "3.7" becomes 3.7f, while
        // unparsable text such as "3.x" is logged and the payload is still built without a GPA.
        if (gpa.length() > 0) {
            try {
                newEducation.setGpa(Float.valueOf(gpa));
            } catch (NumberFormatException e) {
                LogUtil.e("Setting GPA failed: " + e.getMessage());
            }
        }

        return generateEducationPayload(userEducations, newEducation);
    }

    /* Builds payload for updating user work history info */
    public static String generateWorkHistoryPayload(List<WorkHistory> userWorkHistories, WorkHistory newWorkHistory) {
        JSONObject jsonWorkHistory = new JSONObject();
        JSONArray jsonWorkHistoryArray = new JSONArray();

        // Adds it to list of other work histories
        if (newWorkHistory != null) {
            // In-place append again, so repeated calls on one list accumulate entries.
            userWorkHistories.add(newWorkHistory);
        }

        try {

            for (WorkHistory workHistory : userWorkHistories) {
                jsonWorkHistoryArray.put(workHistory.toJsonObject());
            }

            // Sent under the "work_history" key; on failure the result is "{}".
            jsonWorkHistory.put("work_history", jsonWorkHistoryArray);
        } catch (JSONException e) {
            // TODO use jsonutil
            CrashManager.log(userWorkHistories.toString());
            CrashManager.logException(e);
        }

        return jsonWorkHistory.toString();
    }

    /* Builds payload for updating user work history info from user input */
    public static String generateWorkHistoryPayload(List<WorkHistory> userWorkHistories, String employer, String position, String workCity, String workProvince, Long beginDate, Long endDate, Boolean currently, String duties) {

        // All eight form values are copied onto a new WorkHistory before delegating, which appends
        // it to userWorkHistories.
        WorkHistory newWorkHistory = new WorkHistory();
        newWorkHistory.setEmployerName(employer);
        newWorkHistory.setPosition(position);
        newWorkHistory.setCity(workCity);
        newWorkHistory.setProvince(workProvince);
        newWorkHistory.setStartDate(beginDate);
        newWorkHistory.setEndDate(endDate);
        newWorkHistory.setCurrentlyWorkHere(currently);
        newWorkHistory.setDescriptionDuties(duties);

        return generateWorkHistoryPayload(userWorkHistories, newWorkHistory);
    }

}
