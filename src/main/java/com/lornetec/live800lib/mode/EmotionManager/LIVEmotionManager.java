/*
 * Loads the emoticon set once and turns "[NAME]" codes in chat text into images. The single
 * instance reads every name and picture in its constructor. It keeps them in a list in panel order
 * for the picker, and in a map by name for lookups. isEmotionMessage and getShowContent both scan
 * text with the same bracket pattern and check each name against that map.
 */
package com.lornetec.live800lib.mode.EmotionManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoticons from assets/emoticon (names.txt in panel order, one NAME.png each); "[NAME]" in text stands for one.
 */
public class LIVEmotionManager {

    /**
     * Matches one bracket pair with no brackets inside it. For example, "[[smile]]" yields "smile"
     * from the inner pair.
     */
    private static final Pattern CODE = Pattern.compile("\\[([^\\[\\]]+)\\]");
    private static LIVEmotionManager instance = null;
    private Context context = null;
    private List<Emoticon> emoticonList = new ArrayList<Emoticon>();
    private Map<String, Emoticon> emoticonMap = new HashMap<String, Emoticon>();

    public static class Emoticon {
        private String name;
        private Bitmap bitmap;

        Emoticon(String name, Bitmap bitmap) {
            this.name = name;
            this.bitmap = bitmap;
        }

        public String getName() {
            return name;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private LIVEmotionManager(Context context) {
        this.context = context;
        // An IOException, such as a missing picture, stops the loop. Emoticons already read are
        // kept, and the rest of names.txt is skipped.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoticon/names.txt"), "UTF-8"));
            String name;
            while ((name = reader.readLine()) != null) {
                InputStream in = context.getAssets().open("emoticon/" + name + ".png");
                Emoticon emoticon = new Emoticon(name, BitmapFactory.decodeStream(in));
                in.close();
                emoticonList.add(emoticon);
                // A repeated name is listed twice, but the map keeps only the later bitmap.
                emoticonMap.put(emoticon.getName(), emoticon);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Loads the emoticons on first call, through the context LIVManager.init stored.
    public static synchronized LIVEmotionManager getInstance() {
        // LIVChaterData must already hold a context at this point, because the constructor opens
        // the assets through it.
        if (instance == null) {
            instance = new LIVEmotionManager(LIVChaterData.getInstance().getContext());
        }
        return instance;
    }

    public List<Emoticon> getEmoticonList() {
        return emoticonList;
    }

    public boolean isEmotionMessage(String content) {
        // Returns at the first bracketed name that is a known emoticon. Unknown names such as
        // "[abc]" are passed over.
        Matcher matcher = CODE.matcher(content);
        while (matcher.find()) {
            if (emoticonMap.containsKey(matcher.group(1))) {
                return true;
            }
        }
        return false;
    }

    public SpannableString getShowContent(String content) {
        SpannableString spannable = new SpannableString(content);
        Matcher matcher = CODE.matcher(content);
        while (matcher.find()) {
            Emoticon emoticon = emoticonMap.get(matcher.group(1));
            if (emoticon != null) {
                // The span covers the brackets too. In "hi [smile]!" it runs from 3 to 10, so the
                // image replaces all seven characters while the underlying text stays unchanged.
                spannable.setSpan(new ImageSpan(context, emoticon.getBitmap()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
