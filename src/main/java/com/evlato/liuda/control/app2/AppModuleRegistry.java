/*
 * Wires the app2 manager singletons once, when it is constructed, and then fans out onConfirm and
 * onCancel to every registered module in registration order. The constructor also subscribes
 * LocalShareManager, LoginIntentManager and PushManager2 to UserDataManager login events. It hands
 * the context to LinkPageManager and LoginIntentManager, which both start activities with it.
 */
package com.evlato.liuda.control.app2;

import android.content.Context;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.control.app2.offers.TaskConfigManager;
import com.evlato.liuda.control.app2.readPromotion.ReadPromotionManager;
import com.evlato.liuda.thirdPart.login.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块的注册器，模块在此注册后能接收相关的通知
 * 管理所有的Module注册，外部统一调用AppModuleRegistry 初始化
 * 注册各种管理类
 */
public class AppModuleRegistry implements ConfirmListener {
    /**
     * A list rather than a set, so notifications follow the order in which modules were added.
     */
    private List<ConfirmListener> modules = new ArrayList<ConfirmListener>();

    public AppModuleRegistry(Context context) {
        // The context is set before registration, so routing uses the caller's context instead of
        // the application context.
        LinkPageManager.getInstance().setContext(context);
        addModule(LinkPageManager.getInstance());
        addModule(LocalShareManager.getInstance());
        addModule(OrderInfoModule.getInstance());
        // PayManager is only instantiated here; it is not registered and receives no confirm or
        // cancel calls.
        PayManager.getInstance();
        addModule(ReadPromotionManager.getInstance());

        addModule(PushManager2.getInstance());
        addModule(TaskConfigManager.getInstance());

        // 监听登录成功事件
        UserDataManager.getInstance().addListener(LocalShareManager.getInstance());
        // LoginIntentManager starts with a null context, and its onLogin and onLogout use it, so
        // the context must be set before login events can arrive.
        LoginIntentManager.getInstance().setContext(context);
        UserDataManager.getInstance().addListener(LoginIntentManager.getInstance());

        UserDataManager.getInstance().addListener(PushManager2.getInstance());
    }

    @Override
    public void onConfirm() {
        for(ConfirmListener module : modules) {
            module.onConfirm();
        }
    }

    @Override
    public void onCancel() {
        for(ConfirmListener module : modules) {
            module.onCancel();
        }
    }

    public void addModule(ConfirmListener module){
        // The contains check keeps a module from being notified twice when addModule is called
        // again with the same instance.
        if(!modules.contains(module)){
            modules.add(module);
        }
    }
}
