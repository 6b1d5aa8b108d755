/*
 * Wraps an inflated layout whose grid is exposed for callers to fill, and keeps drag gestures from
 * reaching that grid.
 */
package com.lornetec.live800lib.ui.view.emotiongridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lornetec.live800lib.util.MResource;

public class EmotionGridView extends LinearLayout {

    /**
     * Assigned during construction, so it is set once the constructor returns, provided the
     * inflated layout contains liv_emotion_gv.
     */
    public GridView gridView = null;


    public EmotionGridView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "liv_view_emoticon_grid_view"), this,true);
        gridView = (GridView) rootView.findViewById(MResource.getIdByName(context, "id", "liv_emotion_gv"));
    }

    /**
     * Swallows every ACTION_MOVE so children never see drags, which stops the grid from scrolling;
     * the DOWN and UP of a gesture still reach the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
