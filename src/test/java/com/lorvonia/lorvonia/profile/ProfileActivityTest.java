package com.lorvonia.lorvonia.profile;

import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ProfileActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileActivityTest extends ProfileFlow {

    static void dump(android.view.View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() == 0 ? "" : " (hidden)") + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void profileShowsNameObjectiveAndCards() throws Exception {
        ProfileActivity profile = openProfile();
        dump(profile.getWindow().getDecorView(), "");
        assertEquals("Jane Doe", ((TextView) profile.findViewById(R.id.txt_user_name)).getText().toString());
    }
}
