package com.lorvonia.lorvonia.jobdetails;

import android.app.Activity;
import android.content.Intent;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.joblist.JobsTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.branch.referral.Branch;
import io.branch.referral.network.BranchRemoteInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareJobTest extends JobsTestCase {

    /** Branch's link service as the device reaches it: sessions open, links are made from their data. */
    private static class BranchService extends BranchRemoteInterface {
        final List<JSONObject> links = new CopyOnWriteArrayList<>();

        @Override
        public BranchResponse doRestfulGet(String url) {
            return new BranchResponse("{}", 200);
        }

        @Override
        public BranchResponse doRestfulPost(String url, JSONObject payload) {
            if (url.endsWith("v1/url")) {
                links.add(payload);
                return new BranchResponse("{\"url\":\"https://lorvonia.app.link/job1\"}", 200);
            }
            return new BranchResponse("{\"session_id\":\"s1\",\"identity_id\":\"i1\",\"device_fingerprint_id\":\"d1\","
                    + "\"link\":\"https://lorvonia.app.link?%24identity_id=i1\",\"data\":\"{}\"}", 200);
        }
    }

    @Test
    public void shareMakesTheJobsBranchLinkThenOffersIt() throws Exception {
        BranchService branch = new BranchService();
        Branch.getInstance().setBranchRemoteInterface(branch);
        LorvoniaActivity main = (LorvoniaActivity) launch();
        Activity details = Robolectric.buildActivity(JobDetailsActivity.class,
                JobDetailsActivity.newIntent(main, main.getSession(), "j1")).setup().get();
        waitFor(() -> "Barista".equals(text(details.getWindow().getDecorView(), R.id.txt_title)));
        shadowOf(app).clearNextStartedActivities();

        details.findViewById(R.id.share_icon).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://lorvonia.app.link/job1", share.getStringExtra(Intent.EXTRA_TEXT));
        JSONObject data = branch.links.get(0).getJSONObject("data");
        assertEquals("job", data.getString("type"));
        assertEquals("j1", data.getString("data"));
        assertEquals("Maple Coffee Co.", data.getString("employer"));
        assertEquals("employer", data.getString("referral_type"));
        assertEquals("j1", data.getString("referred_object_id"));
    }
}
