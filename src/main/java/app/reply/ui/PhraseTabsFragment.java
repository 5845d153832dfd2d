/*
 * Builds a tabbed pager with a reply editor page and a phrase editor page, each titled from a
 * string resource, and binds the tab strip to the pager. TabPagerAdapter keeps fragments and
 * titles in two lists that addFragment fills together, so index i of one matches index i of the
 * other.
 */
package app.reply.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranodex.reply.R;

import java.util.ArrayList;
import java.util.List;

public class PhraseTabsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_pager_container, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);

        // The child fragment manager nests the page fragments under this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls sets the tab order: position 0 is the reply editor
        // and position 1 the phrase editor.
        adapter.addFragment(new ReplyEditorFragment(), getString(R.string.replies_title_default));
        adapter.addFragment(new PhraseEditorFragment(), getString(R.string.replies_title_vehicle));

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFragment; a position outside the list throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

}
