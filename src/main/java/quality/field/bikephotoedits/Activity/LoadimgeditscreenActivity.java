/*
 * Shows the bitmap held in AppConstants.editedBitmap in imageView and lets the user apply
 * EffectFilters presets to it, swap the bikeView image from an overlay list, and stack stickers
 * and text images as movable ImageOverlayView children of mainFrame. Toolbar clicks go through
 * onClick, which shows one bottom panel and hides the others; cancel buttons and taps on the frame
 * take the selected overlay out of edit mode through selectionListener. Save, share and back store
 * a code in pendingAction and, when ads are enabled, may first show an interstitial whose close
 * callback resumes the work in proceedAfterAd. Saving draws mainFrame into a bitmap, trims its
 * transparent border, writes it as a JPEG under external storage, records the path in
 * lastSavedPath and opens a share chooser for that file. The inner TextDialog edits and styles a
 * text view and, when closed, snapshots it into currentBitmap so that addOverlayView can place it
 * on the frame.
 */
package quality.field.bikephotoedits.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import quality.field.bikephotoedits.R;
import quality.field.bikephotoedits.ui.EffectsAdapter;
import quality.field.bikephotoedits.ui.FontAdapter;
import quality.field.bikephotoedits.ui.FontLoader;
import quality.field.bikephotoedits.ui.GradientFactory;
import quality.field.bikephotoedits.config.AdConfig;
import quality.field.bikephotoedits.sticker.ImageOverlayView;
import quality.field.bikephotoedits.sticker.StickerAdapter;
import quality.field.bikephotoedits.utils.AppConstants;
import quality.field.bikephotoedits.utils.EffectFilters;

/**
 * Every button bound in the two bind methods, and mainFrame itself, sends its clicks here, and
 * onClick dispatches on the view id.
 */
public class LoadimgeditscreenActivity extends Activity implements View.OnClickListener {
    /**
     * Absolute path of the JPEG most recently named by saveImageInCache; shareImage builds its
     * stream Uri from it. Being static, it outlives this activity instance.
     */
    public static String lastSavedPath;
    /**
     * Last trimmed capture of mainFrame taken by saveAndShare. It is static, and it is null when
     * the frame had no pixel with alpha above zero.
     */
    public static Bitmap resultBitmap;
    /**
     * Created only by setupInterstitialAd when AdConfig.adsEnabled is true, and null otherwise,
     * which is why every caller of showInterstitialOrProceed checks that flag first.
     */
    InterstitialAd interstitialAd;
    HorizontalScrollView effectScroll;
    LinearLayout effectsContainer;
    ImageView openEffectButton;
    ImageView backButton;
    ImageView openOverlayButton;
    ImageView shareButton;
    ImageView saveButton;
    ImageView openStickersButton;
    ImageView openTextButton;
    ImageView cancelButton1;
    ImageView cancelButton2;
    ImageView overlayImage;
    ImageView effect1Button;
    ImageView effect4Button;
    ImageView effect5Button;
    ImageView effect6Button;
    ImageView effect7Button;
    ImageView effect18Button;
    ImageView effect14Button;
    ImageView effect15Button;
    ImageView effect16Button;
    ImageView effect17Button;
    ImageView effect19Button;
    ImageView effect13Button;
    ImageView effect20Button;
    ImageView cancelButton3;
    /**
     * Receives the overlay drawable picked in the overlay list; it is a plain ImageView, not
     * tracked in overlayViews and not movable.
     */
    ImageView bikeView;
    ImageView originalEffectButton;

    HListView stickerList;
    HListView effectList;
    FrameLayout mainFrame;
    /**
     * Holds the photo being edited; each effect case in onClick applies its EffectFilters preset
     * to this view.
     */
    ImageView imageView;
    LinearLayout effectListLayout;
    LinearLayout overlayLayout;
    RelativeLayout overlayThumb;
    LinearLayout stickerLayout;
    RelativeLayout effectsThumb;
    RelativeLayout stickerThumb;
    /**
     * Drawable id of the sticker picked most recently in the sticker list.
     */
    private Integer selectedStickerId;
    /**
     * textEditor and textView belong to the activity but are assigned in TextDialog.onCreate, so
     * they stay null until the text dialog has been shown once, and each new dialog rebinds them
     * to its own views.
     */
    private EditText textEditor;
    private TextView textView;
    /**
     * Text confirmed by applyTextInput; the dialog's apply button sets it on textView again each
     * time it adds a gradient.
     */
    public String inputText;
    public TextDialog textDialog;
    /**
     * Snapshot of the dialog's text frame, set just before addOverlayView, which hands it to the
     * new overlay.
     */
    public Bitmap currentBitmap;
    /**
     * Rebuilt each time setupStickerList runs; a position in the sticker list is an index into
     * this list.
     */
    private ArrayList<Integer> stickerIds;
    /**
     * Pairs of thumbnail and overlay drawable ids; a position in the overlay list is an index
     * here, so position 0 is the "none" entry, which puts the trans drawable in bikeView.
     */
    private ArrayList<EffectItem> overlayItems;
    private StickerAdapter stickerAdapter;
    /**
     * Colour the picker opens with; it is only read in this class, so the picker starts on white
     * each time.
     */
    private int pickerColor = Color.WHITE;
    /**
     * Stickers and text overlays in the order they were added to mainFrame, with a view moved to
     * the end when it is brought to front. Removal takes selectedView out of both this list and
     * mainFrame.
     */
    private ArrayList<View> overlayViews = new ArrayList<>();
    /**
     * The overlay last put in edit mode; setSelectedView turns the previous one off before turning
     * the new one on, so at most one is in edit mode.
     */
    private ImageOverlayView selectedView;
    /**
     * The overlay created most recently, either from a sticker or from the text dialog.
     */
    private ImageOverlayView currentView;
    /**
     * Called on cancel, on frame taps and before a capture, so the saved image is drawn with no
     * overlay in edit mode.
     */
    Callback selectionListener = new SelectionClearListener();
    ArrayList<Integer> pendingStickers = new ArrayList<>();
    // Action to run after the interstitial: 0 = save, 1 = share, 3 = leave the screen
    int pendingAction = 123;

