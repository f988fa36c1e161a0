package torrora.wastickerapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import torrora.wastickerapp.modpi.ADListData;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Pages through a list of advertised apps, inflating one raw_ad page per position with the app's
 * icon, name and description. The install button on each page opens the app's store listing
 * through rateApp. rateApp tries the market scheme first and falls back to the web store page when
 * no app handles that scheme.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<ADListData> list;
    /**
     * These fields hold the views of whichever page was inflated last. Each page's data is bound
     * before the next page overwrites them.
     */
    SimpleDraweeView icon;
    AppCompatTextView title;
    AppCompatTextView desc;
    AppCompatTextView installapp;

    public ViewPagerAdapter(Context context, List<ADListData> stringList) {
        this.mContext = context;
        this.list = stringList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.raw_ad, container, false);

        icon = view.findViewById(R.id.imgAppIcon);
        title = view.findViewById(R.id.appTitle);
        desc = view.findViewById(R.id.appDesc);
        installapp = view.findViewById(R.id.install);

        icon.setImageURI(list.get(position).getIcon());
        title.setText(list.get(position).getName());
        desc.setText(list.get(position).getDescription());
        installapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured for each page, so each button opens the link of the entry
                // it was built for.
                rateApp(list.get(position).getLink(), mContext);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of raw_ad to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    private void rateApp(String data, Context context) {
        Uri uri = Uri.parse("market://details?id=" + data);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens outside this app's back stack: it leaves no history entry and opens in a
        // new task and document.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + data)));
        }
    }
}
