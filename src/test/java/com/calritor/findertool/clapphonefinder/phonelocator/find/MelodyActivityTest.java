/*
 * Tests MelodyActivity, the tone list: each row previews its tone, stores its key in
 * FinderPreferences, moves the single check mark and, while the finder counts as running, swaps
 * the service's ringtone at once; the system row stores whatever URI the ringtone picker returns.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MelodyActivityTest extends FinderTestBase {

    @Before
    public void knowTheTones() {
        // Each preview is played through MediaPlayer, which needs a length for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Opens the list the way the user does, through the drawer tab of a started MainActivity.
     */
    private MelodyActivity openFromDrawer() {
        MainActivity main = startMain();
        click(main.melodyTab);
        Intent intent = nextActivity();
        assertEquals(MelodyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MelodyActivity.class, intent).setup().get();
    }

    private static boolean checked(ImageView mark) {
        // A mark counts as checked only if its image was created from R.drawable.check.
        return resOf(mark.getDrawable()) == R.drawable.check;
    }

    @Test
    public void rowsPreviewStoreAndSwapTheRunningTone() {
        MelodyActivity melody = openFromDrawer();
        assertTrue(melody.defCheck.getGlobalVisibleRect(new Rect()));
        assertTrue(checked(melody.defCheck));
        assertSame(melody.findViewById(R.id.banner_container), melody.adView.getParent());

        // Set by hand so that choosing a row also rebuilds FinderServices.ringtone, which the base
        // reset left null.
        FinderServices.running = true;
        click(melody.cat1Layout);
        assertTrue(melody.mediaPlayer.isPlaying());
        assertEquals("cat1", FinderPreferences.getTone());
        assertTrue(checked(melody.cat1Check));
        assertFalse(checked(melody.defCheck));
        assertNotNull(FinderServices.ringtone);

        // Choosing another row moves the mark rather than adding a second one.
        click(melody.def2Layout);
        assertEquals("def2", FinderPreferences.getTone());
        assertTrue(checked(melody.def2Check));
        assertFalse(checked(melody.cat1Check));

        // Back returns to MainActivity explicitly and finishes the list.
        melody.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(melody.isFinishing());
    }

    @Test
    public void systemRowStoresWhatThePickerReturns() {
        MelodyActivity melody = openFromDrawer();
        click(melody.systemLayout);
        Intent picker = shadowOf(melody).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        FinderServices.running = true;
        // RESULT_OK with a picked URI stores the URI itself as the tone key and, with the finder
        // running, makes it the ringtone.
        shadowOf(melody).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), FinderPreferences.getTone());
        assertTrue(checked(melody.systemCheck));
        assertFalse(checked(melody.defCheck));
        assertTrue(ShadowToast.showedToast("Tune set successfully"));
        assertEquals(tone, FinderServices.ringtone.getUri());

        // the picker's silent entry brings the default tone back; the marks stay
        shadowOf(melody).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("def", FinderPreferences.getTone());
        assertTrue(checked(melody.systemCheck));
        assertEquals("android.resource://" + app.getPackageName() + "/raw/def", FinderServices.ringtone.getUri().toString());
    }

    @Test
    public void storedToneGetsTheOnlyCheckMark() {
        // An existing content URI checks the system row, DOG2 checks dog2 despite its case,
        // indecent1 checks its own row, and an unknown key checks nothing.
        String[] stored = {"content://media/external/audio/media/3", "DOG2", "indecent1", "unknown"};
        for (String tone : stored) {
            FinderPreferences.setTone(tone);
            MelodyActivity melody = Robolectric.buildActivity(MelodyActivity.class).setup().get();
            ImageView[] marks = {melody.systemCheck, melody.defCheck, melody.def2Check, melody.cat1Check,
                    melody.cat2Check, melody.dog1Check, melody.dog2Check, melody.chicken1Check,
                    melody.chicken2Check, melody.laugh1Check, melody.laugh2Check, melody.horn1Check,
                    melody.horn2Check, melody.indecent1Check, melody.indecent2Check};
            ImageView expected = tone.startsWith("content") ? melody.systemCheck
                    : tone.equals("DOG2") ? melody.dog2Check
                    : tone.equals("indecent1") ? melody.indecent1Check : null;
            for (ImageView mark : marks) {
                // The tone is the assert message, so a failure names its case.
                assertEquals(tone, mark == expected, checked(mark));
            }
        }
    }
}
