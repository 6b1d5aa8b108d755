/*
 * Builds a small dialog with two tappable areas that pass taps on to a listener supplied by the
 * caller. The Builder holds the context and listener. create() inflates the layout, looks up the
 * style, layout and view ids by name through MResource, wires one click handler to each area and
 * returns the finished dialog. Neither handler dismisses the dialog, so closing it is left to the
 * listener or the caller.
 */
package com.lornetec.live800lib.ui.view.closeviewdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.util.MResource;

public class CloseViewDialog extends Dialog {

    public CloseViewDialog(Context context) {
        super(context);
    }

    public CloseViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context = null;

        /**
         * Must be non-null before the first tap, since both click handlers call it without a
         * check.
         */
        CloseViewDialogListener listener = null;

        public Builder(Context context, CloseViewDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog; the dialog is not shown
         * here.
         */
        public CloseViewDialog create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CloseViewDialog dialog = new CloseViewDialog(context, MResource.getIdByName(context, "style", "liv_Dialog"));
            View layout = inflater.inflate(MResource.getIdByName(context, "layout", "liv_dialog_close_view"), null);
            RelativeLayout closeRl = (RelativeLayout) layout.findViewById(MResource.getIdByName(context, "id", "liv_close_rl"));
            RelativeLayout finishRl = (RelativeLayout) layout.findViewById(MResource.getIdByName(context, "id", "liv_finish_rl"));

            closeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClose();
                }
            });

            finishRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFinish();
                }
            });

            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * onClose is fired by the liv_close_rl area and onFinish by the liv_finish_rl area.
     */
    public interface CloseViewDialogListener {
        void onClose();

        void onFinish();
    }
}
