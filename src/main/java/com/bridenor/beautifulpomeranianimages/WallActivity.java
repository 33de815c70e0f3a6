/*
 * Shows a grid of bundled wallpaper images and, when one is tapped, swaps the header and grid for
 * a full-size view of that image with action buttons. Swiping left or right on the full view steps
 * through the grid's adapter, wrapping around at both ends. A button sets the shown image as the
 * device wallpaper on a background thread. The grid click handler stores the adapter, position,
 * item count and drawable id in fields, which the swipe handlers and setWallpaper then read, so
 * those paths depend on a click having happened first. Swipes and wallpaper presses share one
 * action counter that decides when an interstitial ad is shown, and Back returns from the full
 * view to the grid.
 */
package com.bridenor.beautifulpomeranianimages;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallActivity extends Activity {

    /**
     * Replaced by a freshly loading instance each time the ad check fires, whether or not the
     * previous one had finished loading and been shown.
     */
    private InterstitialAd mInterstitial;
    /**
     * Created on the UI thread in onCreate, so runnables posted to it from the wallpaper thread
     * run on the UI thread, where the toasts can be shown.
     */
    Handler handler;
    /**
     * Counts swipes and wallpaper presses together. The ad check fires when the value is 2, 10, 18
     * and so on before incrementing, which is the 3rd, 11th, 19th action and every eighth after
     * that.
     */
    int counter_action=0;
    /**
     * Adapter index of the image in the full view, kept in 0..counter_wall-1 by the swipe
     * handlers.
     */
    int position_wall;
    /**
     * Item count taken from the adapter on click and used as the wrap-around bound when swiping.
     */
    int counter_wall;
    /**
     * Grid adapter view saved on click so the swipe handlers can look up items by position.
     */
    AdapterView<?> tem_parent;
    /**
     * Drawable id of the image currently shown full-size, updated on click and on every swipe and
     * read by setWallpaper.
     */
    int resource_id;
    ImageView image;
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wall);
        handler = new Handler();
        // The first interstitial starts loading here, so it can be ready by the time the third
        // action reaches the ad check.
        mInterstitial = new InterstitialAd (this);

        mInterstitial .setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        mInterstitial .loadAd(new AdRequest.Builder().build());

        // Only the banner request registers the emulator as a test device; the interstitial
        // requests are built without it.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        final GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter( new MyAdapter(this) );
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id)
            {

                // These values are stored so the swipe handlers can keep moving through the same
                // list after this click.
                tem_parent=parent;
                position_wall=position;
                counter_wall=parent.getAdapter().getCount();
                Item item = (Item)parent.getAdapter().getItem(position);
                ImageView headerImageView = findViewById(R.id.headerImageView);
                // Hides the header and grid and shows the full image and buttons; onBackPressed
                // reverses exactly these four visibility changes.
                headerImageView.setVisibility(View.GONE);

                gridView.setVisibility(View.GONE);

                ImageView fullImageView = findViewById(R.id.fullImageView);
                fullImageView.setImageResource(item.drawableId);
                fullImageView.setVisibility(View.VISIBLE);

                LinearLayout buttonLinearLayout = findViewById(R.id.buttonLinearLayout);
                buttonLinearLayout.setVisibility(View.VISIBLE);
                // Recorded so setWallpaper uses whichever image is showing, even after later
                // swipes.
                resource_id=item.drawableId;
            }
        });

        /*
        When the grid view list item is selected, this button offers the way to go back to selection
         */
        Button undoButton = findViewById(R.id.undoButton);
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same path as the Back key, so both return from the full view to the
                // grid.
                onBackPressed();
            }
        });

        /*
        When the grid view list item is selected, then user can swipe to see the rest of wallpapers from the list.
         */
        ImageView imageView = findViewById(R.id.fullImageView);
        imageView.setOnTouchListener(new OnSwipeTouchListener(WallActivity.this) {
            public void onSwipeLeft() {
                // Same ad check as in onSwipeRight and setWallpaper, all sharing counter_action.
                if(counter_action%8==2) {
                    if(  mInterstitial.isLoaded()) {
                        mInterstitial.show();
                    }
                    // A new ad object is created even when the old one was not loaded, so its
                    // loading is dropped and starts over.
                    mInterstitial = new InterstitialAd(WallActivity.this);
                    mInterstitial .setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                    mInterstitial .loadAd(new AdRequest.Builder().build());
                }
                counter_action++;
                // Advances and wraps: with the 33 items in MyAdapter, position 32 goes back to 0.
                if(position_wall<counter_wall-1){
                    position_wall=position_wall+1;
                }else{
                    position_wall=0;
                }
                Item item = (Item)tem_parent.getAdapter().getItem(position_wall);
                resource_id=item.drawableId;
                ImageView fullImageView = findViewById(R.id.fullImageView);
                fullImageView.setImageResource(item.drawableId);
            }
            public void onSwipeRight() {
                if(counter_action%8==2) {
                    if(  mInterstitial.isLoaded()) {
                        mInterstitial.show();
                    }
                    mInterstitial = new InterstitialAd(WallActivity.this);
                    mInterstitial .setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                    mInterstitial .loadAd(new AdRequest.Builder().build());
                }
                counter_action++;

                // Steps back and wraps: position 0 goes to counter_wall-1, which is 32 for 33
                // items.
                if(position_wall<1){
                    position_wall=counter_wall-1;
                }else{
                    position_wall=position_wall-1;
                }
                Item item = (Item)tem_parent.getAdapter().getItem(position_wall);
                resource_id=item.drawableId;
                ImageView fullImageView = findViewById(R.id.fullImageView);
                fullImageView.setImageResource(item.drawableId);
            }
        });
    }

    /*
    If this button is clicked then the opted wallpaper will be set up to the background of the phone
     */
    public void setWallpaper(View btnSetWallpaper) {
        // Pressing the button counts as an action, so it can trigger the interstitial just like a
        // swipe.
        if(counter_action%8==2) {
            if(  mInterstitial.isLoaded()) {
                mInterstitial.show();
            }
            mInterstitial = new InterstitialAd(WallActivity.this);
            mInterstitial .setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
            mInterstitial .loadAd(new AdRequest.Builder().build());
        }
        counter_action++;
        // Decoding, scaling and setting the wallpaper run off the UI thread. The wallpaper on
        // screen when the button is pressed is the one set, even if a swipe follows.
        final int wallpaper_id = resource_id;
        Thread thread = new Thread(){
            public void run(){
                DisplayMetrics dm = new DisplayMetrics();
                // The image is scaled to exactly the display's pixel width and height, so its
                // aspect ratio is not kept; a 1080x1920 display gives a 1080x1920 bitmap whatever
                // the source shape.
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                Bitmap anImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource
                        (getResources(), wallpaper_id), width, height, true);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallActivity.this);
                // Asks for a single offset step and a desired size equal to the scaled bitmap, so
                // the wallpaper matches the screen size rather than a wider scrolling size.
                wallpaperManager.setWallpaperOffsetSteps(1, 1);
                wallpaperManager.suggestDesiredDimensions(width, height);
                try {
                    wallpaperManager.setBitmap(anImage);
                    // The success toast is posted to the handler because this code runs on the
                    // worker thread.
                    handler.post(new Runnable(){
                        public void run(){
                            Toast.makeText(WallActivity.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (IOException e) {
                    // Only an IOException from setBitmap is caught; it is logged and an error
                    // toast is posted the same way as the success toast.
                    e.printStackTrace();
                    handler.post(new Runnable(){
                        public void run(){
                            Toast.makeText(WallActivity.this, "An Error occurred", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        };
        thread.start();

    }

    /*
    It handles the event in the following sequence: if a wallpaper is displayed in full, pressing "Back" will first make the header and grid view reappear.
     */
    @Override
    public void onBackPressed() {
        //if the grid view item is clicked, then once "back" key is pressed, view changes just like prior to the item clicked event
        ImageView headerImageView = findViewById(R.id.headerImageView);
        ImageView fullImageView = findViewById(R.id.fullImageView);
        GridView gridView = findViewById(R.id.gridView);
        LinearLayout buttonLinearLayout = findViewById(R.id.buttonLinearLayout);
        // The full image's visibility tells which screen is showing: if it is visible, Back
        // returns to the grid; otherwise the activity handles Back as usual.
        if (fullImageView.getVisibility() == View.VISIBLE) {
            fullImageView.setVisibility(View.GONE);
            headerImageView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            buttonLinearLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Immutable pair of a label and the drawable resource id the grid, full view and wallpaper
     * code all use.
     */
    private class Item {
        final String name;
        final int drawableId;
        Item(String name, int resId) {
            this.name = name;
            drawableId = resId;
        }
    }
    /**
     * Supplies a fixed list of 33 drawables; their insertion order sets both the grid order and
     * the order the swipe handlers step through.
     */
    private class MyAdapter extends BaseAdapter{
        private List<Item> items = new ArrayList<Item>();
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items.add(new Item("Image 1506836", R.drawable.w1506836));
            items.add(new Item("Image 1506837", R.drawable.w1506837));
            items.add(new Item("Image 1506838", R.drawable.w1506838));
            items.add(new Item("Image 1506839", R.drawable.w1506839));
            items.add(new Item("Image 1506840", R.drawable.w1506840));
            items.add(new Item("Image 1506841", R.drawable.w1506841));
            items.add(new Item("Image 1506842", R.drawable.w1506842));
            items.add(new Item("Image 1506843", R.drawable.w1506843));
            items.add(new Item("Image 1506844", R.drawable.w1506844));
            items.add(new Item("Image 1506845", R.drawable.w1506845));
            items.add(new Item("Image 1506846", R.drawable.w1506846));
            items.add(new Item("Image 1506847", R.drawable.w1506847));
            items.add(new Item("Image 1506848", R.drawable.w1506848));
            items.add(new Item("Image 1506849", R.drawable.w1506849));
            items.add(new Item("Image 1506850", R.drawable.w1506850));
            items.add(new Item("Image 1506851", R.drawable.w1506851));
            items.add(new Item("Image 1506852", R.drawable.w1506852));
            items.add(new Item("Image 1506853", R.drawable.w1506853));
            items.add(new Item("Image 1506854", R.drawable.w1506854));
            items.add(new Item("Image 1506855", R.drawable.w1506855));
            items.add(new Item("Image 1506856", R.drawable.w1506856));
            items.add(new Item("Image 1506857", R.drawable.w1506857));
            items.add(new Item("Image 1506858", R.drawable.w1506858));
            items.add(new Item("Image 1506859", R.drawable.w1506859));
            items.add(new Item("Image 1506860", R.drawable.w1506860));
            items.add(new Item("Image 1506861", R.drawable.w1506861));
            items.add(new Item("Image 1506862", R.drawable.w1506862));
            items.add(new Item("Image 1506863", R.drawable.w1506863));
            items.add(new Item("Image 1506864", R.drawable.w1506864));
            items.add(new Item("Image 1506865", R.drawable.w1506865));
            items.add(new Item("Image 1506866", R.drawable.w1506866));
            items.add(new Item("Image 1506867", R.drawable.w1506867));
            items.add(new Item("Image 1506868", R.drawable.w1506868));


        }
        @Override
        public int getCount() { return items.size(); }
        @Override
        public Object getItem(int i) { return items.get(i); }
        @Override

        public long getItemId(int i) { return items.get(i).drawableId; }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            // Inflates a cell only when there is no recycled view, and caches its picture
            // ImageView as a tag keyed by R.id.picture so reused cells skip the lookup.
            if( v == null ){
                v = inflater.inflate(R.layout.gridview_item, viewGroup, false);
                v.setTag( R.id.picture, v.findViewById( R.id.picture ) );
            }
            ImageView picture = (ImageView)v.getTag( R.id.picture );
            Item item = (Item)getItem(i);
            Drawable drawable = getResources().getDrawable(item.drawableId);
            picture.setImageDrawable( drawable );
            // Decodes the full-size resource for every cell that is bound, then replaces the
            // drawable set just above with a scaled copy.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), (int)this.getItemId(i));
            int inWidth = bmp.getWidth();
            int inHeight = bmp.getHeight();

            // Scale the image
            int outWidth;
            int outHeight;
            // Keeps the aspect ratio and makes the longer side 400 pixels using integer division,
            // so 1200x800 becomes 400x266 and 800x1200 becomes 266x400.
            if (inWidth > inHeight) {
                outWidth = 400;
                outHeight = 400*inHeight / inWidth;
            }
            else {
                outHeight = 400;
                outWidth = 400*inWidth / inHeight;
            }
            Bitmap resize_bmp = Bitmap.createScaledBitmap(bmp, outWidth,
                    outHeight, false);
            picture.setImageBitmap(resize_bmp);
            return v;
        }
    }
}
