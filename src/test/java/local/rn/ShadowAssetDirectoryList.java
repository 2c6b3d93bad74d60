// Stands in for the device's asset listing (AssetManager.list) under Robolectric: Robolectric's
// reading of the packaged apk lists every file below a folder by its path ("a/meta.json"), where
// Android lists the folder's own entries ("a"). The app's embedded bundles are found by listing
// assets/bundles, so the listing is given as Android gives it.
package local.rn;

import android.content.res.AssetManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class ShadowAssetDirectoryList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] listed = ShadowArscAssetManager14.nativeList(ptr, path);
        // A path with no listing stays null, as the wrapped call returned it.
        if (listed == null) {
            return null;
        }
        // The linked set drops repeats but keeps first-seen order, so "a/meta.json" and "a/x.js"
        // give "a" once.
        Set<String> entries = new LinkedHashSet<>();
        for (String name : listed) {
            // Cut at the first slash: "a/b/c.js" gives "a".
            int slash = name.indexOf('/');
            entries.add(slash < 0 ? name : name.substring(0, slash));
        }
        return entries.toArray(new String[0]);
    }
}
