/*
 * Shows a satisfaction-rating screen. Options from LIVManager's evaluation list are filtered by
 * value into evaluateList, shown in a ListView sized to its full content inside a ScrollView, and
 * picked by tap, with the choice held at index poistion. The "type" extra sets the mode. Top-level
 * screens (200 and 202) show values up to 5. When a 5 is tapped and entries above 5 exist, they
 * open a second instance of this activity as a sub-menu (201) showing those entries. The sub-menu
 * returns the comment text through setResult, and the parent then resets its selection to the
 * first option. Submitting sends the chosen value and the comment, then closes the stacked
 * activities via ChatData.
 */
package com.lornetec.live800lib.ui.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVEvaluateListener;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;
import com.lornetec.live800lib.ui.adapter.EvaluateAdapter;
import com.lornetec.live800lib.ui.data.ChatData;
import com.lornetec.live800lib.ui.entily.EvaluateEntily;
import com.lornetec.live800lib.ui.view.actionbar.ActionbarView;
import com.lornetec.live800lib.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BassActivity{
    /**
     * 聊天界面页评价的类型
     */
    public static final int CHAT_ACTIVITY = 200;
    /**
     * 结束会话页面的评价的类型
     */
    public static final int END_MESSAGE = 202;
    /**
     * 评价界面二跳的类型
     */
    public static final int EVALUATE_ACTIVITY = 201;
    private ActionbarView actionbarView =null;
    /**
     * 根容器
     */
    private LinearLayout root_ll=null;
    /**
     * 展示评价标签的listview
     */
    private ListView listview = null;
    /**
     * Comment field; the watcher set up in onCreate caps its text at ContentMsgMaxLength
     * characters.
     */
    EditText et=null;
    /**
     * 评价适配器
     */
    EvaluateAdapter adapter=null;
    /**
     * 评价选项集合
     */
    ArrayList<EvaluateEntily> evaluateList=new ArrayList<EvaluateEntily>();
    /**
     * scrollview控件
     */
    private ScrollView sv =null;
    /**
     * Upper bound enforced on et by truncation in onTextChanged; it is also the denominator of the
     * size_tv counter.
     */
    int ContentMsgMaxLength = 200;
    TextView size_tv=null;
    /**
     * 点击的评价标
     */
    int poistion = -1;
    /**
     * 跳转到评价二级菜单请求码
     */
    int REQUEST_CODE_SUB_MENU = 101;
    /**
     * 评价二级菜单返回请求返回码
     */
    int RESULT_CODE_SUB_MENU = 102;
    /**
     * 评价界面进入的类型
     * 聊天界面的评价和结束会话的评价分别为200和202
     */
    int type = 0;
    /**
     * Set during list building when a top-level screen meets any entry valued above 5; tapping a 5
     * opens the sub-menu only when this is true.
     */
    boolean isTwoLevelMenu = false;
    /**
     * Created with the activity, so it is bound to the main thread. Its messages refresh the
     * adapter after selection changes, and the evaluation callbacks post their toasts through it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 重新绘制listview的高度
     * @param listView
     */
    private void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Each row is built fresh and measured unconstrained, and the summed heights plus the
        // dividers become the ListView's fixed height, so every row shows inside the ScrollView.
        // Example: three 48 px rows with a 1 px divider give 144 + 1 × 2 = 146 px.
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //listView.getDividerHeight()获取子项间分隔符的高度
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // params.height最后得到的总高度
        listView.setLayoutParams(params);
    }

    /**
     * Builds the counter label; for example, length 37 and max 200 give "37/200".
     */
    final String formatCounterText(int length, int maxLength){
        StringBuffer sb=new StringBuffer(Integer.toString(length));
        sb.append("/").append(Integer.toString(maxLength));
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //当二级菜单回传时
        if (resultCode==RESULT_CODE_SUB_MENU&&requestCode == REQUEST_CODE_SUB_MENU){
            // If an option was chosen, the choice moves to the first option; with nothing chosen
            // the selection stays empty. Index 0 exists because poistion != -1 implies
            // evaluateList has entries.
            if (poistion!=-1){
                evaluateList.get(poistion).setIsclick(false);
                poistion = 0;
                evaluateList.get(0).setIsclick(true);//把第一个选项设置为选中状态
                handler.sendMessage(handler.obtainMessage());
            }

            // The sub-menu always puts "content" in its result, so the comment edited there
            // replaces the one on this screen.
            String content = data.getStringExtra("content");
            et.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(EvaluateActivity.this.getApplication(), "layout", "liv_activity_evaluate"));

        // Cleared again in onDestroy, so the flag stays true for as long as this activity exists.
        ChatData.getInstance().setShowEvaluateActivity(true);

        //判断界面类型
        type = getIntent().getIntExtra("type", 0);
        //初始化界面
        root_ll = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "liv_root_ll"));
        actionbarView = new ActionbarView(this);
        actionbarView.titleTv.setText("满意度评价");
        actionbarView.userBtn.setVisibility(View.VISIBLE);
        actionbarView.userBtn.setText("提交");

        actionbarView.userBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection the tap does nothing.
                if (poistion != -1) {//没有选择任何选项即不请求接口
                    //包含标签和评论
                    LIVManager.getInstance().evaluate(evaluateList.get(poistion).getValue(), et.getText().toString(), new LIVEvaluateListener() {
                        @Override
                        public void onEvaluateError(LIVError error) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LIVChaterData.getInstance().getContext(), "满意度评价失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onEvaluateSuccess() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LIVChaterData.getInstance().getContext(), "满意度评价成功", Toast.LENGTH_SHORT).show();
                                    // Success marks the session as evaluated both in memory and in
                                    // SharedPreferences.
                                    LIVChaterData.getInstance().setEvaluate(true);
                                    SharedPreferencesUtil.setEvaluate(LIVChaterData.getInstance().getContext(), true);
                                }
                            });
                        }
                    });
                    // The stack is cleared right after the request is issued, without waiting for
                    // a callback. Both branches do the same thing, and type 0 skips this step.
                    if (type == CHAT_ACTIVITY || type == EVALUATE_ACTIVITY) {
                        //这两种评价，点击发送之后，清空栈
                        ChatData.getInstance().cleanActivityList();
                    } else if (type == END_MESSAGE) {
                        //点击发送之后，清空栈;
                        ChatData.getInstance().cleanActivityList();
                    }
                }

            }
        });

        actionbarView.setListener(new ActionbarView.BackListener() {
            @Override
            public void onBack() {
                // A sub-menu returns its comment to the parent, whose onActivityResult copies it.
                // Top-level screens instead close all stacked activities.
                if (type==EVALUATE_ACTIVITY){//根据不同的情况做 不同的返回处理
                    Intent intent = new Intent();
                    intent.putExtra("content",et.getText().toString());
                    setResult(RESULT_CODE_SUB_MENU,intent);
                    finish();
                }else if (type==END_MESSAGE){
                    ChatData.getInstance().cleanActivityList();
                }else if (type == CHAT_ACTIVITY){
                    ChatData.getInstance().cleanActivityList();
                }
            }
        });
        root_ll.addView(actionbarView, 0);


        size_tv = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "liv_size_tv"));
        sv = (ScrollView) findViewById(MResource.getIdByName(getApplication(), "id", "liv_sv"));
        // FOCUS_BEFORE_DESCENDANTS together with focusable-in-touch-mode lets the ScrollView take
        // focus itself, which the touch listener below uses to pull focus away from et.
        sv.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        sv.setFocusable(true);
        sv.setFocusableInTouchMode(true);
        /** 点击外部时 控件失去焦点 */
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });

        et = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "liv_content_tv"));

        //括展 EditText 的适用性
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Within the limit only the counter updates. Over it, for example a paste reaching
                // 215 characters, the text is cut to its first 200 characters. That setText calls
                // this method again with length 200, and the cursor is then placed after the kept
                // text.
                if (s.length() <= ContentMsgMaxLength) {
                    size_tv.setText(formatCounterText(s.length(), ContentMsgMaxLength));
                } else {
                    size_tv.setText(formatCounterText(ContentMsgMaxLength, ContentMsgMaxLength));
                    et.setText(s.subSequence(0, ContentMsgMaxLength));
                    Toast.makeText(EvaluateActivity.this, "超出最大字数", Toast.LENGTH_SHORT).show();
                    et.setSelection(et.getText().length());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //当页面类型为 评价界面二跳时 显示文本框里的内容
        if (type == EVALUATE_ACTIVITY) {
            // Carries the parent's comment into the sub-menu; the watcher fires on this setText,
            // so the counter is set as well.
            String msg = getIntent().getStringExtra("msg");
            et.setText(msg);
        }

        listview = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "liv_lv"));

        List<LIVConnectResponse.Evaluate> evaluateList_SDK = LIVManager.getInstance().getEvaluate();//获取评价集合
        // With a null or empty SDK list, evaluateList stays empty, poistion stays -1 and submit
        // does nothing.
        if (evaluateList_SDK != null && evaluateList_SDK.size() != 0) {
            // Top-level screens keep entries valued 5 or less. Entries above 5 are not listed;
            // they only mark that a sub-menu exists.
            if (type == CHAT_ACTIVITY || type == END_MESSAGE) {//判断是否是一级菜单
                for (int i = 0; i < evaluateList_SDK.size(); i++) {

                    LIVConnectResponse.Evaluate evaluate = evaluateList_SDK.get(i);
                    // Entries with empty values are skipped; a non-numeric value makes parseInt
                    // throw.
                    if (!TextUtils.isEmpty(evaluate.getValue())) {
                        if (Integer.parseInt(evaluate.getValue()) <= 5) {
                            // Only SDK entry 0 is pre-selected, and only if it qualifies. Because
                            // it is then the first one added, its list position equals i.
                            if (i == 0) {
                                poistion = i; //把第一个选项 设置为选中 状态
                                evaluateList.add(new EvaluateEntily(evaluate.getDescription(), evaluate.getValue(), true));
                            } else {
                                evaluateList.add(new EvaluateEntily(evaluate.getDescription(), evaluate.getValue(), false));
                            }
                        } else {
                            //有二级菜单
                            isTwoLevelMenu = true;
                        }
                    }

                }

            } else {
                for (int i = 0; i < evaluateList_SDK.size(); i++) {
                    LIVConnectResponse.Evaluate evaluate = evaluateList_SDK.get(i);
                    if (!TextUtils.isEmpty(evaluate.getValue())) {
                        // The sub-menu keeps only entries valued above 5.
                        if (Integer.parseInt(evaluate.getValue()) > 5) {//判断二级菜单
                            // The SDK entry at index 5 is the pre-selected one, stored as list
                            // position 0 through i - 5. Any other qualifying entry is added
                            // unselected.
                            if (i == 5) {
                                poistion = i - 5; //把第一个选项 设置为选中 状态
                                evaluateList.add(new EvaluateEntily(evaluate.getDescription(), evaluate.getValue(), true));
                            } else {
                                evaluateList.add(new EvaluateEntily(evaluate.getDescription(), evaluate.getValue(), false));
                            }
                        }
                    }

                }
            }
        }

        adapter = new EvaluateAdapter(evaluateList, this);
        listview.setAdapter(adapter);
        // Must run after setAdapter, because the method measures rows through the list's adapter
        // and returns early without one.
        fixListViewHeight(listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                EvaluateEntily option = evaluateList.get(position);
                //把选中的选项的显示模式并没有点击的显示模式
                if(poistion!=-1){
                    evaluateList.get(poistion).setIsclick(false);
                    poistion = -1;
                }

                if (option.isIsclick()) {//当该选项是选中状态时
                    option.setIsclick(false);
                    poistion = -1;

                } else {//当该选项是未被选中的状态时
                    option.setIsclick(true);
                    poistion = position;
                }
                // Refreshes the rows through the handler so the check marks redraw.
                handler.sendMessage(handler.obtainMessage());

                //当界面是一级菜单，并且是打分项目是5星的时候
                if ((type == CHAT_ACTIVITY || type == END_MESSAGE) && (!TextUtils.isEmpty(option.getValue()) && Integer.parseInt(option.getValue()) == 5)) {

                    if (isTwoLevelMenu) {
                        Intent intent = new Intent(EvaluateActivity.this, EvaluateActivity.class);
                        intent.putExtra("type", EVALUATE_ACTIVITY);
                        intent.putExtra("msg", et.getText().toString());
                        startActivityForResult(intent, REQUEST_CODE_SUB_MENU);
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the true set in onCreate.
        ChatData.getInstance().setShowEvaluateActivity(false);
    }

    /** 获取当前监听的事件按钮来做界面处理
     *
     * @param keyCode 监听事件按钮
     * @param event 事件
     * @return 返回真假 判断是否被处理过
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
         // Back is always consumed here. A sub-menu hands its comment back just as the toolbar
         // back does, an end-of-session screen only finishes itself, a chat-screen evaluation
         // clears the whole stack, and type 0 does nothing.
         if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (type==EVALUATE_ACTIVITY){
                Intent intent = new Intent();
                intent.putExtra("content",et.getText().toString());
                setResult(RESULT_CODE_SUB_MENU,intent);
                finish();
            }else if (type==END_MESSAGE){
                finish();
            }else if (type == CHAT_ACTIVITY){
                ChatData.getInstance().cleanActivityList();
            }
            handled = true;
        }else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
