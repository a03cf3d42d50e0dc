/*
 * Hosts a four-page swipe pager with a row of buttons that both select pages and show the selected
 * page by opacity. The pager adapter builds the page fragments and stores the home one in
 * latestFragment; the following and for-you toggle buttons drive that fragment and do nothing
 * while the reference is null. The upload button goes through login when the user is not logged
 * in, and a successful login result replays the upload click. On create it may also schedule the
 * language picker and, for a deep-link launch, open the shared video in the player.
 */
package com.jaltenor.ht.tik;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.feed.AppConfig;
import app.feed.CategoriesFragment;
import app.feed.LatestFragment;
import app.feed.ProfileFragment;
import app.feed.TrendingFragment;
import app.feed.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity {

    /**
     * View binding inflated in onCreate; every listener below reads views through it, so it must
     * be set before any of them run.
     */
    public ActivityMainBinding binding;
    public SectionsPagerAdapter pagerAdapter;
    public App app;
    public LatestFragment latestFragment;
    /**
     * True only during the 2000 ms window after a first back press; the delayed runnable in
     * onBackPressed clears it.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login launched by the upload button; repeating the click runs its
        // login check again, while a cancelled login does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            binding.upload.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag, shows a toast and posts a reset on the main looper; a
        // second press inside the window falls through to the default back handling. For example,
        // a press at 0 s and another at 1.5 s exits, but a second press at 2.5 s finds the flag
        // already reset and only shows the toast again.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), "Press Again to Exit", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared App instance is read before any listener that uses it can fire.
        app = App.instance;

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        binding.pager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 on each side keeps every page's fragment alive, so the
        // home fragment and its feed state survive switching tabs.
        binding.pager.setOffscreenPageLimit(4);

        // register the page change listener
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("main", "pager scrolled position=" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("main", "pager selected position=" + position);

                // All four buttons are dimmed first and then the selected one is raised to full
                // opacity, so only the current page's button stands out; positions outside 0..3
                // leave all four dimmed.
                binding.home.setAlpha(0.6f);
                binding.trending.setAlpha(0.6f);
                binding.categories.setAlpha(0.6f);
                binding.profile.setAlpha(0.6f);

                if (position == 0) {
                    binding.home.setAlpha(1.0f);
                } else if (position == 1) {
                    binding.trending.setAlpha(1.0f);
                } else if (position == 2) {
                    binding.categories.setAlpha(1.0f);
                } else if (position == 3) {
                    binding.profile.setAlpha(1.0f);
                }

                // The home page shows the following/for-you tabs in place of the title; other
                // pages show the title from getPageTitle. INVISIBLE keeps both views' space in the
                // layout, so the bar does not shift.
                if (position == 0) {
                    binding.homeTabs.setVisibility(View.VISIBLE);
                    binding.title.setVisibility(View.INVISIBLE);
                } else {
                    binding.homeTabs.setVisibility(View.INVISIBLE);
                    binding.title.setVisibility(View.VISIBLE);
                    binding.title.setText(pagerAdapter.getPageTitle(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Positions 0 to 3 match the order in getItem; setCurrentItem fires onPageSelected when
        // the page changes, which updates the highlighting.
        binding.home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.pager.setCurrentItem(0);
            }
        });

        binding.trending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.pager.setCurrentItem(1);
            }
        });

        binding.categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.pager.setCurrentItem(2);
            }
        });

        binding.profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.pager.setCurrentItem(3);
            }
        });

        binding.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Logged-in users go straight to upload; otherwise login is started with request
                // code 1 so onActivityResult can resume the upload.
                if (app.isLoggedIn()) {
                    intent = new Intent(MainActivity.this, UploadActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        binding.following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem runs only when the fragment manager has no fragment for page 0, so this
                // reference can be null; the click is then ignored and the tab styling is left
                // unchanged.
                if (latestFragment != null) {
                    latestFragment.setFollowing(true);
                    // The chosen tab gets the gradient background with white text and the other is
                    // cleared to black text; the for-you handler below mirrors this.
                    binding.following.setBackgroundResource(R.drawable.blue_gradient_rounded_50);
                    binding.foryou.setBackground(null);
                    binding.foryou.setTextColor(Color.BLACK);
                    binding.following.setTextColor(Color.WHITE);
                }
            }
        });

        binding.foryou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestFragment != null) {
                    latestFragment.setFollowing(false);
                    binding.foryou.setBackgroundResource(R.drawable.blue_gradient_rounded_50);
                    binding.following.setBackground(null);
                    binding.following.setTextColor(Color.BLACK);
                    binding.foryou.setTextColor(Color.WHITE);
                }
            }
        });

        binding.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        binding.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Until a true "language_updated" preference is read, each creation opens the language
        // picker 2000 ms later.
        if (!app.preferences.getBoolean("language_updated", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, LanguageSelectionActivity.class);
                    startActivity(intent);
                }
            }, 2000);
        }

        // A share link hands its video over in app.selectedVideo; it is opened in the player.
        if (getIntent().getBooleanExtra("deeplink", false) && app.selectedVideo != null) {
            // The shared list is replaced by the single shared video, so position 0 passed to the
            // player refers to it.
            AppConfig.items.clear();
            AppConfig.items.add(app.selectedVideo);
            Intent intent = new Intent(MainActivity.this, VideoPlayActivity.class);
            intent.putExtra("pos", 0);
            startActivity(intent);
        }
    }

    /**
     * Needs arguments holding an int "section_number"; getArguments() is called without a null
     * check.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_video_home, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            textView.setText(getResources().getString(R.string.section_format, getArguments().getInt("section_number")));
            return rootView;
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            // Only the shown page is resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Position 0 creates the home fragment and records it in latestFragment; any position
         * other than 0, 1 or 2 gets a ProfileFragment, which with a count of 4 is position 3.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    latestFragment = new LatestFragment();
                    return latestFragment;
                case 1:
                    return new TrendingFragment();
                case 2:
                    return new CategoriesFragment();
            }
            return new ProfileFragment();
        }

        @Override
        public int getCount() {
            return 4;
        }

        /**
         * Supplies the title bar text for non-home pages; positions outside 0..3 return null.
         */
        public String getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Home";
                case 1:
                    return "Trending";
                case 2:
                    return "Categories";
                case 3:
                    return "Profile";
            }
            return null;
        }
    }
}
