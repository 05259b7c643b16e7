/*
 * Modal progress dialog built in code. create makes a title-less, non-cancelable dialog holding a
 * horizontal progress bar above a label, the setters chain, and show displays it. setProgress
 * moves the bar and, while auto-dismiss is on (the default), closes the dialog once progress
 * reaches the maximum.
 */
package app.openconnect.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A progress overlay: a dialog with a determinate progress indicator and a label. */
public class FProgressHUD {
    public enum Style { PIE_DETERMINATE }

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView label;
    private boolean autoDismiss = true;

    private FProgressHUD(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        label = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is 48 raw pixels, not scaled by screen density.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(progressBar);
        layout.addView(label);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }

    public static FProgressHUD create(Context context) {
        return new FProgressHUD(context);
    }

    /**
     * The style argument is ignored; the only effect is a determinate bar.
     */
    public FProgressHUD setStyle(Style style) {
        progressBar.setIndeterminate(false);
        return this;
    }

    public FProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public FProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public FProgressHUD setMaxProgress(int max) {
        progressBar.setMax(max);
        return this;
    }

    /**
     * With the ProgressBar default maximum of 100, setProgress(100) closes the dialog. Later calls
     * still move the bar, but dismiss does nothing while the dialog is hidden.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (autoDismiss && progress >= progressBar.getMax()) {
            dismiss();
        }
    }

    public FProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
