/*
 * Feeds the music screen's pager two pages. The page count and titles come from TAB_TITLES, and
 * each page is a MusicFragment for section position + 1.
 */
package caller.photo.screen.ui.music;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import caller.photo.screen.R;

/**
 * The two music tabs: page 1 lists the system ringtones, page 2 the device's audio.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * MusicFragment numbers its sections from 1.
     */
    @Override
    public Fragment getItem(int position) {
        return MusicFragment.newInstance(position + 1);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes TAB_TITLES directly, so it must stay below getCount().
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // The count follows the title array, so a third title here would add a page that getItem
        // builds as section 3.
        return TAB_TITLES.length;
    }
}
