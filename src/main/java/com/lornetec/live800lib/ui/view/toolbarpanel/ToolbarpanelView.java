/*
 * Hosts three mutually exclusive panels below the chat toolbar: an emoticon pager, a "more" panel
 * with a location icon, and a voice-recording panel with a progress ring. The constructor inflates
 * the layout, sizes each panel to the screen width, and splits the bitmap list into pages of
 * emoticon grids. showView toggles panels, with show_type recording which one is open, and opening
 * any panel hides the soft keyboard. The context must be an Activity, because concealKeyboard
 * casts it.
 */
package com.lornetec.live800lib.ui.view.toolbarpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.ui.adapter.EmotionAdapter;
import com.lornetec.live800lib.ui.adapter.EmotionPagerAdapter;
import com.lornetec.live800lib.ui.view.emotiongridview.EmotionGridView;
import com.lornetec.live800lib.ui.view.progressbar.CustomProgressbar;
import com.lornetec.live800lib.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情、更多（位置）和录音面板
 */
public class ToolbarpanelView extends RelativeLayout {

    /**
     * These values also serve as show_type states, with 0 meaning no panel is open.
     */
    public final static int EMOTION_TYPE = 1;                             // 表情
    public final static int MORE_TYPE = 2;                             // 更多（位置）
    public final static int EDIT_TYPE = 3;                             // 编辑
    public final static int VOICE_TYPE = 4;
    private Context context = null;
    private ArrayList<Bitmap> list = null;
    private View view = null;
    /**
     * Must match the panel that is actually visible, because viewForGone hides only the panel this
     * value names.
     */
    private int show_type = 0;                                // 0：所有模块隐藏   1：emotionVp已显示，其他模块隐藏   2：更多（位置）显示，其他模块隐藏   4：录音显示，其他模块隐藏
    public ViewPager emotionVp = null;
    public LinearLayout moreLl = null;
    public ImageView locationIv = null;
    public RelativeLayout recordingRl = null;
    public CustomProgressbar progressbar = null;

    /**
     * Rows and columns per emoticon page: 3 × 6 gives 18 emoticons per page, and the same numbers
     * set the panel height.
     */
    public int lineNumber = 3;
    public int columnsNumber = 6;
    public int page = 0;
    public ArrayList<View> viewList = null;
    public float downY = 0f;
    public TextView time_tv = null;
    public TextView content_tv = null;

    /**
     * list must not be null, because its size decides how many emoticon pages are built.
     */
    public ToolbarpanelView(Context context, ArrayList<Bitmap> list) {
        super(context);
        this.list = list;
        this.context = context;
        initView(context);
    }

    private void concealKeyboard() {
        // peekDecorView returns null before the window's decor exists, and in that case no
        // keyboard is hidden.
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private int getScreenWidth(Context context) {// 获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "liv_view_toolbarpanel"), this, true);

        emotionVp = (ViewPager) view.findViewById(MResource.getIdByName(context, "id", "liv_emotion_viewpager"));
        // The cast requires each panel's parent in the layout to be a LinearLayout; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) emotionVp.getLayoutParams();
        params1.width = getScreenWidth(context);
        // Integer division happens first: a 1080-px screen gives 1080 / 6 = 180 px cells, times 3
        // = 540 px of height.
        params1.height = getScreenWidth(context) / columnsNumber * lineNumber;
        emotionVp.setLayoutParams(params1);

        moreLl = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_more_ll"));
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) moreLl.getLayoutParams();
        params2.width = getScreenWidth(context);
        params2.height = getScreenWidth(context) / columnsNumber * lineNumber;
        moreLl.setLayoutParams(params2);

        moreLl = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_more_ll"));

        recordingRl = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_recording_rl"));
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) recordingRl.getLayoutParams();
        params3.width = getScreenWidth(context);
        params3.height = getScreenWidth(context) / columnsNumber * lineNumber;
        recordingRl.setLayoutParams(params3);

