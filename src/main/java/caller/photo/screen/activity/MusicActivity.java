/*
 * Shows the music screen as tabbed pages. A SectionsPagerAdapter built on the support fragment
 * manager feeds the ViewPager. The TabLayout is linked to that pager, so its tabs follow the
 * adapter's pages and switching a tab switches the page.
 */
package caller.photo.screen.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import caller.photo.screen.R;
import caller.photo.screen.ui.music.SectionsPagerAdapter;

public class MusicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_activity);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
