package net.quatatec.ads;

import android.os.AsyncTask;

/** Stand-in of the QuataTec ads SDK's app download (third-party, not rebuilt): downloads nothing. */
public class DownloadTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
