/*
 * Lets the user place a bike picture over an edited photo and a chosen background, then saves the
 * composed screen as a JPEG. onCreate takes the source bitmap from AppConstants, draws it into a
 * working bitmap and shows it with a drag listener. A radio group decides whether the photo or the
 * bike image is the one that drags. The bottom bar buttons set currentMode and call updateMode,
 * which flips, shows the bike or background bars, or captures rootLayout and saves it. Background
 * choices and the LoaderaseActivity screen come back through SetBackground, the color picker and
 * onActivityResult, which share the static viewWidth and viewHeight with the capture step.
 */
package quality.field.bikephotoedits.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import quality.field.bikephotoedits.R;
import quality.field.bikephotoedits.config.AdConfig;
import quality.field.bikephotoedits.touch.DragTouchListener;
import quality.field.bikephotoedits.touch.EraserTouchListener;
import quality.field.bikephotoedits.utils.AppConstants;

/**
 * Implements View.OnClickListener itself, so the bottom bar buttons, the background view and the
 * close button registered in findViews all land in onClick.
 */
public class LoadImgEditActivity extends Activity implements View.OnClickListener {

    /**
     * The five bottom bar buttons; findViews binds each one to this activity's onClick.
     */
    private LinearLayout eraserButton;
    private LinearLayout flipButton;
    private LinearLayout backgroundButton;
    private LinearLayout bikeButton;
    private LinearLayout saveButton;
    /**
     * Stream opened on the picked gallery image in onActivityResult and decoded right after; it
     * keeps its old value if opening fails.
     */
    private InputStream imageStream;
    /**
     * Static source photo copied from AppConstants.bitmap in onCreate; buildInitialBitmap redraws
     * from it each time, so flips are never stored in it.
     */
    public static Bitmap originalBitmap;
    /**
     * Mirror image of currentBitmap: built by flipping it, and flipped together with it in mode 0,
     * so the pair stays mirrored.
     */
    private Bitmap previewBitmap;
    /**
     * The working bitmap shown in photoImage.
     */
    private Bitmap currentBitmap;
    /**
     * Display size in pixels, read in onCreate; onActivityResult uses it when sizing a gallery
     * background.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Static size used by buildInitialBitmap and by the gallery background sizing. It starts as
     * the source photo's size and is replaced by rootLayout's size each time captureView runs, so
     * a later rebuild uses the captured layout's size.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Set by setbike when any bike is chosen and not cleared in this class; save mode refuses to
     * run while it is false.
     */
    private boolean bikeSelected = false;
    private ImageView photoImage;
    private ImageView backgroundImage;
    private RelativeLayout bottomLayout;
    private RelativeLayout zoomPanLayout;
    /**
     * The layout that is captured into the saved image.
     */
    private RelativeLayout rootLayout;
    private ImageView closeZoomButton;
    private LinearLayout backgroundsLayout;
    // 0 = flip, 1 = bike, 2 = save, 3 = backgrounds
    int currentMode = 123;
    /**
     * Radio pair inside radioGroup; BikeTypeListener and showPhotoImage read it to decide whether
     * the photo or the bike takes drag touches.
     */
    RadioButton photoRadio;
    RadioButton bikeRadio;
    /**
     * Bike thumbnail strip, hidden while saving and while the backgrounds bar is shown.
     */
    RelativeLayout bikeThumb;

    LinearLayout itemsLayout;
    /**
     * Created only when AdConfig.adsEnabled is true and null otherwise.
     */
    InterstitialAd interstitialAd;
    private ImageView bikeImage;
    RadioGroup radioGroup;
    /**
     * Holds the radio group; setbike makes it visible once a bike is chosen.
     */
    RelativeLayout radioBar;
    /**
     * Opaque white, which the color picker opens with.
     */
    private int selectedColor = Color.WHITE;

