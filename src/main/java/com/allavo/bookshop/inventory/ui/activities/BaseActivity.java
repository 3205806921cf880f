/*
 * Base for the app's screens, keeping the interface language, side navigation and screen-to-screen
 * hand-off consistent. The stored language is applied three times: to the base context in
 * attachBaseContext, to resources in onCreate, and again on every onResume, which restarts the
 * activity when the language it was built under no longer matches the stored one.
 * setNavigationDrawer fills the menu list that configSelection later marks by the subclass type,
 * and menu clicks open other screens through the JSON-carrying startActivity helpers, whose
 * payload getObjectFromLastPage reads back. Logout, leaving the store and the no-event case all
 * clear the task stack before opening their target screen.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.service.RoomEventServices;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.NavigationItem;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.ui.adapters.NavigationAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses get shared language, toast, drawer, permission and navigation behaviour; subclasses
 * that call setNavigationDrawer supply layouts holding the ids it looks up.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by getPrefManager; read through that method so it is never null.
     */
    private PrefManager prefManager;
    /**
     * Cached by getHandler; the thread of the first call decides which looper it posts to.
     */
    private Handler handler;
    /**
     * Set only on phones by setNavigationDrawer; stays null on tablets or without a drawer, which
     * the drawer helpers check before use.
     */
    private DrawerLayout layoutDrawer;
    private AppCompatImageView drawerImg;
    private AppCompatImageView drawerDot;
    //The key argument here must match that used in the other activity
    private static final String INTENT_KEY = "IntentKey";
    /**
     * Request code passed with every runtime permission request, so subclasses can match it in
     * their permission result callback.
     */
    protected static final int RUN_TIME_PERMISSION_REQUEST = 113;
    /**
     * Set when a menu click opens another screen; onStop then closes the drawer once this screen
     * is hidden, and clears the flag.
     */
    private boolean closeDrawer;
    private DisplayMetrics displayMetrics;
    /**
     * Menu rows in the order of the navigation string array; that order fixes the indices used by
     * configSelection and the click switch.
     */
    private List<NavigationItem> navigationItem;
    private NavigationAdapter adapter;
    /**
     * Value of the is_english string resource read in onCreate, under the locale in force then;
     * compared later to the stored language to spot a change.
     */
    private String isEnglish;

    /**
     * Activities implementing this get a call when the drawer's logout button is tapped; the
     * drawer is closed right after either way.
     */
    public interface OnExitButtonClickListener {
        void onExitButtonClick();
    }

    /**
     * Sets the JVM default locale and rewrites the resource configuration in place, then reports
     * through the boolean hook whether the code is exactly "en"; any other code, including "fa",
     * reports false.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // setLocale on Configuration needs API 17; older versions only have the public locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(myLocale);
        else
            conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        boolean isEnglish = lang.equals("en");

        setLocale(isEnglish);
    }

    /**
     * Override to react to a language change.
     * isEnglish parameter is true when the language is English and false otherwise.
     */
    public void setLocale(boolean isEnglish) {

    }

    /**
     * A system configuration change can reset the resource locale, so the stored language is
     * applied again on top of it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale(getPrefManager().getLanguage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale(getPrefManager().getLanguage());
        isEnglish = getString(R.string.is_english);
    }

    /**
     * Only the exact string "1" counts as English.
     */
    private boolean isEnglish() {
        return isEnglish.equals("1");
    }

    /**
     * Dispatches the mode chosen in the exit dialog; a value matching none of the three modes does
     * nothing.
     */
    protected void onExitAppClick(int value) {
        switch (value) {
            case ExitAppDialog.EXIT_APP_MODE:
                // Calls the parent back handling directly, skipping this class's override, so the
                // app exits even if the drawer is open.
                super.onBackPressed();
                break;
            case ExitAppDialog.LOGOUT_MODE:
                logout();
                break;
            case ExitAppDialog.EXIT_STORE_MODE:
                exitStore();
                break;
        }
    }

    /**
     * Runs before onCreate, so the locale is applied to the context every resource lookup will
     * use.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    private Context updateBaseContextLocale(Context context) {
        // getPrefManager cannot be used yet because this activity is not attached to a context, so
        // a PrefManager is built on the incoming context.
        PrefManager prefManager = new PrefManager(context);
        String language = prefManager.getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        // From API 24 a new configured context is returned; earlier versions change the shared
        // resources in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        // The configuration object is taken from the incoming context's resources and given the
        // new locale before a derived context is built from it.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * getDraftCounts runs first as a subclass hook; the language is then reapplied, the screen
     * restarted if its language is stale, and the matching menu row marked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDraftCounts();
        setLocale(getPrefManager().getLanguage());
        isNeedRefresh();
        configSelection();
    }

    /**
     * Restarts the activity when the language it was created under differs from the stored one,
     * for example after the setting changed on another screen.
     */
    private void isNeedRefresh() {
        if (!isLocaleSame())
            refresh();
    }

    /**
     * English matches only "en" and non-English matches only "fa" in the stored preference.
     */
    private boolean isLocaleSame() {
        return isEnglish() && getPrefManager().getLanguage().equals("en") ||
                (!isEnglish() && getPrefManager().getLanguage().equals("fa"));
    }

    /**
     * Finishes and relaunches the same intent with transitions turned off after both calls, so the
     * restart shows no animation and the new instance reads the current language.
     */
    private void refresh() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Closing here rather than at click time leaves the drawer open while the next screen opens
     * over this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (closeDrawer) {
            closeDrawer();
            closeDrawer = false;
        }
    }

    protected PrefManager getPrefManager() {
        if (prefManager == null)
            prefManager = new PrefManager(this);
        return prefManager;
    }

    /**
     * With no looper on the calling thread the handler is bound to the main looper; otherwise it
     * is bound to the calling thread's looper.
     */
    public Handler getHandler() {
        if (handler == null) {
            if (Looper.myLooper() == null) {
                handler = new Handler(Looper.getMainLooper());
            } else {
                handler = new Handler();
            }
        }
        return handler;
    }

    /**
     * Measured once from the default display and cached; later size changes are not picked up.
     */
    protected DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * @return true if there is a connection and it is available otherwise return false
     */
    protected boolean isConnectedToNet() {
        // Returns false when the connectivity service is unavailable or no active network exists.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) return false;

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @param errorBody error returned by the api, may be null
     * @return the error message, or a general or no-internet message if errorBody is null
     */
    protected String getNullErrorMessage(@Nullable ErrorBody errorBody) {
        if (errorBody != null) {
            // The debug text of a non-null body is only logged; the user sees its message field.
            Log.e("DebugTestTag", errorBody.getDebugMessage());
        }

        if (errorBody == null) {
            return getString(isConnectedToNet() ?
                    R.string.error_general : R.string.error_internet_unavailable);
        } else {
            return errorBody.getMessage();
        }
    }


    /**
     * Shows a long-duration toast with a custom error view placed at the bottom, raised by the
     * sixteen_dp dimension; tapping its image cancels it early.
     */
    public void toast(String message) {
        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(R.layout.view_error_toast_layout,
                findViewById(R.id.toast_layout_root));
        AppCompatTextView text = view.findViewById(R.id.text);
        AppCompatImageView exit = view.findViewById(R.id.image);

        text.setText(message);
        // The listener captures the toast built above, so the tap cancels this toast only.
        exit.setOnClickListener(v -> {
            toast.cancel();
        });

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0,
                getResources().getDimensionPixelOffset(R.dimen.sixteen_dp));

        toast.show();
    }

    /**
     * Same build as toast but with the warning layout and root id, and the message is also logged
     * under ToastTag.
     */
    public void warningToast(String message) {
        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(R.layout.view_warning_toast_layout,
                findViewById(R.id.warning_toast_layout_root));
        AppCompatTextView text = view.findViewById(R.id.text);
        AppCompatImageView exit = view.findViewById(R.id.image);

        text.setText(message);
        exit.setOnClickListener(v -> {
            toast.cancel();
        });

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0,
                getResources().getDimensionPixelOffset(R.dimen.sixteen_dp));

        toast.show();

        Log.d("ToastTag", message);
    }

    /**
     * Same build as toast but with the success layout and root id, and the message is also logged
     * under ToastTag.
     */
    public void successToast(String message) {
        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(R.layout.view_success_toast_layout,
                findViewById(R.id.success_toast_layout_root));
        AppCompatTextView text = view.findViewById(R.id.text);
        AppCompatImageView exit = view.findViewById(R.id.image);

        text.setText(message);
        exit.setOnClickListener(v -> {
            toast.cancel();
        });

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0,
                getResources().getDimensionPixelOffset(R.dimen.sixteen_dp));

        toast.show();
        Log.d("ToastTag", message);
    }

    /**
     * Does nothing when no vibrator service is returned; API 26 and later use a one-shot effect at
     * default amplitude, older versions the plain duration call.
     */
    protected void vibratePhone(long milis) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                    VibrationEffect.createOneShot(milis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milis);
        }
    }

    /**
     * The player is created from a raw resource id and releases itself in its completion listener,
     * so no reference needs to be kept.
     */
    protected void playSound(int mp3File) {
        final MediaPlayer mPlayer = MediaPlayer.create(this, mp3File);
        mPlayer.start();
        mPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Serializes the object to JSON with Gson and stores it under INTENT_KEY; the target reads it
     * back with getObjectFromLastPage and a concrete class.
     */
    protected <I> void startActivity(Class<?> intentClass, @Nullable I intentObject) {
        String intentString = new Gson().toJson(intentObject, new TypeToken<I>() {
        }.getType());
        Intent intent = new Intent(BaseActivity.this, intentClass);
        intent.putExtra(INTENT_KEY, intentString);
        startActivity(intent);
    }

    /**
     * Starts the screen with no extras, so getObjectFromLastPage there returns null.
     */
    protected void startActivity(Class<?> intentClass) {
        Intent intent = new Intent(this, intentClass);
        startActivity(intent);
    }

    /**
     * Same JSON hand-off as the generic startActivity, but the result comes back to
     * onActivityResult under requestCode.
     */
    protected <I> void startActivityForResult(Class<?> intentClass,
                                              @Nullable I intentObject,
                                              int requestCode) {
        String intentString = new Gson().toJson(intentObject, new TypeToken<I>() {
        }.getType());
        Intent intent = new Intent(BaseActivity.this, intentClass);
        intent.putExtra(INTENT_KEY, intentString);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Plain launch for a result; no payload is attached.
     */
    protected void startActivityForResult(Class<?> intentClass,
                                          int requestCode) {
        Intent intent = new Intent(this, intentClass);
        startActivityForResult(intent, requestCode);
    }


    /**
     * @param responseClass class of the object passed from the previous activity
     * @return the result Object or null if it is null or ""
     */
    protected <I> I getObjectFromLastPage(Class<I> responseClass) {
        String response = getIntent().getStringExtra(INTENT_KEY);
        if (response == null || response.equals(""))
            return null;
        return new Gson().fromJson(response, responseClass);
    }

    /**
     * @param responseClass class of the object in the result Intent
     * @param intent        result Intent that return from activityResult Callback
     * @return the result Object or null if it is null or ""
     */
    protected <I> I getObjectFromLastPage(Intent intent, Class<I> responseClass) {
        String response = intent.getStringExtra(INTENT_KEY);
        if (response == null || response.equals(""))
            return null;
        return new Gson().fromJson(response, responseClass);
    }

    /**
     * Returns early when the layout has no navigation list, leaving the menu list and drawer
     * fields unset.
     */
    protected void setNavigationDrawer() {
        RecyclerView listView = findViewById(R.id.navigation_list);
        if (listView == null) {
            return;
        }
        // The list built here is the one configSelection marks, so this must run before onResume
        // for screens that configSelection matches.
        navigationItem = getNavigationItems();
        adapter = new NavigationAdapter(this, navigationItem, R.layout.adapter_navigation);
        adapter.setOnItemClickListener(this::onNavigationItemClickListener);

        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        AppCompatImageView logOut = findViewById(R.id.logout_btn);
        // Logout is delegated to the activity only if it implements OnExitButtonClickListener; the
        // drawer is closed in both cases.
        logOut.setOnClickListener(v -> {
            if (this instanceof OnExitButtonClickListener) {
                ((OnExitButtonClickListener) this).onExitButtonClick();
            }
            closeDrawer();
        });
        setUserName(getPrefManager().getFullName());
        setStoreCode(getPrefManager().getShopCode());

        // Phones use a sliding drawer, so its views and close button are wired; tablets show a
        // fixed side rail and only its width is set.
        if (!isTablet()) {
            layoutDrawer = findViewById(R.id.layoutDrawer);
            drawerImg = findViewById(R.id.menu_btn);
            drawerDot = findViewById(R.id.drawer_notif_dot);

            AppCompatImageView closeBtn = findViewById(R.id.close_btn);
            if (closeBtn != null)
                closeBtn.setOnClickListener(v -> closeDrawer());

            ViewGroup navView = findViewById(R.id.navigation_root);
            setNavigationConfig(navView);
        } else {
            RelativeLayout tabletNavigation = findViewById(R.id.tablet_navigation);
            if (tabletNavigation == null) return;

            ViewGroup.LayoutParams layoutParams = tabletNavigation.getLayoutParams();
            // The rail takes a quarter of the screen width from getWidth.
            layoutParams.width = getWidth();
            tabletNavigation.setLayoutParams(layoutParams);
        }
    }

    /**
     * Override in subclasses to show the draft count
     *
     * @param count draft count
     */
    protected void updateNotifCount(int count) {

    }

    /**
     * @return 25 percent of screen width
     */
    public int getWidth() {
        // Multiplying before dividing keeps integer precision; a 1280-pixel-wide screen gives 1280
        // * 25 / 100 = 320 pixels.
        return (getDisplayMetrics().widthPixels * 25) / 100;
    }

    /**
     * Index 0 to 8 follow the order of the navigation string array, so adding or moving a menu
     * entry needs this mapping and the click switch changed together.
     */
    private void configSelection() {
        //Should config selected item in activity
        if (this instanceof DashboardActivity) {
            clearSelection();
            navigationItem.get(0).setSelected(true);
        } else if (this instanceof EventListActivity) {
            clearSelection();
            navigationItem.get(1).setSelected(true);
        } else if (this instanceof BooksListActivity) {
            clearSelection();
            navigationItem.get(2).setSelected(true);
        } else if (this instanceof CustomerListActivity) {
            clearSelection();
            navigationItem.get(3).setSelected(true);
        } else if (this instanceof OrderListActivity) {
            clearSelection();
            navigationItem.get(4).setSelected(true);
        } else if (this instanceof SalesListActivity) {
            clearSelection();
            navigationItem.get(5).setSelected(true);
        } else if (this instanceof DiscountListActivity) {
            clearSelection();
            navigationItem.get(6).setSelected(true);
        } else if (this instanceof SellerListActivity) {
            clearSelection();
            navigationItem.get(7).setSelected(true);
        } else if (this instanceof SettingsActivity) {
            clearSelection();
            navigationItem.get(8).setSelected(true);
        }
    }

    /**
     * Empty hook called first in onResume, for subclasses that load draft counts.
     */
    protected void getDraftCounts() {

    }

    /**
     * Shows the dot and tints the menu icon orange when enabled, otherwise hides the dot and tints
     * it black; needs the phone drawer views set.
     */
    private void updateNavigationDrawerDot(boolean enable) {
        drawerDot.setVisibility(enable ? View.VISIBLE : View.GONE);
        drawerImg.setColorFilter(ContextCompat.getColor(this, enable ?
                        R.color.orangeTextColor : R.color.blackTextColor),
                PorterDuff.Mode.SRC_IN);

    }

    /**
     * Clears the stored session and opens login with the task cleared, so back cannot return to a
     * signed-in screen.
     */
    protected void logout() {
        getPrefManager().logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Either view may be absent in a layout and is skipped; on tablets the short label shows only
     * the first character of the name.
     */
    private void setUserName(String userName) {
        AppCompatTextView username = findViewById(R.id.username);
        AppCompatTextView usernameFull = findViewById(R.id.username_full);
        if (usernameFull != null) {
            usernameFull.setText(userName);
        }
        if (username != null) {
            // On tablets only the first character is shown, for example "Sara" becomes "S".
            username.setText(isTablet() ? userName.substring(0, 1) : userName);
        }
    }

    /**
     * The shop code from preferences is shown upper-cased.
     */
    private void setStoreCode(String storeCode) {
        AppCompatTextView storeName = findViewById(R.id.code_text);
        storeName.setText(storeCode.toUpperCase());
    }


    /**
     * Pairs each name in navigation_string with the icon at the same index of navigation_img; a
     * missing icon gives -1.
     */
    private List<NavigationItem> getNavigationItems() {
        List<NavigationItem> items = new ArrayList<>();
        String[] tempString = getResources().getStringArray(R.array.navigation_string);

        TypedArray tempImage = getResources().obtainTypedArray(R.array.navigation_img);
        for (int i = 0; i < tempString.length; i++) {
            NavigationItem navigationRowModel = new NavigationItem();

            navigationRowModel.setIcon(tempImage.getResourceId(i, -1));
            navigationRowModel.setName(tempString[i]);

            items.add(navigationRowModel);
        }
        // The typed array must be recycled after use, as TypedArray requires.
        tempImage.recycle();
        return items;
    }

    /**
     * Tapping the current screen's own entry just closes the drawer; any other entry sets the
     * close-on-stop flag and opens that screen on top of this one.
     */
    private void onNavigationItemClickListener(List<NavigationItem> navigationItems, int position) {
        switch (position) {
            case 0:
                if (this instanceof DashboardActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                // The dashboard needs at least one event, so events are loaded first and an empty
                // result sends the user to the no-event screen.
                getEvents(result -> {
                    if (result.getResults().size() == 0) {
                        needEventFirst();
                    } else {
                        startActivity(DashboardActivity.class);
                    }
                });
                break;
            case 1:
                if (this instanceof EventListActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                startActivity(EventListActivity.class);
                break;
            case 2:
                if (this instanceof BooksListActivity) {
                    closeDrawer();


                    // From the books list, the entry opens a fresh books list only when the
                    // current one was opened from an event.
                    if (((BooksListActivity) this).isFromEvent()) {
                        startActivity(BooksListActivity.class);
                    }

                    break;
                }

                closeDrawer = true;
                startActivity(BooksListActivity.class);
                break;
            case 3:
                if (this instanceof CustomerListActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                startActivity(CustomerListActivity.class);
                break;
            case 4:
                if (this instanceof OrderListActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                startActivity(OrderListActivity.class);
                break;
            case 5:
                if (this instanceof SalesListActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                startActivity(SalesListActivity.class);
                break;
            case 6:
                if (this instanceof DiscountListActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                startActivity(DiscountListActivity.class);
                break;
            case 7:
                if (this instanceof SellerListActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                startActivity(SellerListActivity.class);
                break;
            case 8:
                if (this instanceof SettingsActivity) {
                    closeDrawer();
                    break;
                }

                closeDrawer = true;
                startActivity(SettingsActivity.class);
                break;
        }
    }

    /**
     * Unmarks every row so only one row is marked after configSelection.
     */
    private void clearSelection() {
        for (int i = 0; i < navigationItem.size(); i++) {
            navigationItem.get(i).setSelected(false);
        }
    }

    protected DrawerLayout getDrawerLayout() {
        return layoutDrawer;
    }

    /**
     * Locked keeps the drawer closed and stops opening by swipe; does nothing where there is no
     * drawer.
     */
    protected void lockDrawerLayout(boolean lock) {
        if (layoutDrawer == null) {
            return;
        }
        layoutDrawer.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * An unauthorized response leads to the same path as a user logout.
     */
    protected void unAuthorize() {
        logout();
    }

    /**
     * @param PERMISSIONS that should checked
     * @return true if all permissions are granted, otherwise requests them and returns false
     */
    protected boolean checkRuntimePermission(String[] PERMISSIONS) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, RUN_TIME_PERMISSION_REQUEST);
                return false;
            } else return true;
        } else return true;
    }

    /**
     * Returns false at the first permission not granted; a null context or array, or an API below
     * 23, counts as granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void openDrawer() {
        if (layoutDrawer != null)
            layoutDrawer.openDrawer(GravityCompat.START);

    }

    /**
     * Only closes when the start drawer is open.
     */
    protected void closeDrawer() {
        if (layoutDrawer != null && layoutDrawer.isDrawerOpen(GravityCompat.START))
            layoutDrawer.closeDrawer(GravityCompat.START);
    }

    protected boolean isDrawerOpen() {
        return layoutDrawer != null && layoutDrawer.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Comes from a boolean resource, so the answer follows the resource qualifiers of the device.
     */
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Only the exact code "en" counts as English.
     */
    protected boolean isLanguageEnglish() {
        String lang = getPrefManager().getLanguage();

        return lang.equals("en");
    }

    /**
     * With the drawer open, back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Orders the two title views inside the given root: for English title_txt2 sits at the parent
     * start with title_txt after it, for other languages the order is swapped; start and end
     * follow the layout direction.
     */
    protected void setNavigationConfig(ViewGroup root) {
        if (root == null) {
            return;
        }

        AppCompatTextView tutText = root.findViewById(R.id.title_txt);
        AppCompatTextView prodText = root.findViewById(R.id.title_txt2);


        if (getPrefManager().getLanguage().equals("en")) {

            // Old rules of the other order are removed first, otherwise both views could hold
            // conflicting start and end-of rules.
            removeRule(tutText, RelativeLayout.ALIGN_PARENT_START);
            removeRule(prodText, RelativeLayout.END_OF);

            setRule(prodText);
            setRule(tutText, prodText.getId());

            setEndMargin(prodText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setStartMargin(tutText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
        } else {
            removeRule(prodText, RelativeLayout.ALIGN_PARENT_START);
            removeRule(tutText, RelativeLayout.END_OF);

            setRule(tutText);
            setRule(prodText, tutText.getId());

            setEndMargin(tutText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setStartMargin(prodText, getResources().getDimensionPixelSize(R.dimen.eight_dp));

            // These two calls change margins set just above, leaving title_txt with eight_dp on
            // both sides and title_txt2 with no end margin.
            setStartMargin(tutText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setEndMargin(prodText, 0);
        }
    }

    protected void setAppBarSetting(AppBarLayout appBarLayout, float elevation) {

    }

    // Configure title for Eng and Per
    protected void setTitleConfig() {
        AppCompatTextView tutText = findViewById(R.id.title_txt);
        AppCompatTextView prodText = findViewById(R.id.title_txt2);


        if (getPrefManager().getLanguage().equals("en")) {

            removeRule(tutText, RelativeLayout.ALIGN_PARENT_START);
            removeRule(prodText, RelativeLayout.END_OF);

            setRule(prodText);
            setRule(tutText, prodText.getId());

            setEndMargin(prodText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setStartMargin(tutText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
        } else {
            removeRule(prodText, RelativeLayout.ALIGN_PARENT_START);
            removeRule(tutText, RelativeLayout.END_OF);

            setRule(tutText);
            setRule(prodText, tutText.getId());

            setEndMargin(tutText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setStartMargin(prodText, getResources().getDimensionPixelSize(R.dimen.eight_dp));

            setStartMargin(tutText, getResources().getDimensionPixelSize(R.dimen.eight_dp));
            setEndMargin(prodText, 0);
        }
    }

    // These functions are used in setTitleConfig and setNavigationConfig
    private void setEndMargin(View view, int marginEnd) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.setMarginEnd(marginEnd);

        view.setLayoutParams(lp);
    }

    private void setStartMargin(View view, int marginStart) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.setMarginStart(marginStart);

        view.setLayoutParams(lp);
    }

    private void setRule(View view) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        view.setLayoutParams(lp);
    }

    private void setRule(View view, int anchorId) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.addRule(RelativeLayout.END_OF, anchorId);
        view.setLayoutParams(lp);
    }

    /**
     * Reassigning the params makes the view lay out again with the rule removed.
     */
    private void removeRule(View view, int verb) {
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) view.getLayoutParams();
        l.removeRule(verb);
        view.setLayoutParams(l);
    }

    /**
     * Table clearing runs on a new thread while the preferences are wiped and the authentication
     * screen opens without waiting for it; the task is cleared and this activity finished.
     */
    protected void exitStore() {
        new Thread(() -> {
            AppDatabase.getAppDatabase(this).clearAllTables();
            Thread.currentThread().interrupt();
        }).start();
        getPrefManager().removeAllData();
        Intent intent = new Intent(this, GeneralAuthenticationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Loads events through the Room service; with none stored, the saved dashboard event id is
     * reset to -1 and its position to 0 before the listener is called.
     */
    protected void getEvents(OnTaskCompleteListener<List<Event>> listener) {
        new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                .setContext(this)
                .setOnGetTaskCompleteListener(result -> {

                    if (result.getResults().size() == 0) {
                        getPrefManager().setDashboardEventId(-1);
                        getPrefManager().setDashboardEventPosition(0);
                    }

                    Callback<List<Event>> callback = new Callback<>();
                    // The service result is converted into Event objects and wrapped in a new
                    // Callback, so the listener gets that list rather than the raw service result.
                    callback.setResults(new Event().convertToEvent(result.getResults()));
                    listener.onTaskComplete(callback);
                })
                .build()
                .getEvents();
    }

    /**
     * Opens the no-event screen as the only screen in a new task and finishes this one.
     */
    protected void needEventFirst() {
        Intent intent = new Intent(this, NoEventActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
