package com.lornetec.live800lib.ui.avtivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.data.ChatData;

/**
 * Dispatches on the "type" extra. A missing extra becomes "" and ends up in the logged default.
 */
class MessageReceiver extends BroadcastReceiver {

		final LIVChatActivity activity;

		MessageReceiver(LIVChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if (type == null) {
				type = "";
			}
			switch (type) {
			case "show_message":
				activity.adapter.notifyDataSetChanged();
				break;
			case "close_chat":
				// Opens evaluation (type 202) only under the same conditions as closing, and only
				// if ChatData shows none is open yet.
				if (!LIVChaterData.getInstance().isEvaluate() && !TextUtils.isEmpty(LIVChaterData.getInstance().getMsgId()) && LIVChaterData.getInstance().getIsSendMessage() && !ChatData.getInstance().isShowEvaluateActivity()) {
					activity.showToast("对话已结束,请评价");
					Intent intentEvaluate = new Intent(activity,EvaluateActivity.class);
					intentEvaluate.putExtra("type",202);
					activity.startActivity(intentEvaluate);
				}
				break;
			case "evaluate_chat":
				break;
			default:
				Log.e("TAG", "收到未知广播，请排查~");
			}
		}

	}
