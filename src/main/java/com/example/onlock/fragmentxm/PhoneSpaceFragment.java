/*
 * Hosts a two-page pager, pictures then recordings, kept in step with two radio buttons. A radio
 * tap and a page change both store the page index in AppState.phoneSpacePage, leave edit mode, and
 * send two local broadcasts, the picture-selector action and the popup-close action, so receivers
 * in the app can react. The pager adapter serves the two child fragments from a list filled in
 * initPager before the adapter is attached in a posted task.
 */
package com.example.onlock.fragmentxm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.anzhiyun.R;
import com.example.onlock.util.AppState;

import java.util.ArrayList;

public class PhoneSpaceFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private RadioButton pictureRadio;
    private RadioButton videoRadio;
    private ViewPager viewPager;
    private PictureFragment pictureFragment;
    private RecordFragment recordFragment;
    private ArrayList<Fragment> fragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_space_fragment, null);

        initViews(view);
        initPager();
        return view;
    }

    private void initViews(View view) {
        pictureRadio = (RadioButton) view.findViewById(R.id.rb_picture);
        videoRadio = (RadioButton) view.findViewById(R.id.rb_video);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager_space);
        // New child instances are made each time the view is created; getItem only hands them out
        // when no page with the pager's tag exists already.
        pictureFragment = new PictureFragment();
        recordFragment = new RecordFragment();
        // Registered before any adapter exists, so setCurrentItem calls from the radios also reach
        // onPageSelected.
        viewPager.setOnPageChangeListener(this);
        pictureRadio.setOnClickListener(this);
        videoRadio.setOnClickListener(this);
    }

    private void initPager() {
        // The pages live in the activity's fragment manager, so their lifetime follows the
        // activity rather than this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragments = new ArrayList<>();
        fragments.add(pictureFragment);
        fragments.add(recordFragment);
        final SpacePagerAdapter adapter = new SpacePagerAdapter(fragmentManager);
        // support-v4 r7's ViewPager measures a page as soon as it is added during layout: were the
        // inner pager's adapter set already, it would run a transaction inside the outer pager's
        // one ("Recursive entry"). So the adapter is set once this page is in place. Pages that the
        // activity's manager restored (after a rotation) are in the pager already and are reused by
        // their tags, so the pager is laid out again to place them.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(adapter);
                viewPager.requestLayout();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_picture:
                AppState.phoneSpacePage = 0;
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // repeats the index, edit-mode and broadcast steps.
                viewPager.setCurrentItem(0);
                AppState.editMode = false;
                // PICTURE_SELECTOR is one of the two actions PictureFragment's receiver listens
                // for.
                sendLocalBroadcast("com.example.onlock.application.PICTURE_SELECTOR");
                sendLocalBroadcast("com.example.onlock.application.COLSE_POPUP_XM");
                break;
            case R.id.rb_video:
                AppState.phoneSpacePage=1;
                viewPager.setCurrentItem(1);
                AppState.editMode = false;
                sendLocalBroadcast("com.example.onlock.application.PICTURE_SELECTOR");
                sendLocalBroadcast("com.example.onlock.application.COLSE_POPUP_XM");
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                AppState.phoneSpacePage = 0;
                // setChecked fires no OnClickListener, so syncing the radio here does not loop
                // back into setCurrentItem.
                pictureRadio.setChecked(true);
                AppState.editMode = false;
                sendLocalBroadcast("com.example.onlock.application.PICTURE_SELECTOR");
                sendLocalBroadcast("com.example.onlock.application.COLSE_POPUP_XM");
                break;
            case 1:
                AppState.phoneSpacePage=1;
                videoRadio.setChecked(true);
                AppState.editMode = false;
                sendLocalBroadcast("com.example.onlock.application.PICTURE_SELECTOR");
                sendLocalBroadcast("com.example.onlock.application.COLSE_POPUP_XM");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * LocalBroadcastManager keeps the intent inside this app's process; getActivity() supplies the
     * context, so this needs an attached activity.
     */
    private void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Backed by the fragments list, which initPager fills before the adapter is set, so getCount
     * is 2.
     */
    class SpacePagerAdapter extends FragmentPagerAdapter {
        public SpacePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the picture page and 1 the recording page, matching the radio indexes
            // stored in phoneSpacePage.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
