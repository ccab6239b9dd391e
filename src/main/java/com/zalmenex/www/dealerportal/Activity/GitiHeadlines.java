/*
 * Screen that shows five headline fragments in a swipeable pager with a matching tab strip,
 * opening on the page named by the launching intent. init builds the fragments in tab order and
 * hands them to FmPagerAdapter. It then links the tabs to the pager, selects the start page and
 * labels each tab from titles.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment.Fragment1;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment.Fragment2;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment.Fragment3;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment.Fragment4;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment.Fragment5;
import com.zalmenex.www.dealerportal.Adapter.FmPagerAdapter;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class GitiHeadlines extends AppCompatActivity{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FmPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment1 frg1;
    private Fragment2 frg2;
    private Fragment3 frg3;
    private Fragment4 frg4;
    private Fragment5 frg5;
    private Intent intent;
    /**
     * Labels by position, in the same order the fragments are added in init; its length sets how
     * many tabs get a label.
     */
    private String[] titles ={"最新","资讯","通知","问答","视频"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giti_headlines);
        init();
    }
    private void init(){
       getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       });
        frg1 = new Fragment1();
        frg2 = new Fragment2();
        frg3 = new Fragment3();
        frg4 = new Fragment4();
        frg5 = new Fragment5();
        viewPager = (ViewPager)findViewById(R.id.headline_viewpager);
        tabLayout = (TabLayout)findViewById(R.id.headline_tablayout);
        // Fragments and tabs are added in pairs, so list position i and tab i stay aligned.
        fragments.add(frg1);
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(frg2);
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(frg3);
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(frg4);
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(frg5);
        tabLayout.addTab(tabLayout.newTab());

        // Passing false for autoRefresh means the tabs are not rebuilt when the adapter's content
        // changes.
        tabLayout.setupWithViewPager(viewPager,false);
        pagerAdapter = new FmPagerAdapter(fragments,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        intent = getIntent();
        // Defaults to page 0. The value must be 0 to 4, because getTabAt returns null for a
        // position that has no tab.
        int index = intent.getIntExtra("index",0);
        viewPager.setCurrentItem(index);
        tabLayout.getTabAt(index).select();
        // Runs last, so these labels are what the tabs finally show.
        for (int i=0;i<titles.length;i++){
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

}
