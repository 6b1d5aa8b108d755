/*
 * Runs the customer-service chat screen: onCreate registers a broadcast receiver, builds the
 * views, then stores the caller's user info and routing ids in the ChatData singleton and connects
 * through LIVManager. Outgoing text, voice, location and image messages are added through ChatData
 * and then sent through resendMessage or resendMediaMessage, which reconnect first unless a chat
 * is running. Each send, connect-error and progress callback posts an empty message to handler,
 * whose only job is to redraw the list on the thread that built the activity. The back key and the
 * action-bar back button follow the same rule: show the close dialog during a chat, otherwise
 * finish. Broadcasts from the SDK side redraw the list or open the evaluation screen.
 */
package com.lornetec.live800lib.ui.avtivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVCloseChattingListener;
import com.lornetec.live800lib.live800sdk.listener.LIVConnecttListener;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVMediaUitl;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;
import com.lornetec.live800lib.live800sdk.util.ThumbnailUtils;
import com.lornetec.live800lib.mode.EmotionManager.LIVEmotionManager;
import com.lornetec.live800lib.mode.LocOption.LocOption;
import com.lornetec.live800lib.ui.adapter.ChatAdapter;
import com.lornetec.live800lib.ui.data.ChatData;
import com.lornetec.live800lib.ui.entily.ThumbnailInfo;
import com.lornetec.live800lib.ui.view.UserPanelModle;
import com.lornetec.live800lib.ui.view.actionbar.ActionbarView;
import com.lornetec.live800lib.ui.view.closeviewdialog.CloseViewDialog;
import com.lornetec.live800lib.ui.view.inputbox.InputBoxView;
import com.lornetec.live800lib.ui.view.loadingdialog.LoadingDialog;
import com.lornetec.live800lib.ui.view.toolbar.ToolbarView;
import com.lornetec.live800lib.ui.view.toolbarpanel.ToolbarpanelView;
import com.lornetec.live800lib.util.MResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LIVChatActivity extends BassActivity implements BDLocationListener, UserPanelModle.UserPaneCallBack {

	private LinearLayout chatView;
	private ActionbarView actionbarView;
	private InputBoxView inputBoxView;
	private ToolbarView toolbarView;
	private ToolbarpanelView toolbarpanelView;
	private Toast mToast;
	/**
	 * Set in viewInit to the list ChatData returns and handed to the adapter; the code relies on
	 * adding through ChatData and then calling notifyDataSetChanged to show new rows.
	 */
	private ArrayList<LIVMessage> list = null;
	ChatAdapter adapter = null;
	private ListView chatListView;
	private UserPanelModle userPanelModle;
	/**
	 * Registered with the context held by LIVChaterData rather than with the activity, so
	 * stopReceiver must unregister it from that same context.
	 */
	MessageReceiver receiver = null;
	private LIVEmotionManager emotionManager;
	/**
	 * Filled in onCreate before viewInit runs, because ToolbarpanelView receives this list in its
	 * constructor.
	 */
	private ArrayList<Bitmap> emotionList;
	
	/**
	 * Reads the "userInfo" JSON and the "operatorId", "skillId" and "prplType" extras, and stores
	 * them in ChatData so that later reconnects in resendMessage and resendMediaMessage use the
	 * same values. It then connects, with a loading dialog up until either callback runs.
	 */
	private void LIVManageInit() {
		String jsonUserInfo = getIntent().getStringExtra("userInfo");
		Gson gson = new Gson();
		LIVUserInfo live800Info = gson.fromJson(jsonUserInfo, LIVUserInfo.class);
		ChatData.getInstance().setLIVuserInfo(live800Info);
		String operatorId = getIntent().getStringExtra("operatorId");
		ChatData.getInstance().setOperatorId(operatorId);
		String skillId = getIntent().getStringExtra("skillId");
		ChatData.getInstance().setSkillId(skillId);
		String prplType = getIntent().getStringExtra("prplType");
		ChatData.getInstance().setPrplType(prplType);
		// connectDialog is the field declared below; onDestroy dismisses it if the screen closes
		// while the connection is still pending.
		connectDialog = LoadingDialog.createLoadingDialog(LIVChatActivity.this, "等待加载");
		connectDialog.show();
		LIVManager.getInstance().connect(live800Info, new LIVConnecttListener() {
			@Override
			public void onConnectSuccess() {
				if (connectDialog != null && connectDialog.isShowing()) {
				    connectDialog.dismiss();
				  }
			}
			@Override
			public void onConnectError(LIVError error) {
				if (connectDialog != null && connectDialog.isShowing()) {
				    connectDialog.dismiss();
				  }
				// A failed connect is reported inside the conversation as a system message built
				// from the error content. The false flag sets it apart from user-sent messages,
				// which pass true.
				LIVChatSystemMessage systemMessage = new LIVChatSystemMessage(
						"连接失败,错误原因:" + error.getContent());
				LIVMessage message = new LIVMessage(LIVChaterData.getInstance().getTime(), false, systemMessage);
				ChatData.getInstance().addLIVMessage(message);
				// The refresh is routed through handler so the adapter is touched only on the
				// thread that owns handler, whatever thread this callback runs on.
				handler.sendMessage(handler.obtainMessage());
			}
		}, operatorId, skillId, prplType);
	}
	
	final void concealKeyboard(){
		// peekDecorView returns null before the window's decor exists, and in that case this does
		// nothing.
		View view = getWindow().peekDecorView();
		if (view != null) {
		    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	/**
	 * Each dialog is kept in a field so the callbacks can dismiss it later and so onDestroy can
	 * dismiss it if it is still showing.
	 */
	Dialog connectDialog = null;
	Dialog reConnectDialog = null;
	Dialog closeDialog = null;
	Dialog lacitonDialog = null;
	
	/**
	 * onClose with service object SERVICE_NULL just finishes. Otherwise it asks the server to close
	 * the chat and, without waiting for the result, either opens EvaluateActivity (type
	 * CHAT_ACTIVITY) or finishes.
	 */
	final void creatCloseView() {
		closeDialog = LoadingDialog.createColseViewDialog(LIVChatActivity.this, new CloseViewDialog.CloseViewDialogListener() {

			@Override
			public void onClose() {
				// SERVICE_NULL is the value stored after a successful close, so there is no chat
				// left to close.
				if(LIVChaterData.getInstance().getServiceObject() ==  LIVChaterData.SERVICE_NULL){
					finish();
				}else{
					LIVManager.getInstance().closeChatting(new LIVCloseChattingListener() {
						
						/** 关闭对话失败*/
						@Override
						public void onCloseChattingError(LIVError error) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
								}
							});
						}
						
						/** 关闭对话成功*/
						@Override
						public void onCloseChattingSuccess() {
							// On success the closed state is set in memory and also saved through
							// SharedPreferencesUtil as a string, so later checks of the service
							// object treat the chat as over.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(LIVChaterData.getInstance().getContext(), "结束对话成功", Toast.LENGTH_SHORT).show();
									LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_NULL);
									SharedPreferencesUtil.setTalkType(LIVChaterData.getInstance().getContext(), Integer.toString(LIVChaterData.SERVICE_NULL));
								}
							});
						}
					});
					// The evaluation screen opens only if no evaluation exists yet, a message id
					// is known and the user has sent at least one message; otherwise the screen
					// simply finishes.
					if (!LIVChaterData.getInstance().isEvaluate()
							&& !TextUtils.isEmpty(LIVChaterData.getInstance().getMsgId())
							&& LIVChaterData.getInstance().getIsSendMessage()) {
						// The close dialog is dismissed before EvaluateActivity starts, and this
						// activity is not finished on that path.
						if (closeDialog != null && closeDialog.isShowing()) {
							closeDialog.dismiss();
						}
						Intent intent = new Intent();
						intent.putExtra("type", EvaluateActivity.CHAT_ACTIVITY);
						intent.setClass(LIVChatActivity.this, EvaluateActivity.class);
						LIVChatActivity.this.startActivity(intent);
					} else {
						finish();
					}
				}
			}

			@Override
			public void onFinish() {
				finish();
			}
		});
		closeDialog.show();
	}
	
	/**
	 * Service object SERVICE_CHAT means a chat is running, so the message is sent directly. Any
	 * other value reconnects first with the stored ChatData values and sends only if that succeeds.
	 */
	final void resendMessage(LIVMessage message) {
		if (LIVChaterData.getInstance().getServiceObject() == LIVChaterData.SERVICE_CHAT) {
			sendMessage(message);
		} else {
			reConnectDialog = LoadingDialog.createLoadingDialog(LIVChatActivity.this, "等待加载");
			reConnectDialog.show();
			LIVManager.getInstance().connect(ChatData.getInstance().getLIVuserInfo(), new LIVConnecttListener() {

				@Override
				public void onConnectSuccess() {
					if (reConnectDialog != null && reConnectDialog.isShowing()) {
						reConnectDialog.dismiss();
					}
					// The message is sent only after the reconnect succeeds, so it uses the new
					// connection.
					sendMessage(message);
				}

				@Override
				public void onConnectError(LIVError error) {
					if (reConnectDialog != null && reConnectDialog.isShowing()) {
						reConnectDialog.dismiss();
					}
					// The location wait dialog is also dismissed here because location messages
					// are sent through this method.
					if (lacitonDialog != null && lacitonDialog.isShowing()) {
			    		lacitonDialog.dismiss();
			    	}
					// SEND_TYPE_ERROR marks the message as failed; the handler message redraws its
					// row.
					message.setSendType(LIVMessage.SEND_TYPE_ERROR);
					handler.sendMessage(handler.obtainMessage());					
				}	
			},ChatData.getInstance().getOperatorId(),ChatData.getInstance().getSkillId(),ChatData.getInstance().getPrplType());
		}
	}
	/**
	 * Works like resendMessage but sends through sendMediaMessage, for voice and image messages.
	 * On a failed reconnect it marks the message as failed and leaves the location dialog alone.
	 */
	private void resendMediaMessage(LIVMessage message) {
		if (LIVChaterData.getInstance().getServiceObject() == LIVChaterData.SERVICE_CHAT) {
			sendMediaMessage(message);
		} else {
			reConnectDialog = LoadingDialog.createLoadingDialog(LIVChatActivity.this, "等待加载");
			reConnectDialog.show();
			LIVManager.getInstance().connect(ChatData.getInstance().getLIVuserInfo(), new LIVConnecttListener() {

				@Override
				public void onConnectSuccess() {
					if (reConnectDialog != null && reConnectDialog.isShowing()) {
						reConnectDialog.dismiss();
					}
					sendMediaMessage(message);
				}

				@Override
				public void onConnectError(LIVError error) {
					if (reConnectDialog != null && reConnectDialog.isShowing()) {
						reConnectDialog.dismiss();
					}
					message.setSendType(LIVMessage.SEND_TYPE_ERROR);
					handler.sendMessage(handler.obtainMessage());					
				}	
			},ChatData.getInstance().getOperatorId(),ChatData.getInstance().getSkillId(),ChatData.getInstance().getPrplType());
		}
	}
	final void sendMessage(LIVMessage message) {
		// Neither callback changes the message here; both only post to handler so the row is
		// redrawn with whatever state the message now has.
		LIVManager.getInstance().sendMessage(message, new LIVSendMessageListener() {

			@Override
			public void onSendMessageSucces(LIVMessage message) {
				handler.sendMessage(handler.obtainMessage());
			}
			@Override
			public void onSendMessageError(LIVMessage message, LIVError error) {
				handler.sendMessage(handler.obtainMessage());

			}
		});
	}
	

	/** 发送媒体消息*/
	final void sendMediaMessage(LIVMessage message) {
		LIVManager.getInstance().sendMediaMessage(message, new LIVSendMediaMessageListener() {

			@Override
			public void onSendMessageSucces(LIVMessage message) {
				handler.sendMessage(handler.obtainMessage());
			}

			@Override
			public void onSendMessageError(LIVMessage message, LIVError error) {
				handler.sendMessage(handler.obtainMessage());

			}

			// Each progress report triggers a full list redraw, so an upload in progress is shown
			// while it runs.
			@Override
			public void onSendMessageProgress(LIVMessage message, int percentage) {
				handler.sendMessage(handler.obtainMessage());
			}
		});
	}

	private void startReceiver(Context context) {
		// The receiver keeps a reference to this activity so that onReceive can reach its adapter
		// and start activities from it.
		receiver = new MessageReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ChatData.LIVCHATACTIVITY_BROADCASTRECEIVER_NAME);
		// The flagged overload exists from API 26, but RECEIVER_NOT_EXPORTED only from API 33; it
		// limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			LIVChaterData.getInstance().getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			LIVChaterData.getInstance().getContext().registerReceiver(receiver, intentFilter);
		}

	}

	private void stopReceiver() {
		// The guard covers the case where startReceiver never ran.
		if (receiver != null) {
			LIVChaterData.getInstance().getContext().unregisterReceiver(receiver);
		}
	}
	/**
	 * Created with no Looper argument, so it uses the looper of the thread that builds the
	 * activity. Every refresh in this class comes here, and the Message content is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}

	};	

	/**
	 * Builds the screen from the inflated layout: the action bar goes in at index 0, above the
	 * list that comes from the layout, and the input box, toolbar and toolbar panel are appended
	 * below in that order.
	 */
	private void viewInit() {
		chatView = (LinearLayout) this.findViewById(MResource.getIdByName(getApplication(), "id", "liv_chat_view"));
		actionbarView = new ActionbarView(this);
		// If the resource string is empty, the hard-coded default title is used instead.
		String chatTitle = getResources().getString(MResource.getIdByName(this, "string", "liv_chat_title"));
		if (TextUtils.isEmpty(chatTitle)) {
			Log.e("TAG", "没有正确获取到标题栏信息,设置默认标题：在线客服");
			chatTitle = "在线客服";
		}
		actionbarView.titleTv.setText(chatTitle);
		actionbarView.userBtn.setVisibility(View.GONE);
		actionbarView.setListener(new BackClick(this));
		chatView.addView(actionbarView,0);
		inputBoxView = new InputBoxView(this);
		chatView.addView(inputBoxView);
		toolbarView = new ToolbarView(this);
		chatView.addView(toolbarView);
		toolbarpanelView = new ToolbarpanelView(this,emotionList);
		chatView.addView(toolbarpanelView);
		chatListView = (ListView) this.findViewById(MResource.getIdByName(getApplication(), "id", "liv_chat_lv"));
		// With ALWAYS_SCROLL the list jumps to the newest row on every notifyDataSetChanged, so
		// new messages stay in view.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list = ChatData.getInstance().getChatDataList();
		adapter = new ChatAdapter(list, this);
		chatListView.setAdapter(adapter);
		// Starts on the last existing message. With an empty list this passes -1.
		chatListView.setSelection(adapter.getCount() - 1);
		
		// The panel model receives the three input views and this activity as its callback, which
		// is how onClickSend, onClicklocation and onSendVoiceMessage get called.
		userPanelModle = new UserPanelModle(inputBoxView,toolbarView,toolbarpanelView,LIVChatActivity.this,this);
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping any chat row hides the soft keyboard.
				concealKeyboard();
			}
		});
	}