        progressbar = (CustomProgressbar) view.findViewById(MResource.getIdByName(context, "id", "liv_progressbar"));
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) progressbar.getLayoutParams();
        // The ring is kept square, as CustomProgressbar's drawing needs, and is 80 dp smaller than
        // the panel height on each side.
        params4.width = getScreenWidth(context) / columnsNumber * lineNumber - DensityUtil.dip2px(context, 80);
        params4.height = getScreenWidth(context) / columnsNumber * lineNumber - DensityUtil.dip2px(context, 80);
        progressbar.setLayoutParams(params4);


        // Ceiling division: 40 bitmaps give 40 / 18 = 2 remainder 4, so 3 pages, while 36 give
        // exactly 2 and an empty list gives no pages.
        page = list.size() % (lineNumber * columnsNumber) == 0 ? list.size() / (lineNumber * columnsNumber) : list.size() / (lineNumber * columnsNumber) + 1;

        viewList = new ArrayList<View>();
        for (int j = 0; j < page; j++) {
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            if (j == page - 1) {
                // 最后一页可能不满
                bitmaps = list.subList(lineNumber * j * columnsNumber, list.size());
            } else {
                bitmaps = list.subList(lineNumber * j * columnsNumber, (j + 1) * lineNumber * columnsNumber);
            }
            // This local view shadows the field only inside the loop; the lookups after it use the
            // inflated layout again.
            EmotionGridView view = new EmotionGridView(context);
            EmotionAdapter adapter = new EmotionAdapter(bitmaps, context);
            view.gridView.setAdapter(adapter);
            viewList.add(view);
        }
        emotionVp.setAdapter(new EmotionPagerAdapter(viewList, context));

        locationIv = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_location_iv"));

        time_tv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "liv_time_tv"));

        content_tv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "liv_content_tv"));

    }

    /**
     * Each panel type toggles: from nothing open it shows, from itself it hides, and from another
     * panel it hides that one first. For example, with emoticons open, MORE_TYPE hides the pager,
     * shows moreLl and sets show_type to 2.
     */
    private void setViewVisibility(int type) {
        if (type == EMOTION_TYPE) {
            concealKeyboard();
            if (show_type == 0) {
                emotionVp.setVisibility(VISIBLE);
                show_type = EMOTION_TYPE;
            } else if (show_type == EMOTION_TYPE) {
                emotionVp.setVisibility(GONE);
                show_type = 0;
            } else {
                viewForGone();
                emotionVp.setVisibility(VISIBLE);
                show_type = EMOTION_TYPE;
            }
        }
        if (type == MORE_TYPE) {
            concealKeyboard();
            if (show_type == 0) {
                moreLl.setVisibility(VISIBLE);
                show_type = MORE_TYPE;
            } else if (show_type == MORE_TYPE) {
                moreLl.setVisibility(GONE);
                show_type = 0;
            } else {
                viewForGone();
                moreLl.setVisibility(VISIBLE);
                show_type = MORE_TYPE;
            }
        }
        if (type == VOICE_TYPE) {
            concealKeyboard();
            if (show_type == 0) {
                recordingRl.setVisibility(VISIBLE);
                show_type = VOICE_TYPE;
            } else if (show_type == VOICE_TYPE) {
                recordingRl.setVisibility(GONE);
                show_type = 0;
            } else {
                viewForGone();
                recordingRl.setVisibility(VISIBLE);
                show_type = VOICE_TYPE;
            }
        }
        // Editing closes any open panel but leaves the keyboard alone.
        if (type == EDIT_TYPE) {
            if (show_type != 0) {
                viewForGone();
                show_type = 0;
            }
        }
    }

    /**
     * Hides only the panel named by show_type and leaves show_type unchanged, so every caller must
     * set it afterwards.
     */
    private void viewForGone() {
        if (show_type != 0) {
            if (show_type == EMOTION_TYPE) {
                emotionVp.setVisibility(GONE);
            } else if (show_type == MORE_TYPE) {
                moreLl.setVisibility(GONE);
            } else if (show_type == VOICE_TYPE) {
                recordingRl.setVisibility(GONE);
            }
        }
    }

    /**
     * 根据传入的类型，做出对应的操作   1：显示表情   2：显示更多（位置）
     */
    public void showView(int type) {
        // A type outside the four constants changes nothing.
        setViewVisibility(type);
    }

}
