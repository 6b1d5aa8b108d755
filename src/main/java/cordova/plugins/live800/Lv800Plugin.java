/*
 * Cordova entry point that opens the chat service: it reads five string arguments into fields
 * overwritten on each call, fills a user-info object from the non-blank id and photo URL, then
 * initializes the manager and starts the service.
 */
package cordova.plugins.live800;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Lv800Plugin extends CordovaPlugin {
  private String userAvator;
  private String userId;
  private String operatorId;
  private String skillId;
  private String subchannel;

  public Lv800Plugin() {
  }

  /**
   * Every action name is handled the same way, and the method always returns true.
   */
  @Override public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
      throws JSONException {

    // A missing argument throws and resets all five fields to the defaults below, discarding
    // values already read (a JSON null is read as the text "null").
    try {
      userAvator = args.getString(0);
      userId = args.getString(1);
      operatorId = args.getString(2);
      skillId = args.getString(3);
      subchannel = args.getString(4);
    } catch (Exception e) {

      userId =  "";
      userAvator = "";
      operatorId = "";
      skillId = "192" ;
      subchannel = "电商APP" ;
    }
    LIVUserInfo liveUserInfo = new LIVUserInfo();

    // Only null or empty values are skipped, so the defaults leave id and photo unset, while a
    // whitespace or "null" value is passed on.
    if (!isBlankString(userId)) {
      liveUserInfo.setUserId(userId);
    }
    if (!isBlankString(userAvator)) {
      liveUserInfo.setUserPhotoWebUrl(userAvator);
    }

    // init is given the application context and runs before startService, which is given the
    // activity itself.
    LIVManager.getInstance().init(this.cordova.getActivity().getApplicationContext());
    LIVManager.getInstance().startService(this.cordova.getActivity(), liveUserInfo, operatorId,skillId,
        subchannel);
    // Success is reported as soon as startService returns, whatever the chat session does
    // afterwards.
    callbackContext.success();
    return true;
  }

  private boolean isBlankString(String string) {
    if (string == null || string.length() == 0) {
      return true;
    }
    return false;
  }
}
