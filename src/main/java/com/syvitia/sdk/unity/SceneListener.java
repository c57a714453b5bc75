/*
 * A restore-scene listener that stores each restored MobLink scene in the shared static
 * SeSUDKActivity._scene. It sends the scene's invite_code parameter to Unity and names
 * SeSUDKActivity as the restore target.
 */
package com.syvitia.sdk.unity;

import android.app.Activity;
import android.util.Log;

import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.unity3d.player.UnityPlayer;

class SceneListener implements RestoreSceneListener {

    public void SendUnityMessage()
    {
        // Without a stored scene only a log line is written and nothing goes to Unity.
        if(SeSUDKActivity._scene==null)
        {
            Log.i("ContentValues", "没有邀请信息");
        }
        else
        {
            SeSUDKActivity._scene.getPath();
            String invite_code=(String) SeSUDKActivity._scene.getParams().get("invite_code");
            String objectName="GoogleSdk";
            String methodName="ReceiveSharingInfo";
            UnityPlayer.UnitySendMessage(objectName,methodName,invite_code);
        }
    }

    public  void completeRestore(Scene scene)
    {
        // The scene is stored before sending, since SendUnityMessage reads it from the static
        // field.
        SeSUDKActivity._scene=scene;
        SendUnityMessage();
    }
    public  Class <? extends Activity> willRestoreScene(Scene scene)
    {
        return SeSUDKActivity.class;
    }
    public void notFoundScene(Scene scene){
        Log.i("notFoundScene", "未找到处理scene的activity时回调");
    }


}
