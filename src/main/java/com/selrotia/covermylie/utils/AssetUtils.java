package com.selrotia.covermylie.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrotia.covermylie.models.Data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static Typeface loadAssetAsTypeface(Context ctx, String path) {
        return Typeface.createFromAsset(ctx.getAssets(), path);
    }

    /**
     * @return the asset's text, or null when it cannot be read
     */
    public static String loadAssetAsString(Context ctx, String path) {
        try {
            // readAll closes the stream once it has read it to the end.
            return readAll(ctx.getAssets().open(path));
        } catch (IOException e) {
            L.l("ERROR: unable to read asset " + path + ": " + e.getLocalizedMessage());
            return null;
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end and may fill less than the buffer, so only the first n bytes
        // are written.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decodes all the bytes at once at the end, so a multi-byte character split across two
        // reads still comes out whole.
        return out.toString("UTF-8");
    }

    /**
     * Sets the font on every TextView under v; font 1 is Roboto Light.
     */
    public static void applyFont(View v, int font) {
        // Tested before ViewGroup so any TextView subclass gets the font; any other font number
        // leaves the view as it is.
        if (v instanceof TextView) {
            if (font == 1) {
                ((TextView) v).setTypeface(Data.robotoLight);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Recurses, so TextViews in nested groups get the font too.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), font);
            }
        }
    }
}