    /**
     * Looks up the fourteen effect buttons and sends their clicks to onClick. Each button then
     * gets its own preset applied to itself, the same preset that onClick applies to imageView for
     * that id. It must run after setContentView, since findViewById searches the inflated layout.
     */
    private void bindEffectViews() {
        this.originalEffectButton = (ImageView) this.findViewById(R.id.ef_original);
        this.originalEffectButton.setOnClickListener(this);
        this.effect1Button = (ImageView) this.findViewById(R.id.ef1);
        this.effect1Button.setOnClickListener(this);
        this.effect4Button = (ImageView) this.findViewById(R.id.ef4);
        this.effect4Button.setOnClickListener(this);
        this.effect5Button = (ImageView) this.findViewById(R.id.ef5);
        this.effect5Button.setOnClickListener(this);
        this.effect6Button = (ImageView) this.findViewById(R.id.ef6);
        this.effect6Button.setOnClickListener(this);
        this.effect7Button = (ImageView) this.findViewById(R.id.ef7);
        this.effect7Button.setOnClickListener(this);
        this.effect13Button = (ImageView) this.findViewById(R.id.ef13);
        this.effect13Button.setOnClickListener(this);
        this.effect14Button = (ImageView) this.findViewById(R.id.ef14);
        this.effect14Button.setOnClickListener(this);
        this.effect15Button = (ImageView) this.findViewById(R.id.ef15);
        this.effect15Button.setOnClickListener(this);
        this.effect16Button = (ImageView) this.findViewById(R.id.ef16);
        this.effect16Button.setOnClickListener(this);
        this.effect17Button = (ImageView) this.findViewById(R.id.ef17);
        this.effect17Button.setOnClickListener(this);
        this.effect18Button = (ImageView) this.findViewById(R.id.ef18);
        this.effect18Button.setOnClickListener(this);
        this.effect19Button = (ImageView) this.findViewById(R.id.ef19);
        this.effect19Button.setOnClickListener(this);
        this.effect20Button = (ImageView) this.findViewById(R.id.ef20);
        this.effect20Button.setOnClickListener(this);
        // These calls style the buttons themselves; imageView is untouched until the user taps
        // one.
        EffectFilters.applyOriginal(this.originalEffectButton);
        EffectFilters.applyEffect1(this.effect1Button);
        EffectFilters.applyEffect4(this.effect4Button);
        EffectFilters.applyEffect5(this.effect5Button);
        EffectFilters.applyEffect6(this.effect6Button);
        EffectFilters.applyEffect7(this.effect7Button);
        EffectFilters.applyEffect13(this.effect13Button);
        EffectFilters.applyEffect14(this.effect14Button);
        EffectFilters.applyEffect15(this.effect15Button);
        EffectFilters.applyEffect16(this.effect16Button);
        EffectFilters.applyEffect17(this.effect17Button);
        EffectFilters.applyEffect18(this.effect18Button);
        EffectFilters.applyEffect19(this.effect19Button);
        EffectFilters.applyEffect20(this.effect20Button);
    }

