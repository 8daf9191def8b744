/*
 * Turns a WebView certificate error into a user choice. The SslErrorHandler given at construction
 * is kept, and each of the two AlertDialog buttons makes one call on it, which decides the pending
 * load.
 */
package org.ralvalix.musicplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.SslErrorHandler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether to go on to a page despite its certificate error: going on proceeds, declining
 * cancels the load.
 */
public class BrowserSslErrorDialog extends DialogFragment {
    /**
     * Held for the life of the fragment. Dismissing the dialog without pressing a button calls
     * neither proceed nor cancel.
     */
    private final SslErrorHandler handler;

    public BrowserSslErrorDialog(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.browser_ssl_error_title)
                .setMessage(R.string.browser_ssl_error_message)
                .setPositiveButton(R.string.browser_ssl_error_proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Lets the load continue despite the certificate error.
                        handler.proceed();
                    }
                })
                .setNegativeButton(R.string.browser_ssl_error_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Stops the load. The WebView does not show the page.
                        handler.cancel();
                    }
                })
                .create();
    }
}
