/*
 * Two-tab screen for the policy documents. A FragmentPagerAdapter feeds the ViewPager, showing
 * PrivacyPolicyFragment at position 0 and PermissionFragment at position 1. The TabLayout mirrors
 * the pager and labels its tabs from Titles.
 */
package apppermission.permissionmenager.slowpin.CompanyData;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apppermission.permissionmenager.slowpin.R;

import com.google.android.material.tabs.TabLayout;

public class SlowpinPolicy extends androidx.appcompat.app.AppCompatActivity {

    Context context;
    ViewPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Titles and Numboftabs have to agree. getPageTitle indexes Titles by position, and getItem
     * handles only positions 0 and 1, so adding a tab means updating all three.
     */
    CharSequence Titles[]={"PRIVACY POLICY","PERMISSION"};
    int Numboftabs = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slowpin_privacy);
        context = this;

        //initilization
        viewPager =  findViewById(R.id.viewpager);
        tabLayout =  findViewById(R.id.tabs);


        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);

        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per page, labelled by getPageTitle, and keeps the tab selection and the
        // pager position in step in both directions.
        tabLayout.setupWithViewPager(viewPager);

    }

    //view pager adapter
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        CharSequence titles[];
        int count;

        //constructor
        public ViewPagerAdapter(FragmentManager fm, CharSequence mtitles[], int numboftabs) {
            super(fm);
            this.titles = mtitles;
            this.count = numboftabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

        //Get current fragment
        @Override
        public Fragment getItem(int position) {

            if(position == 0)
            {
                return new PrivacyPolicyFragment();
            }
            if(position == 1)
            {
                return new PermissionFragment();
            }

            return null;
        }

        @Override
        public int getCount() {

            return count;
        }

    }


}
