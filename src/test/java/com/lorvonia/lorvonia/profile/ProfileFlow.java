package com.lorvonia.lorvonia.profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ProfileActivity;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.user.User;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the profile jobs, as the user takes them from the launcher. */
abstract class ProfileFlow extends AppTestCase {

    /** Launches the app, signs the seed user in and taps the profile icon. */
    protected ProfileActivity openProfile() throws Exception {
        return openProfile(null);
    }

    /** As openProfile, first patching the signed-in user with the given body through the app's request. */
    protected ProfileActivity openProfile(String patch) throws Exception {
        MainActivity main = (MainActivity) launch();
        signIn(main);
        if (patch != null) {
            AtomicReference<User> patched = new AtomicReference<>();
            RequestManager.getInstance().addRequest(RequestGenerator.patchUser(main, main.getSession(), patch, patched::set, error -> { }));
            waitFor(() -> patched.get() != null);
            main.saveSession(patched.get());
        }
        main.findViewById(R.id.profile_icon).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    /** Opens the editor that the profile started for a result, its intent parcelled as Android hands it over. */
    protected static ProfileEditActivity openEditor(ProfileActivity profile) {
        Parcel parcel = Parcel.obtain();
        shadowOf(profile).peekNextStartedActivityForResult().intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
    }

    /** Runs the user's last step, waits until the editor finishes and hands its result back. */
    protected static void finishEditor(ProfileActivity profile, ProfileEditActivity editor, Runnable step) {
        step.run();
        waitFor(editor::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    protected static Runnable save(ProfileEditActivity editor) {
        return () -> editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    protected static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a date button and sets the date in the picker it opens (month zero-based). */
    protected static void pickDate(View screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The profile card of the given type. */
    protected static View card(ProfileActivity profile, Class<?> type) {
        ViewGroup cards = profile.findViewById(R.id.container_profile_details);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (type.isInstance(cards.getChildAt(i))) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the given view in each row of a card, in order. */
    protected static List<String> rows(View card, int id) {
        ViewGroup rows = card.findViewById(R.id.container_details);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected static void tapRow(View card, int index) {
        ((ViewGroup) card.findViewById(R.id.container_details)).getChildAt(index).findViewById(R.id.container).performClick();
    }
}
