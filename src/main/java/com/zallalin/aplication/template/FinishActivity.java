/*
 * Shows the finished picture from the editor, either one still bitmap or a background and frame
 * with animated GifImage views between them, and lets the user save it, share it to social apps,
 * open other screens or rate the app. onCreate builds the views from static fields of
 * EditorActivity. Once the image is laid out, it hands a captured bitmap to the share manager and
 * attaches a banner from the ad manager singleton. Saving runs checkPermissionAndRun, then saveAs,
 * which picks SaveImageTask for a still image or SaveGifTask when EditorActivity.hasGifs is
 * nonzero. MainActivity.counter rises with save, share and more clicks and opens the rate dialog
 * on resume once it reaches MainActivity.countTop.
 */
package com.zallalin.aplication.template;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zallalin.aplication.template.Helpers.AndroidFileIO;
import com.zallalin.aplication.template.Helpers.FileIO;
import com.zallalin.aplication.template.Helpers.GifImage;
import com.zallalin.aplication.template.Helpers.SingleMediaScanner;
import com.zallalin.aplication.template.Helpers.share.ShareManager;
import com.zallalin.aplication.template.Manager.WebelinxAdManager;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class FinishActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener, ShareManager.IShareTaskStatus {
    /**
     * Request code passed to requestPermissions when asking for the external storage write
     * permission.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    ImageView frame;
    ImageView back;
    ImageView start;
    ImageView fb, twi, insta, more;
    File imageForShare;
    ImageView save, rate;
    RelativeLayout root;
    RelativeLayout BannerHolder;
    RelativeLayout progress;
    ProgressBar pb;
    RelativeLayout gifsLay;
    ImageView image;
    /**
     * Key of the boolean written as true into the "Start" preferences when the user taps Yes in
     * the rate dialog.
     */
    private String ratedSP = "RATED_SP";
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    /**
     * Read and written only in onClick, checkPermissionAndRun and the tasks' onPostExecute and
     * onCancelled, all of which run on the UI thread.
     */
    boolean clickOnSaveOrShare=false;
    /**
     * Hands the captured picture from SaveImageTask.onPreExecute to saveImage on the background
     * thread. saveImage recycles it after writing, so every save needs a fresh capture.
     */
    Bitmap bitmapToSave;

    /**
     * Called from onResume, so the threshold is checked each time the screen comes to the front.
     * For example, counter 40 with countTop 40 opens the dialog.
     */
    public void checkCount(){
        if(MainActivity.counter>=MainActivity.countTop){
            showRateDialog();
        }
    }
    private void showRateDialog() {
        // Resetting the counter before showing means the dialog returns only after another
        // countTop counted clicks, whichever button the user taps.
        MainActivity.counter=0;
        final Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dialog_rate);
        TextView t= (TextView) rateDialog.findViewById(R.id.dialog_text);
        t.setText(getString(R.string.rate_dialog_text));

        // sets a click listener for the Yes button in the rateDialog
        Button btnRateYes = (Button) rateDialog.findViewById(R.id.dialog_button_yes);
        btnRateYes.setBackgroundResource(R.drawable.btn_empty);
        btnRateYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit.putBoolean(ratedSP,true);
                edit.apply();
                // nextInt(6) yields 0 to 5, so after a Yes the next threshold is 40 to 45 clicks.
                MainActivity.countTop= new Random().nextInt(6)+40;

                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager pm = getPackageManager();
                // Launches the store link only if some installed app can handle it. Otherwise the
                // dialog stays open and a toast is shown.
                boolean isIntentSafe = pm.queryIntentActivities(goToMarket, 0).size() > 0;
                if (isIntentSafe) {
                    rateDialog.dismiss();
                    startActivityForResult(goToMarket, 1234);
                    // rate clicked
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnRateNo = (Button) rateDialog.findViewById(R.id.dialog_button_no);
        btnRateNo.setBackgroundResource(R.drawable.btn_empty);
        // sets a click listener for the No button in the rateDialog
        btnRateNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                // no clicked
            }
        });

        rateDialog.show();
    }

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        init();
        // Must come after init(), because getBitmapForShare reads the bitmap that init() put into
        // image. The share bitmap is captured once, when image has been laid out: before that its
        // drawing cache is empty.
        image.post(new Runnable() {
            @Override
            public void run() {
                ShareManager.getInstance().initShareManager(FinishActivity.this, getBitmapForShare(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
            }
        });

       if(WebelinxAdManager.getInstance()==null){
           new WebelinxAdManager(getApplicationContext(),false);
       }
       if(WebelinxAdManager.getInstance()!=null){
           WebelinxAdManager.getInstance().setAdManagerListener(this);
       }
        initBannerAM();
    }

    private void init() {

        // The editor is kept in a field so the rate dialog can write the rated flag through it
        // later.
        sp=getApplicationContext().getSharedPreferences("Start",MODE_PRIVATE);
        edit = sp.edit();
        edit.apply();
        root=(RelativeLayout) findViewById(R.id.rootFinish);
        BannerHolder = (RelativeLayout) findViewById(R.id.banner);
        progress = (RelativeLayout) findViewById(R.id.progressLayout);
        progress.setVisibility(View.GONE);
        pb= (ProgressBar) findViewById(R.id.progressBar);
        back=(ImageView) findViewById(R.id.backFinish);
        back.setOnClickListener(this);
        start=(ImageView) findViewById(R.id.newFinish);
        start.setOnClickListener(this);
        save=(ImageView) findViewById(R.id.save);
        save.setOnClickListener(this);
        fb=(ImageView) findViewById(R.id.fb);
        fb.setOnClickListener(this);
        insta=(ImageView) findViewById(R.id.insta);
        insta.setOnClickListener(this);
        twi=(ImageView) findViewById(R.id.twi);
        twi.setOnClickListener(this);
        more=(ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);
        rate=(ImageView) findViewById(R.id.rate);
        rate.setOnClickListener(this);
        frame= (ImageView) findViewById(R.id.frameFinish);
        gifsLay=(RelativeLayout) findViewById(R.id.gifsFinish);
        image=(ImageView) findViewById(R.id.imageFinish);


        Bitmap bmp;
        // hasGifs 0 means a still image, and finishBitmap is shown on its own. Otherwise image
        // holds the picture under the frame, frame holds the overlay, and each GifImage is added
        // to gifsLay with clicks and focus turned off so it only displays.
        if (EditorActivity.hasGifs == 0) {
            bmp = EditorActivity.finishBitmap;
        } else {
            try {
                EditorActivity.fromEditGif = false;
                bmp = EditorActivity.underFrameBitmap;
                frame.setImageBitmap(EditorActivity.frameBitmap);
                for(GifImage gi:EditorActivity.gifoviZaFinish){
                    // addView throws IllegalStateException when the view already has a parent. The
                    // catch then shows a blank transparent bitmap the size of the display, e.g.
                    // 1080 by 1920, and any gifs added before the failure stay in gifsLay.
                    gifsLay.addView(gi);
                    gi.setClickable(false);
                    gi.setFocusable(false);
                    gi.setFocusableInTouchMode(false);

                }
            } catch (IllegalStateException e) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                bmp = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
            }
        }
        image.setImageBitmap(bmp);
        root.invalidate();


    }

    /**
     * Must run on the UI thread because it draws views, which is why SaveGifTask calls it from
     * onPreExecute. Pass x sets every GifImage to frame x and captures root, except the last pass
     * (x == noGifs), which only switches. For example, noGifs = 3 captures frames 0, 1 and 2,
     * giving three bitmaps.
     */
    private ArrayList<Bitmap> makeBitmaps(){
        // Only GifImage children of gifsLay are collected. Any other child view is left unchanged
        // between frames.
        ArrayList<GifImage> gifImages = new ArrayList<>();
        ArrayList<Bitmap> res=new ArrayList<>();
        int c = gifsLay.getChildCount();
        for (int i = 0; i < c; i++) {

            View v = gifsLay.getChildAt(i);
            if (v instanceof GifImage) {
                gifImages.add((GifImage) v);
            }
        }
        for(int x=0;x<=EditorActivity.noGifs;x++){
            for(int i=0;i<gifImages.size();i++ ){
                gifImages.get(i).switchBit(x);
            }
            if (x!=EditorActivity.noGifs) {
                     // Each frame captures the whole root layout, so the background, the frame and
                     // every gif appear in every GIF frame.
                     res.add(Bitmap.createBitmap(loadBitmapFromView(root)));
           }

        }

    return res;
    }

    /**
     * Draws v into a new ARGB bitmap of its current size. Returns null when width or height is
     * zero, as before the first layout.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap b;
        int w = v.getWidth();
        int h = v.getHeight();
        if (w > 0 && h > 0) {
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            // Laying the view out at the origin with its own size makes it draw at (0,0) of the
            // canvas.
            v.layout(0, 0, v.getWidth(), v.getHeight());
            v.draw(c);

        } else {
            b = null;
        }
        return b;
    }

    /**
     * The name comes from the current time, GIF_yyyyMMdd_HHmmss.gif, so two saves in the same
     * second get the same name. The file goes into the public Pictures folder and is then passed
     * to the media scanner so gallery apps list it. Any exception is printed and swallowed, so the
     * caller cannot tell whether writing worked.
     */
    public static void SaveGif(ArrayList<Bitmap> arrayList, Context context) {
        String fileName = "GIF_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".gif";
        File mediaStorageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(mediaStorageDir, fileName);
        try {
            generateGifs(file.getAbsolutePath(), arrayList);
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The encoder takes its size from the first bitmap, and every frame gets the same delay,
     * EditorActivity.durationGif. An empty list makes get(0) throw, and SaveGif catches that.
     */
    public static void generateGifs(String outputFilePath, ArrayList<Bitmap> bitmapList) {
        int gifDuration = EditorActivity.durationGif;
        GifEncoder gifEncoder = new GifEncoder();
        try {
            gifEncoder.init(bitmapList.get(0).getWidth(), bitmapList.get(0).getHeight(), outputFilePath, GifEncoder.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the output file cannot be opened, nothing is encoded and the method returns
            // without a signal.
            return;
        }
        for(Bitmap b:bitmapList){
            gifEncoder.encodeFrame(b, gifDuration);
        }
        // close finishes the encoder so the written GIF file is complete.
        gifEncoder.close();
    }

    //Banner load
    private void initBannerAM(){
        if(BannerHolder!=null){
            if(WebelinxAdManager.getInstance()!=null){
                // The banner view becomes the holder's first child. onDestroy and onBannerClicked
                // treat child 0 as an AdView.
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }else{
                BannerHolder = (RelativeLayout) findViewById(R.id.banner);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance()!=null){
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Static flag on the ad manager: true while this screen is resumed, set false again in
        // onPause.
        WebelinxAdManager.inApp=true;
        if(WebelinxAdManager.getInstance()!=null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // BannerHolder is already assigned in init, so this branch runs only if that lookup found
        // nothing.
        if(BannerHolder==null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.banner);
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
        checkCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp=false;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the first child is destroyed as an AdView, matching how initBannerAM adds the
        // banner.
        if(BannerHolder!=null&&BannerHolder.getChildCount()>0){
            AdView adView= (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        if(WebelinxAdManager.getInstance()!=null){
            WebelinxAdManager.getInstance().exitApp();
        }

    }

    @Override
    public void onBackPressed() {
        // leave only when no interstitial is shown
        if(WebelinxAdManager.getInstance()!=null){
            // When showAd returns true, the screen stays open and onInterstitialClose finishes it
            // after that ad is closed.
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){

            }else{
                finish();
                // Clearing gifsLay detaches the shared GifImage views, so they have no parent when
                // a later visit adds them to a layout again.
                EditorActivity.fromFinish = true;
                gifsLay.removeAllViews();
                super.onBackPressed();
            }
        }else{
            finish();
            EditorActivity.fromFinish = true;
            gifsLay.removeAllViews();
            super.onBackPressed();
        }

    }

    private Bitmap getBitmapForShare() {

        return getViewBitmap(image);
    }

    /**
     * Copies v's drawing cache. It turns caching on and sets a transparent cache background,
     * rebuilds the cache, copies it, then frees the cache and restores both settings. Returns null
     * if the cache cannot be built, as before layout.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A nonzero old background colour means any existing cache was drawn over that colour, so
        // it is discarded before the transparent rebuild.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        Bitmap bitmap=null;
        try {
            // A copy is needed because destroyDrawingCache below frees the cache bitmap. If
            // copying fails, the user sees a toast, the activity finishes and null is returned.
            bitmap = Bitmap.createBitmap(cacheBitmap);
        } catch (RuntimeException | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.no_space), Toast.LENGTH_SHORT).show();
            Log.i("observing", getClass()+" threw outOfMemoryError");
            this.finish();
        }
        v.destroyDrawingCache();

        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Save image to storage
     */
    public File saveImage(boolean share) {
        // The share copy always uses the same name and overwrites the previous one. A plain save
        // uses the current milliseconds, giving <millis>.png. SaveImageTask.onPreExecute captures
        // bitmapToSave on the UI thread. Null when writing failed.
        System.gc();
        // If bitmapToSave is null, compress throws, the catch runs, and the method returns null.
        Bitmap sprite = bitmapToSave;
        String fileName="";
        FileIO fileIO= new AndroidFileIO(this);
        OutputStream out = null;
        try {
            if(share)
                fileName =".share.jpg";
            else
                fileName = System.currentTimeMillis() + ".png";
            out = fileIO.writeFile(fileName);

            sprite.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Hands the written file to SingleMediaScanner right after the stream is closed.
            SingleMediaScanner singleMediaScanner = new SingleMediaScanner(this, fileIO.returnFile(fileName));
            // Recycling frees the pixels, so bitmapToSave is unusable until the next onPreExecute
            // captures again.
            sprite.recycle();
        }catch (Exception e){
            e.printStackTrace();
            // Closes the stream on failure so a partly written file is not left open.
            try { if (out != null) out.close(); } catch (Exception ignored) {}
            return null;
        }
        return fileIO.returnFile(fileName);

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.backFinish:
                onBackPressed();
                break;
            case R.id.save:
               MainActivity.counter++;
               // Blocks a second save while one is running. onPostExecute, onCancelled or the
               // permission prompt clears the flag again. The counter still increments on ignored
               // clicks.
               if(!clickOnSaveOrShare){
                   clickOnSaveOrShare=true;
               Log.i("TAG","Cuva sliku");
                checkPermissionAndRun();}
                break;
            case R.id.fb:
                // Each share click counts toward the rate dialog and passes a one-element array
                // with one app's package name. The share manager works with the bitmap captured in
                // onCreate.
                MainActivity.counter++;
                    ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.facebook.katana"});
                break;
            case R.id.twi:
                MainActivity.counter++;
                    ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.twitter.android"});
                break;
            case R.id.insta:
                MainActivity.counter++;
                ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.instagram.android"});
                break;
            case R.id.more:
                MainActivity.counter++;
                // Opening the more apps screen also counts toward the rate dialog.
                Intent i =new Intent(FinishActivity.this, MoreAppsActivity.class);
                startActivity(i);
                break;
            case R.id.newFinish:
                Intent in = new Intent(FinishActivity.this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity in the task and removes the
                // activities above it.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(in);
                break;
            case R.id.rate:
                // Unlike the dialog's Yes button, this opens the store link without resetting the
                // counter or storing the rated flag. It does nothing when no app resolves the
                // intent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.link_to_app)));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onShareTaskFinished(boolean result, String sharedVia) {
    }

    /**
     * Runs in three steps: onPreExecute captures the image on the UI thread, doInBackground writes
     * the file, and onPostExecute shows the result toast and releases the save guard.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        String textForToast="";

        @Override
        protected Boolean doInBackground(Void... voids) {
            System.gc();

            // imageForShare is set from the background thread. It is null when saveImage failed.
            imageForShare = saveImage(false);
            textForToast=getString(imageForShare != null ? R.string.messageSaved : R.string.messageNotSaved);
            // Always returns true. Success or failure reaches the user only through textForToast.
            return true;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // The capture must happen here on the UI thread, because building a view's drawing
            // cache is view work.
            bitmapToSave = getBitmapForShare();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progress.setVisibility(View.GONE);
            if(!textForToast.equals("")){
                Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_SHORT).show();
            }
            clickOnSaveOrShare=false;
        }

        @Override
        protected void onCancelled() {
            progress.setVisibility(View.GONE);
            clickOnSaveOrShare=false;
        }
    }
    /**
     * Builds every frame on the UI thread in onPreExecute, then encodes and writes the GIF in the
     * background.
     */
    public class SaveGifTask extends AsyncTask<Void, Void, Boolean> {
        ArrayList<Bitmap> bits = new ArrayList<>();
        String textForToast="";
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // All frames stay in memory at full root size until encoding ends. For example, 10
            // frames of 1080 by 1920 ARGB need about 83 MB.
            bits=makeBitmaps();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            System.gc();
            SaveGif(bits, FinishActivity.this);
            textForToast=getString(R.string.messageSaved);
            return true;
        }



        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progress.setVisibility(View.GONE);
            // Releases the save guard so the next save click is accepted.
            clickOnSaveOrShare=false;
        }
    }
    /**
     * THREAD_POOL_EXECUTOR runs the task at once in the pool instead of queueing it behind other
     * AsyncTasks on the serial executor.
     */
    private void saveAs(){
        if(EditorActivity.hasGifs==0) {
            new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        else{
            new SaveGifTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }
    public void checkPermissionAndRun() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Below Android 6 the permission comes from the manifest, so the check passes and saveAs
        // runs at once.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // When permission is not yet granted, this call only shows the system prompt and saves
            // nothing; the next save click tries again.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
            clickOnSaveOrShare=false;
        } else {
            saveAs();
        }
    }


    @Override
    public void onInterstitialClose(String adName) {
        // Only the interstitial named by R.string.Ad, the one onBackPressed asks for, closes this
        // screen. Other ads leave it open.
        if(adName.equalsIgnoreCase(getString(R.string.Ad))){
            finish();
        }
    }

    @Override
    public void onInterstitialShow(String adName) {
    }

    @Override
    public void onBannerClicked() {
        // Swaps the clicked banner for a fresh one from the manager. Nothing happens when the
        // holder has no child.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }
    }

    @Override
    public void onBannerLoaded() {
        // Shows the holder only once an ad has loaded; onBannerFailedToLoad hides it again.
        if(BannerHolder!=null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder!=null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        //not used
    }

    @Override
    public void onNativeClicked() {
        //not used
    }
}
