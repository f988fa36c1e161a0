package torrora.wastickerapp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * "Your stickers": a tab with the user's own packs and a tab with the phone's WhatsApp stickers.
 * The phone tab's menu items show in this screen's action bar while that tab is shown. A tab's
 * fragment is built when the tab comes into view, so the phone tab's tutorial and toast show there.
 */
public class MainActivitySecond extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_second);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? FragmentMySavedSticker.newInstance() : FragmentAllPhoneSticker.newInstance();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(position == 0 ? R.string.my_packs : R.string.phone_stickers)).attach();
    }
}
