/*
 * Inflates a text field with a send button and tints both with the theme color from LIVColor. The
 * button text color is set directly, while the cursor color is set by reaching into TextView's
 * private fields. Both read the same theme string, which is resolved twice during construction.
 */
package com.lornetec.live800lib.ui.view.inputbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.ui.view.color.LIVColor;
import com.lornetec.live800lib.util.MResource;

import java.lang.reflect.Field;

public class InputBoxView extends RelativeLayout {

    /**
     * Both public fields are assigned in the constructor; nothing in this class attaches listeners
     * to them.
     */
    public EditText inputBox = null;
    public Button sendBtn = null;

    private Context context = null;

    public InputBoxView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "liv_view_inputbox"), this, true);
        inputBox = (EditText) rootView.findViewById(MResource.getIdByName(context, "id", "liv_input_box"));
        sendBtn = (Button) rootView.findViewById(MResource.getIdByName(context, "id", "liv_send_btn"));

        sendBtn.setTextColor(Color.parseColor(LIVColor.getThemeColor(context)));

        setCursorDrawableColor(inputBox, Color.parseColor(LIVColor.getThemeColor(context)));
    }


    // Tints the cursor via reflection on TextView internals; failures are ignored.
    private void setCursorDrawableColor(EditText editText, int color) {
        try {

            // Reads the resource id of the cursor drawable the field currently uses, so the tinted
            // copies keep its shape.
            Field cursorResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResField.setAccessible(true);
            int cursorDrawableRes = cursorResField.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            // The cursor drawables live on the editor object, not on TextView, so the field is
            // looked up on the editor's runtime class.
            Object editor = editorField.get(editText);
            Field editorCursorField = editor.getClass().getDeclaredField("mCursorDrawable");
            editorCursorField.setAccessible(true);
            // Two separate drawables are loaded from the same resource and tinted one by one;
            // SRC_IN keeps each drawable's alpha shape and replaces its pixels with the given
            // color.
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(cursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(cursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            editorCursorField.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

}