    /**
     * Keeps a single overlay in edit mode. The argument must be non-null, because setInEdit is
     * called on it with no check.
     */
    private void setSelectedView(ImageOverlayView overlayView) {
        if (this.selectedView != null) {
            this.selectedView.setInEdit(false);
        }

        this.selectedView = overlayView;
        overlayView.setInEdit(true);
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap and trims the
     * transparent border. Bitmap.createBitmap throws for a zero width or height, so the view must
     * already be laid out. The result is null when every pixel is transparent.
     */
    private Bitmap captureViewCopy(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return this.trimTransparent(bitmap);
    }

    /**
     * Binds the toolbar, panels and lists by id. Only views that need clicks get this listener;
     * panels, thumbs and lists are kept only so onClick can toggle their visibility. mainFrame
     * also listens, so a tap on empty frame area clears the selection.
     */
    private void bindToolbarViews() {
        this.openEffectButton = (ImageView) this.findViewById(R.id.open_effect);
        this.openEffectButton.setOnClickListener(this);
        this.openOverlayButton = (ImageView) this.findViewById(R.id.open_overlay);
        this.openOverlayButton.setOnClickListener(this);
        this.openStickersButton = (ImageView) this.findViewById(R.id.open_stickers);
        this.openStickersButton.setOnClickListener(this);
        this.openTextButton = (ImageView) this.findViewById(R.id.open_text);
        this.openTextButton.setOnClickListener(this);
        this.shareButton = (ImageView) this.findViewById(R.id.share);
        this.shareButton.setOnClickListener(this);
        this.saveButton = (ImageView) this.findViewById(R.id.open_save);
        this.saveButton.setOnClickListener(this);
        this.bikeView = (ImageView) this.findViewById(R.id.bike_view);
        this.imageView = (ImageView) this.findViewById(R.id.image_view);
        this.backButton = (ImageView) this.findViewById(R.id.ivBack);
        this.backButton.setOnClickListener(this);
        this.cancelButton1 = (ImageView) this.findViewById(R.id.btn_cancel1);
        this.cancelButton1.setOnClickListener(this);
        this.cancelButton2 = (ImageView) this.findViewById(R.id.btn_cancel2);
        this.cancelButton2.setOnClickListener(this);
        this.cancelButton3 = (ImageView) this.findViewById(R.id.btn_cancel3);
        this.cancelButton3.setOnClickListener(this);
        this.overlayImage = (ImageView) this.findViewById(R.id.image_overlay);
        this.effectScroll = (HorizontalScrollView) this.findViewById(R.id.HL_Effact);
        this.stickerList = (HListView) this.findViewById(R.id.list_stickers);
        this.effectList = (HListView) this.findViewById(R.id.list_effect);
        this.effectListLayout = (LinearLayout) this.findViewById(R.id.ll_effect_list);
        this.effectsContainer = (LinearLayout) this.findViewById(R.id.lin_effects);
        this.overlayLayout = (LinearLayout) this.findViewById(R.id.overlay_show);
        this.stickerLayout = (LinearLayout) this.findViewById(R.id.sticker_show);
        this.effectsThumb = (RelativeLayout) this.findViewById(R.id.effects_thump);
        this.stickerThumb = (RelativeLayout) this.findViewById(R.id.stickers_thump);
        this.overlayThumb = (RelativeLayout) this.findViewById(R.id.overlay_thump);
        this.mainFrame = (FrameLayout) this.findViewById(R.id.main_frame);
        this.mainFrame.setOnClickListener(this);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into AppConstants.FOLDER_NAME under the external
     * storage root. The name comes from the current time to the second, so two saves within the
     * same second share one name, and the later write replaces the earlier file. Returns true only
     * after compress, flush and close all succeed.
     */
    private boolean saveImageInCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File sdCard = Environment.getExternalStorageDirectory();

        File dir = new File(sdCard.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME);

        // The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream
        // constructor throws and the method returns false.
        dir.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp + ".jpeg";

        File newFile = new File(dir, fileName);
        String imageUri = "file://" + sdCard.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME + "/" + fileName;
        // This path is set before the write, so it holds the new name even when the method then
        // returns false.
        lastSavedPath = sdCard.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME + "/" + fileName;

        Log.d("cache uri=", imageUri);

        try (OutputStream fout = new FileOutputStream(newFile)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            // try-with-resources closes the stream again on exit; a second close on a
            // FileOutputStream has no effect.
            fout.close();

            // Asks the media scanner to index the new file so that gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
            Toast.makeText(this.getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {

            // Any failure lands here, including a null bitmap, an unwritable folder or a compress
            // error, and the caller then skips sharing.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requests a fresh interstitial. It is called at setup and again after every close, because a
     * shown interstitial cannot be shown a second time.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * When an ad is ready, the pending action is deferred to onAdClosed. Otherwise it runs at
     * once, so a slow or failed ad load never blocks save, share or back. interstitialAd must be
     * non-null here.
     */
    private void showInterstitialOrProceed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            proceedAfterAd();
        }
    }

    /**
     * Codes 0 and 1 take identical paths: they clear the selection, hide every panel and cancel
     * button, and call saveAndShare. Code 3 finishes the activity. Any other value, including the
     * initial 123, does nothing.
     */
    private void proceedAfterAd() {
        if (pendingAction == 0) {
            selectionListener.onComplete();
            cancelButton1.setVisibility(View.GONE);
            effectScroll.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            cancelButton2.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            cancelButton3.setVisibility(View.GONE);
            overlayLayout.setVisibility(View.GONE);
            saveAndShare();
        } else if (pendingAction == 1) {
            selectionListener.onComplete();
            cancelButton1.setVisibility(View.GONE);
            effectScroll.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            cancelButton2.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            cancelButton3.setVisibility(View.GONE);
            overlayLayout.setVisibility(View.GONE);
            saveAndShare();
        } else if (pendingAction == 3) {
            finish();
        }
    }


    /**
     * With ads disabled nothing is created. The onClick cases then call proceedAfterAd directly.
     */
    private void setupInterstitialAd() {
        if (AdConfig.adsEnabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadAdRequest();
                    proceedAfterAd();
                }
            });
            loadAdRequest();
        }
    }

