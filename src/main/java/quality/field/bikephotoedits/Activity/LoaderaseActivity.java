/*
 * Runs an erase and restore tool over the image held in the static
 * LoadImgEditActivity.originalBitmap. bindViews wires the buttons and seek bars and posts
 * LoadImageTask to the image container, so setupEditor builds the editor views only after layout
 * has sized that container. Tool buttons switch an EditorView between numbered modes, show the
 * matching seek-bar panel and move touch handling between the editor and an EraserTouchListener on
 * the container. The three seek-bar listeners push radius, threshold and offset into that same
 * editor. Save writes the editor's final bitmap back to the static field and closes; back closes
 * without writing.
 */
package quality.field.bikephotoedits.Activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import quality.field.bikephotoedits.R;
import quality.field.bikephotoedits.config.AdConfig;
import quality.field.bikephotoedits.util.BitmapScaler;
import quality.field.bikephotoedits.util.EditorView;
import quality.field.bikephotoedits.touch.EraserTouchListener;

public class LoaderaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Second EditorView, placed beneath editorView and set to mode 5; it is visible only while
     * Restore is active.
     */
    private EditorView overlayView;
    /**
     * Panel slid in by the Manual, Auto and Restore buttons.
     */
    private FrameLayout bootLayer;
    /**
     * Holds the scaled working image; every tool, seek bar, undo and redo acts on this view.
     */
    private EditorView editorView;
    /**
     * Container for both editor views. Its size is the target for scaling the image, and during
     * Zoom it takes the touches instead of the editor.
     */
    private RelativeLayout mainLayout;
    private LinearLayout offsetLayout;
    public LinearLayout restoreButton;
    /**
     * offsetSeekBar serves Manual and Restore and autoOffsetSeekBar serves Auto; both share one
     * listener, so either one moves the same editor offset.
     */
    private SeekBar offsetSeekBar;
    private SeekBar radiusSeekBar;
    public LinearLayout zoomButton;
    public LinearLayout autoButton;
    private SeekBar autoOffsetSeekBar;
    private SeekBar thresholdSeekBar;
    private TextView autoLabel;
    private ImageView autoIcon;
    private ImageView backButton;
    private LinearLayout thresholdLayout;
    public LinearLayout manualButton;
    private ImageView saveButton;

    private ImageView redoButton;
    private TextView manualLabel;
    private ImageView manualIcon;
    private TextView restoreLabel;
    private ImageView restoreIcon;
    private TextView zoomLabel;
    private ImageView zoomIcon;
    private ImageView undoButton;

    /**
     * Runs from LoadImageTask after layout, because it scales the bitmap to mainLayout's width and
     * height, which would be zero before layout. editorView is assigned before the seek bars are
     * set, which matters because their listeners call into editorView.
     */
    private void setupEditor(Bitmap originalBitmap) {
        this.editorView = new EditorView(this);
        this.overlayView = new EditorView(this);
        this.editorView.setImageBitmap(BitmapScaler.scaleBitmap(originalBitmap, this.mainLayout.getWidth(), this.mainLayout.getHeight()));
        this.editorView.setTouchEnabled(false);
        this.editorView.setMODE(0);
        this.editorView.invalidate();
        // Starting values. When they differ from the current progress, the listeners fire and pass
        // offset 500-300 = 200, radius 18+10 = 28 and threshold 20+10 = 30 to the editor.
        this.offsetSeekBar.setProgress(500);
        this.radiusSeekBar.setProgress(18);
        this.thresholdSeekBar.setProgress(20);
        // Captures the parent's current measured size so it can be pinned to that size below.
        FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(findViewById(R.id.main_rel_parent).getWidth(), findViewById(R.id.main_rel_parent).getHeight());
        // Clears the container and resets its scale to 1 so the new views start unzoomed;
        // overlayView is added first and so draws beneath editorView.
        this.mainLayout.removeAllViews();
        this.mainLayout.setScaleX(1.0f);
        this.mainLayout.setScaleY(1.0f);
        this.mainLayout.addView(this.overlayView);
        this.mainLayout.addView(this.editorView);

        findViewById(R.id.main_rel_parent).setLayoutParams(lpView);

        this.overlayView.setMODE(5);
        this.overlayView.setTouchEnabled(false);
        this.editorView.invalidate();


        // Stays hidden until Restore shows it; every other tool hides it again.
        this.overlayView.setVisibility(View.GONE);
    }


    /**
     * Must run after setContentView. The icon and label fields are looked up before the
     * resetIconTints call at the end, which needs them all. The post call only queues
     * LoadImageTask, so the image is set up after onCreate returns.
     */
    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        zoomButton = (LinearLayout) findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);
        restoreButton = (LinearLayout) findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);
        autoButton = (LinearLayout) findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);
        manualButton = (LinearLayout) findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);
        redoButton = (ImageView) findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);

        undoButton = (ImageView) findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);

        offsetLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);


        this.radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        this.offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
        this.thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        this.thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);


        this.autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);


        OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        offsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);

        this.mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        // post runs the task on the UI thread after the pending layout pass, when mainLayout has
        // its size.
        this.mainLayout.post(new LoadImageTask());
        this.radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
        this.thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());


        this.restoreIcon = (ImageView) findViewById(R.id.image_restore);
        this.restoreLabel = (TextView) findViewById(R.id.ttrestore);

        this.zoomIcon = (ImageView) findViewById(R.id.image_zoom);
        this.zoomLabel = (TextView) findViewById(R.id.ttzoom);

        this.autoIcon = (ImageView) findViewById(R.id.image_auto);
        this.autoLabel = (TextView) findViewById(R.id.ttauto);

        this.manualIcon = (ImageView) findViewById(R.id.image_manual);
        this.manualLabel = (TextView) findViewById(R.id.tt_manual);
        this.bootLayer = (FrameLayout) findViewById(R.id.bootmlayer);


        resetIconTints();

    }

    /**
     * With ads enabled, a default request is loaded into the ad view; otherwise the view is set
     * GONE so it takes no layout space.
     */
    private void loadAd() {
        if (AdConfig.adsEnabled) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both seek-bar panels so a tool can then show just its own.
     */
    private void hideOptionLayers() {

        this.offsetLayout.setVisibility(View.GONE);
        this.thresholdLayout.setVisibility(View.GONE);
    }

    /**
     * Paints the four tool icons and labels white. Each tool case calls this before tinting its
     * own pair in custom_main, so one tool at a time is highlighted.
     */
    private void resetIconTints() {

        this.manualIcon.setColorFilter(getResources().getColor(R.color.white));
        this.manualLabel.setTextColor(getResources().getColor(R.color.white));

        this.autoIcon.setColorFilter(getResources().getColor(R.color.white));
        this.autoLabel.setTextColor(getResources().getColor(R.color.white));

        this.restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        this.restoreLabel.setTextColor(getResources().getColor(R.color.white));

        this.zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        this.zoomLabel.setTextColor(getResources().getColor(R.color.white));

    }


    public void onClick(View view) {
        // Slides a view from 200 pixels below its place up into it. It is built on every click but
        // started only by Manual, Auto and Restore, each with a 500 ms duration, and fillAfter
        // keeps the panel where it ends.
        TranslateAnimation animate1 = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);

        switch (view.getId()) {


            case R.id.iv_save:
                this.resetIconTints();
                hideOptionLayers();
                // The edited bitmap replaces the static original, and that field is how the result
                // leaves this screen; back leaves it untouched.
                LoadImgEditActivity.originalBitmap = this.editorView.getFinalBitmap();
                this.overlayView.setVisibility(View.GONE);
                this.finish();
                break;

            case R.id.iv_Back:
                this.resetIconTints();
                hideOptionLayers();
                this.overlayView.setVisibility(View.GONE);
                this.finish();
                break;

            case R.id.iv_Undo:
                // Shows a non-cancelable spinner and posts the undo to the UI thread, since
                // editorView is a view. A worker thread then keeps the dialog up for 500 ms; an
                // exception during the wait is printed and the dialog is still dismissed.
                final ProgressDialog undodialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undodialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            LoaderaseActivity.this.runOnUiThread(new UndoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undodialog.dismiss();
                    }

                    class UndoRunnable implements Runnable {
                        public void run() {
                            editorView.undo();
                        }
                    }
                }).start();
                break;
            case R.id.iv_Redo:
                // Same sequence as undo, with redo posted instead.
                final ProgressDialog redodialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redodialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            LoaderaseActivity.this.runOnUiThread(new RedoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redodialog.dismiss();
                    }

                    class RedoRunnable implements Runnable {
                        public void run() {
                            editorView.redo();
                        }
                    }
                }).start();
                break;

            case R.id.iv_Manual:
                this.resetIconTints();
                hideOptionLayers();
                this.manualIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                this.manualLabel.setTextColor(getResources().getColor(R.color.custom_main));

                this.overlayView.setVisibility(View.GONE);
                // Inverse of OffsetSeekListener's progress - 300: an editor offset of 200 puts the
                // bar at 500, so the bar starts from the editor's current offset.
                offsetSeekBar.setProgress(editorView.getOffset() + 300);
                this.editorView.setTouchEnabled(true);
                // Removing the container's touch listener, set by Zoom, lets touches reach the
                // editor again.
                this.mainLayout.setOnTouchListener(null);
                this.editorView.setMODE(1);
                this.editorView.invalidate();
                this.offsetLayout.setVisibility(View.VISIBLE);
                animate1.setDuration(500);
                animate1.setFillAfter(true);
                bootLayer.startAnimation(animate1);
                break;
            case R.id.iv_Auto:
                this.resetIconTints();
                hideOptionLayers();
                this.autoIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                this.autoLabel.setTextColor(getResources().getColor(R.color.custom_main));

                this.overlayView.setVisibility(View.GONE);
                // Auto shows the threshold panel, and its own offset bar is synced from the editor
                // in the same way as Manual's.
                autoOffsetSeekBar.setProgress(editorView.getOffset() + 300);
                this.thresholdLayout.setVisibility(View.VISIBLE);
                animate1.setDuration(500);
                animate1.setFillAfter(true);
                bootLayer.startAnimation(animate1);
                this.editorView.setTouchEnabled(true);
                this.mainLayout.setOnTouchListener(null);
                this.editorView.setMODE(2);
                this.editorView.invalidate();
                break;
            case R.id.iv_Restore:
                this.resetIconTints();
                hideOptionLayers();
                this.restoreIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                this.restoreLabel.setTextColor(getResources().getColor(R.color.custom_main));

                // Restore is the only tool that makes overlayView visible.
                this.overlayView.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(editorView.getOffset() + 300);
                this.offsetLayout.setVisibility(View.VISIBLE);
                animate1.setDuration(500);
                animate1.setFillAfter(true);
                bootLayer.startAnimation(animate1);
                this.editorView.setTouchEnabled(true);
                this.mainLayout.setOnTouchListener(null);
                this.editorView.setMODE(4);
                this.editorView.invalidate();
                break;
            case R.id.iv_Zoom:
                this.resetIconTints();
                hideOptionLayers();
                this.zoomIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                this.zoomLabel.setTextColor(getResources().getColor(R.color.custom_main));

                this.overlayView.setVisibility(View.GONE);
                // Zoom turns off editor touches and hands gestures to an EraserTouchListener on
                // the container, with the editor back in mode 0 as at load time.
                this.editorView.setTouchEnabled(false);
                this.mainLayout.setOnTouchListener(new EraserTouchListener());
                this.editorView.setMODE(0);
                this.editorView.invalidate();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaderase);
        bindViews();

        loadAd();
    }


    /**
     * Queued by bindViews through post. It reads the static originalBitmap when it runs, so that
     * field must be set before this screen's first layout.
     */
    class LoadImageTask implements Runnable {

        public void run() {
            setupEditor(LoadImgEditActivity.originalBitmap);
        }

    }

    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Radius is progress + 10, so 0 gives 10 and the initial 18 gives 28; invalidate
            // redraws so the change shows at once.
            editorView.setRadius(progress + 10);
            editorView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int seekBarProgress, boolean fromUser) {

            // Reads the progress from the bar instead of the parameter, and both hold the same
            // value. Threshold is progress + 10, so 20 gives 30, and no redraw is requested here.
            editorView.setThreshold(seekBar.getProgress() + 10);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            // Offset is progress - 300, so progress 0 gives -300 and the initial 500 gives 200;
            // the click handlers add 300 to turn the offset back into a bar position.
            editorView.setOffset(progress - 300);
            editorView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
