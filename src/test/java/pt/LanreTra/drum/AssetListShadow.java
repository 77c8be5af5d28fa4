package pt.LanreTra.drum;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Host set-up: Robolectric's AssetManager.list() names the files of sub-folders with their whole path
 * ("Kick/b1_kick.wav"), where Android names the sub-folder once ("Kick"). This gives the Android answer.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing passes through as null.
        if (entries == null) return null;
        LinkedHashSet<String> names = new LinkedHashSet<>();
        // Each entry keeps only its first path segment. The ordered set folds "Kick/a.wav" and
        // "Kick/b.wav" into one "Kick", in first-seen order.
        for (String entry : entries) names.add(entry.split("/")[0]);
        return names.toArray(new String[0]);
    }
}
