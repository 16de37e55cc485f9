/*
 * Feeds a ViewPager with fragments from a list the caller supplies, titled from a parallel list of
 * names. The page count comes from the names, so both lists must stay the same length and in the
 * same order. Returning POSITION_NONE marks every page as changed whenever the adapter is
 * notified.
 */
package fensarel.com.tv218.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerTabAdapter extends FragmentPagerAdapter {
    private ArrayList<String> tabName;
    private Context context;
    private List<Fragment> myFragments;
    int mNumOfTabs;
    /**
     * This field is static, so one value is shared by every instance and is written through
     * setPos.
     */
    public static int pos = 0;

    public PagerTabAdapter(Context c, FragmentManager fm, ArrayList<String> tabName, List<Fragment> myFrags) {
        super(fm);
        this.tabName = tabName;
        this.myFragments = myFrags;
        this.context = c;

    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance from the list is returned each time.
        return myFragments.get(position);
    }

    /**
     * The class needs a public no-argument constructor, because Fragment.instantiate builds it by
     * reflection.
     */
    public void add(Class<Fragment> c, String title) {

        // The fragment and its title are appended together, so getCount grows with them.
        myFragments.add(Fragment.instantiate(context, c.getName()));
        tabName.add(title);
    }

    public static void setPos(int p) {
        pos = p;
    }



    @Override
    public int getCount() {
        return tabName.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        return tabName.get(position);
    }

    @Override
    public int getItemPosition(Object object) {

        return PagerAdapter.POSITION_NONE;
    }
}
