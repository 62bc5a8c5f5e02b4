package com.evlato.liuda.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.utils.StringTools;

public class LoginIntentManager implements LifecycleListener {
    private static LoginIntentManager INSTANCE=new LoginIntentManager();
    // the listener container
    private ListenerDispatcher loginListeners=new ObserverHub();
    // the intent which is to dispatch after login successfully
    private Intent pendingIntent;

    /**
     * setContext must be called before onLogin or onLogout, which start activities from this
     * context.
     */
    private Context context;
    private String targetPath="";

    /**
     * get the single instance of the class, thread safely
     * @return  the instance of LoginIntentManager
     */
    public static LoginIntentManager getInstance(){
        if(INSTANCE==null){
            synchronized (LoginIntentManager.class){
                if(INSTANCE==null){
                    INSTANCE=new LoginIntentManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * listener, which is to call back when the user login event is detected
     */
    @Override
    public void onLogin(){
        Log.d("LoginIntentManager","user login login intent: "+getPendingIntent());

        // The pending intent is launched once and cleared, so a later login does not reopen it.
        if(getPendingIntent() !=null) {
            context.startActivity(getPendingIntent());
            setPendingIntent(null);
        }

        if(!StringTools.isBlank(getTargetPath())){
            // Requires a Looper on the calling thread; after the 100 ms delay, targetPath is read
            // and then cleared, and the user type is set before the panel opens.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserInfoManager.getInstance().setUserType(1);
                    MainActivity.openLinkPage(context, targetPath);
                    LoginIntentManager.this.setTargetPath("");
                }
            },100);

        }


        String[] args={"LoginIntentManager"};

        // Dispatched on every login, even when there was no intent or path to handle.
        dispatch(args);
    }

    /**
     * opens the home screen
     */
    @Override
    public void onLogout(){
        // Logout always opens the home screen, whatever screen was showing.
        Intent toNextActivity = new Intent(context, HomeV5Activity.class);
        context.startActivity(toNextActivity);
    }


    /**
     * log the keys and dispatch them to the listeners
     * @param person the keys to dispatch
     */
    public void dispatch(String... person){
        for(String key:person){
            Log.d("LoginIntentManager",key);
        }
        // On ObserverHub this arms the next dispatch rather than removing listeners; without it
        // the dispatch below delivers nothing.
        loginListeners.armDispatch();
        loginListeners.dispatch(person);
    }

    // getter and setter

    /**
     * get the pending intent
     * @return the intent
     */
    public Intent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * set and save the pending intent, which is to dispatch after login
     * @param pendingIntent the intent object
     */
    public void setPendingIntent(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
        Log.d("LoginIntentManager",""+pendingIntent);
    }

    /**
     * set the context
     * @param context the context of the application
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * get the target path
     * @return the path
     */
    public String getTargetPath() {
        return targetPath;
    }

    /**
     * set the target path
     * @param targetPath the target path
     */
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
