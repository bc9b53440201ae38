/*
 * Drives the app's request builders and controllers one call at a time. A Call either builds a
 * Volley Request, which answer queues on the RequestManager, or calls a controller method that
 * queues its own request and returns null. answer then waits until the success or error listener
 * stores a value. ok turns an error into a test failure, and status and shownError read the HTTP
 * code and the Message body of a VolleyError. One test covers accounts and the token; the other
 * covers categories, job and brand searches, videos and applications.
 */
package com.lorvonia.lorvonia.managers.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.controllers.BrandController;
import com.lorvonia.lorvonia.controllers.RoleController;
import com.lorvonia.lorvonia.controllers.VideoController;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.models.api.Location;
import com.lorvonia.lorvonia.models.api.Message;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.RoleCategory;
import com.lorvonia.lorvonia.models.api.authorization.Token;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.models.client.authorization.Login;
import com.lorvonia.lorvonia.utils.JsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own request builders and controllers against the backend replacement. */
public class BackendApiRequestsTest extends AppTestCase {

    /**
     * start returns the built request, or null when the lambda has already queued one through a
     * controller.
     */
    interface Call<T> {
        Object start(Response.Listener<T> listener, Response.ErrorListener errorListener);
    }

    /** Starts a call (a built request is queued) and returns its answer or its VolleyError. */
    private static <T> Object answer(Call<T> call) {
        AtomicReference<Object> out = new AtomicReference<>();
        // A null success value is stored as the string "null", because waitFor polls for a
        // non-null value and a null answer would never end the wait.
        Object request = call.start(value -> out.set(value == null ? "null" : value), out::set);
        // Only returned Request objects are queued; controller lambdas return null, and a second
        // add would send the call twice.
        if (request instanceof Request) {
            RequestManager.getInstance().addRequest((Request<?>) request);
        }
        // Both listeners write to the same reference, so whichever fires first ends the wait.
        waitFor(() -> out.get() != null);
        return out.get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T ok(Call<T> call) {
        Object result = answer(call);
        // Errors share the success slot, so a VolleyError in it means the call failed.
        if (result instanceof VolleyError) {
            throw new AssertionError("request failed: " + result);
        }
        return (T) result;
    }

    private static int status(Object result) {
        // Volley leaves networkResponse null when no HTTP answer arrived, and this line would then
        // throw NullPointerException.
        return ((VolleyError) result).networkResponse.statusCode;
    }

    /** The error text the sign-in and sign-up screens show. */
    private static String shownError(Object result) {
        // The error body's bytes are decoded with the default charset and parsed as a Message,
        // whose text is what the screens show.
        return JsonUtil.fromJson(new String(((VolleyError) result).networkResponse.data), Message.class).getErrorMessage();
    }

    @Test
    public void accountsAndTokenCheck() throws Exception {
        LorvoniaActivity a = (LorvoniaActivity) launch();
        Session s = a.getSession();
        // The wrong password goes through answer, not ok, because a failure is the expected
        // result.
        String wrong = new Login.Builder().setGrantType("password").setEmail(SEED_EMAIL).setPassword("nope").build().toJsonString();
        assertEquals("Invalid email or password",
                shownError(answer((Call<Token>) (l, e) -> RequestGenerator.postLogin(a, s, wrong, l, e))));
        ok((Call<Message>) (l, e) -> RequestGenerator.postForgotPassword(a, s,
                new Login.Builder().setEmail(SEED_EMAIL).build().toJsonString(), l, e));
        // An email with no account is answered with 404.
        assertEquals(404, status(answer((Call<Message>) (l, e) -> RequestGenerator.postForgotPassword(a, s,
                new Login.Builder().setEmail("nobody@example.com").build().toJsonString(), l, e))));
        User duplicate = new User();
        duplicate.setEmail(SEED_EMAIL);
        duplicate.setPassword("another1");
        assertEquals("An account with this email already exists",
                shownError(answer((Call<User>) (l, e) -> RequestGenerator.postUserEmailSignUp(a, s, duplicate.toJsonString(), l, e))));

        // The OAuth body uses the seed account's email, and the user behind the returned token is
        // u1.
        String facebook = "{\"type\":\"facebook\",\"auth\":{\"facebook_id\":\"fb-1\",\"facebook_access_token\":\"fb-token\"},"
                + "\"user\":{\"firstname\":\"Jane\",\"email\":\"" + SEED_EMAIL + "\"}}";
        Token facebookToken = ok((Call<Token>) (l, e) -> RequestGenerator.postOauth(a, s, facebook, l, e));
        assertEquals("u1", ok((Call<User>) (l, e) -> RequestGenerator.getUserCurrent(a, s, facebookToken, l, e)).getId());

        // The patch and the calls after it need the session token that signIn stores.
        signIn(a);
        User patch = new User();
        Location location = new Location();
        location.setLatitude(45.42);
        location.setLongitude(-75.69);
        location.setCity("Ottawa");
        patch.setLocation(location);
        patch.setPhone("613-555-0199");
        // The patch holds only location and phone, yet createdAt comes back, so the answer is a
        // whole user.
        User patched = ok((Call<User>) (l, e) -> RequestGenerator.patchUser(a, s, patch.toJsonString(), l, e));
        assertEquals("613-555-0199", patched.getPhone());
        assertNotNull(patched.getCreatedAt());

        ok((Call<Message>) (l, e) -> RequestGenerator.postLogout(a, s, l, e));
        // Logout leaves the session's token in place; only the 401 on the next call clears it.
        assertNotNull(s.getToken());
        // the old token is refused: 401 signs the user out and clears the stored session
        assertEquals(401, status(answer((Call<String>) (l, e) -> RequestGenerator.getUserVideos(a, s, l, e))));
        assertNull(s.getToken());
        assertNull(s.getUser());
        assertNull(SharedPrefManager.getSession(a));
    }

    @Test
    public void jobsBrandsVideosAndApplicants() throws Exception {
        LorvoniaActivity a = (LorvoniaActivity) launch();
        signIn(a);
        Session s = a.getSession();
        RoleController roles = new RoleController(s, RequestManager.getInstance());
        BrandController brands = new BrandController(s, RequestManager.getInstance());
        VideoController videos = new VideoController(s, RequestManager.getInstance());

        // Controller lambdas return null, and their result arrives through the listener into
        // answer's reference.
        assertEquals(6, ok((Call<List<RoleCategory>>) (l, e) -> { roles.getRoleCategories(a, s, l, e); return null; }).size());
        // the jobs tab's search: unencoded query values, nearest first
        String found = ok((Call<String>) (l, e) -> RequestGenerator.getRoles(a, s, 43.65, -79.38, null, 10, 0, "coffee barista", false, l, e));
        assertEquals("j1", JsonUtil.parseRolesListData(found).get(0).getId());
        List<NewBrand> nearby = ok((Call<List<NewBrand>>) (l, e) -> { brands.getBrands(a, s, 43.65, -79.38, 10, 0, null, "en", l, e); return null; });
        NewBrand maple = nearby.get(0);
        assertEquals("b1", maple.getId());
        assertNotNull(maple.getSocial().getYoutube().getUrl());
        assertEquals(2, JsonUtil.parseBrandsList(ok((Call<String>) (l, e) ->
                RequestGenerator.getBrandsPromoted(a, s, 10, 0, "en", true, l, e))).size());
        assertEquals("Harbour Fitness", JsonUtil.parseBrandsList(ok((Call<String>) (l, e) ->
                RequestGenerator.getBrandsSearch(a, s, 10, 0, "en", "harbour fitness", l, e))).get(0).getName());
        assertEquals("Maple Coffee Co.", ok((Call<NewBrand>) (l, e) -> { brands.getBrand(a, s, "b1", l, e); return null; }).getName());
        List<Role> ofBrand = ok((Call<List<Role>>) (l, e) -> { roles.getRolesFromBrand(a, s, maple, 43.65, -79.38, 10, 0, null, "barista", l, e); return null; });
        assertEquals(1, ofBrand.size());
        Role role = ok((Call<Role>) (l, e) -> { roles.getRole(a, s, ofBrand.get(0).getId(), l, e); return null; });
        assertEquals("Maple Coffee Co.", role.getBrand().getName());
        // Fetching role j8 ends in the error listener, which answer returns instead of throwing.
        assertTrue(answer((Call<Role>) (l, e) -> { roles.getRole(a, s, "j8", l, e); return null; }) instanceof VolleyError);

        Video added = ok((Call<Video>) (l, e) -> { videos.postV2UserVideo(a, s, new Video("new.mp4", false), l, e); return null; });
        assertTrue(added.hasValidMedia());
        ok((Call<String>) (l, e) -> RequestGenerator.postSetDefaultUserVideo(a, s, added, l, e));
        ArrayList<Video> mine = ok((Call<ArrayList<Video>>) (l, e) -> { videos.getV2UserVideos(a, s, l, e); return null; });
        // The new video plus the one already there make two, and the new one, set as default, is
        // listed second.
        assertEquals(2, mine.size());
        assertFalse(mine.get(0).getIs_default());
        assertTrue(mine.get(1).getIs_default());

        Applicant.ApplicantResponse applied = ok((Call<Applicant.ApplicantResponse>) (l, e) ->
                RequestGenerator.postApplicantWithRole(s, role, added, "Mornings suit me.", l, e));
        assertEquals(role.getId(), applied.getData().getRole().getId());
        // Deleting the first video, the one that is not default, leaves the single video counted
        // at the end.
        ok((Call<String>) (l, e) -> RequestGenerator.deleteUserVideo(a, s, mine.get(0), l, e));
        // The patch body sets status to withdrawn, which the list then reports first as
        // APPLICATION_STATUS_WITHDRAWN, with the application's cover letter.
        ok((Call<Applicant>) (l, e) -> RequestGenerator.patchApplicant(a, s, applied.getData(), "{\"status\":\"withdrawn\"}", l, e));
        List<Applicant> applications = JsonUtil.parseApplicationsList(
                ok((Call<String>) (l, e) -> RequestGenerator.getUserApplicants(a, s, 10, 0, l, e)));
        assertEquals(2, applications.size());
        assertEquals(Applicant.APPLICATION_STATUS_WITHDRAWN, applications.get(0).getHiringStatus());
        assertEquals("Mornings suit me.", applications.get(0).getCoverLetter());
        assertEquals(1, ok((Call<ArrayList<Video>>) (l, e) -> { videos.getV2UserVideos(a, s, l, e); return null; }).size());
    }
}
