/*
 * Builds the drawer list from the MENU labels and maps the tapped position either to a fragment,
 * swapped into frame_container, or to an activity class, started as a new screen. Each branch of
 * the switch sets exactly one of the two, and the null test after it picks the path. The first
 * HomeFragment is added only on a fresh start, because after recreation the fragment manager
 * restores whichever fragment was showing.
 */
package com.ralneza.winmatrimony;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ralneza.winmatrimony.ui.home.HomeFragment;
import com.ralneza.winmatrimony.ui.home.InterestOnYouFragment;
import com.ralneza.winmatrimony.ui.home.InterestSentByYouFragment;
import com.ralneza.winmatrimony.ui.home.JustJoinedFragment;
import com.ralneza.winmatrimony.ui.home.MatchedProfilesFragment;
import com.ralneza.winmatrimony.ui.home.MatchedProfilesListFragment;
import com.ralneza.winmatrimony.ui.home.SearchFragment;
import com.ralneza.winmatrimony.ui.home.ShortlistedByYouFragment;
import com.ralneza.winmatrimony.ui.home.ShortlistedYouFragment;
import com.ralneza.winmatrimony.ui.home.ViewedByYouFragment;
import com.ralneza.winmatrimony.ui.home.ViewedYouFragment;

/**
 * The home screen: HomeFragment at start, and a navigation drawer with an entry for each screen.
 * A fragment entry replaces the content without adding it to the back stack (the list fragments are
 * not written to be restored from one), so Back leaves the home as from any first screen; an activity
 * entry opens on top.
 */
public class HomeNewActivity extends AppCompatActivity {

    /**
     * These are the drawer labels in display order, and the switch in onItemClick is keyed by
     * their positions 0 to 21. Adding, removing or moving a label means renumbering the cases to
     * match.
     */
    static final String[] MENU = {"Home", "My Profile", "Profile Photo", "Partner Preference", "Search",
            "Caste-wise Search", "Education-wise Search", "Star-wise Search", "Matches", "Matched Profiles",
            "Just Joined", "Interest on You", "Interest Sent by You", "Shortlisted by You", "Shortlisted You",
            "Viewed by You", "Viewed You", "Membership", "Settings", "App Support", "Privacy Policy",
            "Terms of Service"};

    DrawerLayout drawerLayout;
    ListView lv_drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        drawerLayout = findViewById(R.id.drawer_layout);
        lv_drawer = findViewById(R.id.list_drawer);

        // Without this check, recreating the activity, for example on rotation, would replace the
        // restored fragment with a new HomeFragment and drop whatever the user had opened.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
        }

        lv_drawer.setAdapter(new ArrayAdapter<>(this, R.layout.layout_pop_up_row, MENU));
        lv_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The drawer is closed first for both kinds of entry, so it is not left open over
                // the new fragment or under a returning activity.
                drawerLayout.closeDrawer(GravityCompat.START);
                Fragment fragment = null;
                Class<?> screen = null;
                switch (position) {
                    case 0: fragment = new HomeFragment(); break;
                    case 1: screen = UserProfileActivity.class; break;
                    case 2: screen = ProfilePhotoActivity.class; break;
                    case 3: screen = PartnerPreferenceActivity.class; break;
                    case 4: fragment = new SearchFragment(); break;
                    case 5: screen = CasteWiseSearchActivity.class; break;
                    case 6: screen = EducationWiseSearchActivity.class; break;
                    case 7: screen = StarWiseSearchActivity.class; break;
                    case 8: fragment = new MatchedProfilesFragment(); break;
                    case 9: fragment = new MatchedProfilesListFragment(); break;
                    case 10: fragment = new JustJoinedFragment(); break;
                    case 11: fragment = new InterestOnYouFragment(); break;
                    case 12: fragment = new InterestSentByYouFragment(); break;
                    case 13: fragment = new ShortlistedByYouFragment(); break;
                    case 14: fragment = new ShortlistedYouFragment(); break;
                    case 15: fragment = new ViewedByYouFragment(); break;
                    case 16: fragment = new ViewedYouFragment(); break;
                    case 17: screen = MembershipActivity.class; break;
                    case 18: screen = SettingsActivity.class; break;
                    case 19: screen = AppSupportActivity.class; break;
                    case 20: screen = PrivacyPolicyActivity.class; break;
                    // default covers position 21, Terms of Service, and any position outside 0 to
                    // 20. So screen is never null when fragment is null.
                    default: screen = TermsOfServiceActivity.class; break;
                }
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
                } else {
                    // The activity opens on top of the home screen, which keeps its current
                    // fragment underneath, so Back from it returns here.
                    startActivity(new Intent(getApplicationContext(), screen));
                }
            }
        });
    }
}
