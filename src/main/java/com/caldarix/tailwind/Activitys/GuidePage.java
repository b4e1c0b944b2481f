/*
 * Runs the first-launch guide: three drawable resources are decoded into bitmaps and paged through
 * a GuidePagerAdapter, with three buttons acting as page indicators. The welcome text appears only
 * on the last page, and tapping it opens LoginActivity and recycles the adapter's bitmaps. Before
 * any of this, judgeLogin checks the shared "loginMessage" preferences. A "guidePage" value of
 * "false" means a login has already succeeded (LoginActivity.loginSuccess writes it), so the guide
 * is skipped.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldarix.tailwind.Adapter.GuidePagerAdapter;
import com.caldarix.tailwind.R;

import java.util.ArrayList;
import java.util.List;

//引导页
public class GuidePage extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    /**
     * Order matters: index i here becomes page i, and onPageSelected treats index 2 as the last
     * page.
     */
    private int[] pictures = new int[]{R.drawable.guide_pic1, R.drawable.guide_pic2, R.drawable.guide_pic3};
    private List<Bitmap> bitmaps;
    ViewPager pager;
    Button radio1;
    Button radio2;
    Button radio3;
    TextView welcome;
    private GuidePagerAdapter adapter;
    List<ImageView>  imageViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // judgeLogin runs before super.onCreate because setTheme only takes effect if it is called
        // before the activity's window and content are created.
        ChangeStatus.initBar(this);
        judgeLogin();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);

        // init must run first because initViewPager uses the pager it finds, and the adapter needs
        // the bitmaps decoded by initBitmaps.
        init();
        initBitmaps();
        initViewPager();
    }

    private void initBitmaps() {
        // Each resource is decoded at full size and kept in memory until goLoginActivity recycles
        // the bitmaps through the adapter's image views.
        bitmaps = new ArrayList<>();
        for(int i = 0; i < pictures.length; i++){
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),pictures[i]);
            bitmaps.add(bitmap);
        }
    }

    private void initViewPager() {
        pager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current page alive, so with three pages the
        // neighbours of the middle page stay built.
        pager.setOffscreenPageLimit(1);
        adapter = new GuidePagerAdapter(this,bitmaps);
        pager.setAdapter(adapter);
    }

    private void init() {
        pager = (ViewPager) findViewById(R.id.pager);
        welcome = (TextView) findViewById(R.id.welcome);
        welcome.setOnClickListener(this);
        radio1 = (Button) findViewById(R.id.radio1);
        radio1.setSelected(true);
        radio2 = (Button) findViewById(R.id.radio2);
        radio3 = (Button) findViewById(R.id.radio3);
    }

    /**
     * Clears every indicator and then selects the one for the new page. A position outside 0 to 2
     * leaves none selected.
     */
    public void switchRadios(int position){
        initRadios();
        switch (position) {
            case 0:
                radio1.setSelected(true);
                break;
            case 1:
                radio2.setSelected(true);
                break;
            case 2:
                radio3.setSelected(true);
                break;
        }
    }

    /**
     * Resets all three indicators so only the button chosen afterwards shows as selected.
     */
    public void initRadios(){
        if(radio1.isSelected()){
            radio1.setSelected(false);
        }
        if(radio2.isSelected()){
            radio2.setSelected(false);
        }
        if(radio3.isSelected()){
            radio3.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("onclick","开启没成");
        goLoginActivity();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switchRadios(position);
        if(position == 2){
            welcome.setVisibility(View.VISIBLE);
        }else{
            welcome.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Starts login and finishes first, then frees memory. Each image view from the adapter has its
     * drawable detached before its bitmap is recycled, so the view never draws a recycled bitmap.
     */
    public void goLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
        if(adapter!=null){
            imageViews = adapter.getImages();
            Log.e("onclick","开启没成"+imageViews.size());
            for(int i=0;i<imageViews.size();i++){
                if(imageViews.get(i)!=null){
                    Log.e("onclick","开启没成图片不为空");
                    Drawable drawable = imageViews.get(i).getDrawable();
                    // If the view has no drawable, the cast yields null, which the next check
                    // catches.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable != null) {
                        Log.e("bitmapDrawable", "bitmapDrawable不为空");
                        Bitmap bm = bitmapDrawable.getBitmap();
                        // Bitmaps that are already recycled are skipped, so a second pass does no
                        // harm.
                        if (bm != null && !bm.isRecycled()) {
                            Log.d("...desimg..", "被回收了" + bm.getByteCount());
                            imageViews.get(i).setImageDrawable(null);
                            bm.recycle();
                        }
                    }

                }

            }
            // Only asks the runtime to collect the freed bitmap memory; it does not force it.
            System.gc();
        }

    }
    public void judgeLogin(){
        // The same "loginMessage" preferences file is written by LoginActivity and read by Notice.
        SharedPreferences sharedPreferences = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String guidePage = sharedPreferences.getString("guidePage", "");
        //已看过引导页则直接进入登录页
        if(guidePage.equals("false")){
            // The splash theme is applied before the immediate jump, so this activity's short
            // start uses it instead of the guide's look.
            setTheme(R.style.MyTheme);
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
