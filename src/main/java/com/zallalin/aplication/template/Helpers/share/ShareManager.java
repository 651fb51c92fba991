/*
 * Keeps one shared instance holding the activity, picture and texts set by initShareManager, which
 * must run before shareViaSocialNetworks reads them. Sharing writes the picture off the main
 * thread. Back on the main thread it builds a send intent and aims it at the first listed package
 * that is installed, or else at a chooser. The outcome is reported to the activity when it
 * implements IShareTaskStatus.
 */
package com.zallalin.aplication.template.Helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares the picture with a text and a link. The picture is written in the app's cache folder and
 * handed out through FileProvider, so no storage permission is needed.
 */
public class ShareManager {
    private static ShareManager instance;
    private Activity activity;
    private Bitmap bitmap;
    private String link, message, title;

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean result, String sharedVia);
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    /** Sends the share to the first installed app of the list, or through a chooser when none is. */
    public void shareViaSocialNetworks(final String[] packages) {
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... voids) {
                // Every share overwrites the same cache file.
                File file = new File(activity.getCacheDir(), "share.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null Uri still goes on to a share with no stream, and is reported as a
                    // failed result.
                    return null;
                }
                // getUriForFile needs a FileProvider declared under this authority whose paths
                // cover the cache folder; otherwise it throws.
                return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            }

            @Override
            protected void onPostExecute(Uri picture) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, picture);
                send.putExtra(Intent.EXTRA_TEXT, message + " " + link);
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                // Lets the receiving app read the content Uri without a permission of its own.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String sharedVia = null;
                for (String name : packages) {
                    try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed, which is how the loop probes the list in order.
                        activity.getPackageManager().getPackageInfo(name, 0);
                        sharedVia = name;
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed, try the next one
                    }
                }
                if (sharedVia != null) {
                    activity.startActivity(send.setPackage(sharedVia));
                } else {
                    activity.startActivity(Intent.createChooser(send, title));
                }
                // sharedVia is null when the chooser was used.
                if (activity instanceof IShareTaskStatus) {
                    ((IShareTaskStatus) activity).onShareTaskFinished(picture != null, sharedVia);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
