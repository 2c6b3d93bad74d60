/*
 * Bridge module "SelectPhoto" that opens the camera or album picker through
 * ManageGetPhotoFromCameraOrAlbum for the current activity. Each picker resolves the JS promise
 * with an array of {id, path} maps, one per returned image. The two callbacks convert results the
 * same way.
 */
package me.ele.saas.retail.rn.modules;

import com.valravel.ebai.niceuilib.photo.ManageGetPhotoFromCameraOrAlbum;
import com.valravel.ebai.niceuilib.photo.take_photo.ImageItem;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import me.ele.saas.retail.utils.CollectionUtil;

public class SelectPhoto extends ReactContextBaseJavaModule {
    public SelectPhoto(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SelectPhoto";
    }

    @ReactMethod
    public void takePhoto(String title, int width, String prefix, final Promise promise){
        // The constant 1 and the callback are passed along with the current activity; the picker
        // calls the callback back with the list of images taken.
        ManageGetPhotoFromCameraOrAlbum.toCameraForRN(getCurrentActivity(),1,new ManageGetPhotoFromCameraOrAlbum.CallBackForRN() {
            @Override
            public void onPhotoListCallBack(List<ImageItem> list) {
                // An empty or null list resolves with an empty array, so a JS await on a
                // cancelled pick still completes.
                if(CollectionUtil.isEmpty(list)){
                    promise.resolve(Arguments.createArray());
                    return;
                }
                // Each ImageItem becomes a map with its image id and path, in the list's order, so
                // two photos give [{id, path}, {id, path}].
                WritableArray paths = Arguments.createArray();
                for(ImageItem item : list){
                    WritableMap map = Arguments.createMap();
                    map.putString("id",item.getImageId());
                    map.putString("path",item.getImagePath());
                    paths.pushMap(map);
                }
                promise.resolve(paths);
            }
        });
    }

    @ReactMethod
    public void selectPhotoFromAlbum(String title,int count,String radius,final Promise promise){
        // The JS count is forwarded to the album helper after the constant 1, together with the
        // same style of callback as the camera.
        ManageGetPhotoFromCameraOrAlbum.toAlbumForRN(getCurrentActivity(),1,count,new ManageGetPhotoFromCameraOrAlbum.CallBackForRN(){
            @Override
            public void onPhotoListCallBack(List<ImageItem> list) {
                // The empty-list handling matches the camera callback: an empty or null list
                // resolves with an empty array.
                if(CollectionUtil.isEmpty(list)){
                    promise.resolve(Arguments.createArray());
                    return;
                }
                WritableArray paths = Arguments.createArray();
                for(ImageItem item : list){
                    WritableMap map = Arguments.createMap();
                    map.putString("id",item.getImageId());
                    map.putString("path",item.getImagePath());
                    paths.pushMap(map);
                }
                // The promise resolves here with every picked image converted; it can settle only
                // once, so the first callback invocation decides the JS result.
                promise.resolve(paths);
            }
        });
    }

    @ReactMethod
    public void takeGoodPhoto(int count, final Promise promise) {

    }
}
