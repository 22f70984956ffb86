/*
 * Takes the image left in AppConstants.croppedBitmap, scales it to fit the screen, and lays a
 * DrawingView over it so the user can trace a free-form outline. The reset, rotate and done
 * buttons store a code in action. With ads enabled, that code runs from the interstitial's close
 * callback when an ad is loaded; otherwise it runs at once. Done masks the bitmap with the traced
 * path, shows the result in the preview, and after a short delay captures the root layout into
 * AppConstants.bitmap before opening LoadImgEditActivity. The traced outline is read from the
 * static DrawingView.points, which this activity shares with the drawing view.
 */
package quality.field.bikephotoedits.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import quality.field.bikephotoedits.R;
import quality.field.bikephotoedits.config.AdConfig;
import quality.field.bikephotoedits.utils.AppConstants;
import quality.field.bikephotoedits.utils.DrawingView;

public class FreeCropActivity extends Activity implements View.OnClickListener {
    /**
     * Pending button code: 0 is done, 1 is reset, 2 is rotate. The starting value 123 matches no
     * branch of handleAction.
     */
    int action = 123;

    /**
     * Starts as the source bitmap's size, then onCreate steps it up or down until the image fits
     * the screen.
     */
    private int imageWidth;
    private int imageHeight;
    private RelativeLayout rootLayout, cropContainer;
    private Bitmap currentBitmap;
    private LinearLayout resetButton, doneButton, rotateButton;
    private RelativeLayout closeLayout;
    private ImageView closeImage, showImage, previewImage, resetIcon, doneIcon, rotateIcon;
    private TextView rotateText,doneText,resetText;
    private ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    /**
     * Full display size in pixels; cropImage sizes its result bitmap from these, not from the
     * image.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set to 90 on every rotate press, so each press turns the current bitmap a further quarter
     * turn rather than to a fixed angle.
     */
    int rotationAngle = 0;
    private DrawingView cropView;


    /**
     * The matrix rotates about the origin, and createBitmap sizes the output to the rotated
     * bounds, so a 400x300 bitmap turned 90 degrees comes back 300x400; filtering smooths the
     * resampled pixels.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }


    /**
     * Posted by saveImage with a 100 ms delay on the main thread, so the preview set by cropImage
     * and the now-visible root layout get a chance to draw before the capture.
     */
    class SaveRunnable implements Runnable {

        @Override
        public void run() {

            // The capture is passed on through a static field, not the one that supplied the
            // input image.
            AppConstants.bitmap = captureView(rootLayout);
            startActivity(new Intent(FreeCropActivity.this, LoadImgEditActivity.class));

            // The preview is cleared and a new DrawingView is built over the uncropped
            // currentBitmap, so returning to this screen offers the plain image again.
            previewImage.setImageBitmap(null);

            setupCropView();
            progressDialog.dismiss();

        }
    }

