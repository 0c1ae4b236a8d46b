/*
 * Hosts the app's main screen, where a bottom navigation bar swaps fragments inside the
 * fragment_container view and the back button needs two presses within 2.5 seconds to close the
 * activity. Offers is shown first on a fresh start. Each tap on offers, rewards or settings builds
 * a new fragment instance and replaces the current one, while the games item only shows a toast.
 * The exit flag is the state shared between onBackPressed and the delayed runnable that clears it.
 */
package com.raltalio.cashme;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.rewards.core.OffersFragment;
import rewards.RewardsFragment;
import app.rewards.core.SettingsFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * Set true by the first back press and cleared by the posted runnable 2500 ms later; while it
     * is true, the next back press finishes the activity.
     */
    public boolean exit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //get all views in one place
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        // Set offers as the default fragment; a re-created activity keeps its restored one
        if (savedInstanceState == null) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.fragment_container, new OffersFragment(),null);
            fm.commit();
        }

        //make the nav bar function properly
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem){
                Fragment selectedFragment = null;

                // An unknown item id, and the games item, leave selectedFragment null, so no
                // transaction is made and the current fragment stays.
                switch (menuItem.getItemId()){
                    case R.id.nav_offers:
                        selectedFragment = new OffersFragment();
                        break;
                    case R.id.nav_games:
                        Toast.makeText(MainActivity.this, "Coming Soon!", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.nav_rewards:
                        selectedFragment = new RewardsFragment();
                        break;
                    case R.id.nav_settings:
                        selectedFragment = new SettingsFragment();
                }

                if (selectedFragment != null) {
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    fm.replace(R.id.fragment_container, selectedFragment,null);
                    fm.commit();
                }

                // Returning true for every item, games included, marks the tapped item as selected
                // in the bar even when no fragment was swapped in.
                return true;
            }
        });
        if (exit) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        //when back is pressed once more finish else not
        if (exit) {
            finish();
            return;
        }
        Toast.makeText(this, "press back again to exit", Toast.LENGTH_SHORT).show();
        exit = true;
        // The Handler is created on the main thread, so the reset runs there too; a press after
        // the 2500 ms finds exit false again and only shows the toast once more.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exit = false;
            }
        }, 2500);
    }
}
