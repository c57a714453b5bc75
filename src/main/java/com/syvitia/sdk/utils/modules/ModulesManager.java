/*
 * Holds the SDK's modules in a static registry and drives them through a shared lifecycle.
 * onCreate registers a fixed set of modules in order. onPreInit, onAsyncInit, onInitSDKFinish,
 * onGameIdChange, onIGGIdChange and onDestroy each visit them in that same order. Typed accessors
 * look modules up by their exact runtime class. A status field records how far the lifecycle has
 * gone. onDestroy empties the registry and resets the status, so onCreate can run again.
 */
package com.syvitia.sdk.utils.modules;

import android.content.Context;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGIdsManager;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.eventcollection.internal.client.EventHub;
import com.syvitia.sdk.notification.IGGNotificationCenter;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;
import com.syvitia.sdk.service.helper.prefixengine.IGGServiceURLBuilderManager;
import com.syvitia.sdk.utils.modules.log.LogModule;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModulesManager {

    private static final String TAG = "ModulesManager";

    private static ModulesManager sInstance;
    /**
     * Keyed by each module's concrete class, so a module registered as a subclass is not found
     * when looked up by its superclass.
     */
    private static Map<Class, Module> classModuleMap = new HashMap<>();
    /**
     * Registration order is kept here, and every lifecycle broadcast follows it.
     */
    private static List<Module> modules = new ArrayList<>();
    /**
     * Only the lifecycle broadcasts and onDestroy advance or reset this.
     */
    private static ModuleStatus sStatus = ModuleStatus.UNKNOWN;

    /**
     * A second module of the same class overwrites the map entry, but both stay in the list, so
     * both receive every lifecycle callback.
     */
    public static void addModule(Module module) {
        classModuleMap.put(module.getClass(), module);
        modules.add(module);
    }

    public static ContextModule contextModule() {
        return module(ContextModule.class);
    }

    public static DataCenterModule dataCenterModule() {
        return module(DataCenterModule.class);
    }

    public static EventHub eventHub() {
        return module(EventHub.class);
    }

    public static boolean isCreated() {
        // Compares numeric values with >=, so a later status such as INITED also counts as
        // created.
        return sStatus.getValue() >= ModuleStatus.CREATED.getValue();
    }

    public static boolean isInited() {
        return sStatus.getValue() >= ModuleStatus.INITED.getValue();
    }

    public static boolean isPreInited() {
        return sStatus.getValue() >= ModuleStatus.PREINITED.getValue();
    }

    public static LogModule logModule() {
        return module(LogModule.class);
    }

    public static <T extends Module> T module(Class<T> tClass) {
        // Returns null when no module of exactly this class is registered; the cast is unchecked.
        return (T) classModuleMap.get(tClass);
    }

    public static IGGNotificationCenter notificationCenter() {
        return module(IGGNotificationCenter.class);
    }

    public static void onAsyncInit() {

        LogUtils.d(TAG, "onAsyncInit");

        // Each module gets its own try/catch, so one module that throws is only logged and the
        // rest still run.
        for (Module module : modules) {
            try {
                module.onAsyncInit();
            }
            catch (Exception e) {
                LogUtils.e(TAG, "fatal error!!!", e);
            }
        }

        sStatus = ModuleStatus.ASYNCINITED;
    }

    public static void onCreate() {

        // Guards against registering the whole set twice, which would double every lifecycle
        // callback.
        if (isCreated()) {
            LogUtils.d(TAG, "already created.");
            return;
        }

        LogUtils.d(TAG, "onCreate");

        // This order is the callback order. For example, ServerTimeModule.onPreInit calls
        // notificationCenter(), and IGGNotificationCenter is registered before it.
        addModule(new ContextModule());
        addModule(new PathModule());
        addModule(new LogModule());
        addModule(new DataCenterModule());
        addModule(IGGConfigurationManager.sharedInstance());
        addModule(new IGGNotificationCenter());
        addModule(new IGGServiceURLBuilderManager());
        addModule(IGGSessionManager.sharedInstance());
        addModule(IGGIdsManager.sharedInstance());
        addModule(new DeviceIdModule());
        addModule(ServerTimeModule.sharedInstance());
        addModule(new ServiceFactoryModule());
        addModule(new LegacyTaskModule());
        addModule(IGGNotificationMessageCenter.sharedInstance());
        addModule(new EventHub());
        addModule(new DynamicModule());

        sStatus = ModuleStatus.CREATED;
    }

    public static void onDestroy() {

        LogUtils.d(TAG, "onDestroy");

        for (Module module : modules) {
            try {
                module.onDestroy();
            }
            catch (Exception e) {
                LogUtils.e(TAG, "fatal error!!!", e);
            }
        }

        // Fresh collections replace the old ones, so lookups return null until onCreate registers
        // modules again.
        try {
            modules = new ArrayList<>();
            classModuleMap = new HashMap<>();
            sInstance = null;
            sStatus = ModuleStatus.UNKNOWN;
        }
        catch (Exception e) {
            LogUtils.e(TAG, "fatal error!!!", e);
        }
    }

    public static void onGameIdChange(String old_game_id, String new_game_id) {

        LogUtils.d(TAG, "onGameIdChange");

        for (Module module : modules) {
            try {
                module.onGameIdChange(old_game_id, new_game_id);
            }
            catch (Exception e) {
                LogUtils.e(TAG, "fatal error!!!", e);
            }
        }
    }

    public static void onIGGIdChange(String oldIGGId, String newIGGId) {

        LogUtils.d(TAG, "onIGGIdChange");

        for (Module module : modules) {
            try {
                module.onIGGIdChange(oldIGGId, newIGGId);
            }
            catch (Exception e) {
                LogUtils.e(TAG, "fatal error!!!", e);
            }
        }
    }

    public static void onInitSDKFinish() {

        LogUtils.d(TAG, "onInitSDKFinish");

        for (Module module : modules) {
            try {
                module.onInitFinish();
            }
            catch (Exception e) {
                LogUtils.e(TAG, "fatal error!!!", e);
            }
        }

        sStatus = ModuleStatus.INITED;
    }

    public static void onPreInit(Context context) {

        LogUtils.d(TAG, "onPreInit");

        for (Module module : modules) {
            try {
                module.onPreInit(context);
            }
            catch (Exception e) {
                LogUtils.e(TAG, "fatal error!!!", e);
            }
        }

        sStatus = ModuleStatus.PREINITED;
    }

    public static PathModule pathModule() {
        return module(PathModule.class);
    }

    public static void removeModule(Module module) {
        // Removes the map entry for the class even if it holds another instance of that class; the
        // list removal uses equals on the given instance.
        if (classModuleMap.containsKey(module.getClass())) {
            classModuleMap.remove(module.getClass());
        }
        modules.remove(module);
    }

    public static void replaceModule(Module module) {
        // Replaces only a class already registered; an unknown class is added to neither the map
        // nor the list.
        if (classModuleMap.containsKey(module.getClass())) {
            classModuleMap.put(module.getClass(), module);
        }
        // Only the first list entry of the same class is swapped, and it keeps its position in the
        // callback order.
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getClass().equals(module.getClass())) {
                modules.set(i, module);
                break;
            }
        }
    }

    public static ServerTimeModule serverTimeModule() {
        return module(ServerTimeModule.class);
    }

    public static ServiceFactoryModule serviceFactory() {
        return module(ServiceFactoryModule.class);
    }

    public static IGGServiceURLBuilderManager serviceURLBuilderManager() {
        return module(IGGServiceURLBuilderManager.class);
    }

    private static synchronized ModulesManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new ModulesManager();
        }
        return sInstance;
    }

}