/****************************************************************
 * 生命周期
 ****************************************************************/
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here: the emoticon bitmaps must exist before viewInit, and viewInit
		// must create adapter before LIVManageInit, because a connect error posts to handler,
		// which calls adapter.
		super.onCreate(savedInstanceState);
		this.setContentView(MResource.getIdByName(getApplication(), "layout", "liv_activity_live800_chat"));
		startReceiver(this);
		emotionManager = LIVEmotionManager.getInstance();
		emotionList = new ArrayList<Bitmap>();
		// Copies the bitmap of each emoticon, in list order, into emotionList for the toolbar
		// panel.
		for(int i=0;i<emotionManager.getEmoticonList().size();i++){
			emotionList.add(emotionManager.getEmoticonList().get(i).getBitmap());
		}
		viewInit();
		LIVManageInit();	
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver and dismisses any dialog still showing so that no window
		// outlives the activity.
		super.onDestroy();
		stopReceiver();
		if (connectDialog != null && connectDialog.isShowing()) {
			connectDialog.dismiss();
			connectDialog = null;
		}
		if (reConnectDialog != null && reConnectDialog.isShowing()) {
			reConnectDialog.dismiss();
			reConnectDialog = null;
		}
		if (closeDialog != null && closeDialog.isShowing()) {
			closeDialog.dismiss();
			closeDialog = null;
		}
		if (lacitonDialog != null && lacitonDialog.isShowing()) {
			lacitonDialog.dismiss();
			lacitonDialog = null;
		}
	}

	