    /**
     * Icon and label pairs for each bottom button; resetIconColors paints all of them white, and
     * the active mode then repaints its own pair in custom_main.
     */
    private ImageView bgIcon, bikeIcon, flipIcon, eraseIcon, saveIcon;
    private TextView bgLabel, bikeLabel, flipLabel, eraseLabel, saveLabel;

    /**
     * Returns a new mirror image: preScale(-1, 1) flips along x, and createBitmap applies the
     * matrix over the full width and height with no filtering. The result's density is set to the
     * default 160 dpi.
     */
    private Bitmap flipBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, false);
        src.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return src;
    }

    /**
     * Renders v and its children into a new ARGB_8888 bitmap of v's current size, and stores that
     * size in viewWidth and viewHeight as a side effect. v must already be laid out, because
     * createBitmap throws IllegalArgumentException for a zero width or height.
     */
    private Bitmap captureView(View v) {

        viewWidth = v.getWidth();
        viewHeight = v.getHeight();
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Shows currentBitmap and, unless the bike radio is checked, gives photoImage a fresh drag
     * listener; call it after any change to currentBitmap.
     */
    private void showPhotoImage() {

        photoImage.setImageBitmap(currentBitmap);
        // A new DragTouchListener is attached on every call, replacing any earlier one on
        // photoImage, unless the bike radio has handed dragging to the bike.
        if (!bikeRadio.isChecked()) photoImage.setOnTouchListener(new DragTouchListener());


    }

    /**
     * Draws originalBitmap stretched into a rectangle 0.9 by 0.9 of viewWidth and viewHeight, on a
     * canvas only 0.8 by 0.7 of them, so the right and lower parts of the stretched photo fall
     * outside the canvas. For a 1000 by 800 source: canvas 800 by 560, destination rect 900 by
     * 720.
     */
    private Bitmap buildInitialBitmap() {

        System.out.println();
        Bitmap b = Bitmap.createBitmap((int) (viewWidth * 0.8),
                (int) (viewHeight * 0.7), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        Rect rect = new Rect(0, 0, (int) (viewWidth * .9),
                (int) (viewHeight * .9));
        // A null source rect means the whole of originalBitmap is scaled into rect.
        cv.drawBitmap(originalBitmap, null, rect, new Paint());
        return b;
    }

    /**
     * Writes bitmap as a full-quality JPEG into FOLDER_NAME under the external storage root, named
     * by the time to the second, so two saves in the same second write to the same file. On
     * success it stores the path in AppConstants.savedImagePath and asks the media scanner to
     * index the file. Any exception is only printed and leaves savedImagePath as it was.
     */
    private void saveImageInCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");

        File myDir = Environment.getExternalStorageDirectory();
        File dir = new File(myDir.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME);
        // Creates the folder and any parent folders; the result is not checked, and a folder that
        // could not be made surfaces as an exception from the stream below.
        dir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String fname = timeStamp + ".jpeg";
        File newFile = new File(dir, fname);
        String newfname = "file://" + myDir.getAbsolutePath() + "/"
                + AppConstants.FOLDER_NAME + "/" + fname;

        Log.d("cache uri=", newfname);

        try (OutputStream fout = new FileOutputStream(newFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            // The path is recorded only once the file is written.
            AppConstants.savedImagePath = myDir.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME+"/"+fname;
            // The broadcast lets the gallery pick up the new file.
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(newFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view from activity_load_img_edit and wires the click, touch and radio listeners;
     * it must run after setContentView and before anything reads these fields, which is the order
     * onCreate uses.
     */
    private void findViews() {

        radioBar = (RelativeLayout) findViewById(R.id.radiobar);
        radioGroup = (RadioGroup) findViewById(R.id.myradiogrup);
        photoRadio = (RadioButton) findViewById(R.id.photoradio);
        bikeRadio = (RadioButton) findViewById(R.id.carradio);
        bikeThumb = (RelativeLayout) findViewById(R.id.bike_thump);
        itemsLayout = (LinearLayout) findViewById(R.id.ll);

        bikeImage = (ImageView) findViewById(R.id.image_bike);
        closeZoomButton = (ImageView) findViewById(R.id.close_zoom_pan);
        closeZoomButton.setOnClickListener(this);
        backgroundImage = (ImageView) findViewById(R.id.background);
        // bg_2 is the background shown on entry.
        backgroundImage.setImageResource(R.drawable.bg_2);

        backgroundImage.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        zoomPanLayout = (RelativeLayout) findViewById(R.id.ZoomPan_Layout);
        // The eraser touch handler is attached to the zoom pan layout here, independent of the
        // eraser button.
        zoomPanLayout.setOnTouchListener(new EraserTouchListener());
        backgroundsLayout = (LinearLayout) findViewById(R.id.backgrounds);
        eraserButton = (LinearLayout) findViewById(R.id.eraser);

        eraserButton.setOnClickListener(this);
        flipButton = (LinearLayout) findViewById(R.id.flip);

        flipButton.setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomitem);

        backgroundButton = (LinearLayout) findViewById(R.id.backgrond_button);
        backgroundButton.setOnClickListener(this);
        bikeButton = (LinearLayout) findViewById(R.id.Bike);
        bikeButton.setOnClickListener(this);
        saveButton = (LinearLayout) findViewById(R.id.save);

        saveButton.setOnClickListener(this);

        findIconViews();

        radioGroup.setOnCheckedChangeListener(new BikeTypeListener());
        photoImage = (ImageView) findViewById(R.id.imagef1_1);
    }



    /**
     * Binds the icon and label for each of the five bottom buttons, used by resetIconColors and
     * the mode highlighting.
     */
    private void findIconViews() {


        bgIcon = (ImageView) findViewById(R.id.iv_bg);
        bgLabel = (TextView) findViewById(R.id.ttbg);

        bikeIcon = (ImageView) findViewById(R.id.iv_bike);
        bikeLabel = (TextView) findViewById(R.id.tvbike);

        flipIcon = (ImageView) findViewById(R.id.iv_flip);
        flipLabel = (TextView) findViewById(R.id.ttflip);

        eraseIcon = (ImageView) findViewById(R.id.iv_erase);
        eraseLabel = (TextView) findViewById(R.id.tterase);

        saveIcon = (ImageView) findViewById(R.id.iv_save);
        saveLabel = (TextView) findViewById(R.id.ttsave);


    }

    /**
     * Paints all five icons and labels white, so the caller can then highlight just one pair in
     * custom_main.
     */
    private void resetIconColors() {

        bgIcon.setColorFilter(getResources().getColor(R.color.white));
        bgLabel.setTextColor(getResources().getColor(R.color.white));

        bikeIcon.setColorFilter(getResources().getColor(R.color.white));
        bikeLabel.setTextColor(getResources().getColor(R.color.white));

        flipIcon.setColorFilter(getResources().getColor(R.color.white));
        flipLabel.setTextColor(getResources().getColor(R.color.white));

        eraseIcon.setColorFilter(getResources().getColor(R.color.white));
        eraseLabel.setTextColor(getResources().getColor(R.color.white));

        saveIcon.setColorFilter(getResources().getColor(R.color.white));
        saveLabel.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Requests a new interstitial with a default request; interstitialAd must be non-null, which
     * holds only when ads are enabled.
     */
    private void loadAdRequest() {
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);
    }

    /**
     * Applies currentMode: 0 flips the working and preview bitmaps and redraws, 1 shows the bike
     * strip, 2 saves if a bike is chosen, and 3 shows the background bar. Any other value, such as
     * the initial 123, matches no branch and changes nothing. Each mode 0 call flips again, so two
     * calls restore the original orientation.
     */
    private void updateMode() {

        if (currentMode == 0) {
            backgroundsLayout.setVisibility(View.GONE);
            itemsLayout.setVisibility(View.VISIBLE);
            bikeThumb.setVisibility(View.VISIBLE);

            resetIconColors();

            flipIcon.setColorFilter(getResources().getColor(R.color.custom_main));
            flipLabel.setTextColor(getResources().getColor(R.color.custom_main));


            // Both bitmaps are flipped so previewBitmap stays the mirror of currentBitmap.
            currentBitmap = flipBitmap(currentBitmap);

            previewBitmap = flipBitmap(previewBitmap);

            showPhotoImage();


        } else if (currentMode == 1) {

            backgroundsLayout.setVisibility(View.GONE);

            resetIconColors();

            bikeLabel.setTextColor(getResources().getColor(R.color.custom_main));
            bikeIcon.setColorFilter(getResources().getColor(R.color.custom_main));


            bikeThumb.setVisibility(View.VISIBLE);
            itemsLayout.setVisibility(View.VISIBLE);

        } else if (currentMode == 2) {
            // Saving is blocked until setbike has marked a bike as chosen.
            if (bikeSelected) {
                bikeThumb.setVisibility(View.GONE);
                backgroundsLayout.setVisibility(View.GONE);

                resetIconColors();

                saveIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                saveLabel.setTextColor(getResources().getColor(R.color.custom_main));

                saveAndPreview();

            } else {
                Toast.makeText(this, "Must select Desired bike", Toast.LENGTH_LONG)
                        .show();
            }

        } else if (currentMode == 3) {
            // Starts 200 px below its end point and slides up to it.
            TranslateAnimation animate = new TranslateAnimation(0, 0, 200f, 0);
            itemsLayout.setVisibility(View.GONE);
            bikeThumb.setVisibility(View.GONE);


            resetIconColors();

            bgIcon.setColorFilter(getResources().getColor(R.color.custom_main));
            bgLabel.setTextColor(getResources().getColor(R.color.custom_main));


            // hideBackgroundsBar sets the bar INVISIBLE just before the check, so the first branch
            // runs on every call: the bar is shown and bottomLayout slides up over 500 ms, keeping
            // its end position through setFillAfter.
            hideBackgroundsBar();
            if (backgroundsLayout.getVisibility() == View.INVISIBLE) {
                backgroundsLayout.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                bottomLayout.startAnimation(animate);
            } else {
                backgroundsLayout.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Runs only when ads are enabled. It creates the interstitial and loads the first ad. On close
     * it loads the next one and reruns updateMode with whatever currentMode holds, so closing
     * after a flip flips again and closing after a save captures and saves again.
     */
    private void setupInterstitialAd() {

        if (AdConfig.adsEnabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    loadAdRequest();

                    updateMode();

                }

            });

            loadAdRequest();
        }
    }


    /**
     * Uses INVISIBLE rather than GONE, so the bar keeps its space; mode 3 tests for exactly this
     * state.
     */
    private void hideBackgroundsBar() {
        backgroundsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * editedBitmap is set before startActivity, so it is in place when LoadimgeditscreenActivity
     * starts; the capture also resets viewWidth and viewHeight to rootLayout's size.
     */
    private void saveAndPreview() {


        AppConstants.editedBitmap = captureView(rootLayout);
        saveImageInCache(AppConstants.editedBitmap);
        startActivity(new Intent(LoadImgEditActivity.this,
                LoadimgeditscreenActivity.class));


    }

    /**
     * Builds the picker through the library's chained builder. The "ok" button is routed to
     * BackgroundColorListener, which applies the color, and "cancel" to DialogCancelListener,
     * which does nothing.
     */
    private void showColorPicker() {
        com.a.a.a.b.a(this).a(selectedColor).a(com.a.a.c_2.a.FLOWER).b(12)
                .a(new ColorSelectListener())
                .a("ok", new BackgroundColorListener())
                .a("cancel", new DialogCancelListener()).a(true)
                .c(getResources().getColor(R.color.colorPrimary)).a().show();
    }


    /**
     * Has the public void (View) shape that an android:onClick attribute needs, and picks by the
     * clicked view's id. Fixed drawables replace the image, backgrond0 opens the color picker, and
     * backgroundGallery starts a gallery pick. Unknown ids change nothing.
     */
    public void SetBackground(View view) {

        switch (view.getId()) {

            case R.id.ivNone1:

                backgroundImage.setImageResource(R.drawable.trans);
                break;

            case R.id.backgrond0:

                showColorPicker();
                break;

            // Request code 2 ties this pick to the matching case in onActivityResult.
            case R.id.backgroundGallery:
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
                break;

            case R.id.backgrond1:
                backgroundImage.setImageResource(R.drawable.g1);
                break;

            case R.id.backgrond2:
                backgroundImage.setImageResource(R.drawable.g2);
                break;

            case R.id.backgrond3:
                backgroundImage.setImageResource(R.drawable.g3);
                break;

            case R.id.backgrond4:
                backgroundImage.setImageResource(R.drawable.g4);
                break;


            case R.id.backgrond6:
                backgroundImage.setImageResource(R.drawable.g6);
                break;

            case R.id.backgrond7:
                backgroundImage.setImageResource(R.drawable.g7);
                break;


            case R.id.backgrond9:
                backgroundImage.setImageResource(R.drawable.g9);
                break;

            case R.id.backgrond12:
                backgroundImage.setImageResource(R.drawable.g12);
                break;

            case R.id.backgrond14:
                backgroundImage.setImageResource(R.drawable.g14);
                break;

            case R.id.backgrond17:
                backgroundImage.setImageResource(R.drawable.g17);
                break;

            case R.id.backgrond21:
                backgroundImage.setImageResource(R.drawable.bg_1);
                break;

            case R.id.backgrond22:
                backgroundImage.setImageResource(R.drawable.bg_2);
                break;

            case R.id.backgrond23:
                backgroundImage.setImageResource(R.drawable.bg_3);
                break;

            case R.id.backgrond24:
                backgroundImage.setImageResource(R.drawable.bg_4);
                break;

            case R.id.backgrond25:
                backgroundImage.setImageResource(R.drawable.bg_5);
                break;

            case R.id.backgrond26:
                backgroundImage.setImageResource(R.drawable.bg_6);
                break;

            case R.id.backgrond27:
                backgroundImage.setImageResource(R.drawable.bg_7);
                break;

            case R.id.backgrond28:
                backgroundImage.setImageResource(R.drawable.bg_8);
                break;

            case R.id.backgrond29:
                backgroundImage.setImageResource(R.drawable.bg_9);
                break;

            case R.id.backgrond30:
                backgroundImage.setImageResource(R.drawable.bg_10);
                break;

            case R.id.backgrond31:
                backgroundImage.setImageResource(R.drawable.bg_11);
                break;

            case R.id.backgrond32:
                backgroundImage.setImageResource(R.drawable.bg_12);
                break;

            case R.id.backgrond33:
                backgroundImage.setImageResource(R.drawable.bg_13);
                break;

            case R.id.backgrond34:
                backgroundImage.setImageResource(R.drawable.bg_14);
                break;

            case R.id.backgrond35:
                backgroundImage.setImageResource(R.drawable.bg_15);
                break;

            case R.id.backgrond36:
                backgroundImage.setImageResource(R.drawable.bg_16);
                break;

            case R.id.backgrond37:
                backgroundImage.setImageResource(R.drawable.bg_17);
                break;

            case R.id.backgrond38:
                backgroundImage.setImageResource(R.drawable.bg_18);
                break;

            case R.id.backgrond39:
                backgroundImage.setImageResource(R.drawable.bg_19);
                break;

            case R.id.backgrond40:
                backgroundImage.setImageResource(R.drawable.bg_20);
                break;

            default:
                break;

        }

    }

    /**
     * Request 1 is the eraser screen started from onClick and request 2 is the gallery pick
     * started in SetBackground; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Bitmap resultBitmap;

        switch (requestCode) {

            // resultCode is not checked here, so even a cancelled eraser screen rebuilds
            // currentBitmap from originalBitmap, which undoes earlier flips. The rebuild uses the
            // current viewWidth and viewHeight, which by now may be rootLayout's size from a
            // capture.
            case 1:
                currentBitmap = buildInitialBitmap();
                previewBitmap = flipBitmap(currentBitmap);
                showPhotoImage();

                break;

            case 2:
                // Nothing is picked when the gallery is left with back.
                if (resultCode != RESULT_OK) {
                    break;
                }
                Uri selectedImage;

                // If opening fails, the error is printed and imageStream keeps its previous value,
                // which the decode below then reads.
                try {
                    selectedImage = data.getData();
                    imageStream = getContentResolver().openInputStream(
                            selectedImage);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                resultBitmap = BitmapFactory.decodeStream(imageStream);
                // A stream that does not decode to an image gives null, and the background stays
                // unchanged.
                if (resultBitmap == null) {
                    Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
                    break;
                }

                int newWidth = resultBitmap.getWidth();
                int newHeight = resultBitmap.getHeight();
                // Only landscape images are used: a 1200 by 800 image passes, while 800 by 1200 or
                // a square 800 by 800 shows the warning toast instead.
                if (newWidth > newHeight) {
                    while ((newWidth > screenWidth) || (newHeight > screenHeight)) {

                        newWidth = (int) (newWidth * .9);
                        newHeight = (int) (newHeight * .9);

                    }

                    // Both sides are at least 1 pixel here, so each quotient is 1 and the picture
                    // is stretched to screenWidth by viewHeight, whatever size the loop reached.
                    newWidth = (newWidth / newWidth) * screenWidth;
                    newHeight = (newHeight / newHeight) * viewHeight;

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap,
                            newWidth, newHeight, true);

                    // Setting a bitmap replaces the image content; a background color set earlier
                    // by the color picker stays behind it.
                    backgroundImage.setImageBitmap(scaledBitmap);
                } else {
                    Toast.makeText(
                            this,
                            "Incompatable Image !!! Width should be greater that height.",
                            Toast.LENGTH_LONG).show();
                }

                break;

        }
    }

    /**
     * Handles every view that findViews registers with this activity. Flip, bike, background and
     * save only set currentMode and defer to updateMode; the other buttons act here directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background closes the background bar and brings back the bike strip and
            // item bar.
            case R.id.background:

                backgroundsLayout.setVisibility(View.GONE);
                bikeThumb.setVisibility(View.VISIBLE);
                itemsLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.eraser:

                itemsLayout.setVisibility(View.VISIBLE);
                bikeThumb.setVisibility(View.VISIBLE);


                resetIconColors();

                eraseIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                eraseLabel.setTextColor(getResources().getColor(R.color.custom_main));

                // The eraser screen is started with request code 1, so its return rebuilds the
                // working bitmap in onActivityResult.
                Intent intent = new Intent(LoadImgEditActivity.this,
                        LoaderaseActivity.class);

                startActivityForResult(intent, 1);

                break;

            case R.id.flip:

                currentMode = 0;
                updateMode();

                break;

            case R.id.Bike:
                currentMode = 1;
                updateMode();
                break;

            case R.id.backgrond_button:

                currentMode = 3;
                updateMode();

                break;

            case R.id.save:
                currentMode = 2;
                updateMode();
                break;

            // Closing the zoom pan view only shows the bike strip again and hides this button.
            case R.id.close_zoom_pan:

                bikeThumb.setVisibility(View.VISIBLE);
                closeZoomButton.setVisibility(View.INVISIBLE);



                break;
        }
    }

    /**
     * Order matters here. The layout is set before findViews binds views, and originalBitmap is
     * read before its size becomes viewWidth and viewHeight. Both come before buildInitialBitmap,
     * whose size depends on them. showPhotoImage needs photoImage and bikeRadio from findViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_img_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // AppConstants.bitmap must be set before this activity starts; its size is read
        // further down and becomes the first viewWidth and viewHeight.
        originalBitmap = AppConstants.bitmap;

        findViews();


        viewWidth = originalBitmap.getWidth();
        viewHeight = originalBitmap.getHeight();

        // get screen Width Height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        currentBitmap = buildInitialBitmap();
        previewBitmap = flipBitmap(currentBitmap);
        showPhotoImage();
        bikeThumb.setVisibility(View.VISIBLE);

        // Ads are set up last; with ads off, interstitialAd stays null.
        setupInterstitialAd();

    }

    /**
     * Also public void (View), chosen by the clicked view's id. Each known bike id shows its
     * drawable in bikeImage, marks a bike as chosen for the save check and reveals the radio bar,
     * so the user can then switch dragging to the bike. Unknown ids change nothing, bikeSelected
     * included.
     */
    public void setbike(View v) {
        switch (v.getId()) {

            case R.id.bike1:
                bikeSelected=true;
                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b1);
                break;

            case R.id.bike2:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b2);
                break;

            case R.id.bike3:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b3);
                break;

            case R.id.bike4:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b4);
                break;

            case R.id.bike6:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b6);
                break;

            case R.id.bike7:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b7);
                break;

            case R.id.bike8:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b8);
                break;

            case R.id.bike9:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b9);
                break;

            case R.id.bike10:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b10);
                break;

            case R.id.bike11:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b11);
                break;

            case R.id.bike12:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b12);
                break;

            case R.id.bike16:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b16);
                break;

            case R.id.bike17:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b17);
                break;

            case R.id.bike22:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b22);
                break;

            case R.id.bike23:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b23);
                break;

            case R.id.bike24:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b24);
                break;

            // Same effect as the other cases, with the image set before the flag.
            case R.id.bike25:
                bikeImage.setImageResource(R.drawable.b25);
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                break;

            case R.id.bike27:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b27);
                break;

            case R.id.bike31:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b31);
                break;

            case R.id.bike33:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b33);
                break;

            case R.id.bike34:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b34);
                break;


            case R.id.bike38:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b38);
                break;

            case R.id.bike39:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b39);
                break;

            case R.id.bike41:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b41);
                break;

            case R.id.bike43:
                bikeSelected=true;

                radioBar.setVisibility(View.VISIBLE);
                bikeImage.setImageResource(R.drawable.b43);
                break;

            default:
                break;
        }
    }


    /**
     * Runs for the picker's "ok" button. The image is cleared first because the drawable is drawn
     * over the view's background color and would hide it. The parameter shadows the selectedColor
     * field, which is not updated, so the next showColorPicker call passes white again.
     */
    class BackgroundColorListener implements com.a.a.a.a {

        @Override
        public void a(DialogInterface dialog, int selectedColor,
                      Integer[] allColors) {

            backgroundImage.setImageBitmap(null);
            backgroundImage.setBackgroundColor(selectedColor);
        }
    }

    /**
     * Picks made inside the dialog are ignored; the background changes only through the ok
     * handler.
     */
    class ColorSelectListener implements com.a.a.e {

        @Override
        public void a(int newColor) {

        }
    }

    /**
     * Cancel leaves the background unchanged.
     */
    class DialogCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Makes dragging exclusive: the checked radio's view gets a new DragTouchListener and the
     * other view loses its listener, so only one of photo and bike moves at a time. Any other id
     * does nothing.
     */
    class BikeTypeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.photoradio) {
                bikeImage.setOnTouchListener(null);
                photoImage.setOnTouchListener(new DragTouchListener());
            } else if (checkedId == R.id.carradio) {
                photoImage.setOnTouchListener(null);
                bikeImage.setOnTouchListener(new DragTouchListener());
            }


        }
    }

}
