/*
 * Lets the user pick the tone the finder service plays, previewing each bundled tone and storing
 * the chosen key. onCreate wires each bundled row to playTone and the system row to the platform
 * ringtone picker, whose answer comes back through onActivityResult under request code 5. Both
 * paths store the choice in FinderPreferences and, only while FinderServices.running is set,
 * replace FinderServices.ringtone with a Ringtone built from that choice. clearChecks resets every
 * mark to a circle before the mark for the stored tone is set. A banner ad is loaded unless
 * MainActivity.adRemoved is set.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Screen for choosing the alert tone: fourteen bundled tones plus a system picker. One check mark
 * shows which entry matches the stored tone, and every choice is stored through FinderPreferences.
 */
public class MelodyActivity extends AppCompatActivity {
    /**
     * Player for the current preview. It is null until the first bundled row is tapped, playTone
     * replaces it on each tap, and onDestroy releases it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * String form of the URI last returned by the system picker, or null for the silent entry.
     * Only onActivityResult writes it.
     */
    public String ringtoneUri;
    /**
     * One mark image per row. clearChecks sets all fifteen to the circle drawable, and then the
     * one matching the stored tone is set to the check drawable.
     */
    public ImageView cat1Check, cat2Check, dog1Check, dog2Check, chicken1Check, chicken2Check, laugh1Check, laugh2Check, horn1Check, horn2Check, indecent1Check, indecent2Check, systemCheck,defCheck,def2Check;
    /**
     * Tappable rows. Each bundled row calls playTone with its raw resource and key, and
     * systemLayout opens the platform picker instead.
     */
    public LinearLayout cat1Layout, cat2Layout, dog1Layout, dog2Layout, chicken1Layout, chicken2Layout, laugh1Layout, laugh2Layout, horn1Layout, horn2Layout, indecent1Layout, indecent2Layout, systemLayout,defLayout,def2Layout;
    /**
     * Created only in the ad branch of onCreate, so it stays null when ads were removed, and
     * onDestroy checks for that.
     */
    public AdView adView;
    /**
     * Holder of the whole banner area. It is hidden entirely when ads were removed.
     */
    public RelativeLayout adFreeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Dark status-bar icons over the light layout.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_melody);

        adFreeLayout = findViewById(R.id.adFree);
        // The SDK is initialized and the banner is built only when ads are shown. With ads removed
        // none of this runs and adView stays null.
        if (MainActivity.adRemoved){
            adFreeLayout.setVisibility(View.GONE);
        }else {
            // Initialize the Audience Network SDK
            AudienceNetworkAds.initialize(this);
            // The placement ID comes from the fb_banner string resource. The view is added to
            // banner_container before loadAd is called, so the banner has a place to draw once it
            // loads.
            adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
        }

        // The back arrow goes through onBackPressed, so it returns to MainActivity the same way
        // the system back key does.
        findViewById(R.id.onBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The check views must be looked up before the stored tone is matched below, because
        // clearChecks touches all fifteen of them and would fail on an unset one.
        cat1Check = findViewById(R.id.check1);
        cat2Check = findViewById(R.id.check2);
        dog1Check = findViewById(R.id.check3);
        dog2Check = findViewById(R.id.check4);
        chicken1Check = findViewById(R.id.check5);
        chicken2Check = findViewById(R.id.check6);
        laugh1Check = findViewById(R.id.check7);
        laugh2Check = findViewById(R.id.check8);
        horn1Check = findViewById(R.id.check9);
        horn2Check = findViewById(R.id.check10);
        indecent1Check = findViewById(R.id.check11);
        indecent2Check = findViewById(R.id.check12);
        systemCheck = findViewById(R.id.systemCheck);
        defCheck = findViewById(R.id.defCheck);
        def2Check = findViewById(R.id.defCheck2);


        String ringtone = FinderPreferences.getTone();
        if (ringtone.toLowerCase().contains("content")) {
            clearChecks();
            systemCheck.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("def")) {
            clearChecks();
            defCheck.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("def2")) {
            clearChecks();
            def2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("cat1")) {
            clearChecks();
            cat1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("cat2")) {
            clearChecks();
            cat2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("dog1")) {
            clearChecks();
            dog1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("dog2")) {
            clearChecks();
            dog2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("chicken1")) {
            clearChecks();
            chicken1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("chicken2")) {
            clearChecks();
            chicken2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("laugh1")) {
            clearChecks();
            laugh1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("laugh2")) {
            clearChecks();
            laugh2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("horn1")) {
            clearChecks();
            horn1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("horn2")) {
            clearChecks();
            horn2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("indecent1")) {
            clearChecks();
            indecent1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("indecent2")) {
            clearChecks();
            indecent2Check.setImageResource(R.drawable.check);
        }


        // Each bundled row previews its tone and stores its key. The key def2 plays the yoohoo
        // resource, which matches the URI that playTone builds for def2.
        defLayout = findViewById(R.id.def);
        defLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.def, "def");
            }
        });

        def2Layout = findViewById(R.id.def2);
        def2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.yoohoo, "def2");
            }
        });


        cat1Layout = findViewById(R.id.cat1);
        cat1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.cat1, "cat1");
            }
        });

        cat2Layout = findViewById(R.id.cat2);
        cat2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.cat2, "cat2");
            }
        });

        dog1Layout = findViewById(R.id.dog1);
        dog1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.dog1, "dog1");
            }
        });

        dog2Layout = findViewById(R.id.dog2);
        dog2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.dog2, "dog2");
            }
        });

        chicken1Layout = findViewById(R.id.chicken1);
        chicken1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.chicken1, "chicken1");
            }
        });

        chicken2Layout = findViewById(R.id.chicken2);
        chicken2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.chicken2, "chicken2");
            }
        });

        laugh1Layout = findViewById(R.id.laugh1);
        laugh1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.laugh1, "laugh1");
            }
        });

        laugh2Layout = findViewById(R.id.laugh2);
        laugh2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.laugh2, "laugh2");
            }
        });

        horn1Layout = findViewById(R.id.horn1);
        horn1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.horn1, "horn1");
            }
        });

        horn2Layout = findViewById(R.id.horn2);
        horn2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.horn2, "horn2");
            }
        });

        indecent1Layout = findViewById(R.id.indecent1);
        indecent1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.indecent1, "indecent1");
            }
        });

        indecent2Layout = findViewById(R.id.indecent2);
        indecent2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playTone(R.raw.indecent2, "indecent2");
            }
        });

        systemLayout = findViewById(R.id.system);
        systemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the platform picker, limited to notification sounds and with no current
                // entry preselected. The pick is handled in onActivityResult.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
                // Request code 5 must match the check in onActivityResult, or the picked tone is
                // ignored.
                startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * Previews the tone, stores its key, swaps the running service's Ringtone, then redraws the
     * check marks from the stored tone.
     */
    public void playTone(int toneResource, String toneKey) {
        Uri ringtoneUri;
        // The previous preview is stopped and released before its reference is overwritten, so
        // previews neither overlap nor pile up.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // MediaPlayer.create prepares the player from the raw resource, so start can be called at
        // once.
        mediaPlayer = MediaPlayer.create(this, toneResource);
        mediaPlayer.start();
        // The key is stored before the service is touched, so the redraw at the end reads the new
        // key even if building the Ringtone fails.
        FinderPreferences.setTone(toneKey);
        // The service's live Ringtone is replaced only while FinderServices.running is set.
        // Otherwise only the stored tone changes.
        if (FinderServices.running) {
            try {
                if (toneKey.equals("notification")) {
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    // Bundled tones are addressed by their raw resource; anything else is taken as a URI
                    switch (toneKey) {
                        case "cat1":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/cat1");
                            break;
                        case "cat2":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/cat2");
                            break;
                        case "dog1":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/dog1");
                            break;
                        case "dog2":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/dog2");
                            break;
                        case "chicken1":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/chicken1");
                            break;
                        case "chicken2":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/chicken2");
                            break;
                        case "laugh1":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/laugh1");
                            break;
                        case "laugh2":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/laugh2");
                            break;
                        case "horn1":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/horn1");
                            break;
                        case "horn2":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/horn2");
                            break;
                        case "indecent1":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/indecent1");
                            break;
                        case "indecent2":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/indecent2");
                            break;
                        case "def":
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/def");
                            break;
                        case "def2":
                            // Key def2 maps to the yoohoo resource, not to a resource named def2.
                            ringtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/yoohoo");
                            break;


                        default:
                            // Any other key is parsed as a URI string as it stands.
                            ringtoneUri = Uri.parse(toneKey);
                    }
                    // The Ringtone is built with ApplicationClass.instance as its context and is
                    // assigned straight to the service's static field.
                    FinderServices.ringtone = RingtoneManager.getRingtone(ApplicationClass.instance, ringtoneUri);
                }
            } catch (Exception e) {
                // Failures are only logged. The key is already stored by then, so the stored
                // choice and the check marks still change even when the service keeps its old
                // Ringtone.
                Log.d("RINGTONE e", e.getMessage());
            }
        }
        // The marks are redrawn from the stored tone, not from the key passed in, so they follow
        // whatever was stored.
        String ringtone = FinderPreferences.getTone();
        // Unlike onCreate, there is no branch here for picker URIs. The row listeners only ever
        // pass bundled keys, so one of these branches matches.
        if (ringtone.equalsIgnoreCase("def")) {
            clearChecks();
            defCheck.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("def2")) {
            clearChecks();
            def2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("cat1")) {
            clearChecks();
            cat1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("cat2")) {
            clearChecks();
            cat2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("dog1")) {
            clearChecks();
            dog1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("dog2")) {
            clearChecks();
            dog2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("chicken1")) {
            clearChecks();
            chicken1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("chicken2")) {
            clearChecks();
            chicken2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("laugh1")) {
            clearChecks();
            laugh1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("laugh2")) {
            clearChecks();
            laugh2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("horn1")) {
            clearChecks();
            horn1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("horn2")) {
            clearChecks();
            horn2Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("indecent1")) {
            clearChecks();
            indecent1Check.setImageResource(R.drawable.check);
        } else if (ringtone.equalsIgnoreCase("indecent2")) {
            clearChecks();
            indecent2Check.setImageResource(R.drawable.check);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, falls through with nothing stored and no
        // marks changed.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            String str = null;
            // Choosing the silent entry in the picker yields a null URI, so null is stored.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                str = uri.toString();
            }
            // The field is kept in step with the value stored just below.
            ringtoneUri = str;
            Toast.makeText(this, "Tune set successfully", Toast.LENGTH_SHORT).show();
            FinderPreferences.setTone(ringtoneUri);
            // A running service gets the picked tone too, or the default one for the silent entry.
            if (FinderServices.running) {
                // For example, picking the silent entry gives a null uri, so the running service
                // plays the bundled def tone while the stored value is null.
                Uri tone = uri != null ? uri : Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/def");
                FinderServices.ringtone = RingtoneManager.getRingtone(ApplicationClass.instance, tone);
            }
            // Only the system mark is set here. If the stored value lacks "content", the marks are
            // left as they were.
            if (FinderPreferences.getTone().toLowerCase().contains("content")) {
                clearChecks();
                systemCheck.setImageResource(R.drawable.check);
            }
        }
    }

    @Override
    public void onDestroy() {
        // adView exists only when ads were shown, so the null check skips it otherwise.
        if (adView != null) {
            adView.destroy();
        }
        if (mediaPlayer != null) {
            // Releasing frees the native player if a preview was ever started, and stops any
            // preview that is still playing.
            mediaPlayer.release();
        }
        // The superclass call comes after this screen's own cleanup.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this screen, instead of the default pop of
        // the back stack.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }


    /**
     * Resets all fifteen marks, including the system and both def marks, to the circle drawable.
     * Callers set a single check right after it.
     */
    public void clearChecks() {
        systemCheck.setImageResource(R.drawable.ic_circle);
        defCheck.setImageResource(R.drawable.ic_circle);
        def2Check.setImageResource(R.drawable.ic_circle);

        cat1Check.setImageResource(R.drawable.ic_circle);
        cat2Check.setImageResource(R.drawable.ic_circle);
        dog1Check.setImageResource(R.drawable.ic_circle);
        dog2Check.setImageResource(R.drawable.ic_circle);
        chicken1Check.setImageResource(R.drawable.ic_circle);
        chicken2Check.setImageResource(R.drawable.ic_circle);
        laugh1Check.setImageResource(R.drawable.ic_circle);
        laugh2Check.setImageResource(R.drawable.ic_circle);
        horn1Check.setImageResource(R.drawable.ic_circle);
        horn2Check.setImageResource(R.drawable.ic_circle);
        indecent1Check.setImageResource(R.drawable.ic_circle);
        indecent2Check.setImageResource(R.drawable.ic_circle);
    }
}
