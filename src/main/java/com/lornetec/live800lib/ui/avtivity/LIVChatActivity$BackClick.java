package com.lornetec.live800lib.ui.avtivity;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.view.actionbar.ActionbarView;

/**
 * Action bar back: shows the close dialog while a chat is running (service object 0), otherwise
 * finishes.
 */
final class BackClick implements ActionbarView.BackListener{

		final LIVChatActivity activity;

		BackClick(LIVChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onBack() {
			if(LIVChaterData.getInstance().getServiceObject() == 0){
				activity.creatCloseView();
			}else{
				activity.finish();
			}
		}
		
	}