/**************************************************************************
*Toast
****************************************************************************/
	public void showToast(String msg) {
		// A single Toast is reused, so calls made in quick succession replace the text that is
		// showing instead of queuing up more toasts.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null)
			mToast.cancel();
	}

/**************************************************************************************************
     *  UserPaneCallBack
     *************************************************************************************************/
	@Override
	public void onClickSend(String message) {
		// Null, empty and whitespace-only input is ignored; for example, "   " trims to length 0
		// and returns here.
		if (message == null || message.trim().length() <= 0) {
			return;
		}
		LIVChatTextMessage textMessage = new LIVChatTextMessage(message);
		// The current time string is used as the message time.
		String time = ChatData.getInstance().getTime();
		// true marks the message as sent by the user.
		LIVMessage chatMessage = new LIVMessage(time, true, textMessage);
		ChatData.getInstance().addLIVMessage(chatMessage);
		// The row appears right away, before any network work, so the user sees the message while
		// it is being sent.
		adapter.notifyDataSetChanged();
		// Even a first send goes through resendMessage so that a missing connection is
		// re-established first.
		resendMessage(chatMessage);

	}
	
	@Override
	public void onClicklocation() {
		// The wait dialog stays up until onReceiveLocation, or one of its download callbacks,
		// dismisses it.
		lacitonDialog = LoadingDialog.createLoadingDialog(LIVChatActivity.this, "等待定位中...");
		lacitonDialog.show();
		// A new LocOption is made for each tap, with this activity as the listener that receives
		// the result.
		locOption = new LocOption(this);
		locOption.startLocOption();
	}
	
	@Override
	public void onSendVoiceMessage(String filePath,int duration) {
		LIVChatVoiceMessage voiceMessage = new LIVChatVoiceMessage();
		/**file path*/
		voiceMessage.setFilePath(filePath);
		/** duration*/
		voiceMessage.setDuration(duration);
	    LIVMessage message = new LIVMessage(LIVChaterData.getInstance().getTime(), true, voiceMessage);
		
		ChatData.getInstance().addLIVMessage(message);
		// The refresh is posted once before the send, so the row shows, and once after
		// resendMediaMessage returns.
		handler.sendMessage(handler.obtainMessage());
		resendMediaMessage(message);
		handler.sendMessage(handler.obtainMessage());

	}
	
