/*
 * Lets the user crop an image picked elsewhere. onCreate reads a URI string from the launching
 * intent's "image_Uri" extra, decodes that image into a bitmap and gives it to a CropImageView
 * that starts in square mode. One shared click listener serves every button, and each frame-shape
 * button first paints all option icons and labels white and then tints its own pair. Done crops
 * the image, scales the result to fit the display and stores it in the static
 * AppConstants.croppedBitmap. It then starts FreeCropActivity and closes this screen, while ads
 * load or the ad view is hidden depending on AdConfig.adsEnabled.
 */
package quality.field.bikephotoedits.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;
import java.io.InputStream;

import quality.field.bikephotoedits.R;
import quality.field.bikephotoedits.config.AdConfig;
import quality.field.bikephotoedits.utils.AppConstants;

public class LoadSelPicActivity extends Activity {

    /**
     * Crop widget that holds the decoded image, the frame shape and any rotation; the click
     * listener changes it and cropAndOpenNext reads the crop from it.
     */
    private CropImageView cropView;
    /**
     * Full-size bitmap decoded in onCreate; it stays null when opening or decoding fails, and that
     * null is the signal to close the screen.
     */
    private Bitmap sourceBitmap;
    /**
     * Parsed from the "image_Uri" string extra and opened through the content resolver.
     */
    private Uri imageUri;

    // UI Widgets
    private TextView freeLabel;
    /**
     * Each crop option appears as an icon and label pair; resetIconTints paints every pair white
     * and the click listener paints the chosen pair in custom_main.
     */
    private ImageView freeIcon;

    private TextView oneToOneLabel;
    private ImageView oneToOneIcon;

    private TextView fitImageLabel;
    private ImageView fitImageIcon;

    private TextView ratio4x3Label;
    private ImageView ratio4x3Icon;

    private TextView ratio3x4Label;
    private ImageView ratio3x4Icon;

    private TextView customLabel;
    private ImageView customIcon;

    private TextView circleLabel;
    private ImageView circleIcon;

    private TextView squareCircleLabel;
    private ImageView squareCircleIcon;


    private TextView ratio9x16Label;
    private ImageView ratio9x16Icon;

    private TextView ratio16x9Label;
    private ImageView ratio16x9Icon;


    // Listeners
    private final View.OnClickListener cropOptionListener = new CropOptionClickListener();

    /**
     * With ads enabled, a default AdRequest is loaded into the layout's ad view; otherwise the
     * view is set GONE so it takes no layout space. It runs last in onCreate, after the early
     * return for an unreadable image, so a screen that closes at once never requests an ad.
     */
    private void setupAdView() {
        if (AdConfig.adsEnabled) {
            AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView. A view keeps a single click listener, so ids registered twice
     * still end up with the one shared cropOptionListener. The icon and label fields must be
     * filled here before resetIconTints or any highlight runs, since those calls dereference them.
     */
    private void bindViews() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);


        findViewById(R.id.buttonDone).setOnClickListener(cropOptionListener);
        findViewById(R.id.Iv_back_crop).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(cropOptionListener);

        findViewById(R.id.buttonDone).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(cropOptionListener);
        findViewById(R.id.button1_1).setOnClickListener(cropOptionListener);
        findViewById(R.id.button3_4).setOnClickListener(cropOptionListener);
        findViewById(R.id.button4_3).setOnClickListener(cropOptionListener);
        findViewById(R.id.button9_16).setOnClickListener(cropOptionListener);
        findViewById(R.id.button16_9).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonFree).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(cropOptionListener);

