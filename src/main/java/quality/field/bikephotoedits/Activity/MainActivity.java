/*
 * Opens the gallery as soon as the screen is created and passes the picked photo's URI on to
 * LoadSelPicActivity. The URI goes as a string extra named image_Uri. The launcher then closes
 * itself, whatever the gallery returned.
 */
package quality.field.bikephotoedits.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. It asks the gallery for a photo and opens the crop screen with it.
 */
public class MainActivity extends Activity {

    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent crop = new Intent(this, LoadSelPicActivity.class);
            crop.putExtra("image_Uri", data.getData().toString());
            startActivity(crop);
        }
        // Runs for every result, including a cancelled pick, so this screen never stays open
        // behind the next one.
        finish();
    }
}