/**************************************************************************************************
*定位
*************************************************************************************************/
	private LocOption locOption;

	@Override
	public void onReceiveLocation(BDLocation location) {
		// GPS, offline and network fixes count as success. Server, network and criteria errors,
		// and any other type, only dismiss the dialog and show a failure toast.
		int type = location.getLocType();
		switch (type) {
		
		case BDLocation.TypeGpsLocation:
		case BDLocation.TypeOffLineLocation:
		case BDLocation.TypeNetWorkLocation:
			double latitude = location.getLatitude();/** 纬度*/
			double longitude = location.getLongitude();/** 经度*/
			String address = location.getLocationDescribe();
			String country = location.getCountry();
			String province = location.getProvince();
			String city = location.getCity();
			/**获取位置图片地址*/
			String mapImageUrl = locOption.getUri(longitude, latitude, address, 1024, 1024, 17);
			if (mapImageUrl == null) {
				if (lacitonDialog != null && lacitonDialog.isShowing()) {
					lacitonDialog.dismiss();
				}
				 showToast("定位失败！");
				 return;
			}
			String time = ChatData.getInstance().getTime();
			LIVChatLocationMessage messageLoaction = new LIVChatLocationMessage(longitude, latitude, 17, address);
			messageLoaction.setLocationUrl(mapImageUrl);
			messageLoaction.setCountry(country);
			messageLoaction.setProvince(province);
			messageLoaction.setCity(city);
			LIVMessage message = new LIVMessage(time, true, messageLoaction);
			// The message is added to the chat only after getMediaFile reports success, so a
			// failed download never shows a location row.
			LIVMediaUitl.getMediaFile(message, new LIVMediaFileListener() {
				
				@Override
				public void onDwonFileSucces(final LIVMessage message) {
					// The download's thread hands the message to the main thread, where the list,
					// the dialogs and the loading dialog resendMessage may create live.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ChatData.getInstance().addLIVMessage(message);
							handler.sendMessage(handler.obtainMessage());
							if (lacitonDialog != null && lacitonDialog.isShowing()) {
								lacitonDialog.dismiss();
							}
							resendMessage(message);
						}
					});
				}
				@Override
				public void onDwonFileProgress(LIVMessage message,int percentage) {
					
				}
				@Override
				public void onDwonFileError(LIVMessage message,LIVError error) {
					// Errors are also moved to the main thread before the dialog and the toast are
					// touched.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (lacitonDialog != null && lacitonDialog.isShowing()) {
								lacitonDialog.dismiss();
							}
							showToast("下载位置图片失败！");
						}
					});
				}
			}, this);
			
			break;
		// These failure types share a single branch, which gives the same result as the default
		// branch below.
		case BDLocation.TypeServerError:
		case BDLocation.TypeNetWorkException:
		case BDLocation.TypeCriteriaException:
			if (lacitonDialog != null && lacitonDialog.isShowing()) {
				lacitonDialog.dismiss();
			}
			showToast("定位失败！");
			break;
		default:
			if (lacitonDialog != null && lacitonDialog.isShowing()) {
				lacitonDialog.dismiss();
			}
			showToast("定位失败！");
			break;
		}
		// Location updates stop after the first result, except when no map image URL was found:
		// that case returns early above and skips this call.
		locOption.stopLocOption();
	}

 /***********************************************************************************************
 *拍照&相册
 **********************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches add one image message per picture through ChatData and send each one
		// through resendMediaMessage.
		super.onActivityResult(requestCode, resultCode, data);
		// LIV_CHAT_ACTIVITY with RESULT_OK is a camera shot saved at userPanelModle.camearPath.
		// LIV_CHAT_ACTIVITY with result code SHOW_PHOTO_ACTIVITY is a JSON list of ThumbnailInfo
		// from the picker.
		if (requestCode == UserPanelModle.LIV_CHAT_ACTIVITY && resultCode == Activity.RESULT_OK) {
			if (!TextUtils.isEmpty(userPanelModle.camearPath)) {
				String sourcePhotoPath = userPanelModle.camearPath;
				if(!TextUtils.isEmpty(sourcePhotoPath)){
					// The thumbnail is bounded by half the screen in each direction. For example,
					// a 1080 by 1920 screen gives a 540 by 960 bound.
					ThumbnailInfo pictureInfo = ThumbnailUtils.getThumbnailInfo(sourcePhotoPath, DensityUtil.getScreenWidth(this)/2, DensityUtil.getScreenHight(this)/2, this);
					if(pictureInfo != null){
						LIVChatImageMessage imageMessage = new LIVChatImageMessage(pictureInfo.getThumbnailFilePath());	
						/** 设置缩略图的宽*/
						imageMessage.setThumbnailWith(pictureInfo.getWith());
						/** 设置缩略图的高*/
						imageMessage.setThumbnailHight(pictureInfo.getHight());	
						LIVMessage message = new LIVMessage(ChatData.getInstance().getTime(),true, imageMessage);
						ChatData.getInstance().addLIVMessage(message);
						// No explicit refresh happens here; the new row shows once a send or
						// connect callback posts to handler.
						resendMediaMessage(message);
					}
				}			
			}
		}
		
		if (requestCode == UserPanelModle.LIV_CHAT_ACTIVITY && resultCode == UserPanelModle.SHOW_PHOTO_ACTIVITY) {
			String pictureList = data.getStringExtra("SendPhotoManager");
			// The TypeToken keeps the generic element type, so Gson builds ThumbnailInfo objects
			// rather than untyped maps.
			ArrayList<ThumbnailInfo> thumbnails = new Gson().fromJson(pictureList,new TypeToken<ArrayList<ThumbnailInfo>>() {}.getType());
			if(thumbnails != null){
				for (int i = 0; i < thumbnails.size(); i++) {
					LIVChatImageMessage imageMessage = new LIVChatImageMessage(thumbnails.get(i).getThumbnailFilePath());
					/** 设置缩略图的宽*/
					imageMessage.setThumbnailWith(thumbnails.get(i).getWith());
					/** 设置缩略图的高*/
					imageMessage.setThumbnailHight(thumbnails.get(i).getHight());
					LIVMessage message = new LIVMessage(ChatData.getInstance().getTime(),true, imageMessage);
					ChatData.getInstance().addLIVMessage(message);
					resendMediaMessage(message);
				}
				// The list is redrawn once after all the picked images are queued, not once per
				// image.
				adapter.notifyDataSetChanged();
			}
		}	
	}
	
	/**返回键**/
	@Override
	public void onBackPressed() {
		// Cancels any toast that is showing before the default back handling closes the screen.
		cancelToast();
		super.onBackPressed();
	}

	/**
	 * 按下键盘上返回按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so onBackPressed does not run. While a chat is running
		// (service object SERVICE_CHAT) the close dialog asks first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(LIVChaterData.getInstance().getServiceObject() == LIVChaterData.SERVICE_CHAT){
				creatCloseView();
			}else{
				finish();
			}
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Action bar back: shows the close dialog while a chat is running (service object SERVICE_CHAT),
	 * otherwise finishes.
	 */
	static final class BackClick implements ActionbarView.BackListener{

		final LIVChatActivity activity;

		/**
		 * Kept as a static class that holds an explicit activity reference, mirroring
		 * MessageReceiver.
		 */
		BackClick(LIVChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onBack() {
			if(LIVChaterData.getInstance().getServiceObject() == LIVChaterData.SERVICE_CHAT){
				activity.creatCloseView();
			}else{
				activity.finish();
			}
		}

	}

	static class MessageReceiver extends BroadcastReceiver {

		final LIVChatActivity activity;

		MessageReceiver(LIVChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type becomes "", because a switch on a null String throws
			// NullPointerException. The empty string then falls through to the default branch and
			// is logged.
			String type = intent.getStringExtra("type");
			if (type == null) {
				type = "";
			}
			switch (type) {
			case ChatData.SHOW_MESSAGE:
				// New messages are already in ChatData's list, so a redraw is enough to show them.
				activity.adapter.notifyDataSetChanged();
				break;
			case ChatData.CLOSE_CHAT:
				// Opens evaluation (type END_MESSAGE) only under the same conditions as closing, and
				// only if ChatData shows none is open yet.
				if (!LIVChaterData.getInstance().isEvaluate() && !TextUtils.isEmpty(LIVChaterData.getInstance().getMsgId()) && LIVChaterData.getInstance().getIsSendMessage() && !ChatData.getInstance().isShowEvaluateActivity()) {
					activity.showToast("对话已结束,请评价");
					Intent intentEvaluate = new Intent(activity,EvaluateActivity.class);
					intentEvaluate.putExtra("type",EvaluateActivity.END_MESSAGE);
					activity.startActivity(intentEvaluate);
				}
				break;
			case ChatData.EVALUATE_CHAT:
				// Evaluation broadcasts are received but cause no action here.
				break;
			default:
				// Any unrecognized type is only logged, and the screen does not change.
				Log.e("TAG", "收到未知广播，请排查~");
			}
		}

	}
}
