/*
 * Registers the app's native modules and custom view managers with React Native.
 * createNativeModules builds one instance of each bridge module for the given
 * ReactApplicationContext, and createViewManagers supplies the native view types JavaScript can
 * render. JavaScript reaches each module by the string its getName returns, so for example the
 * Device class is addressed as "DeviceManager".
 */
package me.ele.saas.retail.rn.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.rn.views.AppStateObserverManager;
import me.ele.saas.retail.rn.views.LoadingManager;
import me.ele.saas.retail.rn.views.ModalHandleManager;
import me.ele.saas.retail.rn.views.SeekBarManager;
import me.ele.saas.retail.rn.views.TabBarItemManager;

public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list is built on each call, so every React context gets its own module instances
        // bound to that context.
        List<NativeModule> modules = new ArrayList<>();

        // Route and the two request modules, MtopOld and Mtop, sit side by side in the list, and
        // JavaScript picks one by its registered name.
        modules.add(new Route(reactContext));
        modules.add(new MtopOld(reactContext));

        modules.add(new Mtop(reactContext));
        modules.add(new UT(reactContext));
        // ErrorTracker is the only entry constructed without the React context.
        modules.add(new ErrorTracker());
        modules.add(new Permissions(reactContext));
        modules.add(new RNToast(reactContext));
        modules.add(new AEM(reactContext));
        modules.add(new Dialog(reactContext));
        modules.add(new Screen(reactContext));
        modules.add(new Navigator(reactContext));
        modules.add(new ActionSheet(reactContext));
        modules.add(new SessionManager(reactContext));
        modules.add(new Device(reactContext));
        modules.add(new RNAnswers(reactContext));
        modules.add(new SettingManager(reactContext));
        modules.add(new Messaging(reactContext));
        modules.add(new IMManager(reactContext));
        modules.add(new SelectPhoto(reactContext));
        modules.add(new Orange(reactContext));
        modules.add(new UploadPicture(reactContext));
        modules.add(new SoundSetting(reactContext));
        modules.add(new PictureManager(reactContext));
        modules.add(new LocationManager(reactContext));
        // Written with its full package name because that class lives outside this package and has
        // no import here.
        modules.add(new com.lantezo.PictureUploader(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {

        List<ViewManager> managers = new ArrayList<>();
        // Five view managers are returned, again in a new list per call.
        managers.add(new TabBarItemManager());
        managers.add(new ModalHandleManager());
        managers.add(new AppStateObserverManager());
        managers.add(new LoadingManager());
        managers.add(new SeekBarManager());
        return managers;
    }

}