    /**
     * Renders the view hierarchy into a new ARGB_8888 bitmap at the view's current size; the view
     * must already be laid out, because createBitmap rejects a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bm);
        view.draw(bigcanvas);
        return bm;
    }

    /**
     * Binds the views and registers this activity as click listener for reset, done, rotate and
     * close. It must run before resetButtonColors or any action that touches these views.
     */
    private void findViews() {
        cropContainer = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (LinearLayout) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        doneButton = (LinearLayout) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        closeLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        closeImage = (ImageView) findViewById(R.id.CloseView);
        showImage = (ImageView) findViewById(R.id.show);
        previewImage = (ImageView) findViewById(R.id.our_image);
        rotateButton = (LinearLayout) findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        // Stays invisible until the done action shows it just before the capture.
        rootLayout.setVisibility(View.INVISIBLE);
        resetText = (TextView) findViewById(R.id.tv_reset);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);
        doneText = (TextView) findViewById(R.id.tv_done);
        doneIcon = (ImageView) findViewById(R.id.iv_done);
        rotateText = (TextView) findViewById(R.id.tv_rotate);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);
        resetButtonColors();
    }

    /**
     * Paints all three buttons white; handleAction calls this first and then highlights only the
     * pressed button in custom_main.
     */
    private void resetButtonColors() {
        resetIcon.setColorFilter(getResources().getColor(R.color.white));
        resetText.setTextColor(getResources().getColor(R.color.white));
        rotateIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateText.setTextColor(getResources().getColor(R.color.white));
        doneIcon.setColorFilter(getResources().getColor(R.color.white));
        doneText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only creates the interstitial when ads are enabled. When an ad closes, the next ad is
     * requested and the stored action runs, so the action takes effect after the ad is dismissed.
     */
    private void setupAds() {

        if (AdConfig.adsEnabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    loadAdRequest();
                    handleAction();
                }

            });

            loadAdRequest();
        }


    }

    /**
     * Runs whichever button code is stored in action; any other value does nothing.
     */
    private void handleAction() {
        if (action == 0) {
            resetButtonColors();
            doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
            doneText.setTextColor(getResources().getColor(R.color.custom_main));
            rootLayout.setVisibility(View.VISIBLE);
            // With no traced points, only a message is shown, because cropImage reads
            // points.get(0) and needs at least one point.
            if (DrawingView.points.size() == 0){
                Snackbar snack = Snackbar.make(rootLayout,"Please Crop it", Snackbar.LENGTH_SHORT);
                View view = snack.getView();
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snack.show();
            }else {
                // Chooses whether the area inside or outside the outline is kept.
                boolean cropInside=DrawingView.isCropInside();
                System.out.println("boolean_value"+cropInside);
                cropImage(cropInside);
                saveImage();

            }
        } else if (action == 1) {
            resetButtonColors();
            resetIcon.setColorFilter(getResources().getColor(R.color.custom_main));
            resetText.setTextColor(getResources().getColor(R.color.custom_main));
            previewImage.setImageBitmap(null);
            setupCropView();
        } else if (action == 2) {
            resetButtonColors();
            rotateIcon.setColorFilter(getResources().getColor(R.color.custom_main));
            rotateText.setTextColor(getResources().getColor(R.color.custom_main));
            // Rotating replaces currentBitmap, so the new crop view's container takes the rotated
            // width and height.
            rotationAngle = 90;
            currentBitmap = rotateBitmap(currentBitmap, rotationAngle);
            previewImage.setImageBitmap(null);
            setupCropView();

        }
    }

    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * A loaded ad is shown, and its close callback runs the action; if no ad is loaded yet, the
     * action runs immediately.
     */
    private void onActionPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            handleAction();
        }

    }

    private void saveImage() {

        // The dialog stays up until SaveRunnable dismisses it after the capture.
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");

        Handler handler = new Handler();
        handler.postDelayed(new SaveRunnable(), 100);
    }

    private void setupCropView() {
        // The container is sized to the bitmap's pixel dimensions so the DrawingView placed in it
        // covers exactly the image.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropContainer.getLayoutParams();
        params.height = currentBitmap.getHeight();
        params.width = currentBitmap.getWidth();
        cropContainer.setLayoutParams(params );

        // The new crop view takes the place of the old one, which would otherwise stay beneath it.
        cropContainer.removeView(cropView);
        cropView = new DrawingView(this, currentBitmap);

        cropContainer.addView(cropView);
    }

    /**
     * Builds a screen-sized bitmap in two passes. First the traced path is filled with a 40-pixel
     * blurred paint, giving a soft-edged alpha mask. Then the image is drawn at the origin with
     * SRC_IN, which keeps pixels where the mask is opaque, or SRC_OUT, which keeps them where it
     * is clear. The point coordinates must therefore share the image's pixel space, and areas past
     * the image stay transparent.
     */
    public void cropImage(boolean cropInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap result = Bitmap.createBitmap(screenWidth, screenHeight, currentBitmap.getConfig());

        Canvas resultCanvas = new Canvas(result);

        //create the smooth reagon paint
        Paint shapePaint = new Paint();
        BlurMaskFilter blur = new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL);
        shapePaint.setMaskFilter(blur);
        shapePaint.setAntiAlias(true);

        //create the drawing path
        Path mPath = new Path();

        //we are going to use the points array to draw our path
        mPath.moveTo(DrawingView.points.get(0).x, DrawingView.points.get(0).y);
        // Starting at index 0 repeats the moveTo point as a zero-length segment; the default fill
        // style closes the shape when the path is drawn.
        for (int i = 0; i < DrawingView.points.size(); i++) {
            mPath.lineTo(DrawingView.points.get(i).x, DrawingView.points.get(i).y);
        }

        System.out.println("points" + DrawingView.points.size());

        //Queue the drawing of our path in the result bitmap
        resultCanvas.drawPath(mPath, shapePaint);

        if (cropInside) {
            shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        // Keep the source pixels inside or outside the drawn shape
        resultCanvas.drawBitmap(currentBitmap, 0, 0, shapePaint);

        previewImage.setImageBitmap(result);
    }

    /**
     * Each of the three action buttons records its code and then goes through the ad path or runs
     * directly; close only hides its own layout.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.reset:
                action = 1;
                if (AdConfig.adsEnabled) {
                    onActionPressed();
                } else {
                    handleAction();
                }
                break;
            case R.id.rotate:
                action = 2;
                if (AdConfig.adsEnabled) {
                    onActionPressed();
                } else {
                    handleAction();
                }
                break;
            case R.id.done:
                action = 0;
                if (AdConfig.adsEnabled) {
                    onActionPressed();
                } else {
                    handleAction();
                }
                break;
            case R.id.closeView:
                closeLayout.setVisibility(View.GONE);
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);


        // An earlier screen must have set this static before this activity starts, or getWidth
        // below throws.
        currentBitmap = AppConstants.croppedBitmap;

        findViews();

        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The width margin is the density truncated to an int, roughly 1 dp in pixels; the height
        // keeps 60 dp free.
        int offset = (int)getResources().getDisplayMetrics().density;
        int heightOffset = (int)(60 * getResources().getDisplayMetrics().density);

        int widthValue = screenWidth - offset;
        int heightValue = screenHeight - heightOffset;


        // Grows only when both sides fit, in 10% steps with int truncation. For example, with a
        // 1077x1740 limit, 500x400 goes through 550x440, 605x484 and so on up to 972x777, then
        // 1069x854, where 1069 is no longer below 1057 and the loop stops. Growth may overshoot
        // the 20-pixel margin but never exceeds the limit by more than one step.
        if (imageWidth < widthValue && imageHeight < heightValue) {

            while (imageWidth < widthValue - (10 + 10) && imageHeight < heightValue) {
                imageWidth *= 1.1;
                imageHeight *= 1.1;

                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }


            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, imageWidth, imageHeight, true);

            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);

        } else {

            // Reached when either side is at or over its limit; both sides shrink by 10% together
            // until both fit, keeping the aspect ratio up to truncation.
            while (imageWidth > widthValue || imageHeight > heightValue) {
                imageWidth *= 0.9;
                imageHeight *= 0.9;
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }

            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, imageWidth, imageHeight, true);


            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);

        }

        // The crop view is built only after scaling, so it matches the bitmap the user sees.
        setupCropView();
        setupAds();
    }


    /**
     * Adds nothing to the framework teardown; the static AppConstants bitmaps and
     * DrawingView.points keep their values after this activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