        findViewById(R.id.buttonCustom).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonCircle).setOnClickListener(cropOptionListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(cropOptionListener);

        freeLabel = (TextView) findViewById(R.id.tv_free);
        freeIcon = (ImageView) findViewById(R.id.iv_free);

        oneToOneLabel = (TextView) findViewById(R.id.tv_one11);
        oneToOneIcon = (ImageView) findViewById(R.id.iv_one11);

        fitImageLabel = (TextView) findViewById(R.id.tv_fitImage);
        fitImageIcon = (ImageView) findViewById(R.id.iv_fitImage);

        ratio3x4Label = (TextView) findViewById(R.id.tv_34);
        ratio3x4Icon = (ImageView) findViewById(R.id.iv_34);

        ratio4x3Label = (TextView) findViewById(R.id.tv_43);
        ratio4x3Icon = (ImageView) findViewById(R.id.iv_43);

        ratio9x16Label = (TextView) findViewById(R.id.tv_916);
        ratio9x16Icon = (ImageView) findViewById(R.id.iv_916);

        ratio16x9Label = (TextView) findViewById(R.id.tv_169);
        ratio16x9Icon = (ImageView) findViewById(R.id.iv_169);


        customLabel = (TextView) findViewById(R.id.tv_custom);
        customIcon = (ImageView) findViewById(R.id.iv_custom);

        circleLabel = (TextView) findViewById(R.id.tv_circle);
        circleIcon = (ImageView) findViewById(R.id.iv_circle);

        squareCircleLabel = (TextView) findViewById(R.id.tv_squrecircle);
        squareCircleIcon = (ImageView) findViewById(R.id.iv_squrecircle);


    }

    /**
     * Paints all ten option icons (through a color filter) and all ten labels white. Each option
     * case calls this before tinting its own pair, so one option is highlighted at a time; rotate,
     * Done and back call it too, so rotating clears the highlight while the crop mode stays as it
     * was.
     */
    private void resetIconTints() {
        freeIcon.setColorFilter(getResources().getColor(R.color.white));
        oneToOneIcon.setColorFilter(getResources().getColor(R.color.white));
        fitImageIcon.setColorFilter(getResources().getColor(R.color.white));
        ratio3x4Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio4x3Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio9x16Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio16x9Icon.setColorFilter(getResources().getColor(R.color.white));
        customIcon.setColorFilter(getResources().getColor(R.color.white));
        circleIcon.setColorFilter(getResources().getColor(R.color.white));
        squareCircleIcon.setColorFilter(getResources().getColor(R.color.white));

        freeLabel.setTextColor(getResources().getColor(R.color.white));
        oneToOneLabel.setTextColor(getResources().getColor(R.color.white));
        fitImageLabel.setTextColor(getResources().getColor(R.color.white));
        ratio4x3Label.setTextColor(getResources().getColor(R.color.white));
        ratio3x4Label.setTextColor(getResources().getColor(R.color.white));
        customLabel.setTextColor(getResources().getColor(R.color.white));
        circleLabel.setTextColor(getResources().getColor(R.color.white));
        squareCircleLabel.setTextColor(getResources().getColor(R.color.white));
        ratio9x16Label.setTextColor(getResources().getColor(R.color.white));
        ratio16x9Label.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_sel_pic);
        bindViews();

        // Square is the starting frame; this code tints no option pair for it until the user picks
        // one.
        cropView.setCropMode(CropImageView.CropMode.SQUARE);


        Intent i = getIntent();
        // Uri.parse only splits the string; whether it points to a readable image is found out
        // when the stream is opened below.
        imageUri = Uri.parse(i.getStringExtra("image_Uri"));



        // If the content resolver cannot open the URI, or the image cannot be decoded, the screen
        // closes, as there is nothing to crop.
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
            // decodeStream returns null instead of throwing when the bytes are not a decodable
            // image, so both failure paths meet at the null check below.
            sourceBitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // finish() does not end onCreate, so the return is needed to keep setImageBitmap and the
        // ad setup from running on a closing screen.
        if (sourceBitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setImageBitmap(sourceBitmap);

        setupAdView();
    }


    // Click Listeners
    class CropOptionClickListener implements View.OnClickListener
    {
        /**
         * Dispatches on the clicked view's id, and every case starts with resetIconTints. The
         * frame-shape cases only change cropView's mode, so the frame redraws and the loaded image
         * is left as it is.
         */
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.buttonDone:
                    resetIconTints();
                    cropAndOpenNext();
                    // no break: this screen is closed once the next one has been opened
                case R.id.Iv_back_crop:
                    resetIconTints();
                    finish();
                    break;
                // Rotate
                case R.id.buttonRotateLeft:
                    resetIconTints();
                    // ROTATE_M90D turns the image 90 degrees counterclockwise and ROTATE_90D turns
                    // it 90 degrees clockwise. The turn is applied inside cropView, so a later
                    // getCroppedBitmap returns the image rotated.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    resetIconTints();
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

                // Crop Mode
                case R.id.buttonFree:
                    resetIconTints();
                    freeIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    freeLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    // FREE lets the user drag the frame to any width and height.
                    cropView.setCropMode(CropImageView.CropMode.FREE);

                    break;
                case R.id.button1_1:
                    resetIconTints();
                    oneToOneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    oneToOneLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.buttonFitImage:
                    resetIconTints();
                    fitImageIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    fitImageLabel.setTextColor(getResources().getColor(R.color.custom_main));

                    // FIT_IMAGE gives the frame the image's own aspect ratio.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case  R.id.button3_4:
                    resetIconTints();
                    ratio3x4Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio3x4Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case  R.id.button4_3:
                    resetIconTints();
                    ratio4x3Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio4x3Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.button9_16:
                    resetIconTints();
                    ratio9x16Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio9x16Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    resetIconTints();
                    ratio16x9Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio16x9Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;


                case R.id.buttonCustom:
                    resetIconTints();
                    customIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    customLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    // No CropMode constant is passed here; setCustomRatio fixes the frame at 7
                    // wide to 5 high, for example 700x500 image pixels.
                    cropView.setCustomRatio(7, 5);

                    break;

                case R.id.buttonCircle:
                    resetIconTints();
                    circleIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    circleLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);


                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    resetIconTints();

                    squareCircleIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    squareCircleLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    // CIRCLE_SQUARE shows a circular guide but returns a square crop.
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);

                    break;
            }
        }
    }

    /**
     * Stores the crop in the static field and shrinks it to the display size while keeping its
     * aspect ratio. It then starts FreeCropActivity with an intent that carries no extras, so the
     * image reaches the next screen only through AppConstants.croppedBitmap. Called from the Done
     * case, which finishes this activity afterwards.
     */
    public void cropAndOpenNext() {


        // getCroppedBitmap applies the current frame and rotation to the loaded image; the result
        // replaces whatever the static field held before.
        AppConstants.croppedBitmap = cropView.getCroppedBitmap();

        Display display = getWindowManager().getDefaultDisplay();
        // Display width and height in pixels are the bounds both branches below scale against.
        int width = display.getWidth();
        int height = display.getHeight();


        // scale the cropped image down so that it fits the screen
        if(AppConstants.croppedBitmap.getHeight() > AppConstants.croppedBitmap.getWidth()){


            // Portrait crops are fitted to height first, then to width. Example: on a 1080x1920
            // display a 2000x2400 crop has height 2400 > 1920, so width becomes 2000*1920/2400 =
            // 1600, giving 1600x1920. Width 1600 > 1080 then gives height 1920*1080/1600 = 1296,
            // ending at 1080x1296. The second check catches a crop still too wide after the first
            // step.
            if(AppConstants.croppedBitmap.getHeight() > height){
                int destwidth = AppConstants.croppedBitmap.getWidth() * height / AppConstants.croppedBitmap.getHeight();
                // With filter false no bilinear filtering is applied; integer division rounds each
                // derived side down.
                AppConstants.croppedBitmap = Bitmap.createScaledBitmap(AppConstants.croppedBitmap, destwidth, height, false);

            }

            if(AppConstants.croppedBitmap.getWidth() > width){

                int destHeight = AppConstants.croppedBitmap.getHeight() * width / AppConstants.croppedBitmap.getWidth();
                AppConstants.croppedBitmap = Bitmap.createScaledBitmap(AppConstants.croppedBitmap, width, destHeight, false);

            }
        }else {
            // Landscape and square crops are fitted to width first, then to height. Example on a
            // 1080x1920 display: a 3000x2000 crop becomes 1080 x (2000*1080/3000) = 1080x720, and
            // since 720 < 1920 the second step is skipped. A crop already within both bounds is
            // kept as returned.
            if (AppConstants.croppedBitmap.getWidth() > width) {

                int destHeight = AppConstants.croppedBitmap.getHeight() * width / AppConstants.croppedBitmap.getWidth();
                AppConstants.croppedBitmap = Bitmap.createScaledBitmap(AppConstants.croppedBitmap, width, destHeight, false);

            }
            if (AppConstants.croppedBitmap.getHeight() > height){

                int destwidth = AppConstants.croppedBitmap.getWidth() * height / AppConstants.croppedBitmap.getHeight();
                AppConstants.croppedBitmap = Bitmap.createScaledBitmap(AppConstants.croppedBitmap, destwidth, height, false);

            }
        }


        Intent i = new Intent(LoadSelPicActivity.this, FreeCropActivity.class);
        startActivity(i);
    }
}
