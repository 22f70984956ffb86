/*
 * Checks the launcher's hand-off. Once set up, MainActivity is expected to have started an image
 * pick. It must pass a picked photo's Uri, as the string extra image_Uri, to LoadSelPicActivity.
 * It must finish whether or not a photo was picked.
 */
package quality.field.bikephotoedits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import quality.field.bikephotoedits.Activity.LoadSelPicActivity;
import quality.field.bikephotoedits.Activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void pickedPhotoOpensTheCropScreenWithItsUri() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("file:///sdcard/DCIM/ride.png");
        // receiveResult delivers this result to the activity as if the started pick had returned
        // it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(LoadSelPicActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.toString(), crop.getStringExtra("image_Uri"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // A cancelled pick carries no data intent, and afterwards no further activity may have
        // been started.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }
}
