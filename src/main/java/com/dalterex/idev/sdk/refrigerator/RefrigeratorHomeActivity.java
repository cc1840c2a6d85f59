package com.dalterex.idev.sdk.refrigerator;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Locale;

import locale.LocaleUtils;

/**
 * Refrigerator screens in a navigation host: the search page when adding ("ref_is_add"), else the home page
 * of the device named by the "bssid" and "dev_name" extras.
 */
public class RefrigeratorHomeActivity extends AppCompatActivity {
    /** The app's language, set by the caller before starting this activity. */
    public static Locale locale;
    public String bssid;
    public String deviceName;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(locale == null ? newBase : LocaleUtils.wrapLocale(newBase, locale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bssid = getIntent().getStringExtra("bssid");
        deviceName = getIntent().getStringExtra("dev_name");
        NavHostFragment host = new NavHostFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host).commitNow();
        // The Kotlin fragments are named, not referenced, so this class builds without them.
        String start = getIntent().getBooleanExtra("ref_is_add", false)
                ? "com.dalterex.idev.sdk.refrigerator.fragment.RefrigeratorSearchFragment"
                : "com.dalterex.idev.sdk.refrigerator.fragment.RefrigeratorHomeFragment";
        NavController nav = host.getNavController();
        FragmentNavigator.Destination destination = nav.getNavigatorProvider().getNavigator(FragmentNavigator.class).createDestination();
        destination.setId(start.hashCode());
        destination.setClassName(start);
        NavGraph graph = new NavGraph(new NavGraphNavigator(nav.getNavigatorProvider()));
        graph.addDestination(destination);
        graph.setStartDestination(start.hashCode());
        nav.setGraph(graph);
    }
}
