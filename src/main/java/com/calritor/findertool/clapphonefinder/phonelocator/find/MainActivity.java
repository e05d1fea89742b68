/*
 * Runs the main screen, where a round switch starts or stops the FinderServices detection service,
 * two toggles save vibration and flash choices through FinderPreferences, a side drawer opens the
 * other screens, and back opens an exit dialog with a rating prompt. The running flag in
 * FinderPreferences decides the look of the switch, toolbar, circle and wave view, both when the
 * screen is built and on each tap. A "remove_ad" boolean in the "myPref" preferences is read once
 * in onCreate. While it is false, a banner ad and a billing connection are set up, and
 * onPurchasesUpdated is the billing callback that writes the flag back. Several views sit in
 * static fields, so each new onCreate replaces the references the class holds.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.finder.ui.BillingSetupListener;
import app.finder.ui.DampedCosineInterpolator;
import app.finder.ui.InterstitialAdManager;
import app.finder.ui.MelodyClickListener;
import app.finder.ui.MoreClickListener;
import app.finder.ui.PurchaseAcknowledgedListener;
import app.finder.ui.RatingClickListener;

import com.aghajari.waveanimation.AXLineWaveView;
import com.aghajari.waveanimation.AXLineWeavingState;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Static, so reachable without an instance; the latest onCreate always overwrites these, and
     * they point at that activity's views.
     */
    public static LinearLayout mainSwitch;
    public static LinearLayout bigStrokeCircle;
    public static Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ImageView menuButton;
    public ImageView settingsIcon;
    public LinearLayout melodyTab, inAppTab, shareTab, moreTab, rateTab, settingTab;
    public CardView changeButton;
    public AdView bannerAd;
    public static AXLineWaveView waveView;
    /**
     * Passed with every permission request the main switch makes.
     */
    public int permissionRequestCode = 1;
    /**
     * Both must be granted before hasPermissions returns true and the main switch can start the
     * service.
     */
    public String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY
    };
    /**
     * Only a local copy: each main switch tap reloads it from FinderPreferences before deciding,
     * so its value between taps decides nothing.
     */
    public boolean finderRunning = false;
    public LabeledSwitch vibrationSwitch, flashSwitch;
    /**
     * Set only from preferences in onCreate, so a purchase saved by onPurchasesUpdated changes
     * this flag, and the ad checks in the click handlers, only on the next onCreate.
     */
    public static boolean adRemoved;
    public ImageView removeAdsImage;

    public RelativeLayout adFreeLayout;
    /**
     * Built only when ads are not removed, so it stays null otherwise; it also registers this
     * activity as the purchase listener.
     */
    public BillingClient billingClient;
    public List productList = new ArrayList();

    @Override
    public void onDestroy() {
        // bannerAd is created only in the ads branch of onCreate, so it is null when ads were
        // removed.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the activity by itself; the app only exits
        // through the dialog's yes button.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.exit_dialog, null, false);
        alert.setView(view);

        final AlertDialog exitDialog = alert.create();
        // The window background is made transparent so only the inflated layout's own background
        // shows around the buttons.
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.show();


        Button yes = view.findViewById(R.id.yes);
        Button no = view.findViewById(R.id.no);
        Button rate = view.findViewById(R.id.rate);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity and every activity below it in the same task, not just this
                // screen.
                finishAffinity();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit dialog is dismissed first, so only the rating dialog is on screen.
                exitDialog.dismiss();
                final Dialog ratingDialog = new Dialog(MainActivity.this);

                // Not cancelable by back or outside taps, so a rating change or the close icon are
                // the only ways out.
                ratingDialog.setCancelable(false);
                ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ratingDialog.setContentView(R.layout.custom_ratingbar);

                ratingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                ScaleRatingBar ratingBar = ratingDialog.findViewById(R.id.simpleRatingBar);

                ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean isStart) {
                        Log.e("TAG", "onRatingChange: " + rating);
                        // A rating of 4 or 4.5 passes the 3.5 threshold and opens the app's store
                        // page found by package name; a rating of 3 shows the toasts instead.
                        if (rating >= 3.5) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(MainActivity.this, "Please wait", Toast.LENGTH_SHORT).show();
                            Toast.makeText(MainActivity.this, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                        }
                        // Every rating change dismisses the dialog, so one change ends it.
                        ratingDialog.dismiss();
                    }
                });

                ImageView close = ratingDialog.findViewById(R.id.close);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ratingDialog.dismiss();
                    }
                });

                ratingDialog.show();
            }
        });
    }

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        // Set before setContentView, so the layout is laid out without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        adFreeLayout = findViewById(R.id.adFree);
        removeAdsImage = findViewById(R.id.removeAds);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Replaces the interpolator loaded from the animation resource before the animation
        // starts.
        animation.setInterpolator(new DampedCosineInterpolator(0.1, 20.0));
        removeAdsImage.startAnimation(animation);
        removeAdsImage.setEnabled(false);
        productList.add("remove_ad");

        SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows ads and opens a billing
        // connection.
        adRemoved = sharedPreferences.getBoolean("remove_ad", false);

        if (adRemoved) {
            removeAdsImage.setVisibility(View.GONE);
            adFreeLayout.setVisibility(View.GONE);
        } else {

            // Facebook audience banner
            AudienceNetworkAds.initialize(this);
            bannerAd = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();

//        google play billing code
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            // Purchase updates come back to onPurchasesUpdated through setListener(this), and
            // BillingSetupListener gets the activity for the connection result.
            billingClient.startConnection(new BillingSetupListener(this));
        }

        drawerLayout = findViewById(R.id.drawerLayout);

        menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        if (drawerLayout != null) {
            Drawable drawable = ContextCompat.getDrawable(drawerLayout.getContext(), R.drawable.drawer_shadow);
            drawerLayout.setDrawerShadow(drawable, GravityCompat.START);

            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

                // Tracks whether the menu button is shown, so it is hidden only once per drawer
                // opening instead of on every slide event.
                boolean isVisible = true;

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    if (isVisible && menuButton != null) {
                        // The offset turns positive as soon as the drawer starts to move; the
                        // button comes back only in onDrawerClosed.
                        if (slideOffset > 0) {
                            menuButton.setVisibility(View.INVISIBLE);
                            isVisible = false;
                        }
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (menuButton != null) {
                        menuButton.setVisibility(View.VISIBLE);
                        isVisible = true;
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }


        settingTab = findViewById(R.id.settingTab);
        settingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                // The activity is started before the interstitial is shown; the settings icon and
                // change button follow the same order.
                startActivity(new Intent(MainActivity.this.getApplicationContext(), SettingsActivity.class));
                if (!adRemoved) {
                    InterstitialAdManager.getInstance(MainActivity.this).showInterstitialAd();
                }
            }
        });

        melodyTab = findViewById(R.id.melodyTab);
        melodyTab.setOnClickListener(new MelodyClickListener(this));

        inAppTab = findViewById(R.id.inAppTab);
        inAppTab.setEnabled(false);

        if (adRemoved) {
            // With ads removed, the drawer no longer shows this tab.
            inAppTab.setVisibility(View.GONE);
        }

        shareTab = findViewById(R.id.shareTab);
        shareTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\nCheck out this amazing app \"Clap Phone Finder\"\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nDownload Now!";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Clap Phone Finder");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                // A RuntimeException from starting the chooser becomes a toast instead of ending
                // the app.
                try {
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (RuntimeException e) {
                    Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });

        moreTab = findViewById(R.id.moreTab);
        moreTab.setOnClickListener(new MoreClickListener(this));

        rateTab = findViewById(R.id.rateTab);
        rateTab.setOnClickListener(new RatingClickListener(this));

        vibrationSwitch = findViewById(R.id.vibrationSwitch);

        flashSwitch = findViewById(R.id.flashSwitch);

        settingsIcon = findViewById(R.id.settings);

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this.getApplicationContext(), SettingsActivity.class));
                if (!adRemoved) {
                    InterstitialAdManager.getInstance(MainActivity.this).showInterstitialAd();
                }
            }
        });

        // The switches are set from stored values before their listeners are attached further
        // down, so these calls cannot write back through them.
        if (FinderPreferences.isVibrationEnabled()) {
            vibrationSwitch.setOn(true);
        } else {
            vibrationSwitch.setOn(false);
        }

        if (FinderPreferences.isFlashEnabled()) {
            flashSwitch.setOn(true);
        } else {
            flashSwitch.setOn(false);
        }


        bigStrokeCircle = findViewById(R.id.big_stoke_circle);

        toolbar = findViewById(R.id.toolbar);

        waveView = findViewById(R.id.wave);
        // Both colour stops are the same, so state 1 draws one flat colour; state 2 below does the
        // same with its own colour and is the running look.
        RadialGradient gradient = new RadialGradient(200.0f, 200.0f, 200.0f, new int[]{-102288, -102288}, null, Shader.TileMode.CLAMP);
        waveView.addState(1, AXLineWeavingState.create(1, gradient));
        waveView.addState(2, new AXLineWeavingState(2) {

            @Override
            public Shader createShader() {
                return new RadialGradient(200.0f, 200.0f, 200.0f, new int[]{-10053376, -10053376}, null, Shader.TileMode.CLAMP);
            }

            @Override
            public void updateTargets() {
                // nextInt(100) gives 0 to 99, so 99 * 0.1 / 100 = 0.099 and targetX lands between
                // 0.2 and 0.299, targetY between 0.7 and 0.799.
                targetX = random.nextInt(100) * 0.1F / 100.0F + 0.2F;
                targetY = random.nextInt(100) * 0.1F / 100.0F + 0.7F;
            }
        });
        // The idle state is set first; the stored running flag at the end of onCreate may replace
        // it.
        waveView.setState(1);

        mainSwitch = findViewById(R.id.mainSwitch);
        mainSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without both permissions a tap only asks for them and returns, so the user must
                // tap again after granting.
                if (!hasPermissions(MainActivity.this, permissions)) {
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, permissionRequestCode);
                    return;
                }

                // Read again on every tap, so the switch follows the stored flag even when it was
                // changed elsewhere.
                finderRunning = FinderPreferences.isRunning();

                if (!finderRunning) {
                    // getDrawable(int) needs API 21, so below that the look stays as it was while
                    // the service is still started or stopped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mainSwitch.setBackground(getDrawable(R.drawable.round_green));
                        toolbar.setBackgroundColor(Color.parseColor("#669900"));
                        bigStrokeCircle.setBackground(getDrawable(R.drawable.circle_green));
                        MainActivity.waveView.setState(2);
                    }

                    if (hasPermissions(MainActivity.this,permissions)) {
                        Intent intent = new Intent(getApplicationContext(), FinderServices.class);
                        intent.setAction("detect");
                        // The running flag is saved only after startService has been called.
                        startService(intent);
                        FinderPreferences.setRunning(true);
                    } else {
                        Toast.makeText(MainActivity.this, "Give Permission First to make this app work.", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(MainActivity.this, permissions, permissionRequestCode);
                    }
                    finderRunning = true;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mainSwitch.setBackground(getDrawable(R.drawable.round_red));
                        toolbar.setBackgroundColor(Color.parseColor("#FF6666"));
                        bigStrokeCircle.setBackground(getDrawable(R.drawable.circle));
                        MainActivity.waveView.setState(1);
                    }
                    // Stops the service and clears the stored flag, so the next tap and the next
                    // onCreate both see it as stopped.
                    stopService(new Intent(getApplicationContext(), FinderServices.class));
                    FinderPreferences.setRunning(false);
                    finderRunning = false;
                }
            }
        });

        changeButton = findViewById(R.id.changeBtn);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this.getApplicationContext(), MelodyActivity.class));
                if (!adRemoved) {
                    InterstitialAdManager.getInstance(MainActivity.this).showInterstitialAd();
                }
            }
        });

        vibrationSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                FinderPreferences.setVibrationEnabled(isOn);
            }
        });

        flashSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                FinderPreferences.setFlashEnabled(isOn);
            }
        });


        // Rebuilds the look from the stored flag, so a service left running in an earlier session
        // shows as running when the screen opens.
        if (FinderPreferences.isRunning()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mainSwitch.setBackground(getDrawable(R.drawable.round_green));
                toolbar.setBackgroundColor(Color.parseColor("#669900"));
                bigStrokeCircle.setBackground(getDrawable(R.drawable.circle_green));
                waveView.setState(2);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mainSwitch.setBackground(getDrawable(R.drawable.round_red));
                toolbar.setBackgroundColor(Color.parseColor("#FF6666"));
                bigStrokeCircle.setBackground(getDrawable(R.drawable.circle));
                waveView.setState(1);
            }
        }
    }

    public void closeDrawer() {
        // Null check matches the one in onCreate, so calling this is harmless when the layout has
        // no drawer.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Only OK with a non-null list goes through the loop; other codes fall to the else branch.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the first product id of each purchase is compared with "remove_ad".
                if (purchase.getSkus().get(0).equals("remove_ad")) {
                    // Purchases that are not yet PURCHASED, such as pending ones allowed by
                    // enablePendingPurchases, are skipped here and handled when a later update
                    // reports them purchased.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Acknowledgement is sent only once per purchase; its result goes to
                        // PurchaseAcknowledgedListener and does not hold up the flag write below.
                        if (!purchase.isAcknowledged()) {
                            // throws IllegalArgumentException when the purchase has no token
                            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            PurchaseAcknowledgedListener ackListener = new PurchaseAcknowledgedListener(this);
                            billingClient.acknowledgePurchase(acknowledgeParams, ackListener);
                        }
                        SharedPreferences.Editor edit = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                        edit.putBoolean("remove_ad", true);
                        // commit writes synchronously, so the flag is saved before the toast is
                        // shown.
                        edit.commit();
                        Toast.makeText(this, "Purchase done. you are now a premium member.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED
                && responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already owned item also sets the flag, with no toast.
            SharedPreferences.Editor edit2 = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
            edit2.putBoolean("remove_ad", true);
            edit2.commit();
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 there are no runtime permissions, so this returns true; it also returns
        // true when the context or the array is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted, so with RECORD_AUDIO granted and the
                // second one denied the result is false.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