    private void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.APP_NAME
                + " Created By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(lastSavedPath)));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Runs after proceedAfterAd has cleared the selection, so the capture holds no overlay in edit
     * mode. Sharing happens only when the save reports success.
     */
    private void saveAndShare() {
        resultBitmap = this.captureView(this.mainFrame);
        // If every pixel of mainFrame is transparent, captureView returns null. The compress call
        // inside the try then throws, the exception is printed, no "Image Saved" toast appears
        // and nothing is shared; the same holds when the file cannot be written.
        if (this.saveImageInCache(resultBitmap)) {
            this.shareImage();
        }
    }

    /**
     * Runs on every open of the sticker panel, rebuilding the id list and setting a new adapter
     * and click listener each time.
     */
    private void setupStickerList() {
        populateStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new StickerClickListener());
    }

    /**
     * Copies the editor text into inputText and textView, then clears the editor so the next edit
     * starts empty. textEditor and textView must already be bound by TextDialog.onCreate.
     */
    private void applyTextInput() {
        inputText = this.textEditor.getText().toString();
        this.textView.setText(this.textEditor.getText().toString());
        this.textEditor.getText().clear();
    }

    /**
     * Fifty ids in order, so list position n shows sticker_(n+1); for example, position 0 adds
     * sticker_1.
     */
    private void populateStickerIds() {
        stickerIds = new ArrayList<Integer>();
        stickerIds.add(R.drawable.sticker_1);
        stickerIds.add(R.drawable.sticker_2);
        stickerIds.add(R.drawable.sticker_3);
        stickerIds.add(R.drawable.sticker_4);
        stickerIds.add(R.drawable.sticker_5);
        stickerIds.add(R.drawable.sticker_6);
        stickerIds.add(R.drawable.sticker_7);
        stickerIds.add(R.drawable.sticker_8);
        stickerIds.add(R.drawable.sticker_9);
        stickerIds.add(R.drawable.sticker_10);
        stickerIds.add(R.drawable.sticker_11);
        stickerIds.add(R.drawable.sticker_12);
        stickerIds.add(R.drawable.sticker_13);
        stickerIds.add(R.drawable.sticker_14);
        stickerIds.add(R.drawable.sticker_15);
        stickerIds.add(R.drawable.sticker_16);
        stickerIds.add(R.drawable.sticker_17);
        stickerIds.add(R.drawable.sticker_18);
        stickerIds.add(R.drawable.sticker_19);
        stickerIds.add(R.drawable.sticker_20);
        stickerIds.add(R.drawable.sticker_21);
        stickerIds.add(R.drawable.sticker_22);
        stickerIds.add(R.drawable.sticker_23);
        stickerIds.add(R.drawable.sticker_24);
        stickerIds.add(R.drawable.sticker_25);
        stickerIds.add(R.drawable.sticker_26);
        stickerIds.add(R.drawable.sticker_27);
        stickerIds.add(R.drawable.sticker_28);
        stickerIds.add(R.drawable.sticker_29);
        stickerIds.add(R.drawable.sticker_30);
        stickerIds.add(R.drawable.sticker_31);
        stickerIds.add(R.drawable.sticker_32);
        stickerIds.add(R.drawable.sticker_33);
        stickerIds.add(R.drawable.sticker_34);
        stickerIds.add(R.drawable.sticker_35);
        stickerIds.add(R.drawable.sticker_36);
        stickerIds.add(R.drawable.sticker_37);
        stickerIds.add(R.drawable.sticker_38);
        stickerIds.add(R.drawable.sticker_39);
        stickerIds.add(R.drawable.sticker_40);
        stickerIds.add(R.drawable.sticker_41);
        stickerIds.add(R.drawable.sticker_42);
        stickerIds.add(R.drawable.sticker_43);
        stickerIds.add(R.drawable.sticker_44);
        stickerIds.add(R.drawable.sticker_45);
        stickerIds.add(R.drawable.sticker_46);
        stickerIds.add(R.drawable.sticker_47);
        stickerIds.add(R.drawable.sticker_48);
        stickerIds.add(R.drawable.sticker_49);
        stickerIds.add(R.drawable.sticker_50);
    }

    /**
     * Sixteen entries, the first being the "none" choice. The list and a new adapter are rebuilt
     * on every open of the overlay panel.
     */
    private void populateOverlayItems() {
        overlayItems = new ArrayList<EffectItem>();
        overlayItems.add(new EffectItem(R.drawable.none, R.drawable.trans));
        overlayItems.add(new EffectItem(R.drawable.t1, R.drawable.o_1));
        overlayItems.add(new EffectItem(R.drawable.t2, R.drawable.o_2));
        overlayItems.add(new EffectItem(R.drawable.t3, R.drawable.o_3));
        overlayItems.add(new EffectItem(R.drawable.t4, R.drawable.o_4));
        overlayItems.add(new EffectItem(R.drawable.t5, R.drawable.o_5));
        overlayItems.add(
                new EffectItem(R.drawable.t6, R.drawable.o_6));
        overlayItems.add(
                new EffectItem(R.drawable.t7, R.drawable.o_7));
        overlayItems.add(
                new EffectItem(R.drawable.t8, R.drawable.o_8));
        overlayItems.add(
                new EffectItem(R.drawable.t9, R.drawable.o_9));
        overlayItems.add(
                new EffectItem(R.drawable.t10, R.drawable.o_10));
        overlayItems.add(
                new EffectItem(R.drawable.t11, R.drawable.o_11));
        overlayItems.add(
                new EffectItem(R.drawable.t12, R.drawable.o_12));
        overlayItems.add(
                new EffectItem(R.drawable.t13, R.drawable.o_13));
        overlayItems.add(
                new EffectItem(R.drawable.t14, R.drawable.o_14));
        overlayItems.add(
                new EffectItem(R.drawable.t15, R.drawable.o_15));
        effectList.setAdapter(new EffectsAdapter(this, overlayItems));
    }

    /**
     * Wraps currentBitmap in a new overlay that fills mainFrame, appends it to overlayViews and
     * selects it. currentBitmap must be set first, as the dialog close case does. The listener
     * works on selectedView, so onRemove removes whichever overlay is selected at that moment.
     */
    private void addOverlayView() {

        currentView = new ImageOverlayView(this);
        currentView.setBitmap(currentBitmap);
        currentView.setOperationListener(new ImageOverlayView.OperationListener() {
            @Override
            public void onRemove() {
                overlayViews.remove(selectedView);
                mainFrame.removeView(selectedView);
            }

            @Override
            public void onSelected(ImageOverlayView overlayView) {
                // selectedView is non-null here, because setSelectedView gave it a value when this
                // overlay was added.
                selectedView.setInEdit(false);
                selectedView = overlayView;
                selectedView.setInEdit(true);
            }

            @Override
            public void onBringToFront(ImageOverlayView overlayView) {
                int n = overlayViews.indexOf(overlayView);
                if (n != overlayViews.size() - 1) {
                    // The view is removed, then appended at the end. For example, bringing A
                    // forward in [A, B, C] gives [B, C, A]. This method changes only overlayViews.
                    overlayViews.add(overlayViews.remove(n));
                }
            }
        });

        // Every overlay fills mainFrame.
        mainFrame.addView(currentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        overlayViews.add(currentView);

        Log.e("mViews.size1", String.valueOf(overlayViews.size()));
        setSelectedView(currentView);
    }

    /**
     * Opens the colour picker starting on pickerColor. The "ok" button goes to ColorPickListener,
     * which applies the colour to textView; "cancel" goes to DialogCancelListener; live changes go
     * to ColorChangeListener.
     */
    private void showColorPicker() {
        com.a.a.a.b.a(this)
                .a(pickerColor)
                .a(com.a.a.c_2.a.FLOWER)
                .b(12)
                .a(new ColorChangeListener())
                .a("ok", new ColorPickListener())
                .a("cancel",
                        new DialogCancelListener())
                .a(true)
                .c(getResources().getColor(R.color.colorPrimary))
                .a()
                .show();
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it is fully transparent
    Bitmap trimTransparent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        // Reads every pixel once with getPixel, so the cost grows with width times height of the
        // captured view.
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // The top byte of an ARGB colour int is alpha, and shifting by 24 then masking
                // gives 0 to 255. Any alpha above 0 counts as content.
                int alpha = (bmp.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }

                }
            }
        }
        // The bounds start inverted (minX equal to width, maxX equal to -1), so they stay inverted
        // only when no pixel had alpha. For example, in a 4x3 bitmap whose only visible pixels are
        // (1,0) and (2,1), minX is 1, maxX is 2, minY is 0 and maxY is 1, and the crop is 2x2
        // starting at (1,0).
        if (maxX < minX || maxY < minY) {
            return null;
        }

        return Bitmap.createBitmap(bmp, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Dispatches on the view id. The open cases show one panel with its thumb and cancel button
     * and hide the others. The cancel cases hide their own panel and clear the selection. Save,
     * share and back all go through pendingAction.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the frame outside any overlay only leaves edit mode; it does not change
            // selectedView.
            case R.id.main_frame:
                selectionListener.onComplete();
                break;
            case R.id.btn_cancel1:
                selectionListener.onComplete();
                cancelButton1.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel2:
                selectionListener.onComplete();
                cancelButton2.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel3:
                selectionListener.onComplete();
                cancelButton3.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                break;
            // Each effect case applies its preset to imageView, the same preset bindEffectViews
            // showed on that button.
            case R.id.ef_original:
                EffectFilters.applyOriginal(imageView);
                break;
            case R.id.ef1:
                EffectFilters.applyEffect1(imageView);
                break;
            case R.id.ef4:
                EffectFilters.applyEffect4(imageView);
                break;
            case R.id.ef5:
                EffectFilters.applyEffect5(imageView);
                break;
            case R.id.ef6:
                EffectFilters.applyEffect6(imageView);
                break;
            case R.id.ef7:
                EffectFilters.applyEffect7(imageView);
                break;
            case R.id.ef13:
                EffectFilters.applyEffect13(imageView);
                break;
            case R.id.ef14:
                EffectFilters.applyEffect14(imageView);
                break;
            case R.id.ef15:
                EffectFilters.applyEffect15(imageView);
                break;
            case R.id.ef16:
                EffectFilters.applyEffect16(imageView);
                break;
            case R.id.ef17:
                EffectFilters.applyEffect17(imageView);
                break;
            case R.id.ef18:
                EffectFilters.applyEffect18(imageView);
                break;
            case R.id.ef19:
                EffectFilters.applyEffect19(imageView);
                break;
            case R.id.ef20:
                EffectFilters.applyEffect20(imageView);
                break;
            // Each tap builds a new dialog, whose onCreate rebinds textEditor and textView to that
            // dialog's views. The transparent window background leaves only the layout content
            // visible.
            case R.id.open_text:
                textDialog = new TextDialog(this);
                textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                textDialog.setCanceledOnTouchOutside(true);
                textDialog.show();
                break;
            case R.id.open_effect:
                effectScroll.setVisibility(View.VISIBLE);
                effectListLayout.setVisibility(View.VISIBLE);
                effectsThumb.setVisibility(View.VISIBLE);
                cancelButton1.setVisibility(View.VISIBLE);
                cancelButton2.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                overlayThumb.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                stickerThumb.setVisibility(View.GONE);
                cancelButton3.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                break;
            // Rebuilds the overlay list and attaches a new item listener on each open. A tap sets
            // bikeView to the overlay drawable at that position.
            case R.id.open_overlay:
                populateOverlayItems();
                overlayLayout.setVisibility(View.VISIBLE);
                overlayThumb.setVisibility(View.VISIBLE);
                effectList.setVisibility(View.VISIBLE);
                cancelButton3.setVisibility(View.VISIBLE);
                effectScroll.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                effectsThumb.setVisibility(View.GONE);
                cancelButton1.setVisibility(View.GONE);
                cancelButton2.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                stickerThumb.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                effectList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes overlayItems, the same list given to the adapter in
                        // populateOverlayItems, so the two stay aligned.
                        bikeView.setImageResource(overlayItems.get(position).getOverlayResId());
                    }
                });
                break;
            // The sticker panel replaces whichever panel was open. Tapping a sticker adds it
            // through StickerClickListener.
            case R.id.open_stickers:
                setupStickerList();
                stickerLayout.setVisibility(View.VISIBLE);
                cancelButton2.setVisibility(View.VISIBLE);
                stickerThumb.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.VISIBLE);
                effectScroll.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                effectsThumb.setVisibility(View.GONE);
                cancelButton1.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                overlayThumb.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                cancelButton3.setVisibility(View.GONE);
                break;
            // pendingAction is set before the ad is shown, so onAdClosed knows what to resume.
            case R.id.share:
                pendingAction = 1;
                if (AdConfig.adsEnabled) {
                    showInterstitialOrProceed();
                } else {
                    proceedAfterAd();
                }
                break;
            case R.id.open_save:
                pendingAction = 0;
                if (AdConfig.adsEnabled) {
                    showInterstitialOrProceed();
                } else {
                    proceedAfterAd();
                }
                break;
            // Code 3 makes proceedAfterAd finish the activity.
            case R.id.ivBack:
                pendingAction = 3;
                if (AdConfig.adsEnabled) {
                    showInterstitialOrProceed();
                } else {
                    proceedAfterAd();
                }
                finish();
                break;
        }
    }

    /**
     * Same steps as captureViewCopy: draw at the current size, then trim; null when the view shows
     * nothing.
     */
    private Bitmap captureView(View v) {
        Bitmap screenShot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);
        v.draw(canvas);
        return this.trimTransparent(screenShot);
    }

    /**
     * Binding must follow setContentView, since both bind methods search the inflated layout. The
     * interstitial is set up last so that it starts loading once the screen exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loadimgeditscreen);
        Window window = this.getWindow();
        // FLAG_FULLSCREEN hides the status bar while this screen is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.bindToolbarViews();
        this.bindEffectViews();
        // The bitmap shown at start is whatever AppConstants.editedBitmap holds at creation time.
        imageView.setImageBitmap(AppConstants.editedBitmap);
        setupInterstitialAd();
    }

    /**
     * Text editor dialog. It writes into the activity's textEditor and textView fields and styles
     * textView with fonts, size, a random gradient, a picked colour and an emboss or deboss
     * filter. On close it snapshots textFrame into currentBitmap and adds it as an overlay before
     * dismissing, so the views are still laid out when they are drawn.
     */
    public class TextDialog extends Dialog implements View.OnClickListener {

        private TextView doneButton;
        private Random random = new Random();
        private TextView applyButton;
        private RadioGroup styleGroup;
        private ImageView colorPicButton;
        private ImageView editTextButton;
        private ImageView closeButton;
        private LinearLayout editLayer;
        private ArrayList<View> views = new ArrayList<View>();
        private FontAdapter fontAdapter;
        private LinearLayout dataLayout;
        /**
         * Gradient last set on textView's paint; ColorPickListener clears it from the paint when a
         * colour is confirmed.
         */
        private Shader shader;
        private int textHeight;
        private int textWidth;
        private SeekBar sizeBar;
        /**
         * Starts at 30 to match the initial seek bar progress; each bar change overwrites it.
         */
        int textSize = 30;
        /**
         * The activity this dialog was created for; it is used for toasts, the input method
         * service, fonts and gradients.
         */
        public Activity owner;
        private FrameLayout textFrame;
        private GradientFactory shaderFactory;
        public String textValue;
        ArrayList<Typeface> fonts;
        private Spinner fontSpinner;

        public TextDialog(Activity activity) {
            super(activity);
            owner = activity;
        }

        /**
         * Eleven typefaces in a fixed order for the font adapter; spinner positions 0 to 10 match
         * loadTypeface1 to loadTypeface11.
         */
        private void loadFonts() {
            this.fonts = new ArrayList<Typeface>();
            this.fonts.add(FontLoader.loadTypeface1(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface2(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface3(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface4(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface5(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface6(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface7(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface8(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface9(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface10(getApplicationContext()));
            this.fonts.add(FontLoader.loadTypeface11(getApplicationContext()));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The picker opens only once textView has text, since colouring empty text shows
                // nothing.
                case R.id.colorpic:
                    if (textView.getText().toString().isEmpty()) {
                        Toast.makeText(owner, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_SHORT).show();
                    } else {
                        showColorPicker();
                    }
                    break;
                // Shows the edit layer and hides the close button and data panel, so the dialog
                // cannot be closed in the middle of an edit.
                case R.id.edittxt:
                    editLayer.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.GONE);
                    break;
                // Empty input keeps the edit layer open with an error. Otherwise the keyboard is
                // hidden using doneButton's window token, the normal layout returns, and
                // applyTextInput copies the text.
                case R.id.ed_done:
                    if (textEditor.getText().toString().isEmpty())
                        textEditor.setError("Please Enter Text");
                    else {
                        ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(doneButton.getWindowToken(), 0);
                        editLayer.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.VISIBLE);
                        applyTextInput();
                    }
                    break;
                // The snapshot must come before dismiss, while textFrame still has its laid-out
                // size; captureViewCopy reads that size.
                case R.id.dailog_close:
                    currentBitmap = captureViewCopy(textFrame);
                    addOverlayView();
                    dismiss();
                    break;

            }
        }

        /**
         * Binds the dialog views into both its own fields and the activity's textEditor and
         * textView, then wires the font spinner, size bar, apply button and style group. All of
         * this happens before the first draw.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog);
            textEditor = (EditText) this.findViewById(R.id.ET_text);
            editLayer = (LinearLayout) this.findViewById(R.id.ll_Editlayer);
            doneButton = (TextView) this.findViewById(R.id.ed_done);
            this.doneButton.setOnClickListener(this);
            textView = (TextView) this.findViewById(R.id.TV_Text);
            closeButton = (ImageView) this.findViewById(R.id.dailog_close);
            colorPicButton = (ImageView) this.findViewById(R.id.colorpic);
            closeButton.setOnClickListener(this);
            colorPicButton.setOnClickListener(this);
            editTextButton = (ImageView) this.findViewById(R.id.edittxt);
            editTextButton.setOnClickListener(this);
            applyButton = (TextView) this.findViewById(R.id.btn);
            styleGroup = (RadioGroup) this.findViewById(R.id.rg);
            textFrame = (FrameLayout) this.findViewById(R.id.FLText);
            dataLayout = (LinearLayout) this.findViewById(R.id.setdata);
            this.loadFonts();
            this.fontSpinner = (Spinner) this.findViewById(R.id.spinnerFont);
            this.fontAdapter = new FontAdapter(this.owner, fonts, "Font");
            fontSpinner.setAdapter(this.fontAdapter);
            // Each position loads its FontLoader typeface again for owner and sets it on textView;
            // a position past 10 leaves the typeface unchanged.
            this.fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        textView.setTypeface(FontLoader.loadTypeface1(owner));
                    } else if (position == 1) {
                        textView.setTypeface(FontLoader.loadTypeface2(owner));
                    } else if (position == 2) {
                        textView.setTypeface(FontLoader.loadTypeface3(owner));
                    } else if (position == 3) {
                        textView.setTypeface(FontLoader.loadTypeface4(owner));
                    } else if (position == 4) {
                        textView.setTypeface(FontLoader.loadTypeface5(owner));
                    } else if (position == 5) {
                        textView.setTypeface(FontLoader.loadTypeface6(owner));
                    } else if (position == 6) {
                        textView.setTypeface(FontLoader.loadTypeface7(owner));
                    } else if (position == 7) {
                        textView.setTypeface(FontLoader.loadTypeface8(owner));
                    } else if (position == 8) {
                        textView.setTypeface(FontLoader.loadTypeface9(owner));
                    } else if (position == 9) {
                        textView.setTypeface(FontLoader.loadTypeface10(owner));
                    } else if (position == 10) {
                        textView.setTypeface(FontLoader.loadTypeface11(owner));
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Read at creation, so it holds whatever text the layout gave TV_Text.
            textValue = textView.getText().toString();
            sizeBar = (SeekBar) this.findViewById(R.id.size);
            // Progress ranges from 0 to 70 and is used directly as the text size, which
            // TextView.setTextSize takes in sp; progress 0 gives size 0.
            sizeBar.setMax(70);
            sizeBar.setProgress(30);
            sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textSize = progress;
                    textView.setTextSize(textSize);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Builds a gradient sized to textView's current width and height. nextInt(3) gives 0,
            // 1 or 2, choosing linear, radial or sweep; for example, 1 gives a radial gradient.
            // The text is reset to inputText, and the shader replaces any picked solid colour
            // until ColorPickListener clears it.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textWidth = textView.getWidth();
                    textHeight = textView.getHeight();
                    shaderFactory = new GradientFactory(owner, new Point(textWidth, textHeight));
                    int val = random.nextInt(3);
                    if (val == 0) {
                        shader = shaderFactory.createLinearGradient();
                        textView.setText(inputText);
                    } else if (val == 1) {
                        shader = shaderFactory.createRadialGradient();
                        textView.setText(inputText);
                    } else {
                        shader = shaderFactory.createSweepGradient();
                        textView.setText(inputText);
                    }

                    // A software layer also lets the EmbossMaskFilter from the style group draw,
                    // because mask filters are not rendered under hardware acceleration.
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(shader);
                }
            });

            // Normal removes the mask filter. Emboss and deboss use different light directions and
            // specular values, with the same 0.8 ambient light and 7 blur radius.
            styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (checkedId == R.id.rb_normal) {
                        textView.getPaint().setMaskFilter(null);
                    } else if (checkedId == R.id.rb_emboss) {
                        textView.getPaint().setMaskFilter(new EmbossMaskFilter(new float[]{1.0F, 5.0F, 1.0F}, 0.8F, 8.0F, 7.0F));
                    } else if (checkedId == R.id.rb_deboss) {
                        textView.getPaint().setMaskFilter(new EmbossMaskFilter(new float[]{0.0F, -1.0F, 0.5F}, 0.8F, 13.0F, 7.0F));
                    }

                }
            });
        }
    }

    /**
     * Runs on the picker's "ok" button; only the chosen colour is used, not the other two
     * arguments.
     */
    class ColorPickListener implements com.a.a.a.a {

        @Override
        public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            // The gradient is cleared first so that the chosen text color is what shows.
            textView.getPaint().setShader(null);
            textView.setTextColor(selectedColor);
        }
    }

    class ColorChangeListener implements com.a.a.e {

        /**
         * Live color changes are ignored. Only the confirmed choice changes the text color.
         */
        @Override
        public void a(int selectedColor) {
        }
    }

    /**
     * Cancel leaves textView's colour and gradient unchanged.
     */
    class DialogCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Each tap creates a new overlay from the drawable id at that position in stickerIds, makes it
     * fill mainFrame, appends it to overlayViews and selects it; these are the steps
     * addOverlayView takes for text, but with a resource instead of a bitmap.
     */
    class StickerClickListener implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
            currentView = new ImageOverlayView(LoadimgeditscreenActivity.this);
            selectedStickerId = stickerIds.get(position);
            currentView.setImageResource(selectedStickerId);
            currentView.setOperationListener(new ViewOperationListener());
            mainFrame.addView(currentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            overlayViews.add(currentView);
            setSelectedView(currentView);
            Log.e("mViews.size", String.valueOf(overlayViews.size()));
        }

        /**
         * Behaves like the listener in addOverlayView: remove and select act on selectedView, and
         * bring-to-front reorders only overlayViews.
         */
        class ViewOperationListener implements ImageOverlayView.OperationListener {

            @Override
            public void onRemove() {
                overlayViews.remove(selectedView);
                mainFrame.removeView(selectedView);
            }

            @Override
            public void onSelected(ImageOverlayView overlayView) {
                selectedView.setInEdit(false);
                selectedView = overlayView;
                selectedView.setInEdit(true);
            }

            @Override
            public void onBringToFront(ImageOverlayView overlayView) {
                // indexOf returns -1 for a view not in the list, and remove(-1) would then throw;
                // views get here only after being appended when created.
                int n = overlayViews.indexOf(overlayView);
                if (n != overlayViews.size() - 1) {
                    overlayViews.add(overlayViews.remove(n));
                }
            }
        }
    }

    /**
     * Leaves selectedView set after turning edit mode off, so the next onSelected switches that
     * same view off before selecting another; before any overlay exists it does nothing.
     */
    class SelectionClearListener implements Callback {

        @Override
        public void onComplete() {
            if (selectedView != null) {
                LoadimgeditscreenActivity.this.selectedView.setInEdit(false);
            }
        }
    }
}
