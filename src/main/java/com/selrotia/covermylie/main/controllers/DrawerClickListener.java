/*
 * Handles clicks on the navigation drawer's items by switching on the clicked view's id: loading a
 * start page, toggling the page's edit mode through injected JavaScript, sharing a screenshot,
 * opening the How To screen, or starting the remove-ads flow. For a share, the main content is
 * drawn into a bitmap on the UI thread. The bitmap and context then go to a ShareTask, which
 * writes a PNG in the background and afterwards opens a share chooser or an error toast. Other
 * actions act through App.guiCtrl and the global Data fields rather than state held here.
 */
package com.selrotia.covermylie.main.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.selrotia.covermylie.R;
import com.selrotia.covermylie.howto.HowToActivity;
import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.main.views.ToggleTextView;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;
import com.selrotia.covermylie.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawerClickListener implements View.OnClickListener {

    /**
     * Saves a screenshot off the UI thread, then shares it. AsyncTask runs doInBackground before
     * onPostExecute, and the two fields carry the outcome between them, so one instance serves one
     * execution.
     */
    private class ShareTask extends AsyncTask<Object, Void, Context> {

        /**
         * True only after the PNG was written and flushed; onPostExecute reads it to choose
         * between the error toast and the share chooser.
         */
        private boolean wasSaved;
        /**
         * Absolute path set together with wasSaved; it stays null when saving failed, so showShare
         * may only run after a successful save.
         */
        private String filepath;

        /**
         * Takes the passed in Bitmap and saves it as a PNG to this
         * application's external files folder.
         *
         * @param objs: the screenshot Bitmap to save, followed by the Context
         */
        @Override
        protected Context doInBackground(Object... objs) {
            // The argument order must match execute(screenBmp, context) in onClick; swapping them
            // makes these casts throw ClassCastException.
            Bitmap screenBmp = (Bitmap) objs[0];
            Context ctx = (Context) objs[1];

            FileOutputStream fos = null;
            try {
                File bmpDir = ctx.getExternalFilesDir(null);
                // Every share writes the same file name, so each screenshot overwrites the
                // previous one.
                File bmpFile = new File(bmpDir, "/real_screenshot.png");
                fos = new FileOutputStream(bmpFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                screenBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Frees the bitmap's pixel memory once it is written; the bitmap cannot be drawn
                // or compressed after this.
                screenBmp.recycle();
                wasSaved = true;
                filepath = bmpFile.getAbsolutePath();
            }
            catch (Exception e) {
                L.l("ERROR: " + e.getLocalizedMessage());
                e.printStackTrace();
                // Any exception ends up here and marks the save as failed; closing the stream is
                // best effort, and its own IOException is ignored.
                wasSaved = false;
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Returning the context lets onPostExecute, which runs on the UI thread, show the
            // toast or start the chooser.
            return ctx;
        }

        @Override
        protected void onPostExecute(final Context ctx) {
            if (!wasSaved) {
                showErrToast(ctx);
            }
            else {
                showShare(ctx);
            }
        }

        private void showErrToast(Context ctx) {
            Toast.makeText(ctx, R.string.toast_share_err, Toast.LENGTH_SHORT).show();
        }

        private void showShare(Context ctx) {
            // Builds an ACTION_SEND intent with the PNG as its stream and a subject and text taken
            // from string resources.
            Uri uri = Uri.fromFile(new File(filepath));
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.share_subject));
            intent.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.share_message));

            final String title = ctx.getResources().getString(R.string.share_intent_prompt);
            // Wrapping the intent in a chooser shows the app picker every time, even if a default
            // handler for image/png is set.
            ctx.startActivity(Intent.createChooser(intent, title));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()) {

            // the 'CML' title
            case R.id.cml_title:
                // Loads the fixed start page and then closes the drawer.
                App.guiCtrl.loadUrl(v, "https://www.google.com/");
                App.guiCtrl.closeDrawer(v);
                break;

            // toggle edit mode button
            case R.id.edit_mode:
                ToggleTextView ttv = (ToggleTextView) v;
                ttv.toggle();
                // The state is read after toggle(), so the page gets the new value; turning edit
                // mode on injects "cml.editMode=true".
                final boolean editOn = ttv.getChecked();
                App.guiCtrl.injectJs(ttv, "cml.editMode=" + editOn);
                if (!editOn) {
                    // When edit mode turns off, the editor is closed by a second script that runs
                    // after editMode is set to false.
                    App.guiCtrl.injectJs(ttv, "cml.closeEditor();");
                }
                break;

            // share screenshot
            case R.id.share_screenshot:
                // get the screen dimensions
                final View main = v.getRootView().findViewById(R.id.main_content);
                // main_content must already be laid out, because createBitmap rejects a width or
                // height of zero.
                final int w = main.getWidth(), h = main.getHeight();

                // create the bitmap to draw into
                final Bitmap screenBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(screenBmp);

                // draw into it
                main.draw(canvas);

                // show a toast indicating that the screenshot process was started
                Toast.makeText(v.getContext(), R.string.toast_share_start, Toast.LENGTH_SHORT).show();

                // spawn the share task
                new ShareTask().execute(screenBmp, v.getContext());
                break;

            // display the 'How To' activity. Also cancel the 'How To' button animation
            case R.id.how_to:
                // Opening How To also ends the first-run state and stops the highlight animation
                // on this drawer item.
                Data.firstRun = false;
                App.guiCtrl.stopHowToAnim(v);
                final Intent intent = new Intent(v.getContext(), HowToActivity.class);
                v.getContext().startActivity(intent);
                break;

            case R.id.remove_ads:
                // without a known account name, let the user pick one first
                if (Data.userAccountName == null) {
                    final Activity act = (Activity) v.getContext();
                    String[] accountTypes = new String[]{"com.google"};
                    final String prompt = act.getString(R.string.user_id_prompt);
                    Intent accIntent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, prompt, null, null, null);
                    act.startActivityForResult(accIntent, 1002);
                } else {
                    // do things in the same way as if an account picker just succeeded
                    final MainActivity ma = (MainActivity) v.getContext();
                    // Calling onActivityResult directly with the same request code, RESULT_OK and
                    // null data runs the activity's picker-result handling without showing a
                    // picker. That handler must accept null data, and the cast assumes the drawer
                    // sits in a MainActivity.
                    ma.onActivityResult(1002, Activity.RESULT_OK, null);
                }
                break;
        }
    }

}
